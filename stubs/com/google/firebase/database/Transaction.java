// Part of the stand-in for the Firebase Realtime Database: transactions on one location.
package com.google.firebase.database;

public class Transaction {

    /**
     * resultData is ignored, unlike Firebase, whose result carries that data.
     */
    public static Result success(MutableData resultData) {
        return new Result(true);
    }

    public static Result abort() {
        return new Result(false);
    }

    public static class Result {

        private final boolean success;

        private Result(boolean success) {
            this.success = success;
        }

        boolean isSuccess() {
            return success;
        }
    }

    public interface Handler {

        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }
}

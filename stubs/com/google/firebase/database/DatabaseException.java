// Part of the stand-in for the Firebase Realtime Database: thrown where a value can't be mapped.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}

// Stand-in for Google Play services Tasks: completes the Task it hands out.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {

    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!trySetResult(result)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetResult(TResult result) {
        return task.finish(result, null, false);
    }

    public void setException(Exception e) {
        if (!trySetException(e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    /**
     * A null exception is not rejected here: it completes the task as a success with a null
     * result, where Play services throws NullPointerException.
     */
    public boolean trySetException(Exception e) {
        return task.finish(null, e, false);
    }

    public boolean trySetCanceled() {
        return task.finish(null, null, true);
    }
}

// Stand-in for Firebase JobDispatcher's GooglePlayDriver (which schedules through Play services,
// not had here): runs the job at once by starting its JobService with the job's tag. Trigger
// windows, recurrence, lifetime, retries and constraints are not emulated.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver implements Driver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public int schedule(Job job) {
        Intent intent = new Intent(JobService.ACTION_EXECUTE)
                .setClass(context, job.getService())
                .putExtra(JobService.EXTRA_TAG, job.getTag());
        try {
            // Android refuses to start a service of an app in the background (IllegalStateException).
            return context.startService(intent) != null ? SCHEDULE_RESULT_SUCCESS : SCHEDULE_RESULT_FAILED;
        } catch (IllegalStateException | SecurityException e) {
            return SCHEDULE_RESULT_FAILED;
        }
    }
}

// Stand-in for Firebase JobDispatcher's Driver: what hands a job to a scheduler.
package com.firebase.jobdispatcher;

public interface Driver {

    int SCHEDULE_RESULT_SUCCESS = 0;
    int SCHEDULE_RESULT_FAILED = 1;

    int schedule(Job job);
}

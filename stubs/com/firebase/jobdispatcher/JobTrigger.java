// Stand-in for Firebase JobDispatcher's JobTrigger (when a job may run; not emulated).
package com.firebase.jobdispatcher;

public final class JobTrigger {

    JobTrigger() {
    }
}

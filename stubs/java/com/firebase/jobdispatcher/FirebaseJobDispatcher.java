/*
 * Stand-in for Firebase JobDispatcher, which no package registry serves. The scheduler behind it
 * (Google Play services) is not rebuilt.
 * schedule accepts the job and runs nothing.
 */
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public int schedule(Job job) {
        return SCHEDULE_RESULT_SUCCESS;
    }
}

/*
 * Stand-in for Firebase JobDispatcher, which no package registry serves. The scheduler behind it
 * (Google Play services) is not rebuilt.
 */
package com.firebase.jobdispatcher;

public class Job {
    public static class Builder {
        public Builder setService(Class<? extends JobService> service) {
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public Job build() {
            return new Job();
        }
    }
}

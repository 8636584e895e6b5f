// Stand-in for Firebase JobDispatcher's Job. The driver uses the service and the tag; the other
// settings are accepted and not emulated (see GooglePlayDriver).
package com.firebase.jobdispatcher;

public final class Job {

    private final Class<? extends JobService> service;
    private final String tag;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
    }

    Class<? extends JobService> getService() {
        return service;
    }

    String getTag() {
        return tag;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        public Builder setConstraints(int... constraints) {
            return this;
        }

        /**
         * Unlike the library, whose build rejects a job that lacks its service or tag, this stub
         * checks nothing, so a null service or tag goes on to the driver.
         */
        public Job build() {
            return new Job(this);
        }
    }
}

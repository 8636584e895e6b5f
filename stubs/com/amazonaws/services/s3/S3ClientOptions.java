// Stand-in for the AWS SDK's S3ClientOptions (not used by the local object store).
package com.amazonaws.services.s3;

public final class S3ClientOptions {

    private S3ClientOptions() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder setAccelerateModeEnabled(boolean accelerateModeEnabled) {
            return this;
        }

        public S3ClientOptions build() {
            return new S3ClientOptions();
        }
    }
}

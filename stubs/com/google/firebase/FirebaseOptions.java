// Stand-in for Firebase's FirebaseOptions (Firebase is not served): the settings an app is made with.
package com.google.firebase;

public final class FirebaseOptions {

    private final String applicationId;
    private final String apiKey;
    private final String databaseUrl;
    private final String gcmSenderId;

    private FirebaseOptions(Builder builder) {
        applicationId = builder.applicationId;
        apiKey = builder.apiKey;
        databaseUrl = builder.databaseUrl;
        gcmSenderId = builder.gcmSenderId;
    }

    public static final class Builder {

        private String applicationId;
        private String apiKey;
        private String databaseUrl;
        private String gcmSenderId;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setDatabaseUrl(String databaseUrl) {
            this.databaseUrl = databaseUrl;
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            this.gcmSenderId = gcmSenderId;
            return this;
        }

        /**
         * Builds with no checks at all, whereas Firebase's build() requires an application id and
         * rejects one that is missing or blank.
         */
        public FirebaseOptions build() {
            return new FirebaseOptions(this);
        }
    }
}

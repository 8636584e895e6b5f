// Stand-in for the AWS SDK's AWSMobileClient (Cognito sign-in can't be had here): hands out the
// credentials provider and configuration that the TransferUtility stand-in accepts.
package com.amazonaws.mobile.client;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

public final class AWSMobileClient implements AWSCredentialsProvider {

    private static AWSMobileClient instance;
    private final AWSConfiguration configuration = new AWSConfiguration();

    public static synchronized AWSMobileClient getInstance() {
        if (instance == null) {
            instance = new AWSMobileClient();
        }
        return instance;
    }

    public AWSCredentialsProvider getCredentialsProvider() {
        return this;
    }

    public AWSConfiguration getConfiguration() {
        return configuration;
    }
}

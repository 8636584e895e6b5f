// Stand-in for the AWS SDK's AWSCredentialsProvider (Cognito sign-in can't be had here; the local
// object store of the TransferUtility stand-in needs no credentials).
package com.amazonaws.auth;

public interface AWSCredentialsProvider {
}

// Stand-in for the AWS SDK's AmazonS3Client (the S3 server can't be had here). The TransferUtility
// stand-in stores objects in a local folder, which has no credentials, regions or endpoints, so
// these settings are accepted and not used.
package com.amazonaws.services.s3;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonS3Client implements AmazonS3 {

    public AmazonS3Client(AWSCredentialsProvider credentialsProvider) {
    }

    public void setRegion(Region region) {
    }

    public void setS3ClientOptions(S3ClientOptions options) {
    }
}

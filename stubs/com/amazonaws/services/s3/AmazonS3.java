// Stand-in for the AWS SDK's AmazonS3 client interface.
package com.amazonaws.services.s3;

public interface AmazonS3 {
}

// Stand-in for the AWS SDK's AWSConfiguration (the local object store needs no settings from it).
package com.amazonaws.mobile.config;

public class AWSConfiguration {
}

// Stand-in for the streaming SDK's error of the device platform, named by a code.
package com.lanteza.gocoder.sdk.api.errors;

public class WZPlatformError extends WZError {

    public WZPlatformError(int code) {
        this(code, null);
    }

    public WZPlatformError(int code, Exception exception) {
        super(describe(code), exception);
    }

    private static String describe(int code) {
        switch (code) {
            case 90:
                return "The decoder is not running";
            case 91:
                return "The decoder could not be set up";
            default:
                return "Platform error " + code;
        }
    }
}

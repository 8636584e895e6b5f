// Stand-in for the streaming SDK's error about a broadcast or its settings.
package com.lanteza.gocoder.sdk.api.errors;

public class WZStreamingError extends WZError {

    public WZStreamingError(String description) {
        super(description);
    }
}

// Stand-in for the streaming SDK's error: a description and the exception behind it, if any.
package com.lanteza.gocoder.sdk.api.errors;

public class WZError {

    private final String mDescription;
    private final Exception mException;

    public WZError(String description) {
        this(description, null);
    }

    public WZError(String description, Exception exception) {
        mDescription = description;
        mException = exception;
    }

    public String getErrorDescription() {
        return mDescription;
    }

    public Exception getException() {
        return mException;
    }

    @Override
    public String toString() {
        return mException != null ? mDescription + " (" + mException + ")" : mDescription;
    }
}

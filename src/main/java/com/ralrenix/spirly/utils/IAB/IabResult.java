package com.ralrenix.spirly.utils.IAB;

/**
 * Response code and message of an in-app billing operation.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}

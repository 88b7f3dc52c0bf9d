/*
 * Wraps an IabResult in a checked exception so a failed call can be thrown. The result's message
 * becomes the exception message, and getResult returns the result itself.
 */
package com.ralrenix.spirly.utils.IAB;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        // If r is null, r.getMessage() throws NullPointerException here, before mResult is
        // assigned.
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * Returns the IAB Result (contains the response code and the message)
     */
    public IabResult getResult() {
        return mResult;
    }
}

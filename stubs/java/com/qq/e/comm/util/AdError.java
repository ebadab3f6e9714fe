/*
 * Stand-in for the GDT ad SDK's AdError: an error code and message handed to onNoAD/onError.
 */
package com.qq.e.comm.util;

public class AdError {

    private final int mErrorCode;
    private final String mErrorMsg;

    public AdError(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    @Override
    public String toString() {
        return "AdError{code=" + mErrorCode + ", msg=" + mErrorMsg + "}";
    }
}

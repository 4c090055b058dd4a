// Stand-in for the Kakao SDK v1 (com.kakao.network), which is not served: the members the app calls.
package com.kakao.network;

/** Why a Kakao call failed: a code and a message. */
public class ErrorResult {
    public static final int CLIENT_ERROR_CODE = -777;

    private final int errorCode;
    private final String errorMessage;

    public ErrorResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ErrorResult(Exception e) {
        this(CLIENT_ERROR_CODE, e == null ? null : String.valueOf(e.getMessage()));
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "ErrorResult{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}

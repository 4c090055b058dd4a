// Stand-in for the Kakao SDK v1 (com.kakao.util), which is not served: the members the app calls.
package com.kakao.util.exception;

/** A failed sign-in, with its kind. */
public class KakaoException extends RuntimeException {
    public enum ErrorType {
        ILLEGAL_ARGUMENT, MISS_CONFIGURATION, CANCELED_OPERATION, AUTHORIZATION_FAILED, UNSPECIFIED_ERROR
    }

    private final ErrorType errorType;

    public KakaoException(ErrorType errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}

package com.lidroid.xutils.exception;

/** Replacement for xUtils 2 (not served here): a request failed; code is the HTTP status, 0 without one. */
public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}

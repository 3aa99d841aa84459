package com.lidroid.xutils.exception;

/** Replacement for xUtils 2 (not served here): a request failed. */
public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}

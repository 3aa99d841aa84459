package com.lidroid.xutils.exception;

/** Replacement for xUtils 2 (not served here): a database operation failed. */
public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}

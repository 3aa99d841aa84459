package com.priralin.interceptor.logging;

/**
 * Describes the requested log detail of a logger.
 */
public enum Level {
    NONE,
    BASIC,
    HEADERS,
    BODY;

    Level() {
    }

    /**
     * Returns a fresh array each call, so callers may change it without affecting others.
     */
    public static Level[] getAll(){
        return new Level[] {
                NONE, BASIC, HEADERS, BODY};
    }
}

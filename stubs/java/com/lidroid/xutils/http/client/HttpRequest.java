package com.lidroid.xutils.http.client;

/** Replacement for xUtils 2 (not served here): request methods. */
public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}

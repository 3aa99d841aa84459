/*
 * Declares the bridge calls for sending data to the JavaScript page, with an optional reply
 * callback.
 */
package com.garrivo.jsmodel;

/**
 * Android与JS交互接口
 */
public interface WebViewJavascriptBridge {

    void send(String data);

    void send(String data, CallBackFunction responseCallback);
}

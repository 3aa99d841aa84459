/*
 * Receives a bridge call's result as one JSON-encoded string.
 */
package com.garrivo.jsmodel;

public interface CallBackFunction {
    void onCallBack(String data);
}

/*
 * Declares one callback that reports capture progress as a float.
 */
package com.priralin.listener;

public interface VideoCaptureListener{

    void captureProgress(float progress);

}

/*
 * Callbacks a recorder uses to report recording start, stop, success and failure.
 */
package com.valnofen.landscapevideocapture.recorder;

/**
 * 录像的状态回调
 */
public interface VideoRecorderInterface {
    void onRecordingStopped(String message);

    void onRecordingStarted();

    void onRecordingSuccess();

    void onRecordingFailed(String message);
}

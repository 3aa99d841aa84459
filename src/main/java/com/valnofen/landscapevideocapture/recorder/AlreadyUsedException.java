/*
 * Checked exception with a fixed message; VideoRecorder throws it from toggleRecording after
 * releaseAllResources.
 */
package com.valnofen.landscapevideocapture.recorder;

/**
 * 录像器已释放, 不能再录
 */
public class AlreadyUsedException extends Exception {

    public AlreadyUsedException() {
        super("This recorder has already released its resources");
    }
}

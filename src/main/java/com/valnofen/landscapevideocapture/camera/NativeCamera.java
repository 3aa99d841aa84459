/*
 * Opens a camera by facing, remembers it and its id for CameraWrapper, and releases it.
 */
package com.valnofen.landscapevideocapture.camera;

import android.hardware.Camera;

/**
 * 系统相机(android.hardware.Camera)的打开和释放
 */
public class NativeCamera {
    private Camera camera;
    private int cameraId;

    //打开后置或前置相机
    public void openNativeCamera(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first match in id order wins; with none, Camera.open() is used and id 0 is recorded,
        // which getRotationCorrection later reads.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                camera = Camera.open(i);
                return;
            }
        }
        cameraId = 0;
        camera = Camera.open();
    }

    public Camera getNativeCamera() {
        return camera;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void releaseNativeCamera() {
        if (camera != null) {
            camera.release();
            // Clearing the field makes a repeat release do nothing and lets getNativeCamera report
            // that no camera is open.
            camera = null;
        }
    }
}

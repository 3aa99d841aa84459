/*
 * Wraps a NativeCamera for recording: opening, preview on a SurfaceHolder, release, size queries
 * and the orientation values VideoRecorder gives MediaRecorder. Apart from releaseCamera, its
 * methods call getCamera() without a null check, so they expect an open camera.
 */
package com.valnofen.landscapevideocapture.camera;

import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 录像用的相机: 预览, 支持的录像尺寸, 输出视频的方向
 */
public class CameraWrapper {
    private final NativeCamera nativeCamera;
    private final int displayRotation;

    public CameraWrapper(NativeCamera nativeCamera, int displayRotation) {
        this.nativeCamera = nativeCamera;
        this.displayRotation = displayRotation;
    }

    public void openCamera(boolean front) {
        nativeCamera.openNativeCamera(front);
    }

    public Camera getCamera() {
        return nativeCamera.getNativeCamera();
    }

    public void startPreview(SurfaceHolder holder) throws IOException {
        getCamera().setPreviewDisplay(holder);
        getCamera().startPreview();
    }

    public void releaseCamera() {
        if (getCamera() != null) {
            // Preview is stopped only when a camera is open; the release call runs either way and
            // checks for null itself.
            getCamera().stopPreview();
        }
        nativeCamera.releaseNativeCamera();
    }

    //录像尺寸; 相机不分录像尺寸时为预览尺寸
    public List<Camera.Size> getSupportedVideoSizes() {
        Camera.Parameters parameters = getCamera().getParameters();
        List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
        return sizes != null ? sizes : parameters.getSupportedPreviewSizes();
    }

    /**
     * 输出视频的方向(度): 相机安装角度减去屏幕方向, 前置相机镜像
     *
     * @param rotation 屏幕方向 Surface.ROTATION_*
     */
    public int getRotationCorrection(int rotation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(nativeCamera.getCameraId(), info);
        // Surface.ROTATION_* values are 0..3, so times 90 gives degrees. A front camera mounted at
        // 270 with ROTATION_90 gives (270 + 90) % 360 = 0.
        int degrees = rotation * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + degrees) % 360;
        }
        // A back camera mounted at 90 with ROTATION_90 gives (90 - 90 + 360) % 360 = 0; the +360
        // keeps the result non-negative.
        return (info.orientation - degrees + 360) % 360;
    }

    public int getDisplayRotation() {
        // ROTATION_0 becomes ROTATION_90 and other values pass through; VideoRecorder starts its
        // output rotation from this.
        return displayRotation == Surface.ROTATION_0 ? Surface.ROTATION_90 : displayRotation;
    }
}

/*
 * Runs one MediaRecorder session at a time on top of a CameraWrapper: the constructor opens the
 * camera and starts the preview, toggleRecording switches between startRecording and
 * stopRecording, and releaseAllResources ends everything and marks the recorder unusable. Results
 * go to VideoRecorderInterface callbacks, including a stop message when a size or time limit is
 * hit. setCaptureConfiguration must come before recording, since startRecording reads it then. The
 * torch, focus and exposure methods edit Camera.Parameters directly and return quietly when no
 * camera is open.
 */
package com.valnofen.landscapevideocapture.recorder;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import com.valnofen.landscapevideocapture.CLog;
import com.valnofen.landscapevideocapture.VideoFile;
import com.valnofen.landscapevideocapture.camera.CameraWrapper;
import com.valnofen.landscapevideocapture.configuration.CaptureConfiguration;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * 录像: 创建时打开相机并开始预览; toggleRecording 开始或停止把画面和声音录到 VideoFile
 */
public class VideoRecorder {
    private static final String TAG = "VideoRecorder";
    //对焦区域边长(相机坐标 -1000..1000)
    private static final int FOCUS_AREA = 100;

    private final VideoRecorderInterface recorderInterface;
    private final VideoFile videoFile;
    private final CameraWrapper cameraWrapper;
    private final SurfaceHolder previewHolder;
    private CaptureConfiguration configuration;
    private MediaRecorder mediaRecorder;
    /**
     * recording marks an active MediaRecorder; released is set only by releaseAllResources;
     * torchOn is the flash state this class last set.
     */
    private boolean recording, released, torchOn;
    private int outRotation;

    public VideoRecorder(VideoRecorderInterface recorderInterface, VideoFile videoFile, CameraWrapper cameraWrapper,
                         SurfaceHolder previewHolder, boolean frontCamera) {
        this.recorderInterface = recorderInterface;
        this.videoFile = videoFile;
        this.cameraWrapper = cameraWrapper;
        this.previewHolder = previewHolder;
        // Starts from CameraWrapper's display rotation, where ROTATION_0 counts as ROTATION_90.
        this.outRotation = cameraWrapper.getDisplayRotation();
        try {
            cameraWrapper.openCamera(frontCamera);
            cameraWrapper.startPreview(previewHolder);
        } catch (IOException | RuntimeException e) {
            CLog.d(TAG, "Unable to open camera: " + e.getMessage());
            cameraWrapper.releaseCamera();
            recorderInterface.onRecordingFailed("Unable to open camera");
        }
    }

    public Camera getCamera() {
        return cameraWrapper.getCamera();
    }

    public List<Camera.Size> getSupportedVideoSizes() {
        // An empty list when no camera is open.
        return getCamera() == null ? Collections.<Camera.Size>emptyList() : cameraWrapper.getSupportedVideoSizes();
    }

    public void setCaptureConfiguration(CaptureConfiguration configuration) {
        this.configuration = configuration;
    }

    //下次录像输出的方向: 屏幕方向 Surface.ROTATION_*
    public void setOutDisplayRotation(int rotation) {
        this.outRotation = rotation;
    }

    public void toggleRecording() throws AlreadyUsedException {
        if (released) {
            throw new AlreadyUsedException();
        }
        if (recording) {
            // A null message marks a user stop, unlike the limit message sent from the info
            // listener.
            stopRecording(null);
        } else {
            startRecording();
        }
    }

    private void startRecording() {
        Camera camera = getCamera();
        try {
            // MediaRecorder can use the camera only after unlock; releaseRecorder locks it back.
            // With no open camera this throws NullPointerException, which the catch below reports
            // as a failure.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            // MediaRecorder needs sources, then output format, then sizes and encoders, then
            // output file, then prepare; the calls follow that order.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoSize(configuration.getVideoWidth(), configuration.getVideoHeight());
            mediaRecorder.setVideoEncodingBitRate(configuration.getVideoBitrate());
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Uses the rotation set by setOutDisplayRotation at the moment recording starts.
            mediaRecorder.setOrientationHint(cameraWrapper.getRotationCorrection(outRotation));
            mediaRecorder.setMaxDuration(configuration.getMaxCaptureDuration());
            mediaRecorder.setMaxFileSize(configuration.getMaxCaptureFileSize());
            mediaRecorder.setOutputFile(videoFile.getFullPath());
            mediaRecorder.setPreviewDisplay(previewHolder.getSurface());
            // Fires when the millisecond or byte limit from CaptureConfiguration is reached.
            mediaRecorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    stopRecording("Capture stopped - the maximum was reached");
                }
            });
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Set only after start succeeds, so a failed start never leaves stopRecording thinking
            // a session is active.
            recording = true;
            recorderInterface.onRecordingStarted();
        } catch (IOException | RuntimeException e) {
            CLog.d(TAG, "Unable to record video: " + e.getMessage());
            // Also relocks the camera so the preview keeps it.
            releaseRecorder();
            recorderInterface.onRecordingFailed("Unable to record video");
        }
    }

    public void stopRecording(String message) {
        // Only an active session is stopped, so releaseAllResources can call this while idle.
        if (!recording) {
            return;
        }
        // Cleared first so a second stop from the info listener or a toggle returns early.
        recording = false;
        try {
            // When stop throws, onRecordingSuccess is skipped, but the recorder is still released
            // and onRecordingStopped still fires.
            mediaRecorder.stop();
            recorderInterface.onRecordingSuccess();
        } catch (RuntimeException e) {
            CLog.d(TAG, "Failed to stop recording: " + e.getMessage());
        }
        releaseRecorder();
        recorderInterface.onRecordingStopped(message);
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        // Relocked only while a camera is still open.
        if (getCamera() != null) {
            getCamera().lock();
        }
    }

    public void releaseAllResources() {
        // Order: end any session, release the recorder (a no-op if already gone), release the
        // camera, then mark released so toggleRecording throws.
        stopRecording(null);
        releaseRecorder();
        cameraWrapper.releaseCamera();
        released = true;
    }

    //闪光灯常亮开关
    public void shanguang(boolean toggle) {
        Camera camera = getCamera();
        // false does nothing; true flips the torch, so the caller passes true for each press.
        if (camera == null || !toggle) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // Without torch support nothing changes and torchOn keeps its value.
        if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return;
        }
        torchOn = !torchOn;
        parameters.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    //对焦到预览上的一点
    public void manualFocus(Point point, Camera.AutoFocusCallback callback) {
        Camera camera = getCamera();
        Rect frame = previewHolder.getSurfaceFrame();
        if (camera == null || frame.width() == 0 || frame.height() == 0) {
            return;
        }
        // Maps view pixels to -1000..1000: on a 1080x1920 frame, (540, 480) gives x = 0 and y =
        // -500.
        int x = point.x * 2000 / frame.width() - 1000, y = point.y * 2000 / frame.height() - 1000;
        // Spans FOCUS_AREA each way, so up to 200 units per side, clamped at the edges: the
        // example gives (-100, -600, 100, -400).
        Rect area = new Rect(Math.max(-1000, x - FOCUS_AREA), Math.max(-1000, y - FOCUS_AREA), Math.min(1000, x + FOCUS_AREA), Math.min(1000, y + FOCUS_AREA));
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Focus areas are set only when the camera supports at least one; weight 1000.
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            }
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(parameters);
            // The result arrives through callback; a failure to set parameters or focus is only
            // logged.
            camera.autoFocus(callback);
        } catch (RuntimeException e) {
            CLog.d(TAG, "Unable to focus: " + e.getMessage());
        }
    }

    //曝光补偿加/减 grade 档, 限在相机的范围内
    public void exposureCompensation(boolean up, int grade) {
        Camera camera = getCamera();
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Current 2 plus grade 3 gives 5, which the camera's maximum, say 4, clamps to 4.
        int value = parameters.getExposureCompensation() + (up ? grade : -grade);
        parameters.setExposureCompensation(Math.max(parameters.getMinExposureCompensation(), Math.min(parameters.getMaxExposureCompensation(), value)));
        camera.setParameters(parameters);
    }
}

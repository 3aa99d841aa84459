package standin;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the phone's cameras (a device), compiled with the tests: Robolectric's camera,
 * with a back and a front camera as phones have, reporting the recording sizes a phone does.
 * Use with @Config(shadows = CameraStandIn.class) after install().
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    public static final String VIDEO_SIZES = "1920x1080,1280x720,640x480,352x288";
    public static final int BACK = 0, FRONT = 1;

    public static void install() {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(BACK, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(FRONT, front);
    }

    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        parameters.set("video-size-values", VIDEO_SIZES);
        return parameters;
    }
}

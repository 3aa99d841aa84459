/*
 * Robolectric tests of the capture screen, using cameras from CameraStandIn, a stored test list
 * and a simulated Bluetooth meter from MyBluetoothMangerTest that feeds speeds. open builds the
 * screen and idles 100 ms, tap clicks and idles, and drive feeds speeds at 10 Hz. nameCues and
 * played give each sound cue its own id, so a test can name the voice cues that played. The tests
 * cover the preview controls and resolution menu, a recorded run through to its stored row and the
 * replay intent, cue choice by language and speed, and declining and switching cameras.
 */
package com.priralin.activity;

import static com.garrivo.jsmodel.PageBridge.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.garrivo.bluetooth.MyBluetoothMangerTest;
import com.garrivo.jsmodel.DefaultHandler;
import com.garrivo.jsmodel.plugins.DBHandler;
import com.priralin.constants.Constant;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.R;
import com.priralin.db.VideoDetailsDb;
import com.priralin.model.VideoScoreInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnofen.landscapevideocapture.configuration.PredefinedCaptureConfigurations.CaptureResolution;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class VideoCaptureActivityTest {

    /** The phone's cameras, and the tests the GO page has stored (as it does before capture opens). */
    @Before
    public void cameras() {
        // Runs before each test: installs the cameras, then writes the test list into the page
        // cache preferences under the local-storage prefix plus the test-model key.
        CameraStandIn.install();
        SharedPreferenceUtils.setStringSP(RuntimeEnvironment.getApplication(), DefaultHandler.PREFS_PAGE_CACHE_NAME,
                DefaultHandler.LOCAL_STORAGE_KEY_PREFIX + Constant.K_TEST_MODEL, MyBluetoothMangerTest.TEST_LIST);
    }

    static VideoCaptureActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCaptureActivity.class).putExtras(extras);
        VideoCaptureActivity capture = Robolectric.buildActivity(VideoCaptureActivity.class, intent).setup().get();
        // 100 ms of main-looper time lets work posted during setup run before the test looks at
        // the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return capture;
    }

    static void tap(VideoCaptureActivity capture, int id) {
        capture.findViewById(id).performClick();
        // idle() runs what the click posted to the main thread without moving the clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The meter reports these speeds (km/h) at 10 Hz while the screen runs. */
    static void drive(MyBluetoothMangerTest bluetooth, double... speeds) {
        // Each speed is one reading followed by 100 ms of main-thread time, so ten speeds make one
        // second of screen time.
        for (double speed : speeds) {
            bluetooth.meter.drive(speed);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Robolectric's SoundPool reads no sound file and gives every cue the id 0: give each loaded
     * cue an id of its own, under its name, so that a playback tells which cue it was.
     */
    static void nameCues(VideoCaptureActivity capture) {
        // Each entry keeps its cue name as key and takes the id the shadow returns for that name;
        // load's second argument is the priority, 1.
        capture.soundIds.replaceAll((name, id) -> capture.soundPool.load(name, 1));
    }

    /** The meter connected, then the capture screen opened, its cues named, and recording. */
    static VideoCaptureActivity recordingWith(MyBluetoothMangerTest bluetooth) throws Exception {
        bluetooth.resetSingletons();
        bluetooth.connect(3, true);
        VideoCaptureActivity capture = open(new Intent());
        // Cues are named before recording starts, so every cue played during the run already has
        // an id of its own.
        nameCues(capture);
        tap(capture, R.id.videocapture_record);
        assertTrue(capture.recording);
        return capture;
    }

    /** The loaded cues that played. */
    static Set<String> played(VideoCaptureActivity capture) {
        // A cue counts as played when the shadow SoundPool reports its name as a played path; with
        // nothing played the set is empty.
        return capture.soundIds.keySet().stream().filter(shadowOf(capture.soundPool)::wasPathPlayed).collect(Collectors.toSet());
    }

    @Test
    public void previewControlsAndTheResolutionMenu() {
        VideoCaptureActivity capture = open(new Intent());
        // With no extras the back camera opens, and its preview runs.
        assertTrue(shadowOf(capture.recorder.getCamera()).isPreviewing());
        assertEquals(CameraStandIn.BACK, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, capture.findViewById(R.id.videocapture_record).getVisibility());
        assertEquals(View.VISIBLE, capture.findViewById(R.id.videocapture_flash).getVisibility());
        // the camera's recording sizes, 1080p chosen first
        assertEquals(List.of("1080p", "720p", "352x288"), List.of(capture.resolutionNames));
        assertEquals(CaptureResolution.RES_1080P, capture.captureConfiguration.resolution);

        tap(capture, R.id.videocapture_resolution);
        assertTrue(capture.slideView.isShow());
        GridView sizes = capture.slideView.findViewById(R.id.slideview_grid);
        // Gives the slide view 300 ms on the main looper before its grid is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("720p", ((TextView) sizes.getAdapter().getView(1, null, sizes)).getText().toString());
        // Choosing the second size ends this screen and starts a new one; opening that intent
        // shows the choice travels in it and is applied as 720p.
        sizes.performItemClick(null, 1, 0);
        assertTrue(capture.isFinishing());
        VideoCaptureActivity at720 = open(shadowOf(capture).getNextStartedActivity());
        assertEquals(CaptureResolution.RES_720P, at720.captureConfiguration.resolution);
    }

    @Test
    public void recordingARunKeepsItsDataAndOpensTheReplay() throws Exception {
        MyBluetoothMangerTest bluetooth = new MyBluetoothMangerTest();
        VideoCaptureActivity capture = recordingWith(bluetooth);
        // the meter drives 0-105 km/h at 10 Hz while the screen records
        drive(bluetooth, MyBluetoothMangerTest.launch(5));
        // Two results arrive: 60 ft on the way, then 0-100 km/h.
        await(() -> capture.scoreInfoList != null && capture.scoreInfoList.size() == 2);
        // the English voice says 60 and 100 km/h
        assertEquals(Set.of("audio1E", "audio2E"), played(capture));
        // the 0-100 km/h result shows as a chip: its time and title
        ViewGroup scores = capture.findViewById(R.id.videocapture_scores);
        // The last chip holds the newest result; its title view has the id tv_weather.
        TextView lastTitle = scores.getChildAt(scores.getChildCount() - 1).findViewById(R.id.tv_weather);
        assertEquals("0-100km/h", lastTitle.getText().toString());
        // The live speed readout ends with its unit.
        assertTrue(((TextView) capture.findViewById(R.id.videocapture_speed)).getText().toString().endsWith("km/h"));

        // A second tap on record stops the recording, after which the screen finishes and starts
        // the replay for the new video.
        tap(capture, R.id.videocapture_record);
        await(capture::isFinishing);
        Intent replay = shadowOf(capture).getNextStartedActivity();
        assertEquals(TranscribeActivity.class.getName(), replay.getComponent().getClassName());
        String path = replay.getStringExtra(VideoCaptureActivity.EXTRA_OUTPUT_FILENAME);
        assertEquals(capture.outputFile.getFullPath(), path);

        VideoDetailsDb row = new DBHandler().getVideoInfoByPath(path);
        assertNotNull(row);
        // Gson needs the TypeToken to keep the list's element type, VideoScoreInfo.
        List<VideoScoreInfo> kept = new Gson().fromJson(row.getScoreInfo(), new TypeToken<List<VideoScoreInfo>>() {
        }.getType());
        // the run's results (60 ft on the way, then 0-100 km/h) at the video times they came
        assertEquals(2, kept.size());
        assertEquals(1009, kept.get(0).getMode());
        assertEquals(0, kept.get(1).getMode());
        // The 0-100 km/h time is 6.57 within 0.01, and the row's timeEnd equals it within 0.0001.
        assertEquals(6.57, kept.get(1).getUserTime(), 0.01);
        assertEquals(row.getTimeEnd(), kept.get(1).getUserTime(), 0.0001);
        // More than 50 speed entries were kept.
        assertTrue(new JSONObject(row.getSpeedInfo()).length() > 50);
        assertTrue(row.getVideoDirection() > 9000);
    }

    @Test
    @Config(qualifiers = "zh")
    public void aChineseUserHearsTheChineseCuesAndNoneBelowSixty() throws Exception {
        MyBluetoothMangerTest bluetooth = new MyBluetoothMangerTest();
        VideoCaptureActivity capture = recordingWith(bluetooth);
        // The first 10 readings are 0, then the speed climbs 1.5 km/h per reading to a peak of 1.5
        // * 34 = 51 at k = 44 and 45, and falls back to 0 at k = 79, so 60 km/h is never reached.
        double[] belowSixty = new double[80];
        for (int k = 10; k < 80; k++) {
            belowSixty[k] = 1.5 * Math.min(k - 10, 79 - k);
        }
        drive(bluetooth, belowSixty);
        // No cue plays during that climb and fall.
        assertEquals(Set.of(), played(capture));

        drive(bluetooth, MyBluetoothMangerTest.launch(5));
        // Under zh the cues without the E suffix play.
        assertEquals(Set.of("audio1", "audio2"), played(capture));
    }

    @Test
    public void decliningAndSwitchingCamera() {
        VideoCaptureActivity capture = open(new Intent());
        // Declining while not recording closes the screen at once.
        tap(capture, R.id.videocapture_decline);
        assertTrue(capture.isFinishing());

        VideoCaptureActivity back = open(new Intent());
        // Switching closes this screen and starts another with the front-camera extra set to true.
        tap(back, R.id.videocapture_switch);
        assertTrue(back.isFinishing());
        Intent toFront = shadowOf(back).getNextStartedActivity();
        assertTrue(toFront.getBooleanExtra(VideoCaptureActivity.EXTRA_FRONTFACINGCAMERASELECTED, false));
        VideoCaptureActivity front = open(toFront);
        assertEquals(CameraStandIn.FRONT, ShadowCamera.getLastOpenedCameraId());
        // The front camera opens and the flash control is hidden.
        assertEquals(View.GONE, front.findViewById(R.id.videocapture_flash).getVisibility());

        // while recording, declining asks whether to keep it; not keeping closes without a saved row
        tap(front, R.id.videocapture_record);
        tap(front, R.id.videocapture_decline);
        assertFalse(front.isFinishing());
        ArrayList<View> cancel = new ArrayList<>();
        front.getWindow().getDecorView().findViewsWithText(cancel, "Cancel", View.FIND_VIEWS_WITH_TEXT);
        // The first view with the text Cancel is the dialog's choice not to keep the video.
        cancel.get(0).performClick();
        assertTrue(front.isFinishing());
        // No row is stored for the discarded file.
        assertNull(new DBHandler().getVideoInfoByPath(front.outputFile.getFullPath()));
    }
}

/*
 * Robolectric tests of the replay screen. recordedRun stores a synthetic 10 s run (speeds, g,
 * positions and two results) as a video row, and replay opens the screen on that row and waits
 * until loading has finished. The tests then play the run, tick results and export it. passTime
 * advances the main looper and drawn reads back what a view drew. videoOf and exporting feed fake
 * media tracks and pass-through codecs, then take the screen through the garage choice that starts
 * the export; VideoSelectActivityTest also builds its list from recordedRun.
 */
package com.priralin.activity;

import static com.garrivo.jsmodel.PageBridge.await;
import static com.priralin.fragment.MainFriendCricleFragmentTest.overlap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivo.jsmodel.PageBridge;
import com.garrivo.jsmodel.plugins.DBHandler;
import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.db.VideoDetailsDb;
import com.priralin.utils.DBUtils;
import com.priralin.utils.SharedPreferenceUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TranscribeActivityTest {
    /**
     * FRAME is the byte size of one 32 x 16 frame at 1.5 bytes per pixel, 32 * 16 * 3 / 2 = 768.
     * FRAMES is both the number of samples recordedRun stores and the number of frames videoOf
     * supplies, so at 10 per second each spans 10 s.
     */
    static final int WIDTH = 32, HEIGHT = 16, FRAME = WIDTH * HEIGHT * 3 / 2, FRAMES = 100;

    /**
     * A 10 s run kept as the capture screen keeps it: samples every 0.1 s from standing to 110 km/h,
     * 60 ft (a mile-unit result, not listed in km) at 4.53 s and 0-100 km/h at 8.31 s of the video;
     * its video plays for 10 s.
     */
    static String recordedRun(Context context, String name) throws Exception {
        File video = new File(Constant.getBaseFileVideo(context), name);
        // One byte, so that the file exists on disk; the player's duration comes from the
        // ShadowMediaPlayer entry registered below.
        Files.write(video.toPath(), new byte[]{0});
        JSONObject speeds = new JSONObject(), gs = new JSONObject(), locations = new JSONObject();
        // Samples are keyed by their time with two decimals, "0.00" to "9.90". Speed stays 0 up to
        // 1.75 s and then climbs 15.24 per second, e.g. 0.76 at 1.80 s, 110.49 at 9.00 s and
        // 124.21 at 9.90 s.
        for (int i = 0; i < FRAMES; i++) {
            String t = String.format(Locale.ENGLISH, "%.2f", i / 10.0);
            double speed = Math.max(0, (i / 10.0 - 1.75) * 15.24);
            speeds.put(t, speed);
            // g reads 0.43 only while the speed is above zero.
            gs.put(t, speed > 0 ? 0.43 : 0);
            // Latitude grows by 0.0001 per sample while longitude stays fixed, so the route runs
            // due north and sample 90 lies 9/99 of the way down from its northern end, which the
            // track assertions rely on.
            locations.put(t, "{" + (34.05 + i * 1e-4) + ",-118.24}");
        }
        VideoDetailsDb row = new VideoDetailsDb();
        row.setVideoPath(video.getPath());
        row.setSpeedInfo(speeds.toString());
        row.setgInfo(gs.toString());
        row.setLocationInfo(locations.toString());
        // Each key is 1.75 s plus its userTime (4.53 = 1.75 + 2.78, 8.31 = 1.75 + 6.56), the
        // moment the speed leaves zero; the speed formula gives 6.56 * 15.24 = 99.97 at 8.31 s,
        // just under 100.
        row.setScoreInfo("[{\"key\":4.53,\"testID\":\"r1-60ft\",\"userTime\":2.78,\"score\":2.78,\"runId\":\"r1\",\"title\":\"60ft\",\"mode\":1009},"
                + "{\"key\":8.31,\"testID\":\"r1-0-100\",\"userTime\":6.56,\"score\":6.56,\"runId\":\"r1\",\"title\":\"0-100km/h\",\"mode\":0}]");
        row.setVideoDirection(10000);
        row.setTemperature("21.50");
        row.setVersion("2.0");
        row.setIsVideo(1);
        new DBHandler().saveVideoData(row);
        // ShadowMediaPlayer's MediaInfo takes a duration and a preparation delay: 10000 ms and 0
        // for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(video.getPath())), new ShadowMediaPlayer.MediaInfo(10000, 0));
        return video.getPath();
    }

    /**
     * Returns the controller only once loading has ended; the score adapter's single entry is the
     * 0-100 km/h result, the 60 ft one being left out of the km list.
     */
    static ActivityController<TranscribeActivity> replay(String path) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranscribeActivity.class).putExtra(VideoCaptureActivity.EXTRA_OUTPUT_FILENAME, path);
        ActivityController<TranscribeActivity> controller = Robolectric.buildActivity(TranscribeActivity.class, intent).setup();
        // loaded once the loading bubble over the content is gone
        await(() -> controller.get().scoreAdapter.getItemCount() == 1
                && ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildCount() == 1);
        return controller;
    }

    /** Lets time pass on the main thread (and real time for background work) until the condition holds. */
    static void passTime(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 60 s of wall-clock time, while each pass moves the main looper's clock
        // on by 20 ms; the 2 ms real sleep lets background threads run between passes, so
        // conditions that wait on them can still come true.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
        }
    }

    /** What a view draws (Robolectric's canvas keeps each call). */
    static ShadowCanvas drawn(View view) {
        // A fresh Canvas with no bitmap is enough: the shadow records each draw call in order, and
        // the getDrawn accessors read them by index.
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void replayFollowsThePlaybackAndTicksChooseWhatIsExported() throws Exception {
        PageBridge.signIn("1");
        TranscribeActivity replay = replay(recordedRun(RuntimeEnvironment.getApplication(), "run.mp4")).get();
        // before playing, the gauges stand clear of the control bar's time
        assertFalse(overlap(replay.player.findViewById(R.id.video_gauges), replay.player.findViewById(R.id.current)));
        replay.player.findViewById(R.id.start).performClick();
        // Uptime is read after the click, so the wait counts 9000 ms of playback from the start of
        // play; passTime moves this clock 20 ms per pass.
        long started = android.os.SystemClock.uptimeMillis();
        passTime(() -> android.os.SystemClock.uptimeMillis() - started >= 9000);

        // the run's time shows clear of the play button
        assertFalse(overlap(replay.player.findViewById(R.id.start), replay.player.findViewById(R.id.video_time)));
        // the speed gauge reads the speed at 9 s; the track's point stands at 9 s's latitude (north up)
        String speed = drawn(replay.player.findViewById(R.id.video_speed)).getDrawnTextEvent(0).text;
        // At 9 s the stored speed is (9.0 - 1.75) * 15.24 = 110.49, so a reading above 100 shows
        // the gauge follows the playback rather than an earlier sample.
        assertTrue(speed, Integer.parseInt(speed) > 100);
        View track = ((ViewGroup) replay.player.findViewById(R.id.video_trackInfo)).getChildAt(0);
        // The expected y assumes a 4 px inset at top and bottom, leaving height - 8 px for
        // latitude; sample 90 of 99 sits 9/99 of that below the top, e.g. 4 + 9/99 * 100 ≈ 13.1
        // for a 108 px track.
        float north = 4 + (FRAMES - 1 - 90) / (FRAMES - 1f) * (track.getHeight() - 8);
        assertEquals(north, drawn(track).getDrawnCircle(0).centerY, 2f);
        // the route, in the player and in the export, is drawn from where the run started, in the south
        assertEquals(track.getHeight() - 4, shadowOf(drawn(track).getDrawnPath(0)).getPoints().get(0).getY(), 1f);
        View exportTrack = ((ViewGroup) replay.playerCopy.findViewById(R.id.video_trackInfo)).getChildAt(0);
        assertEquals(exportTrack.getHeight() - 4, shadowOf(drawn(exportTrack).getDrawnPath(0)).getPoints().get(0).getY(), 1f);
        RecyclerView scores = replay.player.findViewById(R.id.lv_scoreInfo);
        assertEquals(View.VISIBLE, scores.getVisibility());
        // Only one of the two stored results is listed, as in replay's wait.
        assertEquals(1, scores.getAdapter().getItemCount());

        // what the export draws at 9 s: the 0-100 km/h result while it is ticked, not in an export after unticking it
        RecyclerView exported = replay.playerCopy.findViewById(R.id.lv_scoreInfo);
        // 9_000_000 is the 9 s of the comment above, and the latch is counted down when the
        // request is answered; idling 10 ms lets the main thread draw before the list is read.
        replay.playerCopy.setBitmap(9_000_000, new CountDownLatch(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(1, exported.getAdapter().getItemCount());
        RecyclerView ticks = replay.findViewById(R.id.transcribe_scoreInfoLv);
        ticks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.score_checkRL).performClick();
        assertFalse(replay.scoreInfos.get(0).isChecked());
        // Cleared and asked for a later time, 9.1 s, the export's list must now come out empty,
        // since its only listed result is unticked.
        replay.playerCopy.clear();
        replay.playerCopy.setBitmap(9_100_000, new CountDownLatch(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(0, exported.getAdapter().getItemCount());
        // asked again for the same time, the export is answered too
        CountDownLatch again = new CountDownLatch(1);
        // The latch reaching 0 shows that a repeat request for the time just drawn, 9.1 s, is
        // still answered rather than dropped.
        replay.playerCopy.setBitmap(9_100_000, again);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(0, again.getCount());

        // the player's own back button shows only in full screen
        View back = replay.player.findViewById(R.id.back);
        assertEquals(View.GONE, back.getVisibility());
        replay.player.getFullscreenButton().performClick();
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void scoresKeptWithoutTheirRunIdReplay() throws Exception {
        PageBridge.signIn("1");
        String path = recordedRun(RuntimeEnvironment.getApplication(), "run.mp4");
        VideoDetailsDb row = new DBHandler().getVideoInfoByPath(path);
        // The replace drops the runId field from both stored results, and only the scoreInfo
        // column is written back, so the rest of the row stays as recordedRun stored it.
        row.setScoreInfo(row.getScoreInfo().replace("\"runId\":\"r1\",", ""));
        DBUtils.creatDb().update(row, "scoreInfo");
        TranscribeActivity replay = replay(path).get();
        // A result without a runId still starts ticked.
        assertTrue(replay.scoreInfos.get(0).isChecked());
    }

    /**
     * The recorded video's tracks for the export: FRAMES frames of a grey 10 fps video (decoded and
     * encoded by pass-through codecs standing in for the phone's) and a second of sound.
     */
    static byte[] videoOf(String path) {
        // 100 frames of 768 bytes, 76,800 bytes in all, each set to 128, the value the export test
        // counts as unchanged grey.
        byte[] frames = new byte[FRAMES * FRAME];
        Arrays.fill(frames, (byte) 128);
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", WIDTH, HEIGHT);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 10);
        // Both tracks sit on the path's data source: video first, then 1000 zero bytes of 44.1 kHz
        // mono audio.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, frames);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[1000]);
        // Input and output buffers both hold one FRAME, and the codec copies its input unchanged,
        // so each written frame carries exactly the pixels the overlay left; the same config
        // serves as decoder and encoder.
        ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(FRAME, FRAME, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder("video/avc", passThrough);
        ShadowMediaCodec.addEncoder("video/avc", passThrough);
        return frames;
    }

    /** Next, the garage page's choice, and the export it starts. */
    static ActivityController<TranscribeActivity> exporting() throws Exception {
        PageBridge.signIn("1");
        String path = recordedRun(RuntimeEnvironment.getApplication(), "run.mp4");
        videoOf(path);
        ActivityController<TranscribeActivity> controller = replay(path);
        TranscribeActivity replay = controller.get();
        // The title bar's last child is the Next action.
        TextView next = (TextView) replay.titleBar.getChildAt(replay.titleBar.getChildCount() - 1);
        next.performClick();
        // Next opens the garage page with id -1 and resultCode 101 in its URL; that page is not
        // run, and the choice it would leave is written directly below.
        Intent garage = shadowOf(replay).getNextStartedActivity();
        assertTrue(garage.getStringExtra("data"), garage.getStringExtra("data").contains("mine_garage.html?id=-1&resultCode=101"));
        // Car "2" as the garage choice; the pause and resume that follow the page's return let the
        // screen pick it up and start the export, so callers get a controller whose export is
        // running.
        SharedPreferenceUtils.set(replay, Constant.K_VIDEO_GARAGEDETAIL, "{\"id\":\"2\",\"models\":\"Mustang GT\"}");
        controller.pause().resume();
        return controller;
    }

    /**
     * Returns the first view under root whose text matches, or null when none does, so a wait can
     * poll for a dialog by its wording.
     */
    static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void exportWritesTheVideoWithItsOverlayAndOffersToPublishIt() throws Exception {
        TranscribeActivity replay = exporting().get();
        // frames come as the clock passes, so the 2 s "Saved" bubble's animation does not run the clock on
        ShadowChoreographer.setPaused(true);
        String output = replay.outputPath;
        // The export is written into the app's video folder, beside the recorded run.
        assertEquals(new File(Constant.getBaseFileVideo(replay)), new File(output).getParentFile());
        // A frame at time 0 registered for the output path, so MediaMetadataRetriever can give the
        // cover image the publish screen receives.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(output), 0, Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
        View decor = replay.getWindow().getDecorView();
        // The file is read only after the publish prompt shows, i.e. after the export has ended.
        passTime(() -> withText(decor, "Publish this video?") != null);

        byte[] written = Files.readAllBytes(new File(output).toPath());
        // Pass-through codecs keep sizes: 100 * 768 video bytes plus 1000 audio bytes gives
        // 77,800.
        assertEquals(FRAMES * FRAME + 1000, written.length);
        // the overlay (user name, gauges) changed pixels of the grey frames
        int changed = 0;
        // Only the video part is scanned; more than FRAMES * 10 = 1000 changed bytes means over 10
        // changed bytes per frame on average.
        for (int i = 0; i < FRAMES * FRAME; i++) {
            changed += written[i] != (byte) 128 ? 1 : 0;
        }
        assertTrue("changed " + changed, changed > FRAMES * 10);
        // Progress ends at 1, within 0.02.
        assertEquals(1f, replay.playProgress, 0.02f);
        assertTrue(withText(decor, "Saved") != null);

        // Confirming the prompt opens the publish screen with the exported file's path and a cover
        // image file that exists on disk.
        decor.findViewById(R.id.sureBtn).performClick();
        Intent publish = shadowOf(replay).getNextStartedActivity();
        assertEquals(PublishedActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(output, publish.getStringExtra("videoUrl"));
        assertTrue(new File(publish.getStringExtra("coverImage")).exists());
    }

    @Test
    public void cancellingTheExportStopsIt() throws Exception {
        TranscribeActivity replay = exporting().get();
        String output = replay.outputPath;
        // Waits past a tenth of the export, so that the cancel lands in mid-export.
        passTime(() -> replay.playProgress > 0.1f);
        // Back is dispatched two levels above the Exporting text, inside the bubble, rather than
        // to the activity.
        View bubble = withText(replay.getWindow().getDecorView(), "Exporting");
        ((View) bubble.getParent().getParent()).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(replay.isFinishing());
        // The output file must be gone within passTime's 60 s deadline.
        passTime(() -> !new File(output).exists());
        // Below one half shows the export stopped early instead of running on to the end.
        assertTrue(replay.playProgress < 0.5f);
    }
}

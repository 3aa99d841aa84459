/*
 * Checks the recorded-videos list: two runs are stored through recordedRun, one dated now and one
 * two days ago, and must show under day headers, newest day first; clicking the older video must
 * open its replay.
 */
package com.priralin.activity;

import static com.garrivo.jsmodel.PageBridge.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivo.jsmodel.PageBridge;
import com.priralin.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectActivityTest {

    @Test
    public void listsTheRecordedVideosByDateAndOpensTheChosenOnesReplay() throws Exception {
        PageBridge.signIn("1");
        // Two days are 2 * 24 * 3600 * 1000 = 172,800,000 ms.
        long now = System.currentTimeMillis(), twoDaysAgo = now - 2 * 24 * 3600 * 1000L;
        String older = TranscribeActivityTest.recordedRun(RuntimeEnvironment.getApplication(), "older.mp4");
        new File(older).setLastModified(twoDaysAgo);
        String newer = TranscribeActivityTest.recordedRun(RuntimeEnvironment.getApplication(), "newer.mp4");
        new File(newer).setLastModified(now);

        VideoSelectActivity list = Robolectric.buildActivity(VideoSelectActivity.class).setup().get();
        // Four items: a date header and one video for each of the two days.
        await(() -> list.adapter.getItemCount() == 4);
        RecyclerView videos = list.findViewById(R.id.videoSelectList);
        // Measuring and laying out the list gives it a 1080 x 4000 area, so the holders looked up
        // below exist.
        videos.measure(0, 0);
        videos.layout(0, 0, 1080, 4000);
        // newest day first: header, its video, header, its video
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        assertEquals(day.format(now), ((TextView) videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_text)).getText());
        assertEquals(day.format(twoDaysAgo), ((TextView) videos.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.title_text)).getText());

        // Position 3 is the older day's video, under the header at position 2.
        videos.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent replay = shadowOf(list).getNextStartedActivity();
        assertEquals(TranscribeActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals(older, replay.getStringExtra(VideoCaptureActivity.EXTRA_OUTPUT_FILENAME));
    }
}

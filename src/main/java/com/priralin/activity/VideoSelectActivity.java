/*
 * Lists recorded videos in a two-column grid, grouped by date and filled by a background scan, and
 * opens TranscribeActivity for the video tapped. The adapter starts with an empty list; when
 * ScannerAnsyTask finishes, onPostExecute hands the grouped files to the adapter.
 */
package com.priralin.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priralin.R;
import com.priralin.adapter.Selector.SectionedSpanSizeLookup;
import com.priralin.adapter.VideoAdapter;
import com.priralin.ansytask.ScannerAnsyTask;
import com.priralin.model.LocalVideoInfo;
import com.priralin.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 录过的视频, 按日期分组; 点一个打开它的回放
 */
public class VideoSelectActivity extends BaseActivity {
    public VideoAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.theme);
        setContentView(R.layout.activity_video_select);
        initBackTitleBar(getString(R.string.videos));
        adapter = new VideoAdapter(this, new ArrayList<List<LocalVideoInfo>>());
        adapter.setMediaSelectVideoActivity(this);
        adapter.setOnSelectChangedListener(new VideoAdapter.OnVideoSelectListener() {
            @Override
            public void onSelect(String src, String button) {
                // Passes the tapped video's path src under VideoCaptureActivity's output-file key;
                // the button argument is not used here.
                startActivity(new Intent(VideoSelectActivity.this, TranscribeActivity.class).putExtra(VideoCaptureActivity.EXTRA_OUTPUT_FILENAME, src));
            }

            @Override
            public void onLongSelect(LocalVideoInfo info) {
            }
        }, null);
        RecyclerView list = findViewById(R.id.videoSelectList);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, layoutManager));
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        // The scan starts only after the adapter and grid are set up, so its results always have
        // an adapter to go into.
        new ScannerAnsyTask(this) {
            @Override
            public void onPostExecute(List<List<LocalVideoInfo>> files) {
                super.onPostExecute(files);
                adapter.notifyAdapter(files, false);
            }
        }.execute();
    }
}

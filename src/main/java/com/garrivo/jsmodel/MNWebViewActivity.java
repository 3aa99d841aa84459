/*
 * Hosts one web page opened through openWebViewController. onCreate reads the pageId, data and
 * fromHandlerId extras, and registers itself with MNActivityCollector under a non-empty pageId. It
 * then places a new MNWebViewFragment that gets the data string as its "data" argument and
 * fromHandlerId directly, so the page can broadcast results back to its opener. onDestroy drops
 * its collector entry.
 */
package com.garrivo.jsmodel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.priralin.R;
import com.priralin.activity.BaseActivity;
import com.priralin.utils.StatusBarUtils;

public class MNWebViewActivity extends BaseActivity {
    public MNWebViewFragment fragment;
    public Bundle resumeBundle;

    public FrameLayout webView_content;
    public String data = "";
    public String title = "";
    public String url = "";
    public String fromHandlerId = "";
    public String pageId = "";
    public long startTime = 0;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.theme);
        setContentView(R.layout.activity_mnweb_view);
        webView_content = findViewById(R.id.webView_content);
        Intent intent = getIntent();
        // When launched by openWebViewController, data holds the full request JSON, url included.
        pageId = intent.getStringExtra("pageId");
        data = intent.getStringExtra("data");
        fromHandlerId = intent.getStringExtra("fromHandlerId");
        if (!TextUtils.isEmpty(pageId)) {
            MNActivityCollector.addActivity(pageId, MNWebViewActivity.this);
        }

        fragment = new MNWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        fragment.setArguments(bundle);
        fragment.fromHandlerId = fromHandlerId;
        getSupportFragmentManager().beginTransaction().replace(R.id.webView_content, fragment).commit();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing through the values view deletes the first map entry that holds this activity,
        // whatever its key.
        MNActivityCollector.activitys.values().remove(this);
    }

}

/*
 * Shows a web page inside the app, taking its header text from the launching intent's "title"
 * extra and its address from the "url" extra. onCreate builds the views and makes the back area
 * finish the activity. It then calls setWeb, which configures the embedded WebView and starts the
 * load, so the WebView must already be found when setWeb runs.
 */
package com.priralin.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralin.R;
import com.priralin.utils.LogUtils;
import com.priralin.utils.StatusBarUtils;

public class EmptyActivity extends BaseActivity {
    public TextView titleView;
    public RelativeLayout backButtonLayout;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.theme);
        setContentView(R.layout.activity_empty_layout);

        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(getIntent().getStringExtra("title"));
        backButtonLayout = (RelativeLayout) findViewById(R.id.ll_back);
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // setWeb reads this field straight away, so this lookup has to come before the call below.
        webView = (WebView) findViewById(R.id.web_yourHearten);
        setWeb();
    }

    public void setWeb() {

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        // NARROW_COLUMNS is set again further down, and that later value is the one in force when
        // the page loads.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 关闭webview中缩放按钮
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置不用缓存，只从网络获取数据.
        // 支持js
        settings.setJavaScriptEnabled(true);
        // 允许本地存储
        settings.setDomStorageEnabled(true);
        //支持本地文件读取
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        //设置缩小或放大至屏幕分辨率
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        //打开网页时不调用系统浏览器，而是在本WebView中显示
        webView.setWebViewClient(new WebViewClient());
        // The URL is read from the intent on each call rather than stored, and the logged value is
        // exactly what is loaded.
        LogUtils.i("--url-->",getIntent().getStringExtra("url"));
        webView.loadUrl(getIntent().getStringExtra("url"));

    }

}

/*
 * Common base for the app's screens: each activity pushes itself onto ActivityManager when created
 * and removes itself from its stack when destroyed, and Rx subscriptions added through
 * addSubscribe are disposed at the same time. It also offers helpers to start other screens with
 * one string extra, set up the shared back title bar, show toasts and logs, and read the status
 * bar height.
 */
package com.priralin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.priralin.R;
import com.priralin.utils.LogUtils;
import com.priralin.widgets.TitleBar;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

public class BaseActivity extends AppCompatActivity {
    //ActivityManager 返回到本页时带回的数据
    public Bundle resumeBundle;
    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().pushActivity(this);
    }

    @Override
    public void onDestroy() {
        // Disposing here ends every subscription added through addSubscribe, so their callbacks
        // stop once the screen is gone.
        compositeDisposable.dispose();
        ActivityManager.activityStack.remove(this);
        super.onDestroy();
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void openParamActivity(Class<?> cls, String key, String value) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    //带渐变动画打开
    public void openAniActivity(Class<?> cls, String key, String value) {
        openParamActivity(cls, key, value);
        // Must come right after startActivity to replace the default transition for this launch.
        overridePendingTransition(R.anim.push_alpha_in, R.anim.push_alpha_out);
    }

    public void showLog(String msg) {
        LogUtils.i(getClass().getSimpleName(), msg);
    }

    //标题栏(main_title_bar): 标题和返回
    public TitleBar initBackTitleBar(String title) {
        // Needs a layout that contains main_title_bar; if it is called before setContentView,
        // findViewById returns null and the next line throws.
        TitleBar titleBar = findViewById(R.id.main_title_bar);
        titleBar.setTitle(title);
        titleBar.setLeftImageResource(R.drawable.back_black);
        titleBar.setLeftVisible(true);
        titleBar.setLeftClickListener(v -> finish());
        return titleBar;
    }

    public void showShortMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void closeActivity() {
        finish();
    }

    public void addSubscribe(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 0 when the system dimension is not found.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}

/*
 * Shows a WebDialogFragment inside main_layout with a transparent status bar. The Intent's "data"
 * extra is passed on in the fragment's arguments, and a fade animation plays on entry and again on
 * exit through the finish override.
 */
package com.priralin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.priralin.R;
import com.priralin.fragment.WebDialogFragment;
import com.priralin.utils.StatusBarUtils;

public class WebDialogActivity extends BaseActivity {

    public String data = "", title = "", url = "", fromHandlerId = "";
    public LinearLayout main_layout;

    @Override
    public void finish() {
        // Calling overridePendingTransition right after super.finish applies the fade to this
        // screen's closing.
        super.finish();
        //Activity类的方法，出入特定的动画效果
        overridePendingTransition(R.anim.push_alpha_in,
                R.anim.push_alpha_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_view);
        StatusBarUtils.transparencyBar(this);
        overridePendingTransition(R.anim.push_alpha_in, R.anim.push_alpha_out);
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        //添加website fragment
        Intent intent = getIntent();
        data = intent.getStringExtra("data");
        Fragment fragment = new WebDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, fragment).commit();
    }

}

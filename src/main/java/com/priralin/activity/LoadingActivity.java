/*
 * Startup screen: it initialises JPush and stores the registration id under DefaultHandler's prefs
 * name and key, then hosts a web fragment that loads the loading page with the current network
 * state. On first run it picks default distance and temperature units from the device country. On
 * every run it creates nomedia markers in the video, picture and app file folders, and deletes the
 * low-stats log file if one exists.
 */
package com.priralin.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;
import cn.peldatix.ycstatusbarlib.bar.StateAppBar;

import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.utils.FileUtils;
import com.priralin.utils.LogUtils;
import com.priralin.utils.NetUtils;
import com.priralin.utils.SPUtils;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.utils.SystemUtils;
import com.priralin.utils.UMsdkUtils;
import com.garrivo.jsmodel.DefaultHandler;
import com.garrivo.jsmodel.MNWebViewFragment;

import java.io.File;

public class LoadingActivity extends BaseActivity {
    public MNWebViewFragment webFragment;
    public FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateAppBar.translucentStatusBar(this, true);
        setContentView(R.layout.activity_loading);

        //1.初始化极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        String registrationID = JPushInterface.getRegistrationID(this);
        UMsdkUtils.onEvent(Constant.UM_LOADINGACTIVITY,"");
        SharedPreferenceUtils.setStringSP(this, DefaultHandler.PREFS_NAME, DefaultHandler.JPUSH_REGISTRATIONID, registrationID);
        // 1 when a network is available and 0 otherwise, passed to the page as the isNetWork query
        // parameter.
        int onLine = NetUtils.isNetworkAvailable(this) ? 1 : 0;
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        webFragment = new MNWebViewFragment();
        webFragment.defaultUrl = Constant.LOADING_PAGE + "?isNetWork=" + onLine;
        webFragment.isHideNavBar = 1;
        transaction.add(R.id.load_page_content, webFragment);
        // commitAllowingStateLoss does not throw when the activity's state has already been saved.
        transaction.commitAllowingStateLoss();

        // 是否有设置过度量单位
        if (!SPUtils.getInstance().getBoolean(Constant.K_UNIT_DEFAULT, false)) {
            // The ISO code is wrapped as "@XX," so the contains() checks match a whole list entry
            // and cannot match part of another code, so every listed code is followed by a comma.
            String code = "@" + SystemUtils.getCountryIso(getApplication()) + ",";
            LogUtils.i("iso:" + code);
            // "@US," appears in both lists, so distance and temperature are both stored as 0.
            // "@LR," sets only distance to 0, and "@BS," only temperature, while a code in neither
            // list, such as "@FR,", stores 1 for both.
            if ("@US, @UM, @AS, @VI, @VG, @PW, @PR, @GU, @LR, @MM,".contains(code)) {
                SPUtils.getInstance().put(Constant.K_UNIT_DISTANCE, 0);
            } else {
                SPUtils.getInstance().put(Constant.K_UNIT_DISTANCE, 1);
            }
            if ("@BS, @BZ, @KY, @US, @UM, @AS, @VI, @VG, @PW, @PR, @GU,".contains(code)) {
                SPUtils.getInstance().put(Constant.K_UNIT_TEMPERATURE, 0);
            } else {
                SPUtils.getInstance().put(Constant.K_UNIT_TEMPERATURE, 1);
            }
            // This flag makes the defaults run once; later launches keep whatever units are
            // stored.
            SPUtils.getInstance().put(Constant.K_UNIT_DEFAULT, true);
        }
        // app初始化创建nomedia文件
        FileUtils.createNomediaFile(Constant.getBaseFileVideo(this));
        FileUtils.createNomediaFile(Constant.getBaseFilePic(this));
        FileUtils.createNomediaFile(FileUtils.getFilePath(this, ""));
        // The low-stats log file is removed at each launch whenever it exists.
        File file = new File(Constant.getBaseFileLogLowSats(this));
        if (file.exists()) {
            FileUtils.deleteFile(file);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

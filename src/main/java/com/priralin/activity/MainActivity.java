/*
 * Runs the app's main screen: a bottom bar of four tabs that swaps fragments inside one container,
 * plus start-up work and lifecycle handling. onCreate binds the views and then calls initData,
 * which creates the screen wake lock, opens the GO tab, starts a background download and version
 * check, and fires two HTTP requests whose counts toggle the badge icons and are saved to
 * preferences. setTabSellection creates each tab's fragment on first use, hides the others in the
 * same transaction and calls setUi, which moves the highlight and keeps the wake lock only on the
 * GO tab. onPause, onResume and onRestart keep the lock, the message badge and the Bluetooth
 * service binding in step with the activity's state.
 */
package com.priralin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.peldatix.ycstatusbarlib.bar.StateAppBar;
import cn.peldatix.ycstatusbarlib.utils.StatusBarUtils;

import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.fragment.MainFriendCricleFragment;
import com.priralin.http.UserDeviceHttp;
import com.priralin.mvp.WeatherManager;
import com.priralin.utils.DownLoadUtils;
import com.priralin.utils.LogUtils;
import com.priralin.utils.PackageUtils;
import com.priralin.utils.SPUtils;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.utils.StrUtils;
import com.priralin.utils.ToastUtils;
import com.priralin.utils.UMsdkUtils;
import com.priralin.utils.Utils;
import com.garrivo.bluetooth.MyBluetoothManger;
import com.garrivo.jsmodel.DefaultHandler;
import com.garrivo.jsmodel.MNWebViewFragment;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static handle to the live instance, set in onCreate before initData runs. The background
     * task in initData and setTabSellection both read it, so it must be assigned before either one
     * runs.
     */
    public static MainActivity mainActivity;


    public RelativeLayout goLayout;
    public RelativeLayout rankLayout;
    public RelativeLayout carLayout;
    public RelativeLayout nearLayout;

    public ImageView goIcon;
    public ImageView rankIcon;
    public ImageView carIcon;
    public ImageView nearIcon;
    public ImageView haveMessageIcon;
    public ImageView messageIcon;

    public TextView rankText;
    public TextView carText;
    public TextView nearText;

    public FrameLayout pageContent;


    /**
     * Taken in initData before the first setTabSellection call, which begins every tab transaction
     * on it.
     */
    public FragmentManager fragmentManager;

    /**
     * Each tab fragment stays null until its tab is first opened. After that it is only hidden and
     * shown again, never replaced, so a web page keeps its state across tab switches.
     */
    public MNWebViewFragment goFragment;

    public MNWebViewFragment rankFragment;
    public MNWebViewFragment spareFragment;

    public MNWebViewFragment mineFragment;

    /**
     * The CAR tab holds this native fragment instead of a web fragment.
     */
    public MainFriendCricleFragment friendFragment;



    //tab
    public final int TAB_GO = 0;
    public final int TAB_RANK = 1;
    public final int TAB_CAR = 2;
    public final int TAB_NEAR = 3;


    public PowerManager powerManager = null;
    /**
     * Created and first acquired in initData. setUi, onPause and onResume then acquire or release
     * it, and each of those checks isHeld first so the lock is never taken or released twice.
     */
    public PowerManager.WakeLock wakeLock= null;


    /**
     * The null checks are needed because fragments are created lazily, so tabs not yet opened have
     * nothing to hide. Every fragment that exists is hidden, and the caller then shows or adds
     * just the selected one in the same transaction.
     */
    public void hideFragments(FragmentTransaction fragmentTransaction) {
        if (goFragment != null) {
            fragmentTransaction.hide(goFragment);
        }
        if (rankFragment != null) {
            fragmentTransaction.hide(rankFragment);
        }
        if (spareFragment != null) {
            fragmentTransaction.hide(spareFragment);
        }
        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment);
        }
        if (friendFragment != null) {
            fragmentTransaction.hide(friendFragment);
        }

    }

    /**
     * The wake lock must exist before setTabSellection(TAB_GO) runs, because setUi calls isHeld on
     * it.
     */
    @SuppressLint("InvalidWakeLockTag")
    public void initData() {
        //创建一个PowerManager对象
        powerManager= (PowerManager) getSystemService(POWER_SERVICE);
        //调用PowerManager对象的newWakeLock()方法创建一个PowerManager.WakeLock对象，该方法的参数表示锁的级别，
        // 这里我们选择选择PowerManager.SCREEN_BRIGHT_WAKE_LOCK参数，表示保持屏幕高亮状态
        wakeLock=powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Lock");
        //点亮屏幕
        wakeLock.acquire();

        // The first tab is opened here, so GO is the page shown at launch. setUi needs the views,
        // so initView must already have run.
        fragmentManager = getSupportFragmentManager();
        setTabSellection(TAB_GO);
        // Runs on an io thread. It downloads a file to a path built from mainActivity. Then it
        // compares the version code saved in preferences with the installed one, and when the
        // saved value is lower it saves the new code and uploads device info. This means the
        // upload happens once per version increase: saved 12 and installed 13 gives an upload and
        // stores 13. Errors that are thrown only have their stack trace printed.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Throwable {
                DownLoadUtils.downLoad(StrUtils.APGS_URL,StrUtils.getAGPSPath(mainActivity));
                int versionCode = SPUtils.getInstance().getInt(Constant.K_CUR_VERSION);
                PackageInfo packageInfo = PackageUtils.getPackageInfo(MainActivity.this);
                if (versionCode < packageInfo.versionCode){
                    SPUtils.getInstance().put(Constant.K_CUR_VERSION,packageInfo.versionCode);
                    UserDeviceHttp.uploadDeviceInfo(MainActivity.this,null);
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> logValue(value),
                        Throwable::printStackTrace);
        String userId = Constant.getUserId();
        String forumId = SharedPreferenceUtils.get(this, Constant.K_FORUMID + 5, "");
        // Reads the data.index field of the response. If the field is absent or the JSON fails to
        // parse, num stays 0 and messageIcon is hidden. A positive value shows the icon, and the
        // value is also saved under K_UPDATE_NUM.
        DownLoadUtils.httpGet(Constant.API_RECOMMENDFORUN_LIST + "?userId="+userId + "&version=2.6.4&page=1&offsize=1&forumId="+forumId,new DownLoadUtils.HttpCallBack() {
            @Override
            public void onSusscess(String result) {
                int num = 0;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    if (dataJson.has("index")){
                        num = dataJson.getInt("index");
                        LogUtils.ij("num:" + num);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.i("num:" + num);
                if (num > 0){
                    MainActivity.getMessageIcon(MainActivity.this).setVisibility(View.VISIBLE);
                }else {
                    MainActivity.getMessageIcon(MainActivity.this).setVisibility(View.INVISIBLE);
                }
                SharedPreferenceUtils.setIntSP(MainActivity.this,Constant.K_UPDATE_NUM,num);
            }
        });



        // An empty response returns early and leaves the badge as it was. Otherwise every count in
        // data.countMap is added up, so entries of 2 and 3 make 5 and show haveMessageIcon. A
        // parse error partway keeps the sum reached so far. The total is saved as a string under
        // DefaultHandler's local-storage key, which onRestart reads back.
        DownLoadUtils.httpGet(Constant.API_MESSAGENUM + "?userId="+userId + "&version=" + Constant.VERSION,new DownLoadUtils.HttpCallBack() {
            @Override
            public void onSusscess(String result) {
                if (TextUtils.isEmpty(result)){
                    return ;
                }
                int num = 0;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = dataJson.getJSONArray("countMap");
                    for (int i = 0 ; i < jsonArray.length() ; i ++){
                        JSONObject cObj = jsonArray.getJSONObject(i);
                        num += cObj.getInt("count");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.i("num:" + num);
                if (num > 0){
                    MainActivity.getHaveMessageIcon(MainActivity.this).setVisibility(View.VISIBLE);
                }else {
                    MainActivity.getHaveMessageIcon(MainActivity.this).setVisibility(View.INVISIBLE);
                }
                SharedPreferenceUtils.setStringSP(MainActivity.this,DefaultHandler.PREFS_NAME,
                        DefaultHandler.LOCAL_STORAGE_KEY_PREFIX+DefaultHandler.JPUSH_MESSAGENUM,"" + num);
            }
        });
    }
    public static void logValue(@NonNull Object value) throws Throwable {
        LogUtils.i("");
    }

    /**
     * Each tab's view IDs are mapped here, and the activity is registered as the click listener
     * for the four tab layouts. initData depends on these fields and must run after this method.
     */
    public void initView() {

        goLayout = (RelativeLayout)findViewById(R.id.rel_go);
        rankLayout = (RelativeLayout)findViewById(R.id.rel_rank);
        carLayout = (RelativeLayout)findViewById(R.id.rel_car);
        nearLayout = (RelativeLayout)findViewById(R.id.rel_near);

        goIcon = (ImageView) findViewById(R.id.iv_go);
        rankIcon = (ImageView) findViewById(R.id.iv_rank);
        carIcon = (ImageView) findViewById(R.id.iv_car);
        nearIcon = (ImageView) findViewById(R.id.iv_near);
        haveMessageIcon = (ImageView) findViewById(R.id.iv_haveMessage);

        messageIcon = (ImageView) findViewById(R.id.iv_message);

        rankText = (TextView)findViewById(R.id.tv_rank);
        carText = (TextView)findViewById(R.id.tv_car);
        nearText = (TextView)findViewById(R.id.tv_near);


        pageContent = (FrameLayout)findViewById(R.id.page_content);

        goLayout.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        carLayout.setOnClickListener(this);
        nearLayout.setOnClickListener(this);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each of the four tab layouts routes here. Login checks and the wake lock are left to
     * setTabSellection, so a tap on a gated tab while logged out only opens the login prompt.
     */
    @Override
    public void onClick(View v) {
        // 在每个tab按钮被点击时更改UI
        switch (v.getId()) {
            case R.id.rel_go:
                setTabSellection(TAB_GO);
                break;
            case R.id.rel_rank:
                setTabSellection(TAB_RANK);
                break;
            case R.id.rel_car:
                setTabSellection(TAB_CAR);
                break;
            case R.id.rel_near:
                setTabSellection(TAB_NEAR);
                break;
            default:
                break;
        }

    }

    @Override
    public void onConfigurationChanged(@androidx.annotation.NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("onCreate MainActivity");

        setContentView(R.layout.activity_main);
        // The static reference is set before WeatherManager, Bluetooth and initData run, because
        // the tab code reaches the activity through it.
        mainActivity = this;

        StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.theme));

        WeatherManager.getInstances().initData(this);
        MyBluetoothManger.getInstance().checkBluetooth(this);

        // initView has to come before initData, since opening the first tab changes icons and text
        // colours that are found here.
        initView();

        initData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MyBluetoothManger.getInstance().mBluetoothLeService != null){
            MyBluetoothManger.getInstance().unBindService(this);
        }
        System.exit(0);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){


            long MIN_CLICK_DELAY_TIME = 3000; // 3秒
            long currentTime = System.currentTimeMillis();
            long lastClickTime = lastBackTime;
            lastBackTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
                return super.onKeyDown(keyCode, event);
            }
            Toast.makeText(this, R.string.pressAgain,Toast.LENGTH_SHORT).show();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Time of the latest Back press in milliseconds. onKeyDown updates it on every press, whether
     * or not the press passes through.
     */
    public long lastBackTime = 0;

    @Override
    public void onPause() {
        super.onPause();
        // The screen is kept lit only while the app is in front; onResume takes the lock again.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.ij("onRequestPermissionsResult requestCode:" + requestCode);
        // Once the Bluetooth permissions are allowed, the meter's scan starts (it checks them itself).
        if (requestCode == MyBluetoothManger.REQUEST_PERMISSIONS) {
            MyBluetoothManger.getInstance().scan();
        }
        // All results are forwarded to the GO page, and only once it has been created.
        if (goFragment != null)
        goFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtils.i("wwwww","onRestart:" + MyBluetoothManger.getInstance().mBluetoothLeService);
        int num = Integer.parseInt(SharedPreferenceUtils.getStringSP(this,DefaultHandler.PREFS_NAME,
                DefaultHandler.LOCAL_STORAGE_KEY_PREFIX+DefaultHandler.JPUSH_MESSAGENUM,"0"));
        if (num > 0){
            haveMessageIcon.setVisibility(View.VISIBLE);
        }else {
            haveMessageIcon.setVisibility(View.INVISIBLE);
        }
        if (MyBluetoothManger.getInstance().mBluetoothLeService == null) {
            MyBluetoothManger.getInstance().bindService(this);
        }
    }

    @Override
    public void onResume() {
        // The lock is taken again only while the GO page is created and not hidden, matching the
        // rule setUi applies when tabs change. The weather data is loaded again when judgeWeather
        // returns true.
        super.onResume();
        if (goFragment != null && !goFragment.isHidden() && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        if (WeatherManager.getInstances().judgeWeather()){
            WeatherManager.getInstances().initData(this);
        }

    }


    /**
     * Sets every tab back to its unselected icon and colour. The GO tab has no text view, so only
     * its icon is reset.
     */
    public void resetUi() {
        goIcon.setImageResource(R.drawable.icon_unselect_go);
        rankIcon.setImageResource(R.drawable.icon_unselect_rank);
        carIcon.setImageResource(R.drawable.icon_unselect_car);
        nearIcon.setImageResource(R.drawable.icon_unselect_my);

        carText.setTextColor(getResources().getColor(R.color.table_text_color));
        rankText.setTextColor(getResources().getColor(R.color.table_text_color));
        nearText.setTextColor(getResources().getColor(R.color.table_text_color));

    }

    // 根据选中状态设置详细UI状态
    // 只有GO页保持屏幕常亮 其余的释放
    public void setUi(int index) {
        // Reset here, once the tab is sure to be shown: a tab refused for login keeps the old highlight.
        resetUi();
        // Each case sets the selected icon and, apart from GO, the active text colour. GO acquires
        // the wake lock if it is not held, and the other three release it if it is held. An index
        // outside the four constants changes nothing after the reset.
        switch (index) {
            case TAB_GO:
                //点亮屏幕
                if (!wakeLock.isHeld()){
                    wakeLock.acquire();
                }
                goIcon.setImageResource(R.drawable.icon_select_go);
                break;
            case TAB_RANK:
                if (wakeLock.isHeld()){
                    wakeLock.release();
                }
                rankIcon.setImageResource(R.drawable.icon_select_rank);
                rankText.setTextColor(getResources().getColor(R.color.table_text_color_active));
                break;
            case TAB_CAR:
                if (wakeLock.isHeld()){
                    wakeLock.release();
                }
                carIcon.setImageResource(R.drawable.icon_select_car);
                carText.setTextColor(getResources().getColor(R.color.table_text_color_active));
                break;
            case TAB_NEAR:
                if (wakeLock.isHeld()){
                    wakeLock.release();
                }
                nearIcon.setImageResource(R.drawable.icon_select_my);
                nearText.setTextColor(getResources().getColor(R.color.table_text_color_active));
                break;

            default:
                break;
        }
    }


    @SuppressLint("ResourceAsColor")
    public void setTabSellection(int index) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);

        switch (index) {
            case TAB_GO:
                StateAppBar.setStatusBarColor(mainActivity, ContextCompat.getColor(mainActivity, R.color.theme));
                UMsdkUtils.onEvent(Constant.UM_GO,"");
                SharedPreferenceUtils.set(this, Constant.K_PAGERNAME,"goFragment");
                if (goFragment == null) {
                    goFragment = new MNWebViewFragment();
                    goFragment.defaultUrl = Constant.GO_PAGE;
                    goFragment.isHideNavBar = 1;
                    fragmentTransaction.add(R.id.page_content, goFragment);
                } else {
                    fragmentTransaction.show(goFragment);
                }
                setUi(TAB_GO);
                break;
            case TAB_RANK:
                // RANK and CAR need a logged-in user. They return before the commit, so the hides
                // queued above are never applied and the current tab, its highlight and the toast
                // setting all stay as they were.
                if (!Constant.isLogin()) {
                    Constant.showToLogin(mainActivity);
                    return;
                }else {
                    StateAppBar.setStatusBarColor(mainActivity, ContextCompat.getColor(mainActivity, R.color.theme));
                    UMsdkUtils.onEvent(Constant.UM_LEADERBOARD,"");
                    SharedPreferenceUtils.set(this, Constant.K_PAGERNAME,"rankFragment");
                    if (rankFragment == null) {
                        rankFragment = new MNWebViewFragment();
                        rankFragment.defaultUrl = Constant.RANK_PAGE;
                        // User info is read only when the fragment is first built, so later
                        // changes to the saved country do not reach an existing rank page.
                        JSONObject userInfoObj = null;
                        String userInfoJson = SharedPreferenceUtils.get(MainActivity.this, Constant.K_USER_INFO, "");
                        String address = "";
                        String regionValue = "";
                        if (!TextUtils.isEmpty(userInfoJson)){
                            try {
                                userInfoObj = new JSONObject(userInfoJson);
                                if (userInfoObj.has("countryName")) {
                                    address = userInfoObj.getString("countryName");
                                    LogUtils.ij("address:" + address);
                                }
                                if (userInfoObj.has("countryId")){
                                    regionValue = userInfoObj.getString("countryId");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The right-hand title is chosen in this order: a Chinese locale, then
                        // isrTW, then the saved country. With country data, a countryId of "0"
                        // gives the region prompt, and any other id uses countryName. For example,
                        // a name of France with id 33 gives "France". With no saved name, the
                        // region prompt is shown.
                        String jsonData = Constant.isChinese() ? "{\"centerParam\":[{\"type\":0,\"param\":\"排行榜\"}],\"rightParam\":[{\"type\":0,\"param\":\"中国排行榜\"}]}" :
                                (Utils.isrTW() ? "{\"centerParam\":[{\"type\":0,\"param\":\"排行榜\"}],\"rightParam\":[{\"type\":0,\"param\":\"亚洲\"}]}" :
                                        (!TextUtils.isEmpty(address)?(regionValue.equals("0") ? "{\"centerParam\":[{\"type\":0,\"param\":\"Leaderboard\"}],\"rightParam\":[{\"type\":0,\"param\":\"select your region\"}]}" : "{\"centerParam\":[{\"type\":0,\"param\":\"Leaderboard\"}],\"rightParam\":[{\"type\":0,\"param\":\""+address+"\"}]}")
                                                :"{\"centerParam\":[{\"type\":0,\"param\":\"Leaderboard\"}],\"rightParam\":[{\"type\":0,\"param\":\"select your region\"}]}"));
                        try {
                            rankFragment.dataJob = new JSONObject(jsonData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        rankFragment.isHideNavBar = 0;
                        fragmentTransaction.add(R.id.page_content, rankFragment);
                    } else {
                        fragmentTransaction.show(rankFragment);
                    }
                    setUi(TAB_RANK);
                }
                break;
            case TAB_CAR:
                if (!Constant.isLogin()) {
                    Constant.showToLogin(mainActivity);
                    return;
                }else {
                    // The CAR page uses a white status bar with light-mode icons. The other tabs
                    // set the theme colour again when they are chosen.
                    StateAppBar.setStatusBarColor(mainActivity, ContextCompat.getColor(mainActivity, R.color.white));
                    StatusBarUtils.StatusBarLightMode(mainActivity);

                    UMsdkUtils.onEvent(Constant.UM_FEED,"");
                    SharedPreferenceUtils.set(this, Constant.K_PAGERNAME,"friendFragment");
                    if (friendFragment == null) {
                        friendFragment = new MainFriendCricleFragment();
                        fragmentTransaction.add(R.id.page_content, friendFragment);
                    } else {
                        fragmentTransaction.show(friendFragment);
                    }
                    setUi(TAB_CAR);
                }
                break;
            case TAB_NEAR:
                StateAppBar.setStatusBarColor(mainActivity, ContextCompat.getColor(mainActivity, R.color.theme));
                SharedPreferenceUtils.set(this, Constant.K_PAGERNAME,"mineFragment");
                if (mineFragment == null) {
                    mineFragment = new MNWebViewFragment();
                    mineFragment.defaultUrl = Constant.NEAR_PAGE;
                    // The NEAR tab always shows the "Me" page. Only the title text changes with
                    // the Chinese locale, and this tab has no login check.
                    String jsonData = Constant.isChinese() ? "{\"centerParam\":[{\"type\":0,\"param\":\"我的\"}]}" :
                            "{\"centerParam\":[{\"type\":0,\"param\":\"Me\"}]}";
                    try {
                        mineFragment.dataJob = new JSONObject(jsonData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mineFragment.isHideNavBar = 0;
                    fragmentTransaction.add(R.id.page_content, mineFragment);
                } else {
                    fragmentTransaction.show(mineFragment);
                }
                setUi(TAB_NEAR);
                break;
            default:
                break;
        }
        fragmentTransaction.commitAllowingStateLoss();

        // Runs only after a real switch, because the gated tabs return earlier. Leaving CAR
        // releases all GSY videos. CAR sets toastType to 5, and every other tab sets it to -1.
        if(index==TAB_CAR){
            ToastUtils.toastType = 5;
        }else {
            GSYVideoManager.releaseAllVideos();
            ToastUtils.toastType = -1;
        }



    }


    /**
     * Static getters that the HTTP callbacks in initData use to reach the badge views of a given
     * activity.
     */
    public static ImageView getHaveMessageIcon(MainActivity activity) {
        return activity.haveMessageIcon;
    }
    public static ImageView getMessageIcon(MainActivity activity) {
        return activity.messageIcon;
    }
}

/*
 * Shows a user's profile page: the target user's id, name and icon come from the launching Intent,
 * and the logged-in user's id comes from shared preferences. onCreate must set those fields before
 * initView, because initView compares the two ids to choose between own-profile mode (edit) and
 * other-profile mode (follow and report), and builds the post, leaderboard and garage tabs from
 * otherUserId. requestData fetches counts and follow state, and handleUserInfo posts them to the
 * header on the UI thread. Pull-to-refresh re-fetches the header and asks only the selected tab's
 * fragment to reload; that fragment ends the spinner through refreshCallback.
 */
package com.priralin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.peldatix.ycstatusbarlib.bar.StateAppBar;
import cn.peldatix.ycstatusbarlib.utils.StatusBarUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priralin.R;
import com.priralin.adapter.InfoAdapter;
import com.priralin.constants.Constant;
import com.priralin.fragment.ForumFragment;
import com.priralin.fragment.ScoreInfoFragment;
import com.priralin.model.SponsoredInfo;
import com.priralin.model.User;
import com.priralin.mvp.presenter.HttpUtils;
import com.priralin.popup.ReportPopupWindows;
import com.priralin.utils.Bimp;
import com.priralin.utils.DatasUtil;
import com.priralin.utils.DialogViewUtil;
import com.priralin.utils.GlideCircleTransform;
import com.priralin.utils.LogUtils;
import com.priralin.utils.ResourcesUtil;
import com.priralin.utils.SceneUtils;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.utils.StrUtils;
import com.priralin.utils.SystemUtils;
import com.priralin.widgets.CircleImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.garrivo.jsmodel.DefaultHandler;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面 - 个人主页
 */

public class PersonalPageActivity extends BaseAppActivity implements View.OnClickListener, OnRefreshListener {

    /**
     * Comparing otherUserId with myUserId decides the page mode in initView, onClick and
     * toggleFollow.
     */
    public String otherUserId, myUserId, userName, userIcon;
    public TextView forumNumView, peopleNumView, followNumView, userNameView, followBtn;
    public CircleImageView headIcon;
    public LinearLayout peopleInfoLayout, followInfoLayout, mainBody;
    public ImageView userEditBtn;
    public ForumFragment forumFragment;
    public ScoreInfoFragment rankFragment, garageFragment;
    public SmartRefreshLayout refreshLayout;
    /**
     * isSponsored makes each profile fetch store the name and icon under K_SPONSORED; isChanged is
     * set when the profile editor is opened, so onResume reloads the header from preferences.
     */
    public boolean isSponsored, isChanged;
    public TabLayout tabLayout;
    public Context context;
    /**
     * Handed to each fragment's refresh method; the tab that reloads calls OnRefresh to stop the
     * pull-to-refresh animation started in onRefresh.
     */
    public com.priralin.listener.OnRefreshListener refreshCallback = new com.priralin.listener.OnRefreshListener() {
        @Override
        public void OnRefresh() {
            refreshLayout.finishRefresh();
        }
    };

    //请求用户信息
    public void requestData() {
        HttpUtils http = new HttpUtils();
        // Ids are joined by plain concatenation, so otherUserId "42" and myUserId "7" give
        // "?otherUserId=42&myId=7&version=2.6.4".
        String subUrl = "?otherUserId=" + otherUserId + "&myId=" + myUserId + "&version=2.6.4";
        String url = Constant.API_PERSON_USERINFO + subUrl;
        LogUtils.i("url:" + url);
        // Only the success path is handled here; handleUserInfo switches to the UI thread itself
        // before touching views.
        http.getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                LogUtils.i("data:" + data);
                handleUserInfo(data);
            }
        });
    }

    //处理用户信息返回
    public final void handleUserInfo(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            // The expected shape is {"data":{"userInfo":...}}; a missing key throws JSONException,
            // which is caught below and leaves the header as it was.
            JSONObject jsonObject = jsonData.getJSONObject("data");
            String jsonStr = jsonObject.getString("userInfo");
            LogUtils.i("jsonStr:" + jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                final User user = DatasUtil.getJsonUser(jsonStr);
                LogUtils.i("user:" + user.toString());
                // The HTTP callback may arrive off the main thread, so every view change is posted
                // with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        forumNumView.setText("" + user.getForumNum());
                        // peopleNumView shows followNum and followNumView shows toFollowNum;
                        // toggleFollow later adds or subtracts 1 on followNumView's text.
                        peopleNumView.setText("" + user.getFollowNum());
                        followNumView.setText("" + user.getToFollowNum());
                        userName = user.getUserName();
                        userNameView.setText(userName);
                        // Only isFollow == 1 shows the followed state; the button text set here is
                        // what onClick later compares to decide whether a tap follows or
                        // unfollows.
                        if (user.getIsFollow() == 1) {
                            followBtn.setText(ResourcesUtil.getString("followed"));
                            followBtn.setTextColor(ContextCompat.getColor(context, R.color.black_transparent_50));
                            followBtn.setSelected(true);
                        } else {
                            followBtn.setText(ResourcesUtil.getString("follow"));
                            followBtn.setTextColor(Color.BLACK);
                            followBtn.setSelected(false);
                        }
                        userIcon = user.getHeadUrl();
                        loadHeadIcon();
                        // For a sponsored profile, the id, name and icon are serialised with Gson
                        // and stored under K_SPONSORED.
                        if (isSponsored){
                            SponsoredInfo sponsoredInfo = new SponsoredInfo();
                            sponsoredInfo.setUserId(otherUserId);
                            sponsoredInfo.setUserIcon(userIcon);
                            sponsoredInfo.setUserName(userName);
                            String sponsoredJson = new Gson().toJson(sponsoredInfo);
                            SharedPreferenceUtils.set(context, Constant.K_SPONSORED, sponsoredJson);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void setupBackButton(String userName) {
        // The loading dialog shown here is hidden in onBack and onBackPressed.
        DialogViewUtil.showBlackLoding(this);
        ImageView backImg = (ImageView) findViewById(R.id.backImg);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
    }

    //显示用户的头像
    public final void loadHeadIcon() {
        // Glide rejects a destroyed Activity, so the load is skipped once the page has been
        // destroyed.
        if (!SystemUtils.isDestroy((Activity) context)) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.backgrand_head)//占位图
                    .error(R.drawable.headlog)//错误图
                    .transform(new GlideCircleTransform(context))//圆形图
                    .diskCacheStrategy(DiskCacheStrategy.ALL);//保存全尺寸
            String url = Bimp.scaleUserIcon(userIcon);
            Glide.with(context).load(url).apply(options).into(headIcon);
        }
    }

    //加载本地用户信息
    public final void loadUserInfoFromPrefs() {
        try {
            //获得 SP 中的用户信息
            String userInfo = SharedPreferenceUtils.get(this, Constant.K_USER_INFO, "");
            if (!TextUtils.isEmpty(userInfo)) {
                JSONObject jsonObject = new JSONObject(userInfo);
                //获得 userName
                userName = jsonObject.has("name") ? jsonObject.getString("name") : "";
                if (Constant.isChinese()) {
                    userName = jsonObject.has("chineseName") ? jsonObject.getString("chineseName") : userName;
                }
                //获取 icon
                userIcon = jsonObject.has("icon") ? jsonObject.getString("icon") : "";
                userNameView.setText(userName);
                //获取用户头像
                loadHeadIcon();
                //更新用户信息
                forumFragment.update2CircleData(userName, userIcon);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //关注处理
    public final void toggleFollow(final boolean isSelect, final TextView followBtn) {
        LogUtils.i("isSelect:" + isSelect);
        String url = "";
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        // The button stays disabled until the request succeeds, so repeated taps cannot send
        // overlapping requests.
        followBtn.setEnabled(false);
        // The current count is parsed from the view's text; text that is not a plain integer
        // throws NumberFormatException here, before the try block.
        int followNum = Integer.parseInt(followNumView.getText().toString());
        try {
            //不能关注自己
            if (myUserId.equals(otherUserId)) {
                return;
            }
            // The button and counter are changed before the request is sent; the success callback
            // only re-enables the button.
            if (isSelect) {
                followBtn.setText(ResourcesUtil.getString("followed"));
                followBtn.setTextColor(ContextCompat.getColor(context, R.color.black_transparent_50));
                followBtn.setSelected(true);
                // For example, a counter showing "10" becomes "11" on follow and "9" on unfollow.
                followNumView.setText((followNum + 1) + "");
            } else {
                followNumView.setText((followNum - 1) + "");
                followBtn.setText(ResourcesUtil.getString("follow"));
                followBtn.setTextColor(Color.BLACK);
                followBtn.setSelected(false);
            }
            // The same FOLLOW_ADD endpoint serves both directions: isDelete 0 adds the follow and
            // 1 removes it.
            int isDelete = isSelect ? 0 : 1;
            url = Constant.FOLLOW_ADD;
            jsonObject.put("followUser", otherUserId);
            jsonObject.put("userId", myUserId);
            jsonObject.put("isDelete", isDelete);
            // The JSON goes in the "record" field, e.g.
            // {"followUser":"42","userId":"7","isDelete":0}.
            params.put("record", jsonObject.toString());//body
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        LogUtils.i("url==" + url + ",param:" + params.toString());
        httpUtils.postMap(url, params, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                LogUtils.i("onsuccess: data:" + data);
                followBtn.setEnabled(true);
            }
        });
    }

    /**
     * The fragments are kept in fields so onRefresh and loadUserInfoFromPrefs can reach them; the
     * order added here (posts, leaderboard, garage) fixes tab positions 0, 1 and 2 used in
     * onRefresh.
     */
    public final void setupPager(ViewPager viewPager) {
        InfoAdapter adapter = new InfoAdapter(getSupportFragmentManager());
        forumFragment = new ForumFragment();
        rankFragment = new ScoreInfoFragment();
        garageFragment = new ScoreInfoFragment();
        adapter.addForumFragment(forumFragment, isSponsored, ResourcesUtil.getString("post"), otherUserId);
        adapter.addFragment(rankFragment, ResourcesUtil.getString("leaderboard"), otherUserId);
        adapter.addFragment(garageFragment, ResourcesUtil.getString("garage"), otherUserId);
        viewPager.setAdapter(adapter);
    }

    /**
     * Request code 1 makes onActivityResult re-fetch the header when the list page returns.
     */
    public void goPage(int isFollow) {
        LogUtils.i("goPage");
        Intent intent = new Intent(this, ListPageActivity.class);
        intent.putExtra("isFollow", isFollow);
        intent.putExtra("otherUserId", otherUserId);
        startActivityForResult(intent, 1);
    }

    public final void initView() {
        mainBody = (LinearLayout) findViewById(R.id.mainBody);
        forumNumView = (TextView) findViewById(R.id.person_forumNum);
        peopleNumView = (TextView) findViewById(R.id.person_peopleNum);
        followNumView = (TextView) findViewById(R.id.person_followNum);
        followBtn = (TextView) findViewById(R.id.person_followBtn);
        userNameView = (TextView) findViewById(R.id.person_userName);
        headIcon = (CircleImageView) findViewById(R.id.circleimageview_icon_head);

        peopleInfoLayout = (LinearLayout) findViewById(R.id.person_peopleInfo);
        followInfoLayout = (LinearLayout) findViewById(R.id.person_followInfo);
        userEditBtn = (ImageView) findViewById(R.id.person_userEdit);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // On the user's own page the follow button is made INVISIBLE rather than GONE, so it keeps
        // its space in the layout.
        if (otherUserId.equals(myUserId)) {
            userEditBtn.setImageResource(R.drawable.dongtai_fatie);
            followBtn.setVisibility(View.INVISIBLE);
        } else {
            followBtn.setVisibility(View.VISIBLE);
            userEditBtn.setImageResource(R.drawable.more_black);
        }
        // Name and icon from the Intent are shown at once; requestData replaces them when the
        // server answers.
        if (!TextUtils.isEmpty(userName)) {
            userNameView.setText(userName);
        }
        if (!TextUtils.isEmpty(userIcon)) {
            loadHeadIcon();
        }
        peopleInfoLayout.setOnClickListener(this);
        followInfoLayout.setOnClickListener(this);
        followBtn.setOnClickListener(this);
        userEditBtn.setOnClickListener(this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.black));
        // Pull-to-refresh works only while the app bar is fully expanded (offset 0); a negative
        // offset means it has collapsed, and disabling refresh lets the drag scroll the content
        // instead.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
        //请求数据
        requestData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i("RESULT_OK data:" + RESULT_OK + ",requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Any return from request code 1 re-fetches the header, whatever the resultCode.
        if (requestCode == 1) {
            requestData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void onBack() {
        LogUtils.i("onBack");
        DialogViewUtil.hide();
        SceneUtils.goBack((Activity) context, 2, "isChange", 1);
    }

    @Override
    public void onBackPressed() {
        // forumFragment is null only if initView has not yet run.
        if (forumFragment != null)
            forumFragment.onBackPressed();
        DialogViewUtil.hide();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        LogUtils.i("onClick");
        switch (view.getId()) {
            case R.id.person_followBtn://关注按钮
                // The direction comes from the button text: if it equals the "follow" string, the
                // tap passes true and follows; if it shows "followed", the tap passes false and
                // unfollows.
                toggleFollow(followBtn.getText().toString().equals(ResourcesUtil.getString("follow")), followBtn);
                break;
            case R.id.person_peopleInfo://显示人气列表
                goPage(0);
                break;
            case R.id.person_followInfo://关注者列表
                goPage(1);
                break;
            case R.id.person_userEdit://编辑资料，或举报他人
                if (otherUserId.equals(myUserId)) {
                    // Setting isChanged makes onResume reload the name and icon from preferences
                    // when the editor closes.
                    isChanged = true;
                    SceneUtils.goPage(context, Constant.URL_MINE_PERSONAL, StrUtils.getLocalText(R.string.profile), null, 1);
                } else {
                    // Other users' pages offer a report popup anchored to mainBody with the type
                    // "user".
                    new ReportPopupWindows(PersonalPageActivity.this, mainBody, "user");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_page);
        //白色状态栏
        StateAppBar.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils.StatusBarLightMode(this);
        context = this;
        isChanged = false;
        Intent intent = getIntent();
        // A missing "isSponsored" extra leaves isSponsored false.
        if (intent.hasExtra("isSponsored")) {
            isSponsored = intent.getBooleanExtra("isSponsored", false);
        } else {
            isSponsored = false;
        }
        otherUserId = intent.getStringExtra("userId");
        userName = intent.getStringExtra("userName");
        userIcon = intent.getStringExtra("userIcon");
        // myUserId is "" when no "userId" is stored under DefaultHandler.PREFS_NAME.
        myUserId = SharedPreferenceUtils.getStringSP(this, DefaultHandler.PREFS_NAME, "userId", "");
        setupBackButton(userName);
        // initView must come after the ids and isSponsored are read above, since it compares the
        // ids, builds the tabs from them and starts requestData.
        initView();
    }

    /**
     * 点击返回上一页面X.拦截手机按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs onBack, and the event is still passed on to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh(@NonNull @NotNull RefreshLayout refreshLayout) {
        // The header is re-fetched together with the selected tab; only positions 0 to 2 start a
        // fragment refresh, and those calls are what end the spinner.
        requestData();
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                forumFragment.refreshData(refreshCallback);
                break;
            case 1:
                rankFragment.refreshRankData(otherUserId, refreshCallback);
                break;
            case 2:
                garageFragment.refreshGarageData(otherUserId, refreshCallback);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.ij("onResume isChange:" + isChanged);
        // The reload from preferences happens only after the profile editor was opened from this
        // page.
        if (isChanged)
            loadUserInfoFromPrefs();
    }

}

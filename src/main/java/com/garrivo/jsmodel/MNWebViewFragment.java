/*
 * Hosts a BridgeWebView page together with a native title bar, a comment input bar and
 * pull-to-refresh, all driven by arguments given when the fragment is created. onCreate reads
 * those arguments into fields. onCreateView then builds the comment bar and title bar, creates the
 * web view, registers a DefaultHandler and the XML-configured plugin handlers, and loads the page.
 * After that, lifecycle, permission and activity results are forwarded to every handler in
 * allPlugins. Native events (menu taps, comment sends, pulls, appear/disappear) reach the page as
 * JSON strings of the form {"method":..., "data":{...}} through webView.send.
 */
package com.garrivo.jsmodel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.priralin.R;
import com.priralin.activity.BaseActivity;
import com.priralin.constants.Constant;
import com.priralin.fragment.BaseFragment;
import com.priralin.utils.FormatUtil;
import com.priralin.utils.GlideCacheUtils;
import com.priralin.utils.LogUtils;
import com.priralin.widgets.CircleImageView;
import com.priralin.widgets.KeyboardListenLinearLayout;
import com.garrivo.jsmodel.plugins.SyncManager;
import com.garrivo.widgets.pullableview.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * WebView页面
 *
 */
@SuppressLint("ClickableViewAccessibility")
public class MNWebViewFragment extends BaseFragment {
    static public String URL_FOR_START = "start.html";
    static public String URL_FOR_LOGIN = "login.html";
    static public String URL_FOR_GUIDE = "guide.html";
    static public String URL_FOR_LOADING = "loading.html";
    static public int OPEN_CACHE = 1;
    static public String VERSION_FOR_CACHE = "0";

    public final String TAG = "MNWebViewFragment";
    // javascript 调用函数的快捷方式
    public BridgeWebView webView;
    /**
     * Inflated only once and kept across onCreateView calls; onCreateView detaches it from any
     * previous parent before returning it, because a view can have only one parent.
     */
    public LinearLayout rootView;
    public PullToRefreshLayout swipeLayout;
    public BaseActivity activity;
    public RelativeLayout mnweb_view_title_container;
    /**
     * Looked up only in setupTitleBar, and only for a side whose params key is present; otherwise
     * they stay null.
     */
    public RelativeLayout rl_title_left, rl_title_right, rl_title_center;
    //是否隐藏导航栏
    public int isHideNavBar = -1;
    //是否隐藏评论框
    public int isHidenComment = -1;
    //标题布局类型
    public int titleType = -1;
    /**
     * setupTitleBar gives each list a fresh instance when the matching params key exists, so a
     * side with no key leaves its list null. updateRightImage reads rightMenus without a null
     * check.
     */
    public List<View> leftMenus, centermenus, rightMenus;//菜单item容器
    /**
     * Page path passed to setUrl; it is prefixed with Constant.HTML_BASIC unless noRootPrefix is
     * 1.
     */
    public String defaultUrl;
    /**
     * Only the value 1 loads defaultUrl as given; 0 or any other value prepends
     * Constant.HTML_BASIC.
     */
    public int noRootPrefix = 0;
    public LinearLayout liner_writeComment;
    public EditText edit_commentActivity;
    public TextView tv_sendComment;
    public KeyboardListenLinearLayout mn_layout_container;
    public String fromHandlerId;
    /**
     * Also stored as the first entry of allPlugins, so every lifecycle forward that loops over
     * allPlugins reaches it as well.
     */
    public DefaultHandler mainHandler;
    /**
     * Rebuilt by createWebView: DefaultHandler first, then plugins in the order they appear in the
     * XML. Every forwarded callback visits handlers in that order.
     */
    public ArrayList<BridgeHandler> allPlugins = new ArrayList<>();
    /**
     * Stays null when there is no "data" argument or when it is not valid JSON; setupTitleBar
     * reads the nav bar settings from it.
     */
    public JSONObject dataJob = null;
    /**
     * Menu side markers; click handlers compare against these, and centre items never send a tap
     * event.
     */
    public static final int MARK_LEFT_MENU = 0; //左边
    public static final int MARK_CENTER_MENU = 1;//中间
    public static final int MARK_RIGHT_MENU = 2;//右边
    /**
     * Set back to true on every onResume.
     */
    public boolean canOpenActivity = true;
    /**
     * Sent as parentId with each comment, and reset to 0 whenever the keyboard hides, so a reply
     * target lasts only while the keyboard stays open.
     */
    public int parentId = 0;//评论文章用的是0，评论评论需要单独设置chatMsgId


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to each handler in allPlugins order, DefaultHandler first; each handler must
        // ignore request codes it does not own.
        for (int i = 0; i < allPlugins.size(); i++) {
            allPlugins.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Registered before parsing; onDestroy removes it, so the collector holds the fragment for
        // its whole created lifetime.
        MNFragmentCollector.addFragment(this);
        activity = (BaseActivity) getActivity();
        // With no arguments at all, the fields keep their declared defaults; defaultUrl is then
        // null, so setUrl returns without loading anything.
        if (args != null) {
            String data = args.getString("data");
            // A non-empty "data" string is parsed as JSON, and every key is optional with its own
            // default. For example, {"url":"a.html","isHideNavBar":0} gives noRootPrefix 0,
            // titleType 2, comment bar hidden and title bar shown.
            if (!TextUtils.isEmpty(data)) {
                try {
                    dataJob = new JSONObject(data);
                    noRootPrefix = dataJob.has("noHTMLBasic") ? dataJob.getInt("noHTMLBasic") : 0;
                    defaultUrl = dataJob.has("url") ? dataJob.getString("url") : "";
                    isHideNavBar = dataJob.has("isHideNavBar") ? dataJob.getInt("isHideNavBar") : -1;
                    titleType = dataJob.has("titleType") ? dataJob.getInt("titleType") : 2;
                    isHidenComment = dataJob.has("isHidenComment") ? dataJob.getInt("isHidenComment") : -1;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Without "data", a plain "url" argument is used and the other settings take the
                // same defaults the JSON path uses.
                defaultUrl = args.getString("url");
                noRootPrefix = 0;
                isHideNavBar = -1;
                isHidenComment = -1;
                titleType = 2;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters below. initCommentViews must run before createWebView because the web
        // view's touch listener reads liner_writeComment. disableDrag must run after createWebView
        // because it dereferences webView.
        if (rootView == null) {
            rootView = (LinearLayout) inflater.inflate(R.layout.fragment_mnweb_view,
                    container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initCommentViews();
        applyNavBarVisibility();
        // Each call replaces webView and clears and rebuilds the handler list, then starts loading
        // defaultUrl.
        createWebView();
        disableDrag();
        return rootView;
    }

    /**
     * 初始化评论相关View
     */
    public final void initCommentViews() {
        //评论相关
        liner_writeComment = (LinearLayout) rootView.findViewById(R.id.liner_writeComment);
        // These views must exist in fragment_mnweb_view; their listeners below reference each
        // other and webView.
        edit_commentActivity = (EditText) rootView.findViewById(R.id.edit_commentActivity);
        tv_sendComment = (TextView) rootView.findViewById(R.id.tv_sendComment);
        mn_layout_container = (KeyboardListenLinearLayout) rootView.findViewById(R.id.mn_layout_container);

        //是否隐藏评论框请求结果
        if (isHidenComment == 0) {
            // The comment bar shows only when isHidenComment is exactly 0; the default -1, or any
            // other value, hides it.
            liner_writeComment.setVisibility(View.VISIBLE);
        } else {
            liner_writeComment.setVisibility(View.GONE);
        }
        //监听editText的键盘事件
        edit_commentActivity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Send action reuses the send button's click handler, so both paths
                // go through the same empty check and message building.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    tv_sendComment.callOnClick();
                    return true;
                } else {
                    return false;
                }
            }
        });
        //监听发送按钮的点击事件
        tv_sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty string is rejected, so whitespace-only text is still sent.
                if (edit_commentActivity.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), R.string.fieldIncomplete, Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject job = null;
                    try {
                        // Builds
                        // {"method":"cbSendComment","data":{"content":text,"parentId":parentId}}.
                        // The input is cleared and the keyboard hidden only if building the JSON
                        // succeeds.
                        job = new JSONObject();
                        job.put("method", "cbSendComment");
                        JSONObject data = new JSONObject();
                        data.put("content", edit_commentActivity.getText().toString());
                        data.put("parentId", parentId);
                        job.put("data", data);
                        webView.send(job.toString());
                        edit_commentActivity.setText("");
                        hideKeyboard();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //监听键盘状态
        mn_layout_container.setOnKeyboardStateChangedListener(new KeyboardListenLinearLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                // Closing the keyboard turns any reply back into a comment on the article
                // (parentId 0).
                if (state == KeyboardListenLinearLayout.KEYBOARD_STATE_HIDE) {
                    parentId = 0;
                }
            }
        });
        //监听输入框变化触发的事件
        edit_commentActivity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Turns off both pull directions. onCreateView calls this last, so pull-to-refresh stays off
     * until enableDrag is called.
     */
    public void disableDrag() {
        webView.setCanPullDown(false);
        webView.setCanPullUp(false);
    }

    public void enableDrag() {
        webView.setCanPullDown(true);
        webView.setCanPullUp(true);
    }

    /**
     * isHideNavBar 0 shows the bar and builds it from dataJob, 1 hides it, and -1 or any other
     * value leaves the layout's own visibility. The value 0 can only come from dataJob, so dataJob
     * is non-null there.
     */
    public final void applyNavBarVisibility() {
        //是否隐藏导航栏
        if (isHideNavBar == 0) {
            // showTitle must run first because it looks up mnweb_view_title_container, which
            // setupTitleBar then uses without looking it up.
            showTitle();
            setupTitleBar(dataJob);
        } else if (isHideNavBar == 1) {
            hideTitle();
        }
    }

    private void createWebView() {
        webView = (BridgeWebView) rootView.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setBlockNetworkImage(false);//解决图片不显示
        // Local file access is allowed, but pages loaded from file URLs may not read other file
        // URLs or cross-origin content.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        //webview点击事件消失键盘
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the page dismisses the keyboard while the comment bar is visible.
                // Returning false lets the WebView still handle the touch.
                if (liner_writeComment.getVisibility() == View.VISIBLE) {
                    hideKeyboard();
                }
                return false;
            }
        });
        //屏蔽长按
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Consuming the long press stops the WebView's default long-press behaviour, such
                // as text selection.
                return true;
            }
        });
        //下拉刷新上拉加载更多
        swipeLayout = (PullToRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        // A pull-up sends cbUpLoadData and a pull-down sends cbDownRefreshData, each with empty
        // data; the page does the actual loading.
        swipeLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {//上拉
                LogUtils.ij("onLoadMore");
                try {
                    JSONObject job = new JSONObject();
                    job.put("method", "cbUpLoadData");
                    job.put("data", new JSONObject());
                    webView.send(job.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {//下拉
                try {
                    JSONObject job = new JSONObject();
                    job.put("method", "cbDownRefreshData");
                    job.put("data", new JSONObject());
                    webView.send(job.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page alert() and confirm() calls are shown as native dialogs. The dialogs cannot be
        // cancelled, so the JsResult is always settled through a button, and returning true tells
        // the WebView the dialog is handled.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                new AlertDialog.Builder(activity)
                        .setTitle("")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create().show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                // OK resolves the page's confirm() as true through result.confirm(); Cancel
                // resolves it as false through result.cancel().
                AlertDialog.Builder b = new AlertDialog.Builder(activity);
                b.setTitle("");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                b.setNegativeButton(android.R.string.cancel,
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
                b.setCancelable(false);
                b.create();
                b.show();
                return true;
            }

        });
        //WebView 注册本地方法
        webView.addJavascriptInterface(new SyncManager(activity), "SyncManager");
        //注册handler
        allPlugins.clear();
        // webView and fragment are set on each handler before onCreate, so a handler can use both
        // from onCreate onward. Plugins follow the same steps: register by name, add to
        // allPlugins, wire the fields, then onCreate.
        mainHandler = new DefaultHandler();
        allPlugins.add(mainHandler);
        webView.setDefaultHandler(mainHandler);
        mainHandler.webView = webView;
        mainHandler.fragment = MNWebViewFragment.this;
        mainHandler.onCreate();
        // A plugin whose class cannot be loaded or is not a BridgeHandler returns null from
        // instantiateHandler and is skipped without error.
        ArrayList<PluginEntry> list = loadPluginConfig();
        for (int i = 0; i < list.size(); i++) {
            PluginEntry entry = list.get(i);
            BridgeHandler h = instantiateHandler(entry.pluginHanlder);
            if (h != null) {
                webView.registerHandler(entry.pluginName, h);
                allPlugins.add(h);
                h.webView = webView;
                h.fragment = MNWebViewFragment.this;
                h.onCreate();
            }

        }

        // The page is loaded only after every handler is registered, so the page's first bridge
        // calls can reach them.
        setUrl(defaultUrl);
    }

    public void hideKeyboard() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the comment field's window token, so the fragment must be attached (getActivity
        // non-null) and the view created.
        imm.hideSoftInputFromWindow(edit_commentActivity.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        try {
            if (webView != null) {
                // viewDisappear is sent before the handlers are destroyed, so the page gets it
                // while the bridge is still working. Only here is webView null-checked.
                JSONObject msg = new JSONObject();
                msg.put("method", "viewDisappear");
                JSONObject data = new JSONObject();
                msg.put("data", data);
                webView.send(msg.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mainHandler != null) {
            mainHandler.onDestroy();
        }
        for (int i = 0; i < allPlugins.size(); i++) {
            allPlugins.get(i).onDestroy();
        }
        // Undoes the registration made in onCreate.
        MNFragmentCollector.removeFragment(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Handlers are paused first, and then the page gets viewWillDisappear.
        for (int i = 0; i < allPlugins.size(); i++) {
            allPlugins.get(i).onPause();
        }
        try {
            JSONObject msg = new JSONObject();
            msg.put("method", "viewWillDisappear");
            JSONObject data = new JSONObject();
            msg.put("data", data);
            webView.send(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded unchanged to each handler, DefaultHandler first.
        for (int i = 0; i < allPlugins.size(); i++) {
            allPlugins.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-allows opening an activity on every resume. Handlers resume first, and then the page
        // gets viewWillAppear.
        canOpenActivity = true;
        for (int i = 0; i < allPlugins.size(); i++) {
            allPlugins.get(i).onResume();
        }
        try {
            JSONObject msg = new JSONObject();
            msg.put("method", "viewWillAppear");
            JSONObject data = new JSONObject();
            msg.put("data", data);
            webView.send(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"method":"tapNavLeftBtn","data":{"index":index}}, where index is the item's position
     * in its leftParam array.
     */
    public void onTapNavLeftBtn(int index) {
        try {
            JSONObject msg = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("index", index);
            msg.put("method", "tapNavLeftBtn");
            msg.put("data", data);
            webView.send(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same message shape as the left button but with method tapNavRightBtn. Avatar items always
     * send index 0.
     */
    public void onTapNavRightBtn(int index) {
        try {
            JSONObject msg = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("index", index);
            msg.put("method", "tapNavRightBtn");
            msg.put("data", data);
            webView.send(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a back press to the page as pressBack with empty data, so the page decides what
     * back does.
     */
    public void onPressBack() {
        try {
            JSONObject msg = new JSONObject();
            JSONObject data = new JSONObject();
            msg.put("method", "pressBack");
            msg.put("data", data);
            webView.send(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 使用webview 加载地址
     *
     * @param url
     */
    public void setUrl(String url) {
        // Null or empty input is ignored and the previous defaultUrl is kept. For example, with
        // noRootPrefix 0, "login.html" loads Constant.HTML_BASIC + "login.html"; with noRootPrefix
        // 1 it loads "login.html" unchanged.
        if (url == null || url.length() == 0)
            return;
        defaultUrl = url;

        String shopUrl = "";
        if (noRootPrefix == 1) {
            shopUrl = defaultUrl;
        } else {
            shopUrl = Constant.HTML_BASIC + defaultUrl;
        }
        webView.loadUrl(shopUrl);
    }

    /**
     * 隐藏标题栏
     */
    public void hideTitle() {
        // The container is looked up on first use and cached in the field; showTitle shares the
        // same cache.
        if (mnweb_view_title_container == null) {
            mnweb_view_title_container = (RelativeLayout) rootView
                    .findViewById(R.id.mnweb_view_title_container);
        }
        mnweb_view_title_container.setVisibility(View.GONE);
    }

    /**
     * 显示标题栏
     */
    public void showTitle() {
        if (mnweb_view_title_container == null) {
            mnweb_view_title_container = (RelativeLayout) rootView
                    .findViewById(R.id.mnweb_view_title_container);
        }
        mnweb_view_title_container.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题栏
     *
     * @param job
     */
    public final void setupTitleBar(JSONObject job) {
        try {
            // navBgColor is a hex value without '#', for example "ff0000" becomes "#ff0000". The
            // bottom divider is hidden whenever the key exists, even if its value is empty;
            // without the key, the theme colour is used.
            if (job.has("navBgColor")) {
                String navBgColor = job.getString("navBgColor");
                if (!TextUtils.isEmpty(navBgColor)) {
                    mnweb_view_title_container.setBackgroundColor(Color.parseColor("#" + navBgColor));
                }
                //隐藏底部分割线
                rootView.findViewById(R.id.v_navbar_bottom_line).setVisibility(View.GONE);
            } else {
                mnweb_view_title_container.setBackgroundColor(getResources().getColor(R.color.theme));
            }
            if (job.has("leftParam")) {
                // Each side gets a new list, so building a side again through setupTitleBar drops
                // references to earlier items, while the views already added stay in the
                // container.
                leftMenus = new ArrayList<>();
                JSONArray leftParam = job.getJSONArray("leftParam");
                rl_title_left = (RelativeLayout) rootView.findViewById(R.id.rl_title_left);
                buildMenuItems(rl_title_left, leftParam, leftMenus, MARK_LEFT_MENU);
            }
            //如果为上下布局时，隐藏标题
            if (titleType != 1) {
                // With titleType 1 the centre items are not built even when centerParam is given;
                // the default titleType 2 builds them.
                if (job.has("centerParam")) {
                    centermenus = new ArrayList<>();
                    JSONArray centerParam = job.getJSONArray("centerParam");
                    rl_title_center = (RelativeLayout) rootView.findViewById(R.id.rl_title_center);
                    buildMenuItems(rl_title_center, centerParam, centermenus, MARK_CENTER_MENU);
                }
            }
            if (job.has("rightParam")) {
                rightMenus = new ArrayList<>();
                JSONArray rightParam = job.getJSONArray("rightParam");
                rl_title_right = (RelativeLayout) rootView.findViewById(R.id.rl_title_right);
                buildMenuItems(rl_title_right, rightParam, rightMenus, MARK_RIGHT_MENU);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public final void buildMenuItems(ViewGroup rl_title, JSONArray params, List<View> menus, int menuMark) {
        try {
            // 10dp of padding converted to pixels for this screen's density.
            int commentPadding = FormatUtil.dip2px(activity, 10);
            for (int i = 0; i < params.length(); i++) {
                JSONObject item = params.getJSONObject(i);
                int type = item.getInt("type");
                final String param = item.getString("param");
                if (type == 0) {//文本
                    RelativeLayout.LayoutParams textParams =
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                    // 高度居中
                    textParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    // The first item has no RIGHT_OF anchor, so it starts at the container's left
                    // edge.
                    if (i > 0) {
                        textParams.addRule(RelativeLayout.RIGHT_OF, i);
                    }
                    TextView menuItem = new TextView(activity);
                    menuItem.setClickable(true);
                    menuItem.setTextColor(getResources().getColor(R.color.white));
                    // Centre text is 16sp, bold and single-line. Side text is 13sp with right
                    // padding, and is limited to 6 ems only when the label has more than 14
                    // characters.
                    if (menuMark == MARK_CENTER_MENU) {
                        menuItem.setTextSize(16);
                        menuItem.setTypeface(Typeface.DEFAULT_BOLD); //设置字体加粗
                        menuItem.setSingleLine(true);
                    } else {
                        menuItem.setTextSize(13);
                        if (param.length() > 14) {
                            menuItem.setMaxEms(6);
                        }
                        menuItem.setPadding(0, 0, commentPadding, 0);
                    }

                    // Positive ids starting at 1 let the next item anchor to this one through
                    // RIGHT_OF i.
                    menuItem.setId(i + 1);

                    menuItem.setGravity(Gravity.CENTER);
                    menuItem.setText(param);
                    menuItem.setLayoutParams(textParams);
                    final int position = i;
                    menuItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A left text item sends a tap only when leftType is non-zero; a
                            // missing leftType throws a JSONException that is caught, and nothing
                            // is sent. Right items always send a tap, and centre items do nothing.
                            if (menuMark == MARK_LEFT_MENU) {
                                try {
                                    if (item.getInt("leftType") != 0) {
                                        onTapNavLeftBtn(position);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (menuMark == MARK_RIGHT_MENU) {
                                onTapNavRightBtn(position);
                            }
                        }
                    });
                    rl_title.addView(menuItem);
                    menus.add(menuItem);
                } else if (type == 1) {//图片
                    //消息条数容器
                    RelativeLayout.LayoutParams hintParams =
                            new RelativeLayout.LayoutParams(FormatUtil.dip2px(activity, 26),
                                    FormatUtil.dip2px(activity, 26));
                    // A 26dp badge pulled 21dp left so that it overlaps the icon's right edge.
                    // RIGHT_OF i+1 resolves to the icon, its sibling inside menuView. It starts
                    // hidden with fixed text "99+".
                    hintParams.leftMargin = -FormatUtil.dip2px(activity, 21);
                    hintParams.addRule(RelativeLayout.RIGHT_OF, i + 1);
                    //消息条数
                    TextView menuHits = new TextView(activity);
                    menuHits.setSingleLine(true);
                    menuHits.setVisibility(View.GONE);
                    menuHits.setText("99+");
                    menuHits.setGravity(Gravity.CENTER);
                    menuHits.setBackground(getResources().getDrawable(R.drawable.mes_hint_nor_style));
                    menuHits.setTextColor(getResources().getColor(R.color.theme));
                    menuHits.setTextSize(11);
                    menuHits.setLayoutParams(hintParams);
                    //小红点
                    RelativeLayout.LayoutParams pointParams =
                            new RelativeLayout.LayoutParams(FormatUtil.dip2px(activity, 14),
                                    FormatUtil.dip2px(activity, 14));
                    // A 14dp red dot pulled 11dp left over the icon, also anchored to the sibling
                    // icon and hidden at first.
                    pointParams.leftMargin = -FormatUtil.dip2px(activity, 11);
                    pointParams.addRule(RelativeLayout.RIGHT_OF, i + 1);
                    ImageView redImage = new ImageView(activity);
                    redImage.setVisibility(View.GONE);
                    redImage.setImageResource(R.drawable.remind);
                    redImage.setLayoutParams(pointParams);
                    RelativeLayout.LayoutParams imageParams;
                    // Icon size depends on the drawable name: to_profession and to_user are 30dp
                    // tall, commission_rule and publish_rule are 20dp tall, and any other icon is
                    // 15dp square.
                    if ("to_profession".equals(param) || "to_user".equals(param)) {
                        imageParams =
                                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        FormatUtil.dip2px(activity, 30));
                    } else if ("commission_rule".equals(param) || "publish_rule".equals(param)) {
                        imageParams =
                                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        FormatUtil.dip2px(activity, 20));
                    } else {
                        imageParams = new RelativeLayout.LayoutParams(FormatUtil.dip2px(activity, 15),
                                FormatUtil.dip2px(activity, 15));
                    }
                    // 高度居中
                    imageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    //根据名称获取图标资源
                    int iconRes = getResources().getIdentifier(param, "drawable", "com.priralin");
                    // iconRes comes from the drawable named by param in the com.priralin package,
                    // and is 0 when no drawable has that name.
                    final ImageView menuItem = new ImageView(activity);
                    menuItem.setImageResource(iconRes);
                    menuItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    menuItem.setLayoutParams(imageParams);
                    menuItem.setId(i + 1);
                    RelativeLayout.LayoutParams menuViewParams =
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    // 高度居中
                    menuViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    // The wrapper, not the icon, is placed in the title container, so the RIGHT_OF
                    // chain runs between wrappers.
                    if (i > 0) {
                        menuViewParams.addRule(RelativeLayout.RIGHT_OF, i);
                    }
                    // The wrapper takes the same id i+1 as its icon but lives in a different
                    // parent. Its 10dp padding on every side enlarges the touch area around the
                    // small icon.
                    final RelativeLayout menuView = new RelativeLayout(activity);
                    menuView.setLayoutParams(menuViewParams);
                    menuView.setClickable(true);
                    menuView.setId(i + 1);
                    menuView.setPadding(commentPadding, commentPadding, commentPadding, commentPadding);
                    final int position = i;
                    menuView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.ij("onClick menuMark:" + menuMark);
                            // A left icon with leftType 0 acts as a native back button: it hides
                            // the keyboard and finishes the activity. Any other leftType sends a
                            // tap event to the page.
                            if (menuMark == MARK_LEFT_MENU) {
                                try {
                                    if (item.getInt("leftType") == 0) {
                                        hideKeyboard();
                                        activity.finish();
                                    } else {
                                        onTapNavLeftBtn(position);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (menuMark == MARK_RIGHT_MENU) {
                                onTapNavRightBtn(position);
                            }
                        }
                    });
                    // On ACTION_DOWN an icon whose name ends in "_nor" switches to the "_pre"
                    // drawable, so "msg_nor" becomes "msg_pre", and the badge gets its pressed
                    // background. ACTION_UP restores both. Returning false lets the click still
                    // fire.
                    menuView.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            LogUtils.ij("onTouch event.getAction():" + event.getAction());
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    if (param.endsWith("_nor")) {
                                        String targetParam = param.replaceAll("_nor", "_pre");
                                        int pressedRes = getResources().getIdentifier(targetParam, "drawable", "com.priralin");
                                        menuItem.setImageResource(pressedRes);
                                        menuHits.setBackground(getResources().getDrawable(R.drawable.mes_hint_pre_style));
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                    menuItem.setImageResource(iconRes);
                                    menuHits.setBackground(getResources().getDrawable(R.drawable.mes_hint_nor_style));
                                    break;

                            }
                            return false;
                        }
                    });

                    menuView.addView(menuItem); //图标
                    menuView.addView(menuHits); //数字
                    menuView.addView(redImage); //红点
                    rl_title.addView(menuView);
                    menus.add(menuView);
                } else if (type == 2) {//头像
                    // Type 2 builds an avatar from lay_img_point, inflated with rl_title_right
                    // only for layout params and added to the wrapper below. updateRightMaue later
                    // finds its lay_img and lay_point views under rl_title_right.
                    LogUtils.ij("type=" + type);
                    //头像容器
                    View imagePgroup = LayoutInflater.from(activity).inflate(R.layout.lay_img_point, rl_title_right, false);
                    //ImageView代替头像
                    CircleImageView menuItem = (CircleImageView) imagePgroup.findViewById(R.id.lay_img);
                    //小红点
                    final ImageView redImage = (ImageView) imagePgroup.findViewById(R.id.lay_point);
                    redImage.setVisibility(View.INVISIBLE);
                    // If the cache has no bitmap for param, the avatar is INVISIBLE, keeping its
                    // space until updateRightMaue makes it visible.
                    Bitmap bitmap = GlideCacheUtils.getBitmapFromFile(param);
                    if (bitmap != null) {
                        menuItem.setImageBitmap(bitmap);
                    } else {
                        menuItem.setVisibility(View.INVISIBLE);
                    }
                    //设置椭圆
                    menuItem.setOutlineProvider(new ViewOutlineProvider() {
                        @SuppressLint("NewApi")
                        @Override
                        public void getOutline(View view, Outline outline) {
                            //要设置view中圆形图片的样式
                            outline.setOval(0, 0, view.getWidth(), view.getHeight());
                        }
                    });

                    // The inflated group and its wrapper both get id i+1, so an item after the
                    // avatar anchors to one of them.
                    imagePgroup.setId(i + 1);
                    RelativeLayout.LayoutParams menuViewParams =
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    // 高度居中
                    menuViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    // These margins are raw pixels, unlike the dp values converted elsewhere.
                    menuViewParams.setMargins(5, 5, 5, 5);
                    final RelativeLayout menuView = new RelativeLayout(activity);
                    menuView.setLayoutParams(menuViewParams);
                    menuView.setClickable(true);
                    menuView.setId(i + 1);
                    // An avatar always sends tapNavRightBtn with index 0, whatever its position or
                    // side.
                    menuView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onTapNavRightBtn(0);
                        }
                    });
                    // Any press or release on the avatar hides its red dot. Returning false keeps
                    // the click listener working.
                    menuView.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                case MotionEvent.ACTION_UP:
                                    redImage.setVisibility(View.GONE);
                                    break;
                            }
                            return false;
                        }
                    });

                    menuView.addView(imagePgroup);
                    rl_title.addView(menuView);
                    menus.add(menuView);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新头像
     *
     * @param rightParam
     */
    public void updateRightImage(JSONArray rightParam) {
        // Right items are appended only when rightMenus has at most one entry. Then the first two
        // entries swap visibility: if the first is GONE, it shows and the second hides, otherwise
        // the reverse. At least two entries must exist by then.
        LogUtils.i("rightMenus.size():" + rightMenus.size());
        if (rightMenus.size() <= 1) {
            buildMenuItems(rl_title_right, rightParam, rightMenus, MARK_RIGHT_MENU);
        }
        LogUtils.i("rightMenus.get(0).getVisibility():" + rightMenus.get(0).getVisibility());
        if (rightMenus.get(0).getVisibility() == View.GONE) {
            rightMenus.get(0).setVisibility(View.VISIBLE);
            rightMenus.get(1).setVisibility(View.GONE);
        } else {
            rightMenus.get(0).setVisibility(View.GONE);
            rightMenus.get(1).setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void updateRightMaue(Bitmap image, int num, String key) {
        LogUtils.ij("updateRightMaue num:" + num);
        // findViewById returns the first matching avatar under rl_title_right, so the right side
        // needs a type 2 item before this is called.
        CircleImageView menuItem = (CircleImageView) rl_title_right.findViewById(R.id.lay_img);
        ImageView redImage = (ImageView) rl_title_right.findViewById(R.id.lay_point);
        menuItem.setVisibility(View.VISIBLE);
        // The red dot shows only for a positive count; 0 or a negative count hides it.
        if (num > 0) {
            redImage.setVisibility(View.VISIBLE);
        } else {
            redImage.setVisibility(View.GONE);
        }
        menuItem.setImageBitmap(image);
    }

    //-----------------------------插件注册逻辑---------------------------------------

    /**
     * 加载插件列表
     */

    public ArrayList<PluginEntry> loadPluginConfig() {
        ArrayList<PluginEntry> list = new ArrayList<PluginEntry>();
        // Looks for res/xml/mnwbplugins, first under this class's package name and then under the
        // activity's package name. If neither finds it, an empty list is returned and only
        // DefaultHandler is registered.
        int id = getResources().getIdentifier("mnwbplugins", "xml", this.getClass().getPackage().getName());
        if (id == 0) {
            id = getResources().getIdentifier("mnwbplugins", "xml", activity.getPackageName());
            if (id == 0) {
                return list;
            }
        }
        XmlPullParser xml = getResources().getXml(id);
        // Starting at -1 makes the first pass simply advance the parser. Each <plugin name=".."
        // handler=".."> start tag adds one entry, and any other tag is ignored.
        int eventType = -1;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = xml.getName();
                if (tag.equals("plugin")) {
                    String pluginName = xml.getAttributeValue(null, "name");
                    String className = xml.getAttributeValue(null, "handler");
                    list.add(new PluginEntry(pluginName, className));
                }
            }
            try {
                // A parse or IO exception is only logged, and eventType keeps its previous value
                // for the next check.
                eventType = xml.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return list;
    }



    //-------------------------内部使用方法-----------------------------------------------------------------------
    public BridgeHandler instantiateHandler(String className) {
        // The class name is resolved inside com.garrivo.jsmodel.plugins, so handler="ShareHandler"
        // loads com.garrivo.jsmodel.plugins.ShareHandler. Null or empty names, classes that are
        // not BridgeHandlers, and any reflection failure, such as no public no-arg constructor,
        // all return null.
        BridgeHandler h = null;
        try {
            Class c = null;

            if ((className != null) && !("".equals(className))) {
                c = Class.forName("com.garrivo.jsmodel.plugins." + className);
            }

            if ((c != null) && BridgeHandler.class.isAssignableFrom(c)) {
                h = (BridgeHandler) c.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return h;
    }


}

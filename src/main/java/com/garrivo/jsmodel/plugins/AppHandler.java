/*
 * Native side of a WebView–JavaScript bridge. Each public handler takes the page's JSON request
 * and a CallBackFunction, and may reply with a JSON string, change the hosting fragment's title
 * bar or comment box, or start another screen. It uses the activity and fragment fields inherited
 * from DefaultHandler. Screens that return a value share one flow: openViewController stores the
 * caller's CallBackFunction in the callback field and starts a picker with request code 201 or
 * 202, and onActivityResult later answers that stored callback from the returned Intent extras.
 * Data export runs on an RxJava io thread and reports back on the main thread.
 */
package com.garrivo.jsmodel.plugins;

import android.Manifest;
import android.app.Activity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.priralin.CheYaApplication;
import com.priralin.R;
import com.priralin.activity.AboutAppActivity;
import com.priralin.activity.BrandPickerActivity;
import com.priralin.activity.CityPickerActivity;
import com.priralin.activity.DynamicDetailAcvitity;
import com.priralin.activity.DynamicListActivity;
import com.priralin.activity.EditPickerActivity;
import com.priralin.activity.FavoriteListActivity;
import com.priralin.activity.FriendCricleActivity;
import com.priralin.activity.ListPageActivity;
import com.priralin.activity.MainActivity;
import com.priralin.activity.PersonalPageActivity;
import com.priralin.activity.RankDetailActivity;
import com.priralin.activity.TranscribeActivity;
import com.priralin.activity.VideoCaptureActivity;
import com.priralin.activity.VideoSelectActivity;
import com.priralin.constants.Constant;
import com.priralin.popup.XPop;
import com.priralin.utils.BackupsUtils;
import com.priralin.utils.FormatUtil;
import com.priralin.utils.ImageCachceUitl;
import com.priralin.utils.LaunchUtil;
import com.priralin.utils.LogUtils;
import com.priralin.utils.Mybase;
import com.priralin.utils.PackageUtils;
import com.priralin.utils.ResourcesUtil;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.utils.SystemUtils;
import com.priralin.utils.UMsdkUtils;
import com.priralin.utils.ZipUtils;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.garrivo.bluetooth.MyBluetoothManger;
import com.garrivo.jsmodel.CallBackFunction;
import com.garrivo.jsmodel.DefaultHandler;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppHandler extends DefaultHandler {

    public String logTag = "AppHandler";

    /**
     * Reads the stored text named by "fileName" and replies with it nested twice, as
     * {"data":{"data":saved}}. If getDataFromLocal returns null, org.json's put drops the key, so
     * the inner object is empty. A missing "fileName" prints the exception and sends no reply,
     * leaving the page without an answer.
     */
    public void getFile(JSONObject data, CallBackFunction function) {
        try {
            String fileName = data.getString("fileName");
            // The second argument, 10 * 60 * 1000, is 600000, which is ten minutes if counted in
            // milliseconds.
            String saveData = Mybase.getDataFromLocal(fileName, 10 * 60 * 1000);

            JSONObject values = new JSONObject();
            JSONObject json = new JSONObject();
            json.put("data", saveData);
            values.put("data", json);

            function.onCallBack(values.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the "data" value under "fileName" and never calls the callback, so the page gets no
     * acknowledgement. Both keys are required; if either is missing, nothing is written.
     */
    public void saveFile(JSONObject data, CallBackFunction function) {
        try {
            String saveKey = data.getString("data");
            String fileName = data.getString("fileName");
            // 3 * 60 * 60 * 24 * 1000 is 259,200,000, which is three days in milliseconds. The
            // saved content is the first argument and the file name the second, the reverse of the
            // order the keys are read.
            Mybase.writeDataToLocal(saveKey, fileName, 3 * 60 * 60 * 24 * 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies with {"data":{"version","versionCode","release","model"}}, built from the app's
     * PackageInfo and the device Build fields. The request payload is ignored.
     */
    public void getVersion(JSONObject data, CallBackFunction callBackFunction) {
        try {
            JSONObject json = new JSONObject();
            JSONObject values = new JSONObject();
            PackageInfo packageInfo = PackageUtils.getPackageInfo(activity);
            values.put("version", packageInfo.versionName);
            values.put("versionCode", packageInfo.versionCode);
            values.put("release", Build.VERSION.RELEASE);
            values.put("model", Build.MODEL);
            json.put("data", values);
            callBackFunction.onCallBack(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * If "phoneNumber" is missing, the exception is only printed and the call intent is still
     * started with a bare "tel:" URI. No reply is sent.
     */
    public void dialTelephone(JSONObject data, CallBackFunction callBackFunction) {
        String url = "";
        try {
            url = data.getString("phoneNumber");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        //系统默认的action，用来直接拨打电话
        intent.setAction(Intent.ACTION_CALL);
        //需要拨打的号码
        intent.setData(Uri.parse("tel:" + url));
        fragment.getActivity().startActivity(intent);
    }

    /**
     * The text is set inside the try block, so a missing "title" leaves the current title
     * untouched. The first entry of centermenus must be a TextView, or the cast fails.
     */
    public void setViewControllerTitle(JSONObject data, CallBackFunction callBackFunction) {
        String viewControllerTitle = "";
        try {
            viewControllerTitle = data.getString("title");
            ((TextView) fragment.centermenus.get(0)).setText(viewControllerTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the title setter, applied to the first entry of rightMenus.
     */
    public void setRightItemTitle(JSONObject data, CallBackFunction callBackFunction) {
        String rightTitle = "";
        try {
            rightTitle = data.getString("title");
            ((TextView) fragment.rightMenus.get(0)).setText(rightTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the "rightParam" array unchanged to the fragment, which builds the right-hand icons
     * from it. switchRightItem below does exactly the same.
     */
    public void setRightItem(JSONObject data, CallBackFunction callBackFunction) {
        try {
            JSONArray jsonArray = data.getJSONArray("rightParam");
           fragment.updateRightImage(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exports data to a zip in the cache folder and replies once the export reports a result. The
     * path is the base cache directory, a separator, FormatUtil.getNewDate() and the ".dragy"
     * suffix, so two exports that get the same date string target the same file.
     */
    @SuppressLint("CheckResult")
    public void exportData(JSONObject data, CallBackFunction callBackFunction) {
        String zipPath = Constant.getBaseCache(activity) +
                File.separator +
                FormatUtil.getNewDate() +
                ".dragy";
        // exportZip runs on the io scheduler and the reply is delivered on the main thread. It
        // emits 2 on completion and 1 on error.
        Observable.create(emitter -> exportZip(data, zipPath, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Throwable {
                        // The emitted values are Integers. A 2 replies {"zipPath":path}, a 1
                        // replies {"err":0}, and any other value sends nothing.
                        int code = (int) o;
                        if (code == 2) {
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("zipPath", zipPath);
                            callBackFunction.onCallBack(dataJson.toString());
                        } else if (code == 1) {
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("err", 0);
                            callBackFunction.onCallBack(dataJson.toString());
                        }
                    }
                });
    }

    /**
     * The CallBackFunction of the picker screen most recently opened for a result, answered later
     * in onActivityResult. It is a single slot, so opening a second picker before the first
     * returns overwrites it, and the first page never gets its reply.
     */
    public CallBackFunction callback;

    /**
     * Shares the first file in the low-stats log folder and replies {"data":{"isOpen":true}}. It
     * replies false when the folder is empty or can't be listed. The parameter named callback
     * hides the field of the same name here.
     */
    public void openLogFolder(JSONObject data, CallBackFunction callback) {
        String folderPath = Constant.getBaseFileLogLowSats(activity);
        try {
            boolean isHasLog = false;
            File folders = new File(folderPath);
            // listFiles returns null when the path isn't a directory or can't be read, which is
            // why null is treated the same as an empty folder. Its order isn't defined, so "first
            // file" isn't a fixed choice.
            File[] files = folders.listFiles();
            if (files == null || files.length < 1) {
                isHasLog = false;
            } else {
                File file = files[0];
                String filePath = file.getAbsolutePath();
                SystemUtils.allShare(activity, filePath);
                isHasLog = true;
            }
            JSONObject dataObj = new JSONObject();
            JSONObject isOpen = new JSONObject();
            isOpen.put("isOpen", isHasLog);
            dataObj.put("data", isOpen);
            callback.onCallBack(dataObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by substring, not by exact URL: a URL containing "facebook" wins even if it also
     * contains "instagram". A URL matching neither does nothing, and no reply is sent in any case.
     */
    public void openOutsideUrl(JSONObject data, CallBackFunction callback) {
        try {
            LogUtils.ij("openOutsideUrl");
            String url = data.getString("url");
            if (url.indexOf("facebook")>=0){
                UMsdkUtils.onEvent("Facebook", "");
                LaunchUtil.faceBook(activity);
            }else if (url.indexOf("instagram")>=0){
                UMsdkUtils.onEvent("Instagram", "");
                LaunchUtil.instagram(activity);
            }

        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Logs an analytics event and opens the URL with the fragment's activity. Unlike the other
     * handlers, a missing "url" is rethrown as a RuntimeException instead of only being printed.
     */
    public void openURL(JSONObject data, CallBackFunction callback) {
        LogUtils.ij("openURL");
        try {
            String url = data.getString("url");
            UMsdkUtils.onEvent("AppDownload", "");
            SystemUtils.openUrl(fragment.getActivity(),url);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Identical in effect to setRightItem; both names are kept as separate entry points for the
     * page.
     */
    public void switchRightItem(JSONObject data, CallBackFunction callBackFunction) {
        try {
            JSONArray jsonArray = data.getJSONArray("rightParam");
            fragment.updateRightImage(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // 隐藏右上角更多图标
    public void isHiddenRightNar(JSONObject data, CallBackFunction callBackFunction) {
        try {
            boolean isHidden = data.getBoolean("isHidden");
            if (isHidden){
                fragment.rl_title_right.setVisibility(View.INVISIBLE);
            }else {
                fragment.rl_title_right.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Stores the flag on the shared MyBluetoothManger singleton, where other code reads it. A
     * missing "isVideoModel" leaves the previous value in place.
     */
    public void isVideoModel(JSONObject data, CallBackFunction callback) {
        try {
            boolean isVideo = data.getBoolean("isVideoModel");
            MyBluetoothManger.getInstance().isVideoMedle = isVideo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // 打开输入controller
    public void openInput(JSONObject data,CallBackFunction callback) {
        String hintField = "";
        // "parentId" is read first, so if it is missing the exception also skips "content" and the
        // hint becomes an empty string. parentId keeps its old value in that case.
        try {
            fragment.parentId = data.getInt("parentId");
            hintField = data.getString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The view must be made focusable before requestFocus, because requestFocus returns false
        // for a view that can't take focus.
        fragment.edit_commentActivity.setFocusable(true);
        fragment.edit_commentActivity.setFocusableInTouchMode(true);
        //请求获得焦点
        fragment.edit_commentActivity.requestFocus();
        fragment.edit_commentActivity.setHint(hintField);

        //调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }
    //获取本地图片路径 并适应
    private void getLaunchImage(String url, CallBackFunction callback) {
        Context context = activity.getApplicationContext();
        String filePath = Constant.getBaseFile(context) + "/launch.jpg";
        File file = new File(filePath);
        String path = "file://" + filePath;
        boolean isDownloads = true;
        String webUrl = SharedPreferenceUtils.getConfig(context, "webUrl", "");
        if (file.exists()) {
            callbackWithIcon(callback, path, webUrl);
            isDownloads = false;
        }
        String iso = SystemUtils.getCountryIso(context);
        LogUtils.i("iso:"+iso);
        String launchUrl = "";
        // The query always carries iso and version=2.0, and adds userId only when logged in. For
        // example, url "base", iso "us" and user 42 give "base?iso=us&version=2.0&userId=42".
        // Logged out, the same inputs give "base?iso=us&version=2.0".
        if (Constant.isLogin()) {
            launchUrl = url + "?iso=" + iso +
                    "&version=2.0" +
                    "&userId=" + Constant.getUserId();
        } else {
            launchUrl = url + "?iso=" + iso +
                    "&version=2.0";
        }

        new ImageCachceUitl(context, launchUrl, isDownloads, new ImageCachceUitl.CallBack() {
            @Override
            public void onCallBack(String path, String webUrl) {
               callbackWithIcon(callback,path,webUrl);
            }
        });
    }

    /**
     * Wraps the two values as {"iconUrl","webUrl"} and sends them through callbackSuccess. If the
     * JSON can't be built, it reports through callbackFail with codes 100, 100 instead.
     */
    public final void callbackWithIcon(CallBackFunction callback, String path, String webUrl) {
        JSONObject obj = new JSONObject();
        LogUtils.ij("path:" + path);
        try {
            obj.put("iconUrl", path);
            obj.put("webUrl", webUrl);
            callbackSuccess(callback, obj);
        } catch (JSONException e) {
            callbackFail(callback, 100, 100, "保存失败");
            e.printStackTrace();
        }
    }

    /**
     * Bridge entry point that pulls "url" from the request and delegates to the private overload.
     * A missing "url" gets no reply.
     */
    public void getLaunchImage(JSONObject data, CallBackFunction callback) {
        try {
            String url = data.getString("url");
            LogUtils.i("url:"+url);
            getLaunchImage(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows a confirm dialog. On confirm it opens this app's system details page with request code
     * 204, the same code used for the camera permission request.
     */
    public void showSettingTips() {
        String str = ResourcesUtil.getString(R.string.requirePermission);
        XPop.showConfirmSetting(activity, str, new OnConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivityForResult(intent, 204);
            }

        });
    }

    /**
     * Opens ListPageActivity with the "modified_name" and "id" fields read from the nested object
     * under "prarm". The caller's callback goes to CheYaApplication rather than the callback
     * field, so onActivityResult here never answers it. If any key is missing, nothing is started
     * and the callback isn't stored.
     */
    public void openVC(JSONObject data, CallBackFunction function) {
        try {
            LogUtils.i("openVC" + data.toString());
            JSONObject param = data.getJSONObject("prarm");
            String modified_name = param.getString("modified_name");
            String id = param.getString("id");
            Intent intent = new Intent(activity, ListPageActivity.class);
            intent.putExtra("title", modified_name);
            intent.putExtra("id", id);
            activity.startActivity(intent);
            CheYaApplication.setCallback(function);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //根据VCId打开对应页面
    public void openViewController(JSONObject data, CallBackFunction function) {
        if (data != null) {
            try {
                String vcId = data.getString("VCId");
                LogUtils.i("openViewController:" + vcId);
                if ("indexViewController".equals(vcId)) {
                    activity.openActivity(MainActivity.class);
                } else if ("friendCricleController".equals(vcId)) {// 我的圈子
                    activity.openActivity(FriendCricleActivity.class);
                } else if ("DynamicDetailAcvitity".equals(vcId)) { //动态详情
                    String param = data.getString("param");
                    activity.openParamActivity(DynamicDetailAcvitity.class, "circleId", param);
                } else if ("VideoCaptureAcvitity".equals(vcId)) {
                    LogUtils.i("ACTIVITY_VIDEOCAPTURE:VideoCaptureAcvitity");
                    int resultPermCam = ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.CAMERA);
                    int resultPermRec = ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.RECORD_AUDIO);  //录音权限
                    // Capture needs both camera and microphone. If either is missing, the screen
                    // isn't opened on this call; the page has to ask again after permission is
                    // granted.
                    if (resultPermCam != PackageManager.PERMISSION_GRANTED ||
                            resultPermRec != PackageManager.PERMISSION_GRANTED) {
                        // Asks again only when both permissions should show a rationale.
                        // shouldShowRequestPermissionRationale is false both before the first
                        // request and after "don't ask again", so either of those cases for either
                        // permission falls through to the settings prompt.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA) &&
                                ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                        Manifest.permission.RECORD_AUDIO)
                        ) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                                    204
                            );
                            //已经点击 不再提示
                        } else {
                            showSettingTips();
                        }
                        return;
                    }
                    // 保存视频信息id
                    String videoIds = Constant.getUserId() + System.currentTimeMillis();
                    SharedPreferenceUtils.setStringSP(activity, Constant.FILE_VIDEO, Constant.K_VIDEOCAPTURE_VIDEOID, videoIds);
                    Intent intent = new Intent(fragment.getActivity(), VideoCaptureActivity.class);
                    // The capture position comes from preferences and defaults to 1 when none was
                    // saved.
                    int position = SharedPreferenceUtils.getIntSP(activity, Constant.K_VIDEOCAPTURE_POSITION, 1);
                    LogUtils.i("position:"+position);
                    intent.putExtra(VideoCaptureActivity.EXTRA_CAPTURE_POSITION, position);
                    activity.startActivity(intent);
                } else if ("PersonalAactivity".equals(vcId)) {  // 个人主页
                    // "param" is itself a JSON string that is parsed here. It must contain userId,
                    // userName and userIcon, or the branch stops before the page opens.
                    Intent intent = new Intent(fragment.getActivity(), PersonalPageActivity.class);
                    String param = data.getString("param");
                    JSONObject jsonObject = new JSONObject(param);
                    intent.putExtra("userId", jsonObject.getString("userId"));
                    intent.putExtra("userName", jsonObject.getString("userName"));
                    intent.putExtra("userIcon", jsonObject.getString("userIcon"));
                    activity.startActivity(intent);
                } else if ("VideoSelectActivity".equals(vcId)) {
                    LogUtils.i("A_VIDEOSELECT:VideoSelectActivity");
                    activity.openActivity(VideoSelectActivity.class);
                } else if ("FavoriteListActivity".equals(vcId)) {
                    activity.openActivity(FavoriteListActivity.class);
                } else if ("DynamicListActivity".equals(vcId)) {
                    String param = data.getString("param");
                    activity.openAniActivity(DynamicListActivity.class, "param", param);
                } else if("CityPickerActivity".equals(vcId)){
                    Intent intent = new Intent(fragment.getActivity(), CityPickerActivity.class);
                    LogUtils.ij("callback:"+function);

                    int param = data.getInt("param");
                    intent.putExtra("requestType", param);
                    // With param 0 the picker is started from the fragment for result 201 and its
                    // choice is sent back. Any other value just opens the picker, with no reply.
                    if (param == 0){
                        callback = function;
                        fragment.startActivityForResult(intent, 201);
                    }else{
                        activity.startActivity(intent);
                    }
                } else if ("BrandPickerActivity".equals(vcId)){
                    String param = data.getString("param");
                    Intent intent = new Intent(fragment.getActivity(), BrandPickerActivity.class);
                    intent.putExtra("param",param);
                    // Same contract as CityPicker, but param is compared as the string "0". Both
                    // pickers share request code 201, so their results are read from the same
                    // "addressId" and "address" extras.
                    if (param.equals("0")){
                        LogUtils.ij("searchTagCallback");
                        callback = function;
                        fragment.startActivityForResult(intent, 201);
                    }else{
                        LogUtils.ij("searchTagCallback  no");
                        activity.startActivity(intent);
                    }
                } else if ("EditPickerActivity".equals(vcId)){
                    String param = data.getString("param");
                    LogUtils.ij("param:"+param);
                    Intent intent = new Intent(fragment.getActivity(), EditPickerActivity.class);
                    // Always waits for a result, on request code 202.
                    callback = function;
                    intent.putExtra("param",param);
                    fragment.startActivityForResult(intent, 202);
                } else if("RankDetailActivity".equals(vcId)){
                    String param = data.getString("param");
                    LogUtils.ij("param:"+param);
                    Intent intent = new Intent(fragment.getActivity(), RankDetailActivity.class);
                    intent.putExtra("param",param);
                    // 保存callBackfragment
                    MyBluetoothManger.getInstance().callBackfragment = fragment;
                    fragment.startActivity(intent);
                } else if ("TranscribeActivity".equals(vcId)){
                    String param = data.getString("param");
                    LogUtils.ij("param:"+param);
                    Intent intent = new Intent(fragment.getActivity(), TranscribeActivity.class);
                    // The file name is passed under VideoCaptureActivity's output-filename key,
                    // which is the key TranscribeActivity is expected to read.
                    intent.putExtra(VideoCaptureActivity.EXTRA_OUTPUT_FILENAME, param);
                    fragment.startActivity(intent);
                } else if ("AboutAppActivity".equals(vcId)){
                    Intent intent = new Intent(fragment.getActivity(), AboutAppActivity.class);
                    fragment.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the hosting activity's result and finishes it. "detail" is required even when empty: if
     * it is missing, getString throws and the activity is neither given a result nor finished. A
     * non-empty detail is attached as an extra; an empty one sends the result code alone.
     */
    public void cbSetResult(JSONObject data, CallBackFunction callback) {
        try {
            LogUtils.i("cbSetResult :"+data.toString());
            int resultCode = data.getInt("resultCode");
            if (!TextUtils.isEmpty(data.getString("detail"))) {
                Intent intent = new Intent();
                intent.putExtra("detail", data.getString("detail"));
                fragment.getActivity().setResult(resultCode, intent);
            } else {
                LogUtils.i("setResult:");
                fragment.getActivity().setResult(resultCode);
            }
            fragment.getActivity().finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the static MainActivity instance, whatever screen the bridge is on. It throws if
     * that reference is null.
     */
    public void exitApp(JSONObject data, CallBackFunction callback) {
        MainActivity.mainActivity.finish();
    }

    /**
     * Runs the backup export and turns its callbacks into stream values: 1 for an error, 2 for
     * done. Progress is ignored. A missing "zipLength" is rethrown, so Observable.create delivers
     * it as an error instead of a value and no reply follows.
     */
    private void exportZip(JSONObject data, String zipPath, ObservableEmitter emitter) throws Throwable {
        try {
            long zipLength = data.getLong("zipLength");
            BackupsUtils.exportData(activity, zipPath, new ZipUtils.IProgress() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(String e) {
                    emitter.onNext(1);
                }

                @Override
                public void onDone() {
                    emitter.onNext(2);
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("resultCode:"+resultCode);
        // For codes 201 to 203, only RESULT_OK replies to the stored callback. A cancelled picker
        // sends nothing, and the stored callback stays in place until the next picker replaces it.
        if (requestCode == 201) {
            if (resultCode == Activity.RESULT_OK){
                try {
                    // A 201 reply becomes {"id","name"} built from the "addressId" and "address"
                    // extras. If an extra is absent, org.json drops its key.
                    String id = data.getStringExtra("addressId");
                    String name = data.getStringExtra("address");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", id);
                    jsonObject.put("name", name);
                    callback.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }else if (requestCode == 202) {
            if (resultCode == Activity.RESULT_OK){
                try {
                    String param = data.getStringExtra("data");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("data", param);
                    callback.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == 203){
            if (resultCode == Activity.RESULT_OK){
                try {
                    // For 203, the "param" extra must already be JSON text. It is parsed and then
                    // sent back re-serialised, so text that isn't valid JSON gives no reply.
                    String param = data.getStringExtra("param");
                    JSONObject jsonObject = new JSONObject(param);
                    callback.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Any other request code lands here. The result codes 9999 and 9998 both restart
            // capture with a fresh video id on request code 100, passing on the camera position
            // (default 1) and the front-camera flag. They differ only in the log line, whose
            // position default of 2 doesn't affect the value passed on.
            String videoIds = Constant.getUserId() + System.currentTimeMillis();
            if (resultCode == 9999) {
                // 保存视频信息id
                SharedPreferenceUtils.setStringSP(activity, Constant.FILE_VIDEO, Constant.K_VIDEOCAPTURE_VIDEOID, videoIds);
                LogUtils.i("data:"+data.getIntExtra("position", 2));
                Intent intent = new Intent(fragment.getActivity(), VideoCaptureActivity.class);
                intent.putExtra(VideoCaptureActivity.EXTRA_CAPTURE_POSITION, data.getIntExtra("position", 1));
                intent.putExtra(VideoCaptureActivity.EXTRA_FRONTFACINGCAMERASELECTED,
                        data.getBooleanExtra("isFrontFacingCameraSelected", false));
                fragment.startActivityForResult(intent, 100);

            } else if (resultCode == 9998) {
                // 保存视频信息id
                SharedPreferenceUtils.setStringSP(activity, Constant.FILE_VIDEO, Constant.K_VIDEOCAPTURE_VIDEOID, videoIds);
                Intent intent = new Intent(fragment.getActivity(), VideoCaptureActivity.class);
                intent.putExtra(VideoCaptureActivity.EXTRA_CAPTURE_POSITION, data.getIntExtra("position", 1));
                intent.putExtra(VideoCaptureActivity.EXTRA_FRONTFACINGCAMERASELECTED,
                        data.getBooleanExtra("isFrontFacingCameraSelected", false));
                fragment.startActivityForResult(intent, 100);
            }
        }
    }
}

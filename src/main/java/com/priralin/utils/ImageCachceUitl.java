/*
 * Fetches the launch-screen config, downloads its image to a fixed path and stores the linked page
 * url. The work starts in the constructor, using xUtils HttpUtils rather than the app's own
 * HttpUtils: a GET for the config, then a download on success. webUrl is saved only after the
 * download succeeds, and the callback fires only when isDownloads is true; each failure is only
 * logged.
 */
package com.priralin.utils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.priralin.constants.Constant;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 启动图缓存: url 回 data.configData (cfg_ad_dragy 图片地址, cfg_ad_url 点开的网页); 图片下载到
 * getBaseFile()/launch.jpg, 网页地址存为配置 "webUrl"。isDownloads(还没有缓存的图)时下载完回调
 */
public class ImageCachceUitl {

    public interface CallBack {
        void onCallBack(String path, String webUrl);
    }

    public ImageCachceUitl(Context context, String url, boolean isDownloads, CallBack callBack) {
        HttpUtils utils = new HttpUtils();
        // null params: a plain GET with no extra body or headers.
        utils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                try {
                    JSONObject config = new JSONObject(info.result).getJSONObject("data").getJSONObject("configData");
                    // optString gives "" when cfg_ad_url is absent, so a missing link is stored as
                    // an empty string.
                    String webUrl = config.optString("cfg_ad_url");
                    // Fixed file name, so every download targets the same path.
                    String filePath = Constant.getBaseFile(context) + "/launch.jpg";
                    // getString throws if cfg_ad_dragy is absent, which skips the download and
                    // logs through the catch. The two false flags turn off resume and rename.
                    utils.download(config.getString("cfg_ad_dragy"), filePath, false, false, new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> file) {
                            // Saved only once the image is on disk, so the stored link matches the
                            // downloaded image.
                            SharedPreferenceUtils.setStringSP(context, SharedPreferenceUtils.FILE_NAME, "webUrl", webUrl);
                            if (isDownloads) {
                                callBack.onCallBack("file://" + filePath, webUrl);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String msg) {
                            // A failed download leaves the previously stored webUrl in place.
                            LogUtils.i("launch image:" + msg);
                        }
                    });
                } catch (JSONException e) {
                    LogUtils.i("launch image:" + e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                LogUtils.i("launch image:" + msg);
            }
        });
    }
}

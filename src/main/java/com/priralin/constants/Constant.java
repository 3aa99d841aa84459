/*
 * Collects app-wide static values and helpers. It holds server endpoint strings built by prefixing
 * one base address, local page names, cache keys and screen size fields. Its helpers read the
 * logged-in user, the unit preferences and the display order of test items, and they create and
 * return storage directories. User and unit state is read from preferences on every call rather
 * than kept in fields.
 */
package com.priralin.constants;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.priralin.CheYaApplication;
import com.priralin.utils.SPUtils;
import com.priralin.utils.SceneUtils;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.utils.Utils;

import java.io.File;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Constant {
    //屏幕宽高(px), CheYaApplication 启动时赋值
    public static int width;
    public static int height;

    public static final String VERSION = "2.6.4";
    //后台地址: 系统属性 cheya.server 可改写, 默认本机的后台
    public static final String BASE_URL = System.getProperty("cheya.server", "http://localhost:8686/");

    //H5页面
    public static final String HTML_BASIC = "file:///android_asset/car/";
    /**
     * Page names carry no folder part. HTML_BASIC is the asset folder they sit in.
     */
    public static final String LOADING_PAGE = "loading.html";
    public static final String GO_PAGE = "go.html";
    public static final String RANK_PAGE = "rank.html";
    public static final String NEAR_PAGE = "mine.html";
    public static final String URL_LOGIN = "login.html";
    public static final String URL_MINE_MYMESSAGE = "mine_message.html";
    public static final String URL_MINE_TESTRESULT = "mine_testresult.html";
    public static final String URL_RANK_LISTDETAIL = "rank_listdetail.html";
    public static final String URL_MINE_GARAGE = "mine_garage.html";
    public static final String URL_MINE_GARAGEDETAIL2 = "mine_garagedetail2.html";
    public static final String URL_MINE_PERSONAL = "mine_personal.html";

    //后台接口
    public static final String API_RECOMMENDFORUN_LIST = BASE_URL + "forum/recommendNum";
    public static final String API_MESSAGENUM = BASE_URL + "message/num";
    public static final String API_COMMENT_ADD = BASE_URL + "forum/comment/add";
    //动态: 列表(type 1 最新, 2 某人的, 3 收藏, 4 关注的人, 5 推荐), 详情, 发布, 删除
    public static final String API_FORUM_LIST = BASE_URL + "forum/list";
    public static final String API_FORUM_DETAIL = BASE_URL + "forum/detail";
    public static final String API_FORUM_ADD = BASE_URL + "forum/add";
    public static final String API_FORUM_DELETE = BASE_URL + "forum/delete";
    public static final String API_FAVORITE_ADD = BASE_URL + "forum/favorite/add";
    public static final String API_FAVORITE_CANCEL = BASE_URL + "forum/favorite/cancel";
    public static final String PRISE_ADD = BASE_URL + "forum/prise/add";
    public static final String FOLLOW_ADD = BASE_URL + "follow/add";
    public static final String API_MODEBRAND_LIST = BASE_URL + "brand/modifiedList";
    //地区列表(不带 parent 时为全部)
    public static final String API_AREA_LIST = BASE_URL + "area/list";
    public static final String API_PERSON_FOLLOWLIST = BASE_URL + "person/followList";
    public static final String API_PERSON_USERINFO = BASE_URL + "person/userInfo";
    public static final String API_PERSON_USERGARAGEINFO = BASE_URL + "person/garage";
    public static final String API_PERSON_USERRANKINFO = BASE_URL + "person/rankInfo";
    public static final String API_SEARCH_MODELS_BY_DIC = BASE_URL + "rank/searchModels";
    public static final String API_ADD_CUSTOMLIST = BASE_URL + "rank/addCustomList";
    //排行榜: 列表(含我的排名), 赞助商, 赞助商动态已读, 榜单的新动态(条数和最新图片)
    public static final String API_RANK_LIST = BASE_URL + "rank/list";
    public static final String API_RANK_SPONSORED = BASE_URL + "rank/sponsored";
    public static final String API_RANK_SPONSORED_READ = BASE_URL + "rank/sponsoredRead";
    public static final String API_RANK_FEEDINFO = BASE_URL + "rank/feedInfo";
    public static final String API_GET_DEVICE_LIST = BASE_URL + "device/list";
    public static final String API_UPLOAD_DEVICE_INFO = BASE_URL + "device/upload";
    public static final String UPLOAD_IMAGE = BASE_URL + "file/upload";
    public static final String JPUSH_BINDING_YESORNO = BASE_URL + "jpush/binding";
    public static final String API_SETTING_AGPS_URL = BASE_URL + "file/mgaonline.ubx";
    public static final String IMG_BASE_URL = BASE_URL;
    public static final String IMG_PATH = "img/brand/";
    public static final String DEFAULT_GARAGEICON = "garageIcon.png";
    //IP定位与天气
    public static final String API_IP_API = BASE_URL + "ip-api/json";
    public static final String API_OPENWEATHER = BASE_URL + "openweather/data/2.5/weather";

    //赞助用户
    public static final String SPONSORED = "11177";
    //相册里扫描视频的目录
    public static final String VIDEO_DIRECTORY = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();

    //缓存key (页面通过 SyncManager 用同名key读写)
    public static final String K_USER_INFO = "K_USER_INFO";
    public static final String K_PHP_SESSION = "K_PHP_SESSION";
    public static final String K_CURRENT_DEVICE = "K_CURRENT_DEVICE";
    public static final String K_WEATHERINFO = "K_WEATHERINFO";
    public static final String K_LOCAL_WEATHERINFO = "K_LOCAL_WEATHERINFO";
    public static final String K_FORUMID = "K_FORUMID";
    public static final String K_SPONSORED = "K_SPONSORED";
    public static final String K_VIDEO_GARAGEDETAIL = "K_VIDEO_GARAGEDETAIL";
    public static final String K_PAGERNAME = "K_PAGERNAME";
    public static final String K_RANKLIST = "K_RANKLIST";
    public static final String K_RANKLISTDETAIL = "K_RANKLISTDETAIL";
    public static final String K_RANKLISTDETAIL_CHANGE = "K_RANKLISTDETAIL_CHANGE";
    public static final String K_FACEBOOK_INSTAGRAM_NEW = "K_FACEBOOK_INSTAGRAM_NEW";
    public static final String K_TEST_MODEL = "K_TEST_MODEL";
    public static final String K_UPDATE_NUM = "K_UPDATE_NUM";
    public static final String K_LATITUDE = "K_LATITUDE";
    public static final String K_LONGITUDE = "K_LONGITUDE";
    public static final String K_VIDEOCAPTURE_POSITION = "K_VIDEOCAPTURE_POSITION";
    public static final String K_VIDEO_ISCANCELED = "K_VIDEO_ISCANCELED";
    public static final String FILE_VIDEO = "FILE_VIDEO";
    public static final String K_VIDEOCAPTURE_VIDEOID = "K_VIDEOCAPTURE_VIDEOID";
    public static final String K_VIDEO_SCORE_TESTID = "K_VIDEO_SCORE_TESTID";
    public static final String K_UNIT_DEFAULT = "K_UNIT_DEFAULT";
    public static final String K_UNIT_DISTANCE = "K_UNIT_DISTANCE";
    public static final String K_UNIT_TEMPERATURE = "K_UNIT_TEMPERATURE";
    public static final String K_CUR_VERSION = "K_CUR_VERSION";
    public static final String K_BLUETOOTH_DEVICE_NAME = "K_BLUETOOTH_DEVICE_NAME";
    public static final String K_192_MODEL_H = "K_192_MODEL_H";
    public static final String K_192_MODEL_SEND = "K_192_MODEL_SEND";

    //友盟事件
    public static final String UM_LOADINGACTIVITY = "LoadingActivity";
    public static final String UM_GO = "Go";
    public static final String UM_LEADERBOARD = "Leaderboard";
    public static final String UM_FEED = "Feed";
    public static final String UM_EXPLORE = "Explore";
    public static final String UM_FOLLOWING = "Following";
    public static final String UM_RECENT = "Recent";

    //测试项目的显示顺序: 速度项在前, 距离项在后
    private static final int[] TEST_ITEM_SORT = {-1, 9, 0, 10, 20, 30, 3, 13, 1, 31, 32, 11, 21, 22, 4, 14, 1009, 6, 16, 2, 12, 1010, 5, 15, 7, 17};

    public static String getUserId() {
        // Parses the stored user JSON on every call. No stored info, unparsable JSON or a missing
        // userId all give an empty string, which isLogin treats as logged out.
        String userInfo = SharedPreferenceUtils.get(CheYaApplication.getContext(), K_USER_INFO, "");
        if (TextUtils.isEmpty(userInfo)) {
            return "";
        }
        try {
            return new JSONObject(userInfo).optString("userId", "");
        } catch (JSONException e) {
            return "";
        }
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getUserId());
    }

    //打开登录页
    public static void showToLogin(Activity activity) {
        SceneUtils.toLogin(activity);
    }

    public static void showToLogin(Activity activity, int type) {
        SceneUtils.toLogin(activity, type);
    }

    public static boolean isChinese() {
        return Utils.isChinese();
    }

    public static boolean isUSA() {
        // Uses the default locale's country, independent of the unit settings below.
        return "US".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    //0 = 英里
    public static boolean isMile() {
        // Defaults to 1 when the setting was never saved, so an unset preference does not count as
        // miles.
        return SPUtils.getInstance().getInt(K_UNIT_DISTANCE, 1) == 0;
    }

    //0 = 华氏度
    public static boolean isF() {
        // Same default of 1 as the distance setting, so an unset preference does not count as
        // Fahrenheit.
        return SPUtils.getInstance().getInt(K_UNIT_TEMPERATURE, 1) == 0;
    }

    //英制测试项目(mph/mile/ft)
    public static boolean isMileTestItem(int mode) {
        // Example: modes 12 and 1009 count as imperial, while 0, 18 and 20 do not.
        return (mode >= 9 && mode <= 17) || (mode >= 30 && mode <= 32) || mode == 1009 || mode == 1010;
    }

    //项目属于当前单位制
    public static boolean isSameTestItem(int mode) {
        // True when the item and the setting agree: imperial items match when miles are set, and
        // metric items match under the default.
        return isMile() == isMileTestItem(mode);
    }

    public static int getSort(int mode) {
        // Linear search. The index serves as a sort key, so any mode missing from the table gets
        // the array length and sorts after every listed mode. Example: getSort(9) returns 1, and
        // an unlisted mode returns 26.
        for (int i = 0; i < TEST_ITEM_SORT.length; i++) {
            if (TEST_ITEM_SORT[i] == mode) {
                return i;
            }
        }
        return TEST_ITEM_SORT.length;
    }

    //测试列表(页面保存)里是否开启了1/4英里
    public static boolean isActive1_4(Context context) {
        try {
            // A missing cache entry defaults to an empty array, giving false. An entry without
            // distance_type reads as 0. A malformed list or element is logged and also gives
            // false.
            JSONArray list = new JSONArray(SharedPreferenceUtils.getCache(context, K_TEST_MODEL, "[]"));
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).optInt("distance_type") == 12) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getPath(String dir, String name) {
        // A null or empty dir falls back to the app's video folder, which this call creates if it
        // does not exist.
        return (TextUtils.isEmpty(dir) ? getBaseFileVideo(null) : dir) + File.separator + name;
    }

    public static String getBaseFile(Context context) {
        // A null context falls back to the application context, so these helpers can be called
        // without an activity.
        if (context == null) {
            context = CheYaApplication.getContext();
        }
        File root = context.getExternalFilesDir(null);
        // Prefers external app storage. getExternalFilesDir returns null when that storage is
        // unavailable, and internal files storage is used instead.
        return dir(root != null ? root : context.getFilesDir(), "");
    }

    public static String getBaseFileDoc(Context context) {
        // Each call resolves the base folder again and creates the subfolder, so it also works
        // after the folder was deleted.
        return dir(new File(getBaseFile(context)), "doc");
    }

    public static String getBaseFileLogLowSats(Context context) {
        return dir(new File(getBaseFile(context)), "log");
    }

    public static String getBaseFilePic(Context context) {
        return dir(new File(getBaseFile(context)), "pic");
    }

    public static String getBaseFileVideo(Context context) {
        return dir(new File(getBaseFile(context)), "video");
    }

    public static String getBaseCache(Context context) {
        if (context == null) {
            context = CheYaApplication.getContext();
        }
        // getExternalCacheDir can also return null, and the internal cache folder is used then.
        File root = context.getExternalCacheDir();
        return dir(root != null ? root : context.getCacheDir(), "");
    }

    public static String getBaseCacheFile(Context context) {
        return dir(new File(getBaseCache(context)), "file");
    }

    public static String getBaseCacheImage(Context context) {
        return dir(new File(getBaseCache(context)), "image");
    }

    public static String getBaseCacheVideo(Context context) {
        return dir(new File(getBaseCache(context)), "video");
    }

    private static String dir(File parent, String name) {
        File file = new File(parent, name);
        // The result of mkdirs is not checked. It returns false both when the folder already
        // exists and when creation fails, so the path is returned either way.
        file.mkdirs();
        return file.getPath();
    }
}

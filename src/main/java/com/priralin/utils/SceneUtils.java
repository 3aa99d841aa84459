/*
 * Builds Intents that move between screens: finishing an activity, opening a screen with one
 * string extra, opening the personal page for a given user or for the sponsored account, and
 * opening MNWebViewActivity on a url. The web view launches pass a JSON string under "data"
 * describing the page, with url, pageId, nav bar visibility and title type, plus left, center and
 * optional right bar items in _goPage and goPageForResult. _goPage is the shared builder: goPage
 * and both toLogin overloads delegate to it with fixed flags, while goPageForResult and
 * goToNoBarPager build their own variants. Each web launch tags the page with a random
 * fromHandlerId made from DefaultHandler.DATA_TRANSFER_PREFIX.
 */
package com.priralin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.priralin.activity.PersonalPageActivity;
import com.priralin.constants.Constant;
import com.priralin.model.SponsoredInfo;
import com.google.gson.Gson;
import com.garrivo.jsmodel.DefaultHandler;
import com.garrivo.jsmodel.MNWebViewActivity;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * scene跳转 工具，用于快速组装跳转所需要的数据结构并跳转
 */

public class SceneUtils {

    /**
     * Only finishes the activity; no result is set, unlike goBack.
     */
    public static void onBack(Activity activity) {
        activity.finish();
    }

    /**
     * No flags are added, so the new screen joins the caller's task.
     */
    public static void toActivity(Context context,Class<?> aClass,String key,String value) {
        Intent intent = new Intent(context,aClass);
        intent.putExtra(key,value);
        context.startActivity(intent);
    }

    /**
     * The user fields travel as string extras under the keys userId, userName and userIcon.
     */
    public static void toPersonPage(Context context,String userId,String userName,String userIcon){
        Intent intent = new Intent(context, PersonalPageActivity.class);
        intent.putExtra("userId",userId);
        intent.putExtra("userName",userName);
        intent.putExtra("userIcon",userIcon);
        context.startActivity(intent);
    }

    /**
     * Opens the same personal page as toPersonPage, but for the sponsored account, taking its name
     * and icon from a JSON value cached in shared preferences.
     */
    public static void toSponsoredPage(Context context){
        Intent intent = new Intent(context, PersonalPageActivity.class);
        // The empty default means nothing is cached; name and icon are then left out, and only the
        // id and the isSponsored flag are sent.
        String data = SharedPreferenceUtils.get(context,Constant.K_SPONSORED,"");
        LogUtils.ij("toSponsoredPage:data"+data);
        if(!TextUtils.isEmpty(data)){
            // A malformed cached value makes Gson throw here, which is not caught, so the page
            // does not open.
            SponsoredInfo sponsoredInfo = new Gson().fromJson(data, SponsoredInfo.class);
            intent.putExtra("userName",sponsoredInfo.getUserName());
            intent.putExtra("userIcon",sponsoredInfo.getUserIcon());
        }
        // The id is the fixed Constant.SPONSORED, and isSponsored is true whether or not a cached
        // value was found.
        intent.putExtra("userId",Constant.SPONSORED);
        intent.putExtra("isSponsored",true);
        context.startActivity(intent);
    }

    /**
     * Shared builder for web pages. isHidenComment and isHideNavBar pass through unchanged as
     * ints: goPage sends 0 for the nav bar, and toLogin sends 1 for both.
     */
    public static void _goPage(Context context, String uri, String naTitle, JSONArray rightParams, int isHidenComment, int isHideNavBar){
        JSONObject dataObj = new JSONObject();
        try{
            // The left bar slot holds a single back item (leftType 0, type 1, param
            // "btn_back_nor"), the same one goPageForResult builds.
            JSONArray leftParams = new JSONArray();
            JSONObject leftObj = new JSONObject();
            leftObj.put("leftType", 0);

            leftObj.put("type", 1);

            leftObj.put("param", "btn_back_nor");

            LogUtils.i("item1"+leftObj.toString());

            leftParams.put(leftObj);


            JSONArray centerParams = new JSONArray();

            // The center slot holds the title as a type 0 item; a null naTitle leaves the item
            // with no param key, because org.json's put with a null value removes the mapping.
            JSONObject centerObj =  new JSONObject();
            centerObj.put("type", 0);
            centerObj.put("param", naTitle);

            centerParams.put(centerObj);

            dataObj.put("url", uri);
            dataObj.put("isHideNavBar", isHideNavBar);
            dataObj.put("titleType", 0);
            dataObj.put("leftParam", leftParams);
            dataObj.put("centerParam", centerParams);
            // rightParam is written only when given; with null the key is absent rather than
            // empty.
            if(rightParams != null){
                dataObj.put("rightParam", rightParams);
            }

            // The url doubles as the pageId, both inside the JSON and in the extras.
            dataObj.put("pageId", uri);
            dataObj.put("isHidenComment", isHidenComment);

            // A new random float in [0,1) is appended to the prefix, e.g. prefix + "0.4213", to
            // form the handler id; nothing checks it against other ids.
            Random rand = new Random();
            float fromHandlerId = rand.nextFloat();

            Intent intent = new Intent(context, MNWebViewActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("data", dataObj.toString());
            intent.putExtra("url", uri);
            intent.putExtra("pageId", uri);
            intent.putExtra("fromHandlerId", DefaultHandler.DATA_TRANSFER_PREFIX+fromHandlerId);
            context.startActivity(intent);

        } catch (JSONException e) {
            // If building the JSON fails, only the stack trace is printed and no page is started.
            e.printStackTrace();
        }
    }

    /**
     * setResult must come before finish for the int extra and resultCode to reach the caller's
     * onActivityResult.
     */
    public static void goBack(Activity context, int resultCode, String key, int value){
        Intent intent = new Intent();
        intent.putExtra(key, value);
        context.setResult(resultCode, intent);
        context.finish();
    }

    /**
     * Same as _goPage with the nav bar shown (isHideNavBar 0).
     */
    public static void goPage(Context context, String uri, String naTitle, JSONArray rightParams,int isHidenComment){
        _goPage(context,uri,naTitle,rightParams,isHidenComment,0);
    }


    /**
     * Builds the same page description as _goPage with the nav bar shown, but needs an Activity
     * because it starts the page for a result.
     */
    public static void goPageForResult(int requestCode, Activity context, String uri, String naTitle, JSONArray rightParams,int isHidenComment){
        JSONObject dataObj = new JSONObject();
        try{
            JSONArray leftParams = new JSONArray();
            JSONObject leftObj = new JSONObject();
            leftObj.put("leftType", 0);

            leftObj.put("type", 1);

            leftObj.put("param", "btn_back_nor");

            LogUtils.i("item1"+leftObj.toString());

            leftParams.put(leftObj);


            JSONArray centerParams = new JSONArray();

            JSONObject centerObj =  new JSONObject();
            centerObj.put("type", 0);
            centerObj.put("param", naTitle);

            centerParams.put(centerObj);

            dataObj.put("url", uri);
            dataObj.put("isHideNavBar", 0);
            dataObj.put("titleType", 0);
            dataObj.put("leftParam", leftParams);
            dataObj.put("centerParam", centerParams);
            if(rightParams != null){
                dataObj.put("rightParam", rightParams);
            }

            dataObj.put("pageId", uri);
            dataObj.put("isHidenComment", isHidenComment);

            Random rand = new Random();
            float fromHandlerId = rand.nextFloat();

            Intent intent = new Intent(context, MNWebViewActivity.class);
            // The page opens in the caller's task, so its result comes back when it closes.
            intent.putExtra("data", dataObj.toString());
            intent.putExtra("url", uri);
            intent.putExtra("pageId", uri);
            intent.putExtra("fromHandlerId", DefaultHandler.DATA_TRANSFER_PREFIX+fromHandlerId);

            // When the page closes, its result comes back to this activity's onActivityResult with
            // requestCode.
            context.startActivityForResult(intent,requestCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The login page opens with an empty title and with the comment area and nav bar both hidden
     * (1, 1).
     */
    public static void toLogin(Context context){
        _goPage(context, Constant.URL_LOGIN,"",null,1,1);
    }

    public static void toLogin(Context context, int type){
        // type goes in as a query parameter, e.g. type 2 gives URL_LOGIN + "?type=2", which
        // becomes both the url and the pageId.
        _goPage(context, Constant.URL_LOGIN+"?type="+type,"",null,1,1);
    }


    /**
     * Minimal description with the nav bar hidden: the JSON holds only url, isHideNavBar 1 and
     * titleType 0, with no bar slots and no pageId (pageId travels only as an extra).
     */
    public static void goToNoBarPager(Context context, String uri){
        JSONObject dataObj = new JSONObject();
        try{

            dataObj.put("url", uri);
            dataObj.put("isHideNavBar", 1);
            dataObj.put("titleType", 0);

            Random rand = new Random();
            float fromHandlerId = rand.nextFloat();

            Intent intent = new Intent(context, MNWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("data", dataObj.toString());
            intent.putExtra("url", uri);
            intent.putExtra("pageId", uri);
            intent.putExtra("fromHandlerId", DefaultHandler.DATA_TRANSFER_PREFIX+fromHandlerId);
            context.startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

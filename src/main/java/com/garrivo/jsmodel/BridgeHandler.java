/*
 * Routes JSON calls from web pages to handler methods found by reflection, and answers them
 * through a CallBackFunction with a fixed envelope. handler parses the request and picks the
 * public method whose name matches "method" and whose parameters are exactly (JSONObject,
 * CallBackFunction). It then passes that method the request's "data" object, so subclasses such as
 * DefaultHandler supply the callable methods. callbackSuccess and callbackFail build the envelope,
 * keyed error, subError, errMsg and data. DefaultHandler.onCreate reads fragment, so fragment must
 * be set before that hook runs.
 */
package com.garrivo.jsmodel;

import android.content.Intent;

import com.priralin.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches bridge calls from JS to the public method of the same name,
 * which takes a {@code JSONObject} and a {@code CallBackFunction}.
 */

public class BridgeHandler {

    public BridgeWebView webView;
    public MNWebViewFragment fragment;
    //错误码
    public final static int MNWEB_ERROR_OK = 0;
    public final static int MNWEB_ERROR_PARAM = 1;
    public final static int MNWEB_ERROR_METHOD_NOT_FOUND = 2;
    public final static int MNWEB_ERROR_UNKNOWN = 3;
    public final static int MNWEB_ERROR_DB = 4;
    public final static int MNWEB_ERROR_PLUGIN = 10;
    public static String bridgeLogTag = "BridgeHandler";

    /**
     * Sends a failure envelope with an empty data object; for example, errCode 2 gives
     * {"error":2,"subError":0,"errMsg":"","data":{}}. A null callback means nothing is sent.
     */
    public void callbackFail(CallBackFunction callbackFunction, int errCode, int subErrCode, String errMsg) {
        if (callbackFunction == null) {
            return ;
        }
        try {
            JSONObject errObject = new JSONObject();
            errObject.put("error", errCode);
            errObject.put("subError", subErrCode);
            errObject.put("errMsg", errMsg);
            errObject.put("data", new JSONObject());
            callbackFunction.onCallBack(errObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * org.json drops a key that is put with null, so a null callObject leaves data out of the
     * success envelope.
     */
    public void callbackSuccess(CallBackFunction callbackFunction, JSONObject callObject) {
        if (callbackFunction == null) {
            return ;
        }
        JSONObject successObject = new JSONObject();
        try {
            successObject.put("error", MNWEB_ERROR_OK);
            successObject.put("subError", MNWEB_ERROR_OK);
            successObject.put("errMsg", "");
            successObject.put("data", callObject);
            callbackFunction.onCallBack(successObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only if data has every key in params; an empty list passes for any data, and the first
     * missing key ends the check.
     */
    public boolean checkParams(JSONObject data, ArrayList<String> params) {
        for (int index = 0; index < params.size(); index++) {
            if (data.has(params.get(index)) ==false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Expects a string such as {"method":"isNetWork","data":{}}. Unparsable JSON or a missing
     * method gives error 1, and no matching public method gives error 2. A missing or non-object
     * data gives error 1 before anything is invoked.
     */
    public void handler(String handlerParam, CallBackFunction callBack) {
        // step 1, check
        JSONObject handlerParamObj;
        String method;
        try {
            handlerParamObj = new JSONObject(handlerParam);
            method = handlerParamObj.getString("method");
            if (method == null) {
                LogUtils.e(bridgeLogTag, "Parameter error, method missed!");
                callbackFail(callBack, MNWEB_ERROR_PARAM, 0, "");
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackFail(callBack, MNWEB_ERROR_PARAM, 0, "");
            return;
        }

        // step 2, init
        Class[] paramTypes = { JSONObject.class, CallBackFunction.class };
        try {
            // getMethod also finds inherited public methods, so the runtime subclass's methods are
            // reachable; the lifecycle hooks take other parameter types and cannot be selected.
            Method innerMethod = this.getClass().getMethod(method, paramTypes);
            if(innerMethod != null){
                innerMethod.invoke(this, handlerParamObj.getJSONObject("data"), callBack);
            }else {
                callbackFail(callBack, MNWEB_ERROR_METHOD_NOT_FOUND, 0, "");
            }
        } catch (NoSuchMethodException e) {
            callbackFail(callBack, MNWEB_ERROR_METHOD_NOT_FOUND, 0, "");
        } catch (JSONException e) {
            callbackFail(callBack, MNWEB_ERROR_PARAM, 0, "");
        } catch (Exception e) {
            // Any other failure, including an exception thrown inside the invoked method, is only
            // printed, and the callback is not called.
            e.printStackTrace();
            System.out.println("Exception getting method: " + method + ".");
        }
    }

    public BridgeHandler() {

    }

    public void onCreate() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

    }
}

/*
 * Serves web-page requests for HTTP calls, a file download and reverse geocoding, and answers each
 * through the CallBackFunction it is given. ajaxHttp turns the page's JSON into RequestParams
 * according to a method name. It then hands them to getOrPost, which sends them with xUtils and
 * parses the response body as a JSON object for callbackSuccess. downLoadPackage writes a single
 * file under the app's files directory and pushes progress to the page through webView during the
 * transfer. getCityByLat resolves coordinates with Geocoder and returns the country and city.
 */
package com.garrivo.jsmodel.plugins;

import android.location.Address;
import android.location.Geocoder;

import com.priralin.utils.LogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garrivo.jsmodel.CallBackFunction;
import com.garrivo.jsmodel.DefaultHandler;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadHandler extends DefaultHandler {

    public String logTag = "DownLoadHandler";

    /**
     * Expects the keys url, params, type and one spelled mothod; params is a JSON string, not a
     * nested object. A missing key throws JSONException, which is only printed, so the callback is
     * never answered.
     */
    public void ajaxHttp(JSONObject data, CallBackFunction currentCallBack) {
        try {
            String url = data.getString("url");
            String params=data.getString("params");
            String type=data.getString("type");
            String method=data.getString("mothod");

            JSONObject paramsData=new JSONObject(params);

            // Only the five listed method names add parameters; any other name sends the request
            // with empty params.
            RequestParams paramsValues=new RequestParams();
            if(method.equals("API_GET_ARAELIST")){
                String parent=paramsData.getString("parent");
                String country=paramsData.getString("country");

                paramsValues.addQueryStringParameter("parent", parent);
                paramsValues.addQueryStringParameter("country", country);
            }else  if(method.equals("API_REGISTER")){
                String platformId=paramsData.getString("platformId");
                String password =paramsData.getString("password");
                String gender   =paramsData.getString("gender");

                paramsValues.addQueryStringParameter("platformId", platformId);
                // Only the password is sent as a body parameter; every other field goes in the
                // query string.
                paramsValues.addBodyParameter("password", password);
                paramsValues.addQueryStringParameter("gender", gender);
            }else  if(method.equals("API_ADD_GARAGE")){
                String record=paramsData.getString("record");
                paramsValues.addQueryStringParameter("record", record);
            }else  if(method.equals("API_GET_CODE")){
                String email=paramsData.getString("email");
                String opType=paramsData.getString("type");

                paramsValues.addQueryStringParameter("email", email);
                paramsValues.addQueryStringParameter("type", opType);
            }else  if(method.equals("API_FORGET_PASSWORD")){
                String verifyCode=paramsData.getString("verifyCode");
                String  platformId=paramsData.getString("platformId");
                String password=paramsData.getString("password");
                String opType=paramsData.getString("type");

                paramsValues.addQueryStringParameter("verifyCode", verifyCode);
                paramsValues.addQueryStringParameter("platformId", platformId);
                // As in API_REGISTER, the password travels in the body while the code, id and type
                // stay in the query string.
                paramsValues.addBodyParameter("password", password);
                paramsValues.addQueryStringParameter("type", opType);
            }

            // type picks the HTTP verb: exactly "get" sends GET, and any other value, including
            // "GET", sends POST.
            getOrPost(type,url,paramsValues,currentCallBack);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads the file at data.url to a fixed update.img path in the app's files directory, so
     * each download targets the same file.
     */
    public void downLoadPackage(JSONObject data, final CallBackFunction currentCallBack) {
        try {
            String url = data.getString("url");
            HttpUtils httpUtil = new HttpUtils();
            final String target = activity.getFilesDir() + File.separator + "update.img";
            httpUtil.download(url, target, false, false,  new RequestCallBack<File>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    LogUtils.i("--douload->", "total:" + total + "current:" + current);
                    try {
                        JSONObject data = new JSONObject();
                        JSONObject paramsdata = new JSONObject();

                        paramsdata.put("total",total);
                        paramsdata.put("current",current);

                        data.put("method", "cbNotifyDownLoadProcess");
                        data.put("data", paramsdata);
                        webView.send(data.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    JSONObject data = new JSONObject();
                    callbackSuccess(currentCallBack, data);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Failures are reported with the generic MNWEB_ERROR_UNKNOWN code, a 0, and
                    // the library's message.
                    callbackFail(currentCallBack, MNWEB_ERROR_UNKNOWN, 0, msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }





    //Geocoder 转换地址 信息
    public void getCityByLat(JSONObject data, final CallBackFunction currentCallBack) {
        LogUtils.i("wwwww", "getCityByLat:");
        try {
            // Both coordinates are required; a missing one throws JSONException, which is only
            // printed, so the callback is left unanswered.
            double longitude = data.getDouble("longitude");
            double latitude  = data.getDouble("latitude");
            List<Address> addresses=null;

            JSONObject callBackData = new JSONObject();

            String latlong = "纬度:" + latitude + "n" + "经度:"+ longitude ;
            LogUtils.i("wwwww", "latLongString:"+ latlong);

            // The Geocoder is built from the fragment's activity, so a fragment must be attached
            // when this runs.
            Geocoder geocoder = new Geocoder(fragment.getActivity());

            try {

                // At most one result is requested; an IOException leaves addresses null, and the
                // page then receives an empty object.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);


            } catch (IOException e) {
                e.printStackTrace();
            }


            // If several addresses came back, each would overwrite country and city, so the last
            // one wins; latlong is built only for logging.
            if (addresses != null && addresses.size() > 0) {
                for (int i = 0; i < addresses.size(); i++) {
                    Address address = addresses.get(i);


                    latlong += "n";
                    LogUtils.i("wwwww", "countryCode:"+ address.getCountryCode());
                    LogUtils.i("wwwww", "AdminArea:"+ address.getAdminArea());
                    LogUtils.i("wwwww", "tFeatureName:"+address.getFeatureName());
                    LogUtils.i("wwwww", "SubAdminArea:"+ address.getSubAdminArea());


                    latlong += address.getCountryName() + ";" + address.getLocality();

                    callBackData.put("country",address.getCountryName());
                    callBackData.put("city", address.getLocality());

                    LogUtils.i("wwwww", "latlong:"+ latlong);
                }
            }

            callbackSuccess(currentCallBack,callBackData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    /**
     * Both branches handle the response the same way: the result is turned into a string and
     * parsed as a JSON object. A body that is not a JSON object is only printed, so the callback
     * gets neither success nor failure.
     */
    public void getOrPost(String method, String url, RequestParams params,final CallBackFunction currentCallBack) {

        HttpUtils httpUtils = new HttpUtils();
        if (method.equals("get")) {
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<Object>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    callbackFail(currentCallBack, MNWEB_ERROR_UNKNOWN, 0, msg);
                }

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {

                    try {
                        LogUtils.i("wwwww", responseInfo.result.toString());
                        JSONObject data = new JSONObject(responseInfo.result.toString());
                        callbackSuccess(currentCallBack, data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {

            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    callbackFail(currentCallBack, MNWEB_ERROR_UNKNOWN, 0, msg);
                }

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    try {
                        LogUtils.i("wwwww", responseInfo.result.toString());
                        JSONObject data = new JSONObject(responseInfo.result.toString());
                        callbackSuccess(currentCallBack, data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


}

/*
 * A process-wide singleton that keeps the current WeatherInfo up to date and pushes it to an
 * embedded web page. initData must run first: it stores the activity used as context, loads the
 * cached snapshot from shared preferences, and asks an IP lookup service for the hemisphere signs
 * of latitude and longitude. Device readings then arrive through setTestData, which applies those
 * signs and calls updateAltitude. That call either reuses weather younger than 15 minutes or
 * starts requestWeather, which retries up to three failures before useFallbackWeather. Every path
 * ends in sendWeatherToH5, which saves the snapshot and posts it to the fragment's web view on the
 * main thread.
 */
package com.priralin.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.priralin.CheYaApplication;
import com.priralin.constants.Constant;
import com.priralin.model.TestData;
import com.priralin.model.WeatherInfo;
import com.priralin.mvp.presenter.HttpUtils;
import com.priralin.utils.LogUtils;
import com.priralin.utils.SharedPreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garrivo.bluetooth.MyBluetoothManger;
import com.garrivo.jsmodel.MNWebViewFragment;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherManager {

    public static WeatherManager instance;

    /**
     * Replaced by initData and by each checkHaveWeather call that finds stored data; most methods
     * dereference it without a null check.
     */
    public WeatherInfo weather;
    public static Object lock = new Object();
    /**
     * Marks an altitude as unknown, and doubles as the "not yet known" value stored for the
     * latitude and longitude signs.
     */
    public static final int ALTITUDE_DEFAULT = -10000;

    public WeakReference<Activity> activityRef;

    /**
     * Failed weather attempts since the last reset by getWeather or initData; the third failure
     * switches to the fallback.
     */
    public int requestCount = 0;
    public double altitude, longitude, latitude;
    /**
     * While false, updateAltitude returns early unless the snapshot's altitude is still the
     * unknown marker, so one fetch cycle runs per request.
     */
    public boolean needsUpdate;
    /**
     * 15 * 60 * 1000 = 900000 ms, the freshness window used for both the temperature and the
     * altitude stamps.
     */
    public final long cacheDurationMillis = 15 * 60 * 1000;
    /**
     * When null, sendWeatherToH5 still persists the snapshot but sends nothing to a page.
     */
    public MNWebViewFragment mFragment;


    public WeatherManager() {
    }


    /**
     * Creates the instance lazily; the second null check inside the lock stops a thread that
     * waited on the lock from replacing an instance another thread just created.
     */
    public static WeatherManager getInstances() {

        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WeatherManager();
                }
            }
        }
        return instance;
    }


    /**
     * Reloads the snapshot stored by sendWeatherToH5. For example, with temperTime saved 10
     * minutes ago, 600000 < 900000, so it returns true and keeps the stored temperature. Otherwise
     * it marks the temperature invalid and keeps the altitude only if its own stamp is fresh. A
     * JSON parse error returns false and leaves weather as it was.
     */
    public boolean checkHaveWeather() {
        logH5("检测本地是否有15分钟内的天气信息");
        String data = SharedPreferenceUtils.get(getContext(), Constant.K_LOCAL_WEATHERINFO, "");

        logH5("data:" + data);

        if (!TextUtils.isEmpty(data)) {

            try {
                WeatherInfo weatherData = new Gson().fromJson(data, WeatherInfo.class);
                if (weatherData == null) {
                    weatherData = new WeatherInfo();
                }
                weather = weatherData;

                //获取当前系统的时间
                long curTime = System.currentTimeMillis();

                //如果保存的温度和高度位置信息是15分钟以内的, 而不用重新获取
                if (weather.getTemperTime() > 0 && curTime - weather.getTemperTime() < cacheDurationMillis) {
                    //是否需要重新获取温度
                    logH5("天气获取时间小于15分钟");

                    logH5("天气获取成功：" + weather.getTemperature() + "℃");

                    return true;
                }
                // Stale weather is turned into the same invalid state useFallbackWeather produces,
                // so getTemperature returns -200.
                weather.setSuccess(false);
                weather.setTemperature(-200);

                if (weather.getAltitudeTime() > 0 && curTime - weather.getAltitudeTime() < cacheDurationMillis) {

                } else
                    weather.setAltitude(ALTITUDE_DEFAULT);

                logH5("天气获取时间大于15分钟");
                return false;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            weather = new WeatherInfo();
            logH5("本地没有保存天气信息");
            return false;
        }
    }

    public void checkPermission() {
    }


    /**
     * Writes the unknown marker to both sign preferences before the request, so setTestData keeps
     * asking for a lookup until one succeeds. A non-"success" status or a JSON error leaves the
     * markers in place.
     */
    public void checkLoction(final int mode) {
        HttpUtils utils = new HttpUtils();

        final String url = Constant.API_IP_API;

        logH5("获取经纬度url:" + url);
        SharedPreferenceUtils.setIntSP(getContext(), Constant.K_LATITUDE, ALTITUDE_DEFAULT);
        SharedPreferenceUtils.setIntSP(getContext(), Constant.K_LONGITUDE, ALTITUDE_DEFAULT);
        utils.getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onError(String msg) {
                super.onError(msg);
                useFallbackWeather();
                logH5("获取定位失败：meg：" + msg);
            }

            @Override
            public void onSusscess(String data) {

                logH5("获取定位");

                try {
                    JSONObject jsonObject = new JSONObject(data);

                    if (!jsonObject.get("status").equals("success"))
                        return;

                    double lat = jsonObject.getDouble("lat");
                    double lon = jsonObject.getDouble("lon");

                    logH5("lat:" + lat + ",lon:" + lon);


                    // Only the sign of each coordinate is kept; for example lat = -33.9 stores -1
                    // and lon = 0 stores 1.
                    int latSign = -1;
                    int lonSign = -1;

                    if (lat >= 0) {
                        latSign = 1;
                    }
                    if (lon >= 0)
                        lonSign = 1;

                    SharedPreferenceUtils.setIntSP(getContext(), Constant.K_LATITUDE, latSign);
                    SharedPreferenceUtils.setIntSP(getContext(), Constant.K_LONGITUDE, lonSign);

                    // Mode 1 comes from setTestData, whose latitude and longitude are unsigned
                    // device values still waiting for these signs before the fetch can go ahead.
                    if (mode == 1) {
                        latitude = latSign * latitude;
                        longitude = lonSign * longitude;
                        updateAltitude();
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Falls back to the application context when the reference is cleared; activityRef must be
     * set by initData first.
     */
    public Context getContext() {
        if (activityRef.get() != null)
            return activityRef.get();
        else
            return CheYaApplication.getContext();
    }

    /**
     * Degrees to radians; 180 gives Math.PI.
     */
    public double getRad(float d) {
        return d * Math.PI / 180.0f;
    }

    public double getTemperature() {

        if (weather.isSuccess())
            return weather.getTemperature();
        else
            return -200;
    }

    /**
     * A missing or stale cache rearms the fetch cycle: the retry count is cleared, needsUpdate is
     * set, and the Bluetooth manager flag lets the next setTestData call go through.
     */
    public WeatherInfo getWeather() {
        if (!checkHaveWeather()) {

            requestCount = 0;
            needsUpdate = true;

            MyBluetoothManger.getInstance().isSeriver = true;
        }
        return weather;
    }

    /**
     * activityRef must be assigned before checkHaveWeather, because that call reads preferences
     * through getContext.
     */
    public void initData(Activity activity) {
        weather = new WeatherInfo();

        activityRef = new WeakReference<Activity>(activity);


        altitude = ALTITUDE_DEFAULT;

        checkHaveWeather();

        requestCount = 0;
        needsUpdate = true;
        checkLoction(0);

    }

    /**
     * Index 0 is never checked, so an array of length 0 or 1 counts as valid.
     */
    public boolean isDataValue(String[] ss) {
        boolean isValid = true;

        for (int i = 1; i < ss.length; i++) {
            if (ss[i] == null || ss[i].isEmpty()) {
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    public boolean judgeWeather() {
        return weather == null;
    }

    /**
     * 根据空气密度计算密度高度
     */
    public final double pressureToAltitude(double density) {
        // Takes the result of airDensity and scales it by 1000 before the power law;
        // computeDaValue passes the output to geometricHeight.
        return -44.33076923076923
                * (Math.exp(0.23496924566952423 * Math.log(2395.771308 * (density * 1000.0) / 2.93481783E06)) - 1.0) * 1000.0;
    }

    /**
     * 根据海平面气压和位势高度换算该高度处的气压
     *
     * @param p 气压
     * @param h 位势高度
     */
    public final double seaLevelPressure(double p, double h) {
        double A = 8.417286e-05;
        // The outer exponent is the reciprocal of the inner one, so h = 0 returns p unchanged and
        // a larger h lowers the result.
        return Math.pow(Math.pow(p, 0.190263) - h * A, 5.255882646652266);
    }

    /**
     * 将度分格式的经纬度转换为度
     */
    public double parseLatLngRad(String str) {
        // Input is degrees*100 plus minutes, e.g. "3130.5" gives 31 + 30.5/60 = 31.508.
        float dis = Float.parseFloat(str);
        float du = (float) Math.floor(dis / 100.0);
        float frag = (float) ((dis - 100 * du) / 60.0);
        return du + frag;
    }

    /**
     * 根据温度计算饱和蒸汽压
     */
    public final double saturationVaporPressure(double t) {
        double a = 6.1078;
        // The value is evaluated in Horner form, and the constant is divided by its eighth power;
        // at t = 0 the result is about 6.108.
        double x = t * ((((((((-3.0994571e-20 * t + 1.1112018e-17) * t + -1.7892321e-15) * t
                + 2.1874425e-13) * t + -2.9883885e-11) * t + 4.3884187e-09) * t + -6.1117958e-07) * t + 7.8736169e-05)
                * t + -0.0090826951) + 0.99999683;
        return a / Math.pow(x, 8);
    }

    /**
     * @param ps 气压  CHIP_BAROMETER_COMP
     * @param es 饱和蒸汽压MCTRLTEMP
     * @param t  CHIP_THERMOMETER_COMP
     */
    public final double airDensity(double ps, double es, double t) {
        double tk = t + 273.15;
        // Adds a water-vapour term to a dry-air term; pressures are multiplied by 100 and t is
        // converted to kelvin. For example, ps = 1013.25, es = 0 and t = 15 give 101325 / (288.15
        // * 287.0531), about 1.225.
        return es * 100 / (461.4964 * tk) + (ps - es) * 100 / (tk * 287.0531);
    }

    public final double geopotentialHeight(double altitude) {
        double e = 6369000;
        // For an altitude of 1000 this gives 6369000 * 1000 / 6370000, about 999.84;
        // geometricHeight is its inverse.
        return e * altitude / (e + altitude);
    }

    public final double geometricHeight(double h) {
        double e = 6369000;
        return e * h / (e - h);
    }


    // 日志
    public final void logH5(final String info) {
        LogUtils.ij("sendH5UI:" + info);
    }

    /**
     * 请求天气
     */
    public final void requestWeather(final double lat, final double lon) {
        HttpUtils utils = new HttpUtils();

        // lat and lon are concatenated as Java doubles, so a negative value yields a leading minus
        // sign in the query string.
        final String url = Constant.API_OPENWEATHER + "?lat=" + lat + "&lon="
                + lon + "&units=metric&appid=YOUR_OPENWEATHER_APP_ID";

        logH5("发送后台请求天气信息。。。url:" + url);
        utils.getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onError(String msg) {

                // Network errors, replies without "main" and JSON errors share this counter. Each
                // retry is a fresh request issued from within the callback, and the third failure
                // ends in useFallbackWeather.
                requestCount++;
                if (requestCount >= 3) {
                    useFallbackWeather();
                } else {

                    logH5("请求失败：" + requestCount + "次");
                    logH5("----------------------------------------------");
                    requestWeather(lat, lon);
                }
            }

            @Override
            public void onSusscess(String data) {
                logH5("getLocalWeather onSusscess data:" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    // The raw reply is saved under a different key from the WeatherInfo snapshot
                    // that checkHaveWeather reads.
                    SharedPreferenceUtils.set(getContext(), Constant.K_WEATHERINFO, jsonObject.toString());

                    if (jsonObject.has("main") && !jsonObject.isNull("main")) {
                        double temp = jsonObject.getJSONObject("main").getDouble("temp");
                        double humidity = jsonObject.getJSONObject("main").getDouble("humidity");
                        double pressure = jsonObject.getJSONObject("main").getDouble("pressure");

                        weather.setSuccess(true);
                        weather.setTemperature(temp);
                        weather.setHumidity(humidity);
                        weather.setPressure(pressure);
                        //获取当前系统的时间
                        long curTime = System.currentTimeMillis();
                        weather.setTemperTime(curTime);

                        // A known current altitude is stamped with the same time as the
                        // temperature. When it is unknown, the density altitude is recomputed only
                        // if the cached altitude is still fresh; otherwise the old daValue is left
                        // in place.
                        if (altitude != ALTITUDE_DEFAULT) {
                            weather.setAltitude(altitude);
                            weather.setAltitudeTime(curTime);
                            weather.setDaValue(computeDaValue());
                        } else {
                            //如果保存的高度位置信息是15分钟以内的, 直接用来计算
                            if (weather.getAltitudeTime() > 0 && curTime - weather.getAltitudeTime() < cacheDurationMillis) {
                                weather.setDaValue(computeDaValue());
                            }
                        }

                        logH5("天气请求成功：" + temp + "℃");


                        sendWeatherToH5();
                    } else {
                        requestCount++;
                        if (requestCount >= 3) {
                            useFallbackWeather();

                        } else {

                            logH5("请求失败：" + requestCount + "次");
                            logH5("----------------------------------------------");
                            requestWeather(lat, lon);
                        }
                    }
                } catch (JSONException e) {

                    requestCount++;
                    if (requestCount >= 3) {
                        useFallbackWeather();

                    } else {

                        logH5("请求失败：" + requestCount + "次");
                        logH5("----------------------------------------------");
                        requestWeather(lat, lon);
                    }
                }
            }
        });
    }

    /**
     * After this call, requestWeather and useFallbackWeather stop stamping altitude until
     * setTestData supplies a new one.
     */
    public void resetAltitude() {
        altitude = ALTITUDE_DEFAULT;
    }

    /**
     * Only acts while the Bluetooth manager flag is set, and clears it on the first matching
     * reading, so later readings are ignored until getWeather arms it again. Version 1 needs the
     * stored signs and falls back to checkLoction(1) when either is unknown; version 2 uses the
     * values as given; version 3 proceeds only when fixType is 3. Any NumberFormatException here
     * drops the reading.
     */
    public void setTestData(TestData test) {

        try {
            int latSign = SharedPreferenceUtils.getIntSP(getContext(), Constant.K_LATITUDE, ALTITUDE_DEFAULT);
            int lonSign = SharedPreferenceUtils.getIntSP(getContext(), Constant.K_LONGITUDE, ALTITUDE_DEFAULT);

            this.altitude = test.altitude;
            this.latitude = test.latitude;
            this.longitude = test.longitude;

            if (MyBluetoothManger.getInstance().isSeriver) {

                if (MyBluetoothManger.getInstance().deviceVersion == 1) {

                    MyBluetoothManger.getInstance().isSeriver = false;
                    if (latSign == ALTITUDE_DEFAULT || lonSign == ALTITUDE_DEFAULT) {
                        checkLoction(1);
                    } else {
                        logH5("aUite:" + latSign + ",oUite:" + lonSign);

                        latitude = latSign * latitude;
                        longitude = lonSign * longitude;
                        logH5("mAltitude:" + altitude + ",mLatitude:" + latitude + ",mLongitude:" + longitude);
                        updateAltitude();
                    }

                } else if (MyBluetoothManger.getInstance().deviceVersion == 2) {

                    MyBluetoothManger.getInstance().isSeriver = false;
                    updateAltitude();
                } else if (MyBluetoothManger.getInstance().deviceVersion == 3 && test.fixType == 3) {

                    MyBluetoothManger.getInstance().isSeriver = false;
                    updateAltitude();
                }
            }
        } catch (NumberFormatException nu) {
            return;
        }
    }

    /**
     * 计算密度高度
     */
    public final double computeDaValue() {

        double t = weather.getTemperature();
        double ps = weather.getPressure();//气压
        double hu = weather.getHumidity();//空气湿度
        double gpsAltitude = weather.getAltitude();//高度

        // Humidity arrives in percent, so 50 becomes 0.5; a humidity of 0 makes Math.log return
        // negative infinity and Td NaN.
        double h = hu / 100;
        double aTD = 17.625;
        double bTD = 243.04;

        // 露点温度
        double alpha = t * aTD / (t + bTD) + Math.log(h);
        // Inverts the dew-point relation, since the denominator equals aTD - alpha. For example, t
        // = 20 and 50% humidity give alpha ≈ 0.647 and Td ≈ 9.3.
        double Td = bTD * alpha / (aTD - Math.log(h) - t * aTD / (t + bTD));
        double es = saturationVaporPressure(t);
        // The saturation pressure at the dew point is the vapour pressure actually used for the
        // density; es is not used below.
        double e = saturationVaporPressure(Td);

        // The chain goes GPS altitude, then geopotential height, then adjusted pressure, then air
        // density, then the height for that density, and finally back to geometric height.
        double hb = geopotentialHeight(gpsAltitude);
        double pSealevel = seaLevelPressure(ps, hb);
        double roP = airDensity(pSealevel, e, t);
        double hGEO = pressureToAltitude(roP);
        return geometricHeight(hGEO);
    }

    // 发送天气到H5
    public final void sendWeatherToH5() {
        final JSONObject data = new JSONObject();
        try {

            // The same JSON is sent to the page and saved under the key checkHaveWeather reads, so
            // the next startup reloads exactly what was last shown.
            String weatherJson = new Gson().toJson(this.weather);

            LogUtils.ij("sendH5Weather:", weatherJson);

            data.put("method", "printWeather");

            JSONObject subdata = new JSONObject();
            // The inner "data" value is the snapshot as a JSON string, not a nested object.
            subdata.put("data", weatherJson);
            data.put("data", subdata);

            SharedPreferenceUtils.set(getContext(), Constant.K_LOCAL_WEATHERINFO, weatherJson);

            if (mFragment != null) {

                // Callbacks may arrive off the main thread, and an Android WebView must be used on
                // the main thread, so the send is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        LogUtils.ij("mFragment:" + mFragment);
                        mFragment.webView.send(data.toString());
                    }
                });
            }
        } catch (JSONException e) {
        }
    }

    public void updateAltitude() {
        // Skips work only when no update was requested and the snapshot already has an altitude.
        if (!needsUpdate) {
            if (weather.getAltitude() !=  ALTITUDE_DEFAULT)
                return;
        }
        needsUpdate = false;

        //获取当前系统的时间
        long curTime = System.currentTimeMillis();
        weather.setAltitude(altitude);
        weather.setLatitude(latitude);
        weather.setLongitude(longitude);
        weather.setAltitudeTime(curTime);
        // Fetches when the last reply failed or the temperature stamp is older than 900000 ms;
        // otherwise recomputes the density altitude from the cached weather and sends it at once.
        if (!weather.isSuccess() || weather.getTemperTime() < 0 || curTime - weather.getTemperTime() > cacheDurationMillis) {

            requestWeather(latitude, longitude);
        } else {
            weather.setDaValue(computeDaValue());
            sendWeatherToH5();
        }
    }

    /**
     * 使用备用数据
     */
    public final void useFallbackWeather() {
        logH5("温度显示：--");

        //获取当前系统的时间
        long curTime = System.currentTimeMillis();
        // A temperature fetched within 15 minutes is kept as it is. Otherwise it is marked
        // invalid, and the altitude is stamped from the current reading, kept while its own stamp
        // is fresh, or reset to the unknown marker.
        if (weather.getTemperTime() > 0 && curTime - weather.getTemperTime() < cacheDurationMillis) {
        } else {
            weather.setTemperature(-200);

            weather.setSuccess(false);
            LogUtils.ij("mAltitude:" + altitude);
            if (altitude != ALTITUDE_DEFAULT) {
                weather.setAltitude(altitude);
                weather.setAltitudeTime(curTime);
            } else {
                LogUtils.ij("mWeather.getAltitudeTime():" + weather.getAltitudeTime());

                if (weather.getAltitudeTime() > 0 && curTime - weather.getAltitudeTime() < cacheDurationMillis) {
                } else
                    weather.setAltitude(ALTITUDE_DEFAULT);
            }
        }


        // Runs on every path, so the page gets the current snapshot even after a failure.
        sendWeatherToH5();
    }
}

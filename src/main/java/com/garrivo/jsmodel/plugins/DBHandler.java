/*
 * Serves a web page's bridge requests against the local SQLite store of test results and recorded
 * videos, using the xUtils DbUtils API. Most public methods take a JSONObject of parameters, open
 * a DbUtils through creatDb, run one query or a partial update, and usually answer through
 * callbackSuccess or callbackFail on the given CallBackFunction. The rest are plain helpers that
 * return values straight to Java callers. Score rows can point at a paired row through relationId
 * or a numeric relation id, and the delete, upload-id and lookup paths follow that link. Video
 * rows are tied to score rows by videoId, which updateVideoIds backfills and mirrors into shared
 * preferences.
 */
package com.garrivo.jsmodel.plugins;

import android.text.TextUtils;

import com.priralin.CheYaApplication;
import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.db.ScoreDetailsDb;
import com.priralin.db.VideoDetailsDb;
import com.priralin.model.VideoScoreInfo;
import com.priralin.utils.AESUtils;
import com.priralin.utils.DBUtils;
import com.priralin.utils.DatasUtil;
import com.priralin.utils.FormatUtil;
import com.priralin.utils.LogUtils;
import com.priralin.utils.ResourcesUtil;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.utils.StrUtils;
import com.priralin.utils.SystemUtils;
import com.priralin.widgets.MyProgressDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.garrivo.jsmodel.CallBackFunction;
import com.garrivo.jsmodel.DefaultHandler;
import com.garrivo.netutils.ApiNewPostService;
import com.garrivo.netutils.HttpUploadFileInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own, so every call reaches the database afresh through creatDb. The
 * activity and fragment used for preferences, dialogs, file paths and sharing come from
 * DefaultHandler.
 */
public class DBHandler extends DefaultHandler {

    /**
     * Returns whatever DBUtils.creatDb yields. Each method here calls it per request instead of
     * keeping a handle, so this is the one place that decides which database the handler works on.
     */
    public DbUtils creatDb() {
        return DBUtils.creatDb();
    }


    //保存测试数据
    public void saveTestData(JSONObject data, CallBackFunction callBackFunction) {


        try {
            // Every key read through data.getString, getInt or getDouble must be present,
            // endSpeedVersion included. If one is missing, a JSONException skips the save and the
            // outer catch reports sub-code 101.
            String testTime = data.getString("testTime");
            String mode = data.getString("mode");
            String distance = data.getString("distance");
            String useTime = data.getString("useTime");
            String alias = data.getString("alias");
            String dataInfo = data.getString("dataInfo");
            String describe = data.getString("describe");
            int isQualified = data.getInt("isQualified");
            String testData = data.getString("testdata");
            String userId = data.getString("userId");
            String temperature = data.getString("temperature");
            String runId = data.getString("runId");
            String testId = data.getString("testId");
            String videoId = data.getString("videoId");
            String gMax = data.getString("gMax");
            String endSpeed = data.getString("endSpeed");
            String isMile = data.getString("isMile");
            String carModels = data.getString("carModels");
            String miss = data.getString("miss");
            String relationId = data.getString("relationId");
            data.getString("endSpeedVersion");
            String daValue = data.getString("daValue");
            String longitude = data.getString("longitude");
            String latitude = data.getString("latitude");
            String altitude = data.getString("altitude");
            int deviceVersion = data.getInt("deviceVersion");
            String deviceName = data.getString("deviceName");
            String hardwareVersion = DatasUtil.getString(data,"hardwareVersion");
            String firmwareVersion = DatasUtil.getString(data,"firmwareVersion");
            String softwareVersion = DatasUtil.getString(data,"softwareVersion");
            // zeroTime arrives as a number and is stored as the row's startTime. getScoreInfoById
            // later falls back to startTime when it rebuilds testtime.
            double startTime = data.getDouble("zeroTime");
            DbUtils db = creatDb();

            final ScoreDetailsDb detailsDb = new ScoreDetailsDb();
            detailsDb.setTesttime(testTime);
            detailsDb.setMode(mode);
            detailsDb.setDistance(distance);
            detailsDb.setUsetime(useTime);
            detailsDb.setAlias(alias);
            detailsDb.setDatainfo(dataInfo);
            detailsDb.setDescribe(describe);
            detailsDb.setIsqualified(isQualified);
            detailsDb.setTestdata(testData);

            // An empty userId is stored as the literal owner "public", so rows saved without a
            // user still carry a non-empty userid.
            if (TextUtils.isEmpty(userId)) {
                detailsDb.setUserid("public");
            } else {
                detailsDb.setUserid(userId);
            }
            detailsDb.setTemperature(temperature);
            detailsDb.setRunId(runId);
            detailsDb.setTestId(testId);
            detailsDb.setVideoId(videoId);
            detailsDb.setgMax(gMax);
            detailsDb.setEndSpeed(endSpeed);
            // The version fields are fixed constants here and are not read from the request.
            // updateEndSpeedById later moves endSpeedVersion to "3.0", and that column is what the
            // list responses report as version.
            detailsDb.setVersion("5.2");
            detailsDb.setIsMile(isMile);
            detailsDb.setCarModels(carModels);
            detailsDb.setMiss(miss);
            detailsDb.setRelationId(relationId);
            detailsDb.setLongitude(longitude);
            detailsDb.setLatitude(latitude);
            detailsDb.setAltitude(altitude);
            // Weather is read from shared preferences under K_WEATHERINFO, falling back to an
            // empty string. The row therefore records whatever weather was cached when the save
            // runs.
            detailsDb.setWeatherInfo((String) SharedPreferenceUtils.get(activity, Constant.K_WEATHERINFO, ""));
            detailsDb.setDaValue(daValue);
            detailsDb.setDeviceVersion(deviceVersion + "");
            detailsDb.setDeviceName(deviceName);
            detailsDb.setHardwareVersion(hardwareVersion);
            detailsDb.setFirmwareVersion(firmwareVersion);
            detailsDb.setSoftwareVersion(softwareVersion);
            detailsDb.setStartTime(startTime);

            LogUtils.i("detailsDb.startTime:"+detailsDb.getStartTime());

            detailsDb.setTemperatureVersion("5.0");
            detailsDb.setDaValueVersion("5.0");
            detailsDb.setLongitudeVersion("5.0");
            detailsDb.setLatitudeVersion("5.0");
            detailsDb.setAltitudeVersion("5.0");
            detailsDb.setEndSpeedVersion("5.0");
            try {


                // The id returned is not read from the saved object. Instead the row is re-read by
                // testId and its id is sent to the page as {"id": n]. If several rows share the
                // testId, the id belongs to whichever one findFirst yields.
                db.save(detailsDb);
                ScoreDetailsDb savedDb =
                        db.findFirst(Selector.from(ScoreDetailsDb.class).where("testId", "in", new String[]{testId}));
                if (savedDb != null) {
                    JSONObject jsonObject = new JSONObject();
                    LogUtils.i("id:" + savedDb.getId());
                    jsonObject.put("id", savedDb.getId());
                    callbackSuccess(callBackFunction, jsonObject);
                }
            } catch (DbException e) {
                LogUtils.i("保存失败");
                // Both failure paths use code 100: database errors send sub-code 100 and parse
                // errors send 101. The page can use the sub-code to tell which stage failed.
                callbackFail(callBackFunction, 100, 100, "保存失败");
                e.printStackTrace();
            }

        } catch (JSONException e) {
            LogUtils.i("解析数据失败");
            callbackFail(callBackFunction, 100, 101, "解析数据失败");
            e.printStackTrace();
        }
    }


    //查询数据

    public void alterDetail(final DbUtils db, ScoreDetailsDb detailsDb) {
        // Fills in a missing relationId. The related test id is looked up from the row's mode,
        // parsed as an int (so a non-numeric mode throws NumberFormatException), and its runId. It
        // is set on the caller's object so later reads see it, then stored by updating only the
        // relationId column of a fresh object with the same id. Rows that already have a
        // relationId are left untouched.
        if (TextUtils.isEmpty(detailsDb.getRelationId())) {
            //表更
            ScoreDetailsDb mile = new ScoreDetailsDb();
            mile.setId(detailsDb.getId());
            detailsDb.setRelationId(DBUtils.getRelationTestId(db, Integer.parseInt(detailsDb.getMode()), detailsDb.getRunId()));
            mile.setRelationId(detailsDb.getRelationId());
            try {
                db.update(mile, "relationId");
            } catch (DbException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Looks up the score row whose testId equals the request's "id" and returns its dataInfo as
     * scoreInfo. A DbException is swallowed and treated like no match, so both cases report
     * MNWEB_ERROR_DB with sub-code 0 and an empty message.
     */
    public void getScoreInfoByTestId(JSONObject data, CallBackFunction callBackFunction) {
        try {
            String dataId = data.getString("id");
            ScoreDetailsDb detailsDb = null;
            DbUtils db = creatDb();

            try {
                detailsDb = db.findFirst(Selector.from(ScoreDetailsDb.class).where("testId", "in", new String[]{dataId}));
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (detailsDb == null) {
                callbackFail(callBackFunction, MNWEB_ERROR_DB, 0, "");
                return;
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("scoreInfo", detailsDb.getDataInfo());

            callbackSuccess(callBackFunction, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void getScoreInfoById(JSONObject data, CallBackFunction callBackFunction) {
        try {
            String dataId = data.getString("id");
            LogUtils.ij("dataId:" + dataId);
            ScoreDetailsDb detailsDb = null;
            DbUtils db = creatDb();
            try {
                try {
                    // Numeric ids select by primary key and anything else falls back to a testId
                    // lookup. "42" finds row 42, while "t42" fails parseInt and is searched as a
                    // testId. A purely numeric testId is therefore only ever matched against id.
                    int id = Integer.parseInt(dataId);
                    detailsDb = db.findFirst(Selector.from(ScoreDetailsDb.class).where("id", "in", new int[]{id}));

                } catch (NumberFormatException e) {
                    detailsDb = db.findFirst(Selector.from(ScoreDetailsDb.class).where("testId", "in", new String[]{dataId}));
                }
                if (detailsDb == null) {
                    callbackFail(callBackFunction, MNWEB_ERROR_DB, 0, "");
                    return;
                }
                // Runs before the response, so viewing a row that lacks a relationId assigns one
                // and stores it as a side effect.
                alterDetail(db, detailsDb);

            } catch (DbException e) {
                // On this path a database error sends the data-too-long string resource as its
                // message, while the not-found case above sends an empty message.
                callbackFail(callBackFunction, MNWEB_ERROR_DB, 0, ResourcesUtil.getString(R.string.error_db_data_too_longer));
                e.printStackTrace();
                return;
            }
            // When judgeSimpleFormat accepts the stored testtime, the in-memory object gets
            // startTime formatted by msFormatD instead, or an empty string when startTime is null.
            // The row in the database is not updated.
            if (FormatUtil.judgeSimpleFormat(detailsDb.getTesttime())) {
                if (detailsDb.getStartTime() != null) {
                    detailsDb.setTesttime(FormatUtil.msFormatD(detailsDb.getStartTime().longValue()));
                } else {
                    detailsDb.setTesttime("");
                }
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("scoreInfo", detailsDb.getDataInfo());
            callbackSuccess(callBackFunction, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //查询成绩列表
    public void getScoreListByModel(JSONObject data, CallBackFunction callBackFunction) {
        LogUtils.i("--dataList-->", "data:" + data.toString());
        try {
            String mode = data.getString("mode");

            DbUtils db = creatDb();
            try {
                // Returns every row of the mode, in whatever order findAll yields, with no paging
                // or time filter. getScoreListPageByModel is the paged, filtered, newest-first
                // counterpart.
                List<ScoreDetailsDb> detailsDbList = db.findAll(Selector.from(ScoreDetailsDb.class).where("mode", "=", mode));

                JSONObject jsonObject = new JSONObject();
                try {
                    JSONArray dataList = new JSONArray();
                    if (detailsDbList != null && detailsDbList.size() > 0) {
                        for (int i = 0; i < detailsDbList.size(); i++) {
                            JSONObject item = new JSONObject();

                            item.put("alias", detailsDbList.get(i).getAlias());
                            // usetime is stored as text and reformatted to two decimals, so
                            // "3.456" becomes "3.46". A row whose usetime is not a parsable number
                            // throws NumberFormatException out of this method, because only JSON
                            // and database exceptions are caught.
                            item.put("useTime", StrUtils.format("%.2f", Double.parseDouble(detailsDbList.get(i).getUsetime())));
                            item.put("testTime", detailsDbList.get(i).getTesttime());
                            item.put("id", detailsDbList.get(i).getId());
                            item.put("distance", detailsDbList.get(i).getDistance());
                            item.put("isQualified", detailsDbList.get(i).getIsqualified());
                            item.put("mode", mode);
                            item.put("describe", detailsDbList.get(i).getDescribe());
                            item.put("upLoadId", detailsDbList.get(i).getUpLoadId());
                            item.put("endSpeed", detailsDbList.get(i).getEndSpeed());
                            item.put("version", detailsDbList.get(i).getEndSpeedVersion());
                            LogUtils.i("videoId:" + detailsDbList.get(i).getVideoId());
                            // Rows with a videoId get a videoPath resolved through
                            // DBUtils.getVideoPathById, which costs one extra query per such row.
                            // Rows without a videoId omit the key.
                            if (!TextUtils.isEmpty(detailsDbList.get(i).getVideoId())) {
                                String videoPath = DBUtils.getVideoPathById(db, detailsDbList.get(i).getVideoId());
                                item.put("videoPath", videoPath);
                            }

                            dataList.put(item);
                        }
                    }
                    LogUtils.i("--dataList-->", "dataList:" + dataList.toString());
                    // The array is sent as its string form rather than as a nested array, so the
                    // page has to parse dataList itself. An empty mode still succeeds, with "[]".
                    jsonObject.put("dataList", dataList.toString());

                    callbackSuccess(callBackFunction, jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.i("--dataList-->", "JSONException:" + e.toString());
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //查询成绩列表_分页
    public void getScoreListPageByModel(JSONObject data, CallBackFunction callBackFunction) {
        LogUtils.i("--dataList-->", "data:" + data.toString());
        try {
            String mode = data.getString("mode");

            // startIndex and limit become OFFSET and LIMIT. With startIndex 20 and limit 10, the
            // query returns the 21st to 30th rows in descending id order, which is the next ten
            // older results.
            int startIndex = data.getInt("startIndex");
            int limit = data.getInt("limit");
            int isUp = data.getInt("isUp");
            double userTime= data.getDouble("userTime");


            DbUtils db = creatDb();
            // isUp picks which side of the threshold to keep. isUp 1 keeps rows with useTime
            // strictly above userTime; any other value keeps rows at or below it. For userTime 5.5
            // and isUp 1 the clause reads "CAST(useTime AS REAL) > 5.5".
            String condition = ">";
            if(isUp != 1){
                condition = "<=";
            }
            try {

                SqlInfo sqlInfo = new SqlInfo();
                // Only the listed columns are selected, and the loop below reads them back by the
                // same names. mode is the only bound argument; the threshold, limit and offset are
                // numeric values joined into the SQL text.
                sqlInfo.setSql("select id," +
                        "alias," +
                        "usetime," +
                        "testtime," +
                        "distance," +
                        "isqualified," +
                        "describe," +
                        "upLoadId," +
                        "endSpeed," +
                        "endSpeedVersion," +
                        "videoId " +
                        "from testdata" +
                        " where mode = ?" +
                        " AND CAST(useTime AS REAL) "+ condition +" "+ userTime+
                        " ORDER BY id DESC" +
                        " LIMIT " + limit +
                        " OFFSET " + startIndex);
                sqlInfo.addBindArg(mode);

                LogUtils.i("sql:"+sqlInfo.getSql());

                List<DbModel> list = db.findDbModelAll(sqlInfo);


                JSONObject jsonObject = new JSONObject();
                JSONArray dataList = new JSONArray();
                if(!list.isEmpty()){
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject item = new JSONObject();
                        // Unlike getScoreListByModel, values come from a DbModel keyed by the
                        // selected column names. usetime is read through getDouble before
                        // two-decimal formatting, and id is sent as a string here where the
                        // unpaged list sends the integer.
                        DbModel dbModel = list.get(i);
//                    存入String字段
                        item.put("alias", dbModel.getString("alias"));
//                    存入Double字段
                        item.put("useTime", StrUtils.format("%.2f",dbModel.getDouble("usetime")));
//                        存入String字段
                        item.put("testTime", dbModel.getString("testtime"));
//                        存入String字段
                        item.put("id", dbModel.getString("id"));
//                        存入String字段
                        item.put("distance", dbModel.getString("distance"));
//                    存入Int字段
                        item.put("isQualified", dbModel.getInt("isqualified"));
//                         存入String字段
                        item.put("mode", mode);
//                         存入String字段
                        item.put("describe", dbModel.getString("describe"));
//                         存入String字段
                        item.put("upLoadId", dbModel.getString("upLoadId"));
//                         存入String字段
                        item.put("endSpeed", dbModel.getString("endSpeed"));
//                        存入String字段
                        item.put("version", dbModel.getString("endSpeedVersion"));
                        LogUtils.i("videoId:"+dbModel.getString("videoId"));

                        // As in the unpaged list, only rows with a videoId trigger the extra
                        // getVideoPathById query and gain a videoPath key.
                        if (!TextUtils.isEmpty(dbModel.getString("videoId"))) {
                            String videoPath = DBUtils.getVideoPathById(db, dbModel.getString("videoId"));
//                    存入String字段
                            item.put("videoPath", videoPath);
                        }

                        dataList.put(item);
                    }
                }
                LogUtils.i("--dataList-->", "dataList:" + dataList.toString());
                jsonObject.put("dataList", dataList.toString());

                callbackSuccess(callBackFunction, jsonObject);
            } catch (DbException e) {
                LogUtils.i("e.getMessage():"+e.getMessage());
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //查询成绩数量
    public void getScoreNumByModel(JSONObject data, CallBackFunction callBackFunction) {
        try {
            String mode = data.getString("mode");
            DbUtils db = creatDb();
            SqlInfo sqlInfo = new SqlInfo();
            // Counts by fetching the mode value of every matching row and taking the list size. A
            // database error is still answered as a success, with scoreNum 0.
            sqlInfo.setSql("select mode from testdata where mode = ?");
            sqlInfo.addBindArg(mode);

            try {
                List<DbModel> list = db.findDbModelAll(sqlInfo);
                int scoreNum = list.size();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("scoreNum", scoreNum);
                LogUtils.i("--num->", "scoreNum:" + scoreNum);
                callbackSuccess(callBackFunction, jsonObject);
            } catch (DbException e) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("scoreNum", 0);
                callbackSuccess(callBackFunction, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //修改别名
    public void modAliasById(JSONObject data, CallBackFunction callBackFunction) {
        try {
            int id = data.getInt("id");
            String alias = data.getString("alias");
            DbUtils db = creatDb();

            // The fresh object carries only the id and the alias. Calling update with the column
            // name "alias" writes just that column on the row with this id and leaves the rest of
            // the row as stored. The other mod and update methods follow the same partial-update
            // pattern.
            final ScoreDetailsDb scoreInfoDb = new ScoreDetailsDb();
            scoreInfoDb.setId(id);
            scoreInfoDb.setAlias(alias);
            try {
                db.update(scoreInfoDb, "alias");
                callbackSuccess(callBackFunction, new JSONObject());
            } catch (DbException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //删除成绩
    public void delScoreById(JSONObject data, CallBackFunction callBackFunction) {
        try {
            JSONArray idArr = data.getJSONArray("idArr");
            DbUtils db = creatDb();
            // Each selected id is collected together with its related row's id from
            // DBUtils.getRelationIdById, where -1 means there is none, so deleting one half of a
            // pair removes both. For idArr [5] with 5 related to 6, the delete runs on id in
            // ("5","6"). Duplicates from selecting both halves only repeat values in the IN list.
            final List<String> id = new ArrayList<String>();
            for (int i = 0; i < idArr.length(); i++) {
                id.add(idArr.get(i).toString());

                int relationId = DBUtils.getRelationIdById(db, idArr.getInt(i));
                LogUtils.ij("id:" + relationId);
                if (relationId != -1) {
                    id.add(relationId + "");
                }

            }
            try {
                db.delete(ScoreDetailsDb.class, WhereBuilder.b("id", "in", id));

                callbackSuccess(callBackFunction, new JSONObject());
            } catch (DbException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //保存video数据
    public int saveVideoData(VideoDetailsDb detailsDb) {
        // Returns the id of the last row findAll yields after the save, taken as the new row's id.
        // It returns -1 when the table is empty or any DbException occurs, including a failed
        // save.
        DbUtils db = creatDb();
        int id = -1;

        try {
            db.save(detailsDb);
            List<VideoDetailsDb> detailsDbList = db.findAll(VideoDetailsDb.class);
            if (detailsDbList.size() != 0) {
                id = detailsDbList.get(detailsDbList.size() - 1).getId();
                LogUtils.i("id:" + id);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return id;

    }

    /**
     * Setting version to "2.0" together with videoId marks the row as already carrying an id.
     * updateVideoIds only migrates rows whose version is empty, so it skips this one.
     */
    public void updateVideoId(int id, String videoId) {
        try {
            DbUtils db = creatDb();
            VideoDetailsDb scoreInfoDb = new VideoDetailsDb();
            scoreInfoDb.setId(id);
            scoreInfoDb.setVersion("2.0");
            scoreInfoDb.setVideoId(videoId);
            db.update(scoreInfoDb, "videoId", "version");
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public void updateDataInfo(int id, String dataInfo) {
        creatDb();
        //修改dataInfo数据
        ScoreDetailsDb dataInfoDb = new ScoreDetailsDb();
        dataInfoDb.setId(id);
        dataInfoDb.setDatainfo(dataInfo);
    }

    /**
     * Sets videoId on every row whose testId equals the given one, not on a single row by id. The
     * fresh object's other fields are ignored because only videoId is named.
     */
    public void updateScoreIdByTestId(String testId, String videoId) {
        try {
            DbUtils db = creatDb();
            ScoreDetailsDb scoreInfoDb = new ScoreDetailsDb();
            scoreInfoDb.setVideoId(videoId);

            db.update(scoreInfoDb, WhereBuilder.b("testId", "=", testId), "videoId");
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public void viewDataByTxt(JSONObject data, final CallBackFunction callBackFunction) {
        LogUtils.i("viewDataByTxt");
        // The progress dialog needs the fragment's activity. The database read below happens on
        // the calling thread, before the writer thread starts.
        final MyProgressDialog dialog = new MyProgressDialog(fragment.getActivity());
        dialog.showDialog("正在导出数据");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        DbUtils db = creatDb();
        List<ScoreDetailsDb> detailsDbList = null;
        try {
            detailsDbList = db.findAll(ScoreDetailsDb.class);
        } catch (DbException e) {
            e.printStackTrace();
        }


        // When there are no rows, or the read failed, the dialog is closed and the method returns
        // without calling the callback.
        if (detailsDbList == null || detailsDbList.size() <=0){
            dialog.dismiss();
            return;
        }
        // Copied into an effectively final local so the anonymous Runnable can capture it.
        final List<ScoreDetailsDb> finalDetailsDbList = detailsDbList;
        // The file is written on a background thread. The dialog is dismissed after the write, and
        // the page is told when it fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = Constant.getBaseFileDoc(activity) + File.separator + "dragy.txt";
                File file = new File(fileName);
                try {
                    // The export file is deleted and recreated first. The writer opened in append
                    // mode therefore starts from an empty file, and each export replaces the
                    // previous one.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    FileWriter fileWriter = new FileWriter(file, true);
                    String dataInfo = "";
                    for (int i = 0; i < finalDetailsDbList.size(); i++) {


                        LogUtils.i("finalDetailsDbList:" + finalDetailsDbList.get(i).getTesttime());
                        // All records are built into one string in memory and written in a single
                        // call. Each record starts with a line holding its test time, usetime and
                        // describe, followed by a separator line.
                        dataInfo += "测试时间：" + finalDetailsDbList.get(i).getTesttime() +
                                "，使用时间：" + finalDetailsDbList.get(i).getUsetime() +
                                "，模式：" + finalDetailsDbList.get(i).getDescribe() + "\n";

                        dataInfo += "=================================有效数据============================================" + "\n";

                        // dataInfo is split at each "}" and every piece is written with ",\n". For
                        // example, "{a:1}{b:2}" splits into "{a:1" and "{b:2", giving the lines
                        // "{a:1," and "{b:2,". String.split drops trailing empty pieces, so the
                        // final "}" adds no blank line.
                        String[] dataArr = finalDetailsDbList.get(i).getDatainfo().split("}");
                        for (int j = 0; j < dataArr.length; j++) {
                            dataInfo += dataArr[j] + ",\n";
                        }
                        dataInfo += "=================================全部数据============================================" + "\n";

                        dataInfo += "=================================数据结束============================================" + "\n";
                    }


                    fileWriter.write(dataInfo);
                    fileWriter.flush();
                    fileWriter.close();
                    dialog.dismiss();


                } catch (IOException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    callbackFail(callBackFunction, MNWEB_ERROR_UNKNOWN, 0, e.getMessage());
                }
            }
        }).start();


    }

    public void getTestId(JSONObject jsonObject, CallBackFunction callBackFunction) {
        try {
            // Finds the row for a given mode and runId and returns it under "dbModel". When
            // nothing matches, findFirst gives null, and org.json's put with a null value removes
            // the key, so the page receives an object without dbModel.
            String mode = jsonObject.getString("mode");
            String runId = jsonObject.getString("runId");
            DbUtils db = creatDb();
            LogUtils.i("getTestId");

            try {
                ScoreDetailsDb scoreDetailsDb = db.findFirst(Selector.from(ScoreDetailsDb.class).where("mode", "=", mode).and("runId", "=", runId));
                JSONObject data = new JSONObject();
                data.put("dbModel", scoreDetailsDb);
                callbackSuccess(callBackFunction, data);
            } catch (DbException e) {
                LogUtils.i("--num->", "DbException:" + e.toString());
                e.printStackTrace();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public void updateEndSpeedById(JSONObject data, CallBackFunction callBackFunction) {
        try {
            int id = data.getInt("id");
            String endSpeed = data.getString("endSpeed");
            DbUtils db = creatDb();

            // endSpeedVersion is set to "3.0" along with the new value, so an edited end speed can
            // be told apart from the "5.0" written at save time. List responses expose this column
            // as version.
            ScoreDetailsDb detailsDb = new ScoreDetailsDb();
            detailsDb.setId(id);
            detailsDb.setEndSpeed(endSpeed);
            detailsDb.setEndSpeedVersion("3.0");
            try {
                db.update(detailsDb, "endSpeed", "endSpeedVersion");
                callbackSuccess(callBackFunction, new JSONObject());
            } catch (DbException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //修改成绩是否合格
    public void updateQualified(JSONObject data, CallBackFunction callBackFunction) {
        try {
            // Writes only the isqualified column of the row with this id; no other column is
            // touched.
            int id = data.getInt("id");
            int qualified = data.getInt("isQualified");
            DbUtils db =creatDb();
            ScoreDetailsDb detailsDb = new ScoreDetailsDb();
            detailsDb.setId(id);
            detailsDb.setIsqualified(qualified);
            try {
                db.update(detailsDb,"isqualified");
            } catch (DbException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateMissData(JSONObject data, CallBackFunction callBackFunction) {
        try {
            int id = data.getInt("id");
            int miss = data.getInt("miss");
            String userTime = data.getString("userTime");
            DbUtils db = creatDb();

            try {
                ScoreDetailsDb detailsDb = new ScoreDetailsDb();
                detailsDb.setId(id);
                detailsDb.setMiss(String.valueOf(miss));
                detailsDb.setUsetime(userTime);
                // More than three misses also sets isqualified to -2 in the same update. miss 4
                // writes miss, isqualified and usetime, while miss 3 writes only miss and usetime
                // and leaves any earlier isqualified value as stored. Lowering miss later
                // therefore never restores qualification.
                if(miss>3){
                    detailsDb.setIsqualified(-2);
                    db.update(detailsDb, "miss", "isqualified", "usetime");
                }else{
                    db.update(detailsDb, "miss", "usetime");
                }
                callbackSuccess(callBackFunction, new JSONObject());
            } catch (DbException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //查询千米测试相对应的数据
    public void getRelationTime(JSONObject data, CallBackFunction callBackFunction) {
        try {
            String mode = data.getString("mode");
            String runId = data.getString("runId");
            DbUtils db = creatDb();
            SqlInfo sqlInfo = new SqlInfo();
            // Reads usetime and endSpeed from the first row matching mode and runId, both bound as
            // arguments. No match still succeeds, with an empty object, so the page must check for
            // the keys.
            sqlInfo.setSql("select usetime,endSpeed from testdata where mode = ? and runId = ?");
            sqlInfo.addBindArg(mode);
            sqlInfo.addBindArg(runId);

            try {
                DbModel dbModel = db.findDbModelFirst(sqlInfo);

                if (dbModel != null) {
                    LogUtils.i("getRelationTime");
                    JSONObject object = new JSONObject();
                    object.put("useTime", dbModel.getString("usetime"));
                    object.put("endSpeed", dbModel.getString("endSpeed"));
                    LogUtils.i("getRelationTime:" + object.toString());
                    callbackSuccess(callBackFunction, object);
                } else {
                    LogUtils.i("getRelationTime is null");
                    callbackSuccess(callBackFunction, new JSONObject());
                }
            } catch (DbException e) {
                LogUtils.i("--num->", "DbException:" + e.toString());
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getContentModeById(JSONObject data, CallBackFunction callBackFunction) {
        try {
            String runId = data.getString("id");
            int mode = data.getInt("mode");
            DbUtils db = creatDb();
            try {
                // The request's "id" is used as a runId, and every row recorded under that run is
                // fetched.
                List<ScoreDetailsDb> detailsDbList = db.findAll(Selector.from(ScoreDetailsDb.class).where("runId", "=", runId));
                JSONObject jsonObject = new JSONObject();
                JSONArray contentMode = new JSONArray();
                JSONArray contentTestId = new JSONArray();
                String relationTestId = "";
                int relationId = -1;
                if (detailsDbList != null && detailsDbList.size() > 0) {
                    for (int i = 0; i < detailsDbList.size(); i++) {
                        // The paired test differs by 10 in mode. If isMileTestItem accepts the
                        // request mode, the row 10 lower is its pair; otherwise it is the row 10
                        // higher. For example, request mode 3 pairs with a stored mode 13 when 3
                        // is not a mile item. If several rows match, the last one in the list
                        // wins; if none match, relationTestId stays empty and relationId stays -1.
                        int rMode = Integer.parseInt(detailsDbList.get(i).getMode());
                        // Rows with mode -2 or 8 are left out of contentMode and contentTestId,
                        // but they can still be picked as the relation. Stored modes are parsed as
                        // ints, so a non-numeric mode throws NumberFormatException.
                        if (rMode != -2 && rMode != 8) {
                            contentMode.put(detailsDbList.get(i).getMode());
                            contentTestId.put(detailsDbList.get(i).getTestId());
                        }
                        //关联的测试模式相差10
                        if (Constant.isMileTestItem(mode) && rMode == mode - 10
                                || !Constant.isMileTestItem(mode) && rMode == mode + 10) {
                            LogUtils.i("rmode：" + rMode + ",mode：" + mode);
                            relationTestId = detailsDbList.get(i).getTestId();
                            relationId = detailsDbList.get(i).getId();
                        }
                    }
                }
                jsonObject.put("contentMode", contentMode);
                jsonObject.put("contentTestId", contentTestId);
                jsonObject.put("relationTestId", relationTestId);
                jsonObject.put("relationId", relationId);
                callbackSuccess(callBackFunction, jsonObject);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the row id for a testId. It tries the bare value first and then the value prefixed
     * with Constant.getUserId(), so "abc" is tried as "abc" and then as "u1abc" for user id "u1".
     * It returns -1 when neither matches or the query fails.
     */
    public int getIdByTestId(String testId) {
        int id = -1;
        try {
            DbUtils db = creatDb();
            ScoreDetailsDb detailsDb = db.findFirst(Selector.from(ScoreDetailsDb.class).where("testId", "=", testId));
            if (detailsDb != null) {
                id = detailsDb.getId();
            } else {
                //未找到时按带用户ID前缀的testId查询
                ScoreDetailsDb userDetailsDb = db.findFirst(Selector.from(ScoreDetailsDb.class).where("testId", "=", Constant.getUserId() + testId));
                if (userDetailsDb != null) {
                    id = userDetailsDb.getId();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Returns endSpeed read as a double, or 0.0 when no row matches, the column is empty or the
     * query fails. Callers cannot tell a stored zero from missing data.
     */
    public double getScoreEndSpeedByTestId(String testId) {
        DbUtils db = creatDb();
        DbModel dbModel = null;
        try {
            SqlInfo sqlInfo = new SqlInfo("select endSpeed from testdata where testId=?");
            sqlInfo.addBindArg(testId);
            dbModel = db.findDbModelFirst(sqlInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (dbModel != null && !dbModel.isEmpty("endSpeed")) {
            return dbModel.getDouble("endSpeed");
        }
        return 0.0;
    }

    /**
     * Removes video rows whose path is in videoPath, then blanks videoId on score rows whose
     * testId is in testId so they stop pointing at the removed videos. An empty testId list skips
     * the second update.
     */
    public void deleteVideoById(List<String> videoPath, List<String> testId) {
        try {
            DbUtils db = creatDb();
            db.delete(VideoDetailsDb.class, WhereBuilder.b("videoPath", "in", videoPath));
            LogUtils.i("testIds:" + testId.toString());
            if (testId.size() > 0) {
                LogUtils.i(new Gson().toJson(testId));
                ScoreDetailsDb scoreDetailsDb = new ScoreDetailsDb();
                scoreDetailsDb.setVideoId("");
                LogUtils.i("update testIds");

                db.update(scoreDetailsDb, WhereBuilder.b("testId", "in", testId), "videoId");
            }


        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null rather than an empty list when the query throws, so callers must handle both.
     */
    public List<VideoDetailsDb> getAllVideoDataList() {

        DbUtils db = creatDb();
        List<VideoDetailsDb> list = null;
        try {
            list = db.findAll(Selector.from(VideoDetailsDb.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * Returns null when no video row has this id or the query throws.
     */
    public VideoDetailsDb getVideoInfoById(int id) {
        DbUtils db = creatDb();
        VideoDetailsDb detailsDb = null;
        try {
            detailsDb = db.findFirst(Selector.from(VideoDetailsDb.class).where("id", "in", new int[]{id}));
            LogUtils.i("detailsDb:" + detailsDb);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return detailsDb;
    }

    /**
     * Matches videoPath exactly through a one-element IN list. Returns null when there is no such
     * row or on error.
     */
    public VideoDetailsDb getVideoInfoByPath(String videoPath) {
        DbUtils db = creatDb();
        VideoDetailsDb detailsDb = null;
        try {
            detailsDb = db.findFirst(Selector.from(VideoDetailsDb.class).where("videoPath", "in", new String[]{videoPath}));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return detailsDb;
    }

    /**
     * Sends the whole table as dataList, formatted by the list's toString and therefore by
     * ScoreDetailsDb.toString. An empty table gets no callback at all.
     */
    public void getAllTestDataList(JSONObject params, CallBackFunction callBackFunction) {

        DbUtils db = creatDb();
        try {
            List<ScoreDetailsDb> detailsDbList = db.findAll(Selector.from(ScoreDetailsDb.class));
            if (detailsDbList.size() != 0) {
                JSONObject mJsonData = new JSONObject();
                try {
                    mJsonData.put("dataList", detailsDbList.toString());
                    callbackSuccess(callBackFunction, mJsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            LogUtils.i("detailsDbList", "detailsDbList:" + detailsDbList.size() + "\n" + detailsDbList.toString());

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The main row's upLoadId is written first. The related row is updated only when the request
     * has a non-empty relationId and a non-empty relationUpdateId. Success is reported even when
     * an update fails or a key is missing, because JSONException also ends in callbackSuccess.
     */
    public void modUploadIdById(JSONObject data, CallBackFunction callBackFunction) {
        try {
            final int id = data.getInt("id");
            String upLoadId = data.getString("upLoadId");
            DbUtils db = creatDb();

            ScoreDetailsDb scoreDetailsDb = new ScoreDetailsDb();
            scoreDetailsDb.setId(id);
            scoreDetailsDb.setUpLoadId(upLoadId);

            try {
                db.update(scoreDetailsDb, "upLoadId");
            } catch (DbException e) {
                e.printStackTrace();
            }

            if (data.has("relationId")) {
                if (!TextUtils.isEmpty(data.getString("relationId"))) {
                    // getInt accepts a numeric string such as "12", because org.json coerces
                    // numeric strings. A non-numeric relationId throws and ends in the outer
                    // catch, after the main row has already been updated.
                    int relationId = data.getInt("relationId");
                    String relationUpdateId = data.getString("relationUpdateId");
                    if (!TextUtils.isEmpty(relationUpdateId)) {
                        ScoreDetailsDb relationDb = new ScoreDetailsDb();
                        relationDb.setId(relationId);
                        relationDb.setUpLoadId(relationUpdateId);
                        try {
                            db.update(relationDb, "upLoadId");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
            callbackSuccess(callBackFunction, new JSONObject());


        } catch (JSONException e) {
            callbackSuccess(callBackFunction, new JSONObject());
            e.printStackTrace();
        }
    }

    public void deleteUploadId(JSONObject data, CallBackFunction callBackFunction) {
        try {
            String upLoadId = data.getString("upLoadId");
            DbUtils db = creatDb();
            // Finds the row holding this upLoadId and clears it. It then follows that row's
            // relationId, which holds a testId, and clears the paired row's upLoadId too. A
            // missing row still reports success.
            ScoreDetailsDb detailsDb = DBUtils.getScoreInfoById(db, "upLoadId", upLoadId);

            if (detailsDb != null) {
                LogUtils.ij(detailsDb.toString());
                ScoreDetailsDb act = new ScoreDetailsDb();
                act.setId(detailsDb.getId());

                act.setUpLoadId("");
                try {
                    db.update(act, "upLoadId");
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(detailsDb.getRelationId())){
                    ScoreDetailsDb mile = new ScoreDetailsDb();
                    LogUtils.ij("scoreDetailsDb.relationId:" + detailsDb.getRelationId());
                    // detailsDb is reassigned to the related row here; the main row is not read
                    // again after this point.
                    detailsDb = DBUtils.getScoreInfoById(db, "testId", detailsDb.getRelationId());
                    if (detailsDb != null) {
                        mile.setId(detailsDb.getId());
                        mile.setUpLoadId("");
                        try {
                            db.update(mile, "upLoadId");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
            callbackSuccess(callBackFunction, new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every video row. Rows whose file no longer exists are deleted. Rows with an empty
     * version are migrated by ensuring they have a videoId and linking the listed score rows to
     * it. The testId-to-videoId pairs linked in this run are saved as JSON in shared preferences.
     */
    public void updateVideoIds() {
        DbUtils db = creatDb();
        LogUtils.i("updateVideoIds:");


        try {
            // Returns early when the video table does not exist yet, so there is nothing to
            // migrate or prune.
            if(!db.tableIsExist(VideoDetailsDb.class)){
                return;
            }

            SqlInfo sqlInfo = new SqlInfo();
            sqlInfo.setSql("select id,videoId,scoreInfo,videoPath,version from videodata ");

            List<DbModel> list = db.findDbModelAll(sqlInfo);
            Map<String, String> map = new HashMap<>();
            if (list != null && list.size() > 0) {
                for (DbModel dbModel : list) {
                    String videoPath = dbModel.getString("videoPath");
                    String version = dbModel.getString("version");
                    int id = dbModel.getInt("id");
                    if (!new File(videoPath).exists()) {
                        LogUtils.i("file !exists:" + videoPath);
                        db.delete(VideoDetailsDb.class, WhereBuilder.b("id", "in", new int[]{id}));
                    } else {
                        LogUtils.i("version:" + version);
                        if (TextUtils.isEmpty(version)) {
                            String scoreInfo = dbModel.getString("scoreInfo");
                            String videoId = dbModel.getString("videoId");
                            if (TextUtils.isEmpty(videoId)) {
                                // A missing videoId is built by joining the user id, the current
                                // millis and the row id; for example, "u1", 1000 and 7 give
                                // "u110007". It is stored together with version "2.0" so the row
                                // is not migrated again.
                                videoId = Constant.getUserId() + System.currentTimeMillis() + id;
                                final VideoDetailsDb scoreInfoDb = new VideoDetailsDb();
                                scoreInfoDb.setId(id);
                                scoreInfoDb.setVersion("2.0");
                                scoreInfoDb.setVideoId(videoId);
                                db.update(scoreInfoDb, "videoId", "version");
                            }

                            // scoreInfo may be empty or hold the literal text "null", and both
                            // cases skip the linking. Otherwise Gson parses it as a list of
                            // VideoScoreInfo, and each entry's testId has its score row pointed at
                            // this videoId.
                            if (!TextUtils.isEmpty(scoreInfo) && !scoreInfo.equals("null")) {

                                List<VideoScoreInfo> videoScoreInfoList = new Gson().fromJson(scoreInfo, new TypeToken<List<VideoScoreInfo>>() {
                                }.getType());

                                if (videoScoreInfoList.size() > 0) {
                                    for (int i = 0; i < videoScoreInfoList.size(); i++) {
                                        ScoreDetailsDb scoreInfoDb = new ScoreDetailsDb();
                                        scoreInfoDb.setVideoId(videoId);
                                        db.update(scoreInfoDb, WhereBuilder.b("testId", "=", videoScoreInfoList.get(i).getTestID()), "videoId");
                                        map.put(videoScoreInfoList.get(i).getTestID(), videoId);
                                    }

                                }

                            }
                            LogUtils.i("isEmpty");
                        }
                        LogUtils.i("not isEmpty");
                    }
                }

                // Written after the loop, so the stored map holds only pairs linked during this
                // call. An empty map still overwrites the previous value whenever the table has
                // rows.
                String mapStr = new Gson().toJson(map);
                SharedPreferenceUtils.setStringSP(CheYaApplication.getContext(), Constant.FILE_VIDEO, Constant.K_VIDEO_SCORE_TESTID, mapStr);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //修改成绩截取视频结束时间
    public void updateVideoTimeEndById(int id, int timeEndMode, double timeEnd) {
        // Writes timeEnd and timeEndMode for the video row with this id; every other column stays
        // as stored.
        DbUtils db = creatDb();
        VideoDetailsDb detailsDb = new VideoDetailsDb();
        detailsDb.setId(id);
        detailsDb.setTimeEnd(timeEnd);
        detailsDb.setTimeEndMode(timeEndMode);
        try {
            db.update(detailsDb, "timeEnd", "timeEndMode");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void shareScoreData(JSONObject data, CallBackFunction callBackFunction) {
        try {
            // Exports one score row. It is looked up by numeric id or by testId as in
            // getScoreInfoById, serialized with Gson to a plain file, encrypted into a second file
            // by AESUtils, and passed to SystemUtils.allShare.
            String dataId = data.getString("id");
            LogUtils.ij("dataId:" + dataId);
            ScoreDetailsDb detailsDb = null;
            DbUtils db = creatDb();
            try {
                try {
                    int id = Integer.parseInt(dataId);
                    detailsDb = db.findFirst(Selector.from(ScoreDetailsDb.class).where("id", "in", new int[]{id}));

                } catch (NumberFormatException e) {
                    detailsDb = db.findFirst(Selector.from(ScoreDetailsDb.class).where("testId", "in", new String[]{dataId}));
                }
                if (detailsDb == null) {
                    callbackFail(callBackFunction, MNWEB_ERROR_DB, 0, "");
                    return;
                }


                File dir = new File(Constant.getBaseCacheFile(activity));

                String date = detailsDb.getTesttime();
                // Both file names embed the row's testtime: "score2-<testtime>.json" for the plain
                // copy and "score-<testtime>.json" for the encrypted one. The cache directory is
                // created first if it is missing.
                File file2 = new File(Constant.getBaseCacheFile(activity), "score2-" + date + ".json");
                File file = new File(Constant.getBaseCacheFile(activity), "score-" + date + ".json");
                try {

                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    // The plain file is recreated on every share, so the append-mode writer below
                    // starts from an empty file.
                    if (!file2.exists()) {
                        file2.createNewFile();
                    } else {
                        file2.delete();
                        file2.createNewFile();
                    }
                    FileWriter fileWriter = new FileWriter(file2, true);//追加


                    fileWriter.write(new Gson().toJson(detailsDb));
                    fileWriter.flush();//刷新一下FileWriter
                    fileWriter.close();//关闭

                    // A null result from encryptFile counts as failure and stops before sharing,
                    // with MNWEB_ERROR_UNKNOWN. The plain file stays in the cache directory either
                    // way.
                    if (AESUtils.encryptFile(file2.getPath(), file.getPath()) == null) {
                        callbackFail(callBackFunction, MNWEB_ERROR_UNKNOWN, 0, "");
                        return;
                    }

                    SystemUtils.allShare(activity, file.getPath());
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonObjectData = new JSONObject();
                    jsonObjectData.put("isOpen", true);
                    jsonObject.put("data",jsonObjectData);
                    // Success goes straight through onCallBack as {"data":{"isOpen":true}} instead
                    // of callbackSuccess. IO and database failures reach no callback.
                    callBackFunction.onCallBack(jsonObject.toString());
                } catch (IOException e) {

                    e.printStackTrace();
                    LogUtils.i("--DDDD-->", "e:" + e);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void delAllScoreByMod(JSONObject data, CallBackFunction callBackFunction) {

        try {
            String mode = data.getString("mode");
            // Uses the same isUp rule as the paged list. isUp 1 deletes rows of the mode with
            // useTime above filterTime; any other value deletes those at or below it. For example,
            // isUp 0 with filterTime 10 removes every result of 10 or less in that mode. A missing
            // key is rethrown as RuntimeException rather than swallowed.
            int isUp = data.getInt("isUp");
            double filterTime= data.getDouble("filterTime");
            DbUtils db = creatDb();
            String condition = ">";
            if(isUp != 1){
                condition = "<=";
            }
            try {
                db.delete(ScoreDetailsDb.class, WhereBuilder.b("mode", "=", mode).and("CAST(useTime AS REAL)",condition,filterTime));
                callbackSuccess(callBackFunction, new JSONObject());
            } catch (DbException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }


    }

    public void printDB(JSONObject data, CallBackFunction callBackFunction) {
        DbUtils db = creatDb();
        try {
            // Dumps every row with its raw, unformatted usetime plus the temperature, daValue and
            // position fields. The result goes into a string-encoded dataList, the same shape
            // getScoreListByModel sends.
            List<ScoreDetailsDb> detailsDbList = db.findAll(ScoreDetailsDb.class);

            JSONObject jsonObject = new JSONObject();
            try {
                JSONArray dataList = new JSONArray();
                if (detailsDbList != null && detailsDbList.size() > 0) {
                    for (int i = 0; i < detailsDbList.size(); i++) {
                        JSONObject item = new JSONObject();

                        item.put("describe", detailsDbList.get(i).getDescribe());
                        item.put("mode", detailsDbList.get(i).getMode());
                        item.put("testTime", detailsDbList.get(i).getTesttime());
                        item.put("useTime",  detailsDbList.get(i).getUsetime());
                        item.put("temperature",  detailsDbList.get(i).getTemperature());
                        item.put("endSpeed",  detailsDbList.get(i).getEndSpeed());
                        item.put("daValue",  detailsDbList.get(i).getDaValue());
                        item.put("longitude",  detailsDbList.get(i).getLongitude());
                        item.put("latitude",  detailsDbList.get(i).getLatitude());
                        item.put("altitude",  detailsDbList.get(i).getAltitude());
                        item.put("version",  detailsDbList.get(i).getEndSpeedVersion());
                        item.put("upLoadId",  detailsDbList.get(i).getUpLoadId());


                        dataList.put(item);
                    }
                }
                LogUtils.i("--dataList-->", "dataList:" + dataList.toString());
                jsonObject.put("dataList", dataList.toString());

                callbackSuccess(callBackFunction, jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.i("--dataList-->", "JSONException:" + e.toString());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it needs no handler instance. It wraps the file at path as a single upload part
     * named "txtFile" of type txt and posts it to Constant.UPLOAD_IMAGE. The dialog is dismissed
     * on either outcome, and the response is only logged.
     */
    static public void upLoadFile(String path, final MyProgressDialog dialog) {
        LogUtils.i("upLoadFile");

        List<HttpUploadFileInfo> list = new ArrayList<>();
        HttpUploadFileInfo info = new HttpUploadFileInfo();
        info.setFileName("txtFile");
        info.setFileType("txt");
        info.setFilePath(path);
        list.add(info);


        ApiNewPostService dataService = new ApiNewPostService(list, new ApiNewPostService.OnCallBackForResponse() {

            @Override
            public void onSuccess(JSONObject jsonObj) {
                LogUtils.i("--jsonObj->", "jsonObj:" + jsonObj.toString());
                dialog.dismiss();
            }

            @Override
            public void onFail(int error) {
                dialog.dismiss();
            }

        });
        dataService.isShowToast();
        dataService.execute(Constant.UPLOAD_IMAGE);
    }


}

/*
 * Robolectric tests for the "DBHandler" bridge handler on a mine_testresult.html page. Most calls
 * go through the bridge; the video tests call the registered DBHandler instance taken from
 * webView.messageHandlers directly. The db helper sends a method and data and unwraps the reply
 * envelope, returning null when nothing reached the page. save posts a full saveTestData record
 * that varies only mode, runId, testId and useTime and returns the new row id. Each test starts
 * with an empty database, so row ids start at 1 and follow save order.
 */
package com.garrivo.jsmodel.plugins;

import static com.garrivo.jsmodel.PageBridge.answer;
import static com.garrivo.jsmodel.PageBridge.await;
import static com.garrivo.jsmodel.PageBridge.call;
import static com.garrivo.jsmodel.PageBridge.callAndWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.priralin.constants.Constant;
import com.priralin.db.ScoreDetailsDb;
import com.priralin.db.VideoDetailsDb;
import com.priralin.utils.DBUtils;
import com.garrivo.jsmodel.BridgeHandler;
import com.garrivo.jsmodel.BridgeWebView;
import com.garrivo.jsmodel.MNWebViewActivity;
import com.garrivo.jsmodel.PageBridge;
import com.garrivo.netutils.ApiNewPostService;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {
    MNWebViewActivity page;
    BridgeWebView webView;
    DBHandler dbHandler;

    @Before
    public void openPage() {
        page = PageBridge.openPage("{\"url\":\"mine_testresult.html\"}");
        webView = page.fragment.webView;
        // The same handler object the bridge uses, so direct calls and bridge calls see the same
        // rows.
        dbHandler = (DBHandler) webView.messageHandlers.get("DBHandler");
    }

    JSONObject db(String method, String data) throws Exception {
        JSONObject toPage = call(webView, "DBHandler", "{\"method\":\"" + method + "\",\"data\":" + data + "}");
        // Null means the handler sent nothing back, which the empty-database test relies on.
        return toPage == null ? null : answer(toPage);
    }

    /**
     * Records sharing a runId but differing in mode are paired with each other. The record's
     * relationId is sent empty, and pairing fills it in.
     */
    int save(String mode, String runId, String testId, String useTime) throws Exception {
        JSONObject record = new JSONObject()
                .put("testTime", "2024-05-06 07:08:09").put("mode", mode).put("distance", "0").put("useTime", useTime)
                .put("alias", "").put("dataInfo", "{\"dataArr\":[]}").put("describe", "0-100km/h").put("isQualified", 1)
                .put("testdata", "").put("userId", "1").put("temperature", "21").put("runId", runId).put("testId", testId)
                .put("videoId", "").put("gMax", "0.8").put("endSpeed", "100.4").put("isMile", "0").put("carModels", "")
                .put("miss", "0").put("relationId", "").put("endSpeedVersion", "").put("daValue", "300")
                .put("longitude", "13.4").put("latitude", "52.5").put("altitude", "34").put("deviceVersion", 3)
                .put("deviceName", "Meter-7F21").put("zeroTime", 1714979289120.0);
        // The new row's id comes back as data.id.
        return db("saveTestData", record.toString()).getJSONObject("data").getInt("id");
    }

    JSONObject scoreInfo(int id) throws Exception {
        // scoreInfo arrives as a JSON string inside data, so it is parsed again.
        return new JSONObject(db("getScoreInfoById", "{\"id\":\"" + id + "\"}").getJSONObject("data").getString("scoreInfo"));
    }

    JSONArray page(String data) throws Exception {
        // dataList is also a JSON string that needs a second parse.
        return new JSONArray(db("getScoreListPageByModel", data).getJSONObject("data").getString("dataList"));
    }

    @Test
    public void freshDatabaseAnswersAsTheCodeDoes() throws Exception {
        // On an empty database a paged list request gets no reply at all, unlike
        // getScoreListByModel, which answers "[]".
        assertNull(db("getScoreListPageByModel", "{\"mode\":\"0\",\"startIndex\":0,\"limit\":10,\"isUp\":0,\"userTime\":99}"));
        // a score that is not there is answered with an error
        assertEquals(BridgeHandler.MNWEB_ERROR_DB, db("getScoreInfoById", "{\"id\":\"9\"}").getInt("error"));
        assertEquals(0, db("getScoreNumByModel", "{\"mode\":\"0\"}").getJSONObject("data").getInt("scoreNum"));
        assertEquals(BridgeHandler.MNWEB_ERROR_DB, db("getScoreInfoByTestId", "{\"id\":\"t9\"}").getInt("error"));
        assertEquals("[]", db("getScoreListByModel", "{\"mode\":\"0\"}").getJSONObject("data").getString("dataList"));
        assertEquals(BridgeHandler.MNWEB_ERROR_DB, db("shareScoreData", "{\"id\":\"9\"}").getInt("error"));
        assertNull(db("getAllTestDataList", "{}"));
    }

    @Test
    public void savedRunsAreReadBackWithTheirPairedItem() throws Exception {
        // Ids follow save order; both records share run r1, so they become a pair.
        assertEquals(1, save("0", "r1", "t1", "4.567"));
        assertEquals(2, save("10", "r1", "t2", "4.601"));

        JSONObject first = scoreInfo(1);
        assertEquals("0", first.getString("mode"));
        // The first record's relationId is set to its pair's testId, t2.
        assertEquals("t2", first.getString("relationId"));
        assertEquals("5.2", first.getString("version"));
        // testTime is read back formatted from zeroTime in the default time zone, not from the
        // testTime string sent.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(1714979289120L)), first.getString("testTime"));
        assertEquals("10", new JSONObject(db("getScoreInfoByTestId", "{\"id\":\"t2\"}").getJSONObject("data").getString("scoreInfo")).getString("mode"));

        JSONArray list = new JSONArray(db("getScoreListByModel", "{\"mode\":\"0\"}").getJSONObject("data").getString("dataList"));
        assertEquals(1, list.length());
        // The list rounds useTime to two decimals, for example 4.567 becomes "4.57".
        assertEquals("4.57", list.getJSONObject(0).getString("useTime"));
        assertEquals(1, db("getScoreNumByModel", "{\"mode\":\"10\"}").getJSONObject("data").getInt("scoreNum"));
        // getRelationTime answers the paired mode's useTime as stored, "4.601", without rounding.
        assertEquals("4.601", db("getRelationTime", "{\"mode\":\"10\",\"runId\":\"r1\"}").getJSONObject("data").getString("useTime"));

        JSONObject content = db("getContentModeById", "{\"id\":\"r1\",\"mode\":0}").getJSONObject("data");
        // contentMode lists the modes saved under run r1. relationId is the pair's row id 2, and
        // relationTestId is its testId.
        assertEquals("[\"0\",\"10\"]", content.getJSONArray("contentMode").toString());
        assertEquals("t2", content.getString("relationTestId"));
        assertEquals(2, content.getInt("relationId"));
        assertTrue(db("getTestId", "{\"mode\":\"10\",\"runId\":\"r1\"}").getJSONObject("data").getString("dbModel").contains("\"testId\":\"t2\""));
        // printDB lists every row, here the two saved records.
        assertEquals(2, new JSONArray(db("printDB", "{}").getJSONObject("data").getString("dataList")).length());
        assertTrue(db("getAllTestDataList", "{}").getJSONObject("data").getString("dataList").contains("t2"));
    }

    @Test
    public void listsArePagedAndFilteredByTime() throws Exception {
        // Each run gets its own runId, so none of the four is paired.
        for (String useTime : new String[]{"3.1", "4.2", "5.3", "6.4"}) {
            save("0", "run" + useTime, "t" + useTime, useTime);
        }
        // With isUp 0 only times below userTime 5.0 remain (3.1 and 4.2), largest first and
        // formatted to two decimals.
        JSONArray fast = page("{\"mode\":\"0\",\"startIndex\":0,\"limit\":10,\"isUp\":0,\"userTime\":5.0}");
        assertEquals(2, fast.length());
        assertEquals("4.20", fast.getJSONObject(0).getString("useTime"));
        // isUp 1 keeps the times above 5.0, again largest first, so 6.4 leads.
        assertEquals("6.40", page("{\"mode\":\"0\",\"startIndex\":0,\"limit\":10,\"isUp\":1,\"userTime\":5.0}").getJSONObject(0).getString("useTime"));
        JSONArray second = page("{\"mode\":\"0\",\"startIndex\":1,\"limit\":1,\"isUp\":0,\"userTime\":5.0}");
        // startIndex 1 with limit 1 skips 4.20 and returns 3.10.
        assertEquals("3.10", second.getJSONObject(0).getString("useTime"));

        // Deleting with isUp 1 and filterTime 5.0 removes 5.3 and 6.4 and leaves two records.
        db("delAllScoreByMod", "{\"mode\":\"0\",\"isUp\":1,\"filterTime\":5.0}");
        assertEquals(2, db("getScoreNumByModel", "{\"mode\":\"0\"}").getJSONObject("data").getInt("scoreNum"));
    }

    @Test
    public void recordsAreChangedAndDeletedWithTheirPair() throws Exception {
        save("0", "r1", "t1", "4.5");
        save("10", "r1", "t2", "4.6");
        // Ids 1 and 2 are paired through r1; id 3 stands alone.
        save("2", "r2", "t3", "12.0");
        db("modAliasById", "{\"id\":1,\"alias\":\"launch\"}");
        // Updating endSpeed also sets endSpeedVersion to "3.0".
        db("updateEndSpeedById", "{\"id\":1,\"endSpeed\":\"101.0\"}");
        // Sent with call, because the reply is not read.
        call(webView, "DBHandler", "{\"method\":\"updateQualified\",\"data\":{\"id\":3,\"isQualified\":0}}");
        // After this update, record 2 reads back with isQualified -2 and useTime "4.8".
        db("updateMissData", "{\"id\":2,\"miss\":4,\"userTime\":\"4.8\"}");
        // One call sets u1 on record 1 and u2 on its related record 2.
        db("modUploadIdById", "{\"id\":1,\"upLoadId\":\"u1\",\"relationId\":2,\"relationUpdateId\":\"u2\"}");

        JSONObject first = scoreInfo(1);
        assertEquals("launch", first.getString("alias"));
        assertEquals("101.0", first.getString("endSpeed"));
        assertEquals("3.0", first.getString("endSpeedVersion"));
        assertEquals(0, scoreInfo(3).getInt("isQualified"));
        JSONObject second = scoreInfo(2);
        assertEquals(-2, second.getInt("isQualified"));
        assertEquals("4.8", second.getString("useTime"));
        assertEquals("u2", second.getString("upLoadId"));

        // Clearing u1 also clears the related record's upload id.
        db("deleteUploadId", "{\"upLoadId\":\"u1\"}");
        assertEquals("", scoreInfo(1).getString("upLoadId"));
        assertEquals("", scoreInfo(2).getString("upLoadId"));
        // the linked record is gone: the record's own upload id is still cleared
        db("modUploadIdById", "{\"id\":1,\"upLoadId\":\"u3\"}");
        // The paired row is deleted behind the handler's back; clearing u3 still succeeds and
        // clears record 1.
        DBUtils.creatDb().delete(ScoreDetailsDb.class, WhereBuilder.b("id", "=", 2));
        assertEquals("u3", scoreInfo(1).getString("upLoadId"));
        assertEquals(0, db("deleteUploadId", "{\"upLoadId\":\"u3\"}").getInt("error"));
        assertEquals("", scoreInfo(1).getString("upLoadId"));

        // an id with no row deletes nothing and is answered
        assertEquals(0, db("delScoreById", "{\"idArr\":[9]}").getInt("error"));
        // Deleting record 1 also deletes its pair in mode 10; run r2's record in mode 2 remains.
        db("delScoreById", "{\"idArr\":[1]}");
        assertEquals(0, db("getScoreNumByModel", "{\"mode\":\"10\"}").getJSONObject("data").getInt("scoreNum"));
        assertEquals(1, db("getScoreNumByModel", "{\"mode\":\"2\"}").getJSONObject("data").getInt("scoreNum"));
    }

    @Test
    public void runsAreExportedToFiles() throws Exception {
        save("0", "r1", "t1", "4.5");
        JSONObject shared = call(webView, "DBHandler", "{\"method\":\"shareScoreData\",\"data\":{\"id\":\"1\"}}");
        assertTrue(new JSONObject(shared.getString("responseData")).getJSONObject("data").getBoolean("isOpen"));
        // The share writes a plain score2- file and an encrypted score- file, named by the run's
        // time.
        File plain = new File(Constant.getBaseCacheFile(page), "score2-2024-05-06 07:08:09.json");
        File encrypted = new File(Constant.getBaseCacheFile(page), "score-2024-05-06 07:08:09.json");
        assertTrue(new String(Files.readAllBytes(plain.toPath())).contains("\"testId\":\"t1\""));
        assertTrue(encrypted.length() > 0);
        // The encrypted copy differs in content from the plain JSON.
        assertNotEquals(new String(Files.readAllBytes(plain.toPath())), new String(Files.readAllBytes(encrypted.toPath())));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share ends in a system chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // a share whose encrypted copy cannot be written is answered with an error, and nothing is shared
        assertTrue(encrypted.delete() && new File(encrypted, "taken").mkdirs());
        assertEquals(BridgeHandler.MNWEB_ERROR_UNKNOWN, db("shareScoreData", "{\"id\":\"1\"}").getInt("error"));
        // No chooser is started after the failure.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        call(webView, "DBHandler", "{\"method\":\"viewDataByTxt\",\"data\":{}}");
        File txt = new File(Constant.getBaseFileDoc(page), "dragy.txt");
        // dragy.txt is written in the background, so the test polls until the file has content.
        await(() -> txt.exists() && txt.length() > 0);

        // a write that fails closes the dialog and tells the page
        assertTrue(txt.delete() && new File(txt, "taken").mkdirs());
        JSONObject failed = answer(callAndWait(webView, "DBHandler", "{\"method\":\"viewDataByTxt\",\"data\":{}}"));
        assertEquals(BridgeHandler.MNWEB_ERROR_UNKNOWN, failed.getInt("error"));
        // An idle runs the queued dismissal before the dialog's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUploadAnsweredWithoutItsJsonFails() throws Exception {
        // BackendStandIn is started on DATA_FILE; the post below goes to its file/update.img path.
        BackendStandIn.start(BackendStandIn.DATA_FILE);
        // A one-element array lets the anonymous callback write a result the test can read.
        int[] failed = {0};
        new ApiNewPostService(new ArrayList<>(), new ApiNewPostService.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject obj) {
            }

            @Override
            public void onFail(int status) {
                failed[0] = status;
            }
        }).execute(Constant.BASE_URL + "file/update.img");
        // The request runs off the main thread; the test polls until onFail reports status -200.
        await(() -> failed[0] == -200);
    }

    @Test
    public void videoRecordsAreSavedAndLinkedToRuns() throws Exception {
        save("0", "r1", "t1", "4.5");
        File video = new File(Constant.getBaseFileVideo(page), "run.mp4");
        assertTrue(video.createNewFile());
        VideoDetailsDb record = new VideoDetailsDb();
        record.setVideoPath(video.getPath());
        record.setVideoId("v1");
        // The first video row gets id 1; getVideoInfoByPath reads the row back by its file path.
        int id = dbHandler.saveVideoData(record);
        assertEquals(1, id);
        assertEquals("v1", dbHandler.getVideoInfoByPath(video.getPath()).getVideoId());
        dbHandler.updateVideoId(id, "v2");
        // Sets videoId v2 on the score record whose testId is t1.
        dbHandler.updateScoreIdByTestId("t1", "v2");
        assertEquals("v2", scoreInfo(1).getString("videoId"));
        assertEquals(1, dbHandler.getIdByTestId("t1"));
        // The stored endSpeed string "100.4" is read back as a double.
        assertEquals(100.4, dbHandler.getScoreEndSpeedByTestId("t1"), 0.001);
        assertEquals(1, dbHandler.getAllVideoDataList().size());

        // a row whose video file is gone is removed
        VideoDetailsDb gone = new VideoDetailsDb();
        // This row's path points to a file that was never created.
        gone.setVideoPath(new File(Constant.getBaseFileVideo(page), "gone.mp4").getPath());
        dbHandler.saveVideoData(gone);
        // updateVideoIds removes the row whose file is missing, so only the first row remains.
        dbHandler.updateVideoIds();
        assertEquals(1, dbHandler.getAllVideoDataList().size());
    }
}

package com.garrivo.jsmodel.plugins;

import static com.garrivo.jsmodel.PageBridge.answer;
import static com.garrivo.jsmodel.PageBridge.callAndWait;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priralin.constants.Constant;
import com.garrivo.jsmodel.BridgeWebView;
import com.garrivo.jsmodel.MNWebViewActivity;
import com.garrivo.jsmodel.PageBridge;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class DownLoadHandlerTest {
    BackendStandIn standIn;
    BridgeWebView webView;

    @Before
    public void openPage() throws Exception {
        standIn = BackendStandIn.start(BackendStandIn.DATA_FILE);
        MNWebViewActivity page = PageBridge.openPage("{\"url\":\"mine_garage.html\"}");
        webView = page.fragment.webView;
    }

    JSONObject ajax(String type, String mothod, String url, String params) throws Exception {
        JSONObject data = new JSONObject().put("url", url).put("type", type).put("mothod", mothod).put("params", params);
        return answer(callAndWait(webView, "DownLoadHandler", "{\"method\":\"ajaxHttp\",\"data\":" + data + "}"));
    }

    @Test
    public void pagesReachTheBackend() throws Exception {
        JSONObject areas = ajax("get", "API_GET_ARAELIST", Constant.BASE_URL + "area/list", "{\"parent\":\"4\",\"country\":\"DE\"}");
        assertEquals(2, areas.getJSONObject("data").getJSONArray("data").length());
        assertEquals("Bavaria", areas.getJSONObject("data").getJSONArray("data").getJSONObject(0).getString("name"));

        String car = "{\"userId\":\"1\",\"brandName\":\"Audi\",\"models\":\"RS4\"}";
        JSONObject added = ajax("post", "API_ADD_GARAGE", Constant.BASE_URL + "garage/add", new JSONObject().put("record", car).toString());
        long id = added.getJSONObject("data").getJSONObject("data").getLong("id");
        Map<?, ?> stored = (Map<?, ?>) standIn.list("garages").get(standIn.list("garages").size() - 1);
        assertEquals(id, stored.get("id"));
        assertEquals("RS4", stored.get("models"));
    }

    @Test
    public void packageIsDownloadedWithEveryProgressBeforeTheCompletion() throws Exception {
        // the page has loaded, so each message reaches it when it is sent
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        byte[] served = Base64.getDecoder().decode((String) ((Map<?, ?>) standIn.data.get("files")).get("update.img"));
        File target = new File(Constant.getBaseFileDoc(webView.getContext()), "update.img");
        webView.callNative("DownLoadHandler", "{\"method\":\"downLoadPackage\",\"data\":{\"url\":\"" + Constant.BASE_URL + "file/update.img\"}}", "cb");
        // every message the page gets from the call on, up to the answer: the download's own thread
        // hands each callback to the main thread, however fast or slow it goes
        List<JSONObject> toPage = new ArrayList<>();
        long end = System.currentTimeMillis() + 30000;
        while (toPage.isEmpty() || !toPage.get(toPage.size() - 1).has("responseId")) {
            String before = shadowOf(webView).getLastEvaluatedJavascript();
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            if (!shadowOf(webView).getLastEvaluatedJavascript().equals(before)) {
                toPage.add(PageBridge.toPage(shadowOf(webView).getLastEvaluatedJavascript()));
            }
        }
        assertEquals(0, answer(toPage.get(toPage.size() - 1)).getInt("error"));
        JSONObject progress = new JSONObject(toPage.get(toPage.size() - 2).getString("data"));
        assertEquals("cbNotifyDownLoadProcess", progress.getString("method"));
        assertEquals(served.length, progress.getJSONObject("data").getLong("current"));
        assertArrayEquals(served, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void coordinatesAreNamedByAKnownPlaceNearThem() throws Exception {
        JSONObject berlin = answer(PageBridge.call(webView, "DownLoadHandler", "{\"method\":\"getCityByLat\",\"data\":{\"longitude\":13.4,\"latitude\":52.52}}"));
        assertEquals("Germany", berlin.getJSONObject("data").getString("country"));
        assertEquals("Berlin", berlin.getJSONObject("data").getString("city"));
        JSONObject la = answer(PageBridge.call(webView, "DownLoadHandler", "{\"method\":\"getCityByLat\",\"data\":{\"longitude\":-118.24,\"latitude\":34.05}}"));
        assertEquals("United States", la.getJSONObject("data").getString("country"));
        assertEquals("Los Angeles", la.getJSONObject("data").getString("city"));
        // Tokyo is far from every known place: no country, no city
        JSONObject tokyo = answer(PageBridge.call(webView, "DownLoadHandler", "{\"method\":\"getCityByLat\",\"data\":{\"longitude\":139.69,\"latitude\":35.69}}"));
        assertEquals(0, tokyo.getJSONObject("data").length());
    }
}

/*
 * Drives the DownLoadHandler bridge plugin through a page's BridgeWebView and checks what reaches
 * the page and what lands in the backend data. Before each test a BackendStandIn is started from
 * its data file and mine_garage.html is opened. The ajax helper wraps request fields into an
 * ajaxHttp call and returns the page's answer. Download progress is followed by running the
 * Robolectric main looper one task at a time and collecting each newly evaluated script until one
 * carries a responseId. One test runs its own loopback HttpServer to see how request fields are
 * split between query string and body.
 */
package com.garrivo.jsmodel.plugins;

import static com.garrivo.jsmodel.PageBridge.answer;
import static com.garrivo.jsmodel.PageBridge.callAndWait;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priralin.constants.Constant;
import com.garrivo.jsmodel.BridgeHandler;
import com.garrivo.jsmodel.BridgeWebView;
import com.garrivo.jsmodel.MNWebViewActivity;
import com.garrivo.jsmodel.PageBridge;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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
    /**
     * Started anew before each test; tests read its stored lists and data to compare with what the
     * page was answered.
     */
    BackendStandIn standIn;
    /**
     * The page's web view, through which every call to the plugin in this class goes.
     */
    BridgeWebView webView;

    @Before
    public void openPage() throws Exception {
        // The backend is started before the page opens, so it is already running when the page
        // starts making requests.
        standIn = BackendStandIn.start(BackendStandIn.DATA_FILE);
        MNWebViewActivity page = PageBridge.openPage("{\"url\":\"mine_garage.html\"}");
        webView = page.fragment.webView;
    }

    /**
     * Builds the data object for one ajaxHttp request and returns the answer the page gets; params
     * stays a string, so its JSON travels as text nested inside data rather than as an object.
     */
    JSONObject ajax(String type, String mothod, String url, String params) throws Exception {
        JSONObject data = new JSONObject().put("url", url).put("type", type).put("mothod", mothod).put("params", params);
        // The call sent is {"method":"ajaxHttp","data":{url, type, mothod, params}}, and
        // callAndWait holds until the page is answered.
        return answer(callAndWait(webView, "DownLoadHandler", "{\"method\":\"ajaxHttp\",\"data\":" + data + "}"));
    }

    @Test
    public void pagesReachTheBackend() throws Exception {
        // The backend data is expected to hold two areas for parent 4 in DE, with Bavaria first;
        // the list sits two levels deep, under data.data.
        JSONObject areas = ajax("get", "API_GET_ARAELIST", Constant.BASE_URL + "area/list", "{\"parent\":\"4\",\"country\":\"DE\"}");
        assertEquals(2, areas.getJSONObject("data").getJSONArray("data").length());
        assertEquals("Bavaria", areas.getJSONObject("data").getJSONArray("data").getJSONObject(0).getString("name"));

        String car = "{\"userId\":\"1\",\"brandName\":\"Audi\",\"models\":\"RS4\"}";
        // The car is itself a JSON string inside params, giving params = {"record":"{...}"}, so it
        // is escaped twice on the way.
        JSONObject added = ajax("post", "API_ADD_GARAGE", Constant.BASE_URL + "garage/add", new JSONObject().put("record", car).toString());
        long id = added.getJSONObject("data").getJSONObject("data").getLong("id");
        // The newest garage in the backend store must be the one just added, carrying the id the
        // page was told and the model sent.
        Map<?, ?> stored = (Map<?, ?>) standIn.list("garages").get(standIn.list("garages").size() - 1);
        assertEquals(id, stored.get("id"));
        assertEquals("RS4", stored.get("models"));
    }

    @Test
    public void packageIsDownloadedWithEveryProgressBeforeTheCompletion() throws Exception {
        // the page has loaded, so each message reaches it when it is sent
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        // The bytes the backend serves for update.img, kept base64-encoded in its data; the file
        // written on the device must equal them exactly.
        byte[] served = Base64.getDecoder().decode((String) ((Map<?, ?>) standIn.data.get("files")).get("update.img"));
        // kept in the app's own storage, out of other apps' reach
        File target = new File(webView.getContext().getFilesDir(), "update.img");
        // Sent without waiting and with callback id cb, so the loop below sees every progress
        // message as well as the final answer.
        webView.callNative("DownLoadHandler", "{\"method\":\"downLoadPackage\",\"data\":{\"url\":\"" + Constant.BASE_URL + "file/update.img\"}}", "cb");
        // every message the page gets from the call on, up to the answer: the download's own thread
        // hands each callback to the main thread, however fast or slow it goes
        List<JSONObject> toPage = new ArrayList<>();
        // Thirty-second limit, checked only while the main looper is idle, so a download that
        // keeps posting work is never cut short by it.
        long end = System.currentTimeMillis() + 30000;
        // Stops at the first message carrying a responseId, the answer to the call; every message
        // before it is a progress notification.
        while (toPage.isEmpty() || !toPage.get(toPage.size() - 1).has("responseId")) {
            // Running one task at a time and comparing the last evaluated script before and after
            // lets each message be seen before the next one replaces it.
            String before = shadowOf(webView).getLastEvaluatedJavascript();
            // Nothing queued means the download thread is still working, so the test sleeps
            // briefly and looks again.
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
        // Error 0 in the answer means the download completed.
        assertEquals(0, answer(toPage.get(toPage.size() - 1)).getInt("error"));
        // The message just before the answer is the last progress notification; its data field
        // holds a JSON string with method and data.current.
        JSONObject progress = new JSONObject(toPage.get(toPage.size() - 2).getString("data"));
        assertEquals("cbNotifyDownLoadProcess", progress.getString("method"));
        // Its current count equals the full file length, so progress reached the end before
        // completion was reported.
        assertEquals(served.length, progress.getJSONObject("data").getLong("current"));
        assertArrayEquals(served, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void failedRequestsAndDownloadsAreReportedToThePage() throws Exception {
        // A GET, a POST and a download to paths the backend does not serve all come back to the
        // page as MNWEB_ERROR_UNKNOWN.
        assertEquals(BridgeHandler.MNWEB_ERROR_UNKNOWN, ajax("get", "API_GET_ARAELIST", Constant.BASE_URL + "no/get", "{\"parent\":\"4\",\"country\":\"DE\"}").getInt("error"));
        assertEquals(BridgeHandler.MNWEB_ERROR_UNKNOWN, ajax("post", "API_ADD_GARAGE", Constant.BASE_URL + "no/post", "{\"record\":\"{}\"}").getInt("error"));
        JSONObject download = answer(callAndWait(webView, "DownLoadHandler", "{\"method\":\"downLoadPackage\",\"data\":{\"url\":\"" + Constant.BASE_URL + "file/no-such.img\"}}"));
        assertEquals(BridgeHandler.MNWEB_ERROR_UNKNOWN, download.getInt("error"));
    }

    @Test
    public void passwordsTravelInTheRequestBodyNotInTheUrl() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system pick a free loopback port, and a backlog of 0 takes the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Records each request as path plus query, a space, then the body decoded as UTF-8.
            seen.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Replies with a small JSON object counting requests so far, for example {"n":1} for
            // the first.
            byte[] reply = ("{\"n\":" + seen.size() + "}").getBytes(StandardCharsets.UTF_8);
            // The length is given before the body is written, as HttpExchange requires for a
            // fixed-length reply.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/user/";
            ajax("post", "API_REGISTER", url + "register", "{\"platformId\":\"ann@example.com\",\"password\":\"s3cret\",\"gender\":\"1\"}");
            ajax("post", "API_FORGET_PASSWORD", url + "forget", "{\"verifyCode\":\"1234\",\"platformId\":\"ann@example.com\",\"password\":\"n3w\",\"type\":\"2\"}");
        } finally {
            // In finally so the port is released even when a request throws; 0 means no delay.
            server.stop(0);
        }
        // Only the password travels in the body; every other field goes in the query, url-encoded
        // so @ becomes %40, in the order the params were given.
        assertEquals("/user/register?platformId=ann%40example.com&gender=1 password=s3cret", seen.get(0));
        assertEquals("/user/forget?verifyCode=1234&platformId=ann%40example.com&type=2 password=n3w", seen.get(1));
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
        // An empty data object, of length 0, is how the answer says no known place is near enough.
        assertEquals(0, tokyo.getJSONObject("data").length());
    }
}

/*
 * Static helpers that send POST requests through Apache HttpClient and carry a PHP session cookie
 * from one request to the next. postMultiFileAndParam builds a multipart body from files and UTF-8
 * string fields and attaches the stored sessionId. After any response with a body it records the
 * PHPSESSID the server set, but only when none is stored yet. loadTextFromURL instead takes the
 * cookie from the static cookieStore, uses 5-second timeouts and turns each failure into a
 * message. Both return a WebHelperResponse. setSessionId clears the stored id so the next response
 * can supply a new one.
 */
package com.garrivo.netutils;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class HttpClientHelper {
    /**
     * An empty string means no session. The first id captured stays until setSessionId clears it.
     */
    public static String sessionId = "";
    public static CookieStore cookieStore;

    /**
     * Despite its name this only clears sessionId, so the next saveSessionId call can store a
     * fresh value.
     */
    public static void setSessionId() {
        sessionId = "";
    }

    /**
     * Takes the first cookie named PHPSESSID. A different id from a later response is ignored
     * while one is stored.
     */
    public static void saveSessionId(CookieStore store) {
        if (sessionId.length() == 0) {
            List<Cookie> cookies = store.getCookies();
            for (int i = 0; i < cookies.size(); i++) {
                if ("PHPSESSID".equals(cookies.get(i).getName())) {
                    sessionId = cookies.get(i).getValue();
                    break;
                }
            }
        }
    }

    /**
     * Adds no header while sessionId is empty. setHeader replaces any Cookie header already on the
     * request.
     */
    public static void addSessionCookie(HttpPost request) {
        if (sessionId.length() > 0) {
            request.setHeader("Cookie", "PHPSESSID=" + sessionId);
        }
    }

    /**
     * 获取cookieStore.
     *
     * @return cookieStore
     */
    public static CookieStore getCookieStore() {
        // Null until something assigns the field.
        return cookieStore;
    }

    public static WebHelperResponse loadTextFromURL(String url) {
        WebHelperResponse _webHelperResponse = new WebHelperResponse();
        _webHelperResponse.IsOk = false;
        _webHelperResponse.IsError = false;
        HttpClient httpClient = new DefaultHttpClient();
        // Connect and read timeouts are both 5000 ms. A read timeout arrives as
        // SocketTimeoutException.
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
        //超时请设置*/

        HttpPost httpPost = new HttpPost(url);
        // Treats a store whose toString is "[]" as empty, then sends the first PHPSESSID it holds.
        // sessionId plays no part in this method.
        if (cookieStore != null && !cookieStore.toString().equals("[]")) {
            List<Cookie> cookies = cookieStore.getCookies();
            for (int i = 0; i < cookies.size(); i++) {
                if ("PHPSESSID".equals(cookies.get(i).getName())) {
                    httpPost.setHeader("Cookie", "PHPSESSID=" + cookies.get(i).getValue());
                    break;
                }
            }
        }
        try {
            HttpResponse response = httpClient.execute(httpPost);
            int code = response.getStatusLine().getStatusCode();
            // A 200 reply is decoded as UTF-8. A 404 gets its own message and every other status a
            // generic one. Exceptions other than IOException propagate.
            if (code == HttpStatus.SC_OK) {
                String json = EntityUtils.toString(response.getEntity(), "utf-8");
                _webHelperResponse.IsError = false;
                _webHelperResponse.IsOk = true;
                _webHelperResponse.ResponseText = json;
            } else if (code == HttpStatus.SC_NOT_FOUND) {
                _webHelperResponse.IsError = true;
                _webHelperResponse.IsOk = false;
                _webHelperResponse.ErrMsg = "不存在此服务,请检查服务器地址配置";
            } else {
                _webHelperResponse.IsError = true;
                _webHelperResponse.IsOk = false;
                _webHelperResponse.ErrMsg = "服务出错";
            }
        } catch (SocketTimeoutException e) {
            _webHelperResponse.IsError = true;
            _webHelperResponse.IsOk = false;
            _webHelperResponse.ErrMsg = "连接错误:未能连接到服务器!";
        } catch (IOException e) {
            _webHelperResponse.IsError = true;
            _webHelperResponse.IsOk = false;
            _webHelperResponse.ErrMsg = "错误:服务器未能提供服务!";
        }

        return _webHelperResponse;
    }

    /**
     * post多文件上传
     *
     * @param url
     * @param paramNames
     * @param paramValues
     * @param uploadFiles
     * @throws Exception
     */
    public static WebHelperResponse postMultiFileAndParam(String url, String[] paramNames, String[] paramValues, List<HttpUploadFileInfo> uploadFiles) throws Exception {
        // A new client is made on each call, so its cookie store holds only this response's
        // cookies. saveSessionId copies them into the static sessionId.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpPost httppost = new HttpPost(url);
        addSessionCookie(httppost);
        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        ContentBody cbFile = null;
        if (uploadFiles != null) {
            for (int i = 0; i < uploadFiles.size(); i++) {
                HttpUploadFileInfo uploadFileInfo = uploadFiles.get(i);
                // Entries with a null filePath are skipped. fileName names the part, so two files
                // with the same name become two parts with the same name.
                if (uploadFileInfo.filePath != null) {
                    File file = new File(uploadFileInfo.filePath);
                    cbFile = new FileBody(file, uploadFileInfo.fileName, uploadFileInfo.fileType, "");
                    mpEntity.addPart(uploadFileInfo.fileName, cbFile);
                }
            }
        }
        if (paramValues != null && paramNames != null) {
            // A null value leaves its field out rather than sending it empty. If paramNames is
            // shorter than paramValues, the index error reaches the caller.
            for (int i = 0; i < paramValues.length; i++) {
                if (paramValues[i] != null) {

                    StringBody _stringbody = new StringBody(paramValues[i], Charset.forName("UTF-8"));
                    mpEntity.addPart(paramNames[i], _stringbody);
                }
            }
        }

        httppost.setEntity(mpEntity);
        // Defaults returned when the response has no entity. IsError and ErrMsg are never set in
        // this method.
        WebHelperResponse _webHelperResponse = new WebHelperResponse();
        _webHelperResponse.IsOk = false;
        _webHelperResponse.ResponseText = "";

        // Network and protocol exceptions propagate through the throws clause.
        HttpResponse response = httpclient.execute(httppost);
        HttpEntity resEntity = response.getEntity();
        String resultValue = "";
        if (resEntity != null) {
            resultValue = EntityUtils.toString(resEntity);
            // Runs for any status, so a session id set on an error response is still stored.
            saveSessionId(httpclient.getCookieStore());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                _webHelperResponse.IsOk = true;
                _webHelperResponse.ResponseText = resultValue;
            } else {

                // A non-200 reply keeps its body, but IsOk false makes ApiNewPostService report it
                // as a failure.
                _webHelperResponse.IsOk = false;
                _webHelperResponse.ResponseText = resultValue;
            }
        }

        return _webHelperResponse;
    }
}

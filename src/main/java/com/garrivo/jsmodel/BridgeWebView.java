/*
 * Connects a WebView to page script, with JavaScript and DOM storage turned on and the view itself
 * exposed to the page under NATIVE_NAME. Each time a page finishes loading, the bridge script from
 * assets is evaluated and any queued outgoing messages are flushed. send wraps data in a JSON
 * object and, when a callback is given, adds a generated callbackId and keeps the callback in
 * responseCallbacks until the page answers through respondNative. Page calls arrive through
 * callNative, are posted to the main thread and routed by name to a BridgeHandler, and the
 * handler's reply goes back as {"responseId","responseData"}. pageReady and startupMessages are
 * shared by the load callbacks and send, and are read and written on the main thread.
 */
package com.garrivo.jsmodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priralin.utils.LogUtils;
import com.garrivo.widgets.pullableview.Pullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView 与页面的桥: 页面加载完后注入 assets/WebViewJavascriptBridge.js;
 * 页面的调用经 {@link #callNative} 在主线程交给注册名对应的 BridgeHandler(无名则默认handler);
 * 发给页面的消息在页面就绪前排队。
 */
@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView implements WebViewJavascriptBridge, Pullable {
    public static final String BRIDGE_JS = "WebViewJavascriptBridge.js";
    public static final String NATIVE_NAME = "BridgeNative";

    public BridgeHandler defaultHandler;
    /**
     * Lookup table for callNative; registering a name again replaces the earlier handler.
     */
    public Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * Keyed by the "java_cb_N" ids made in send; an entry is removed when the page answers through
     * respondNative.
     */
    public Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    //页面就绪前要发给页面的消息
    public List<String> startupMessages = new ArrayList<>();
    /**
     * Set to false when a page starts loading and to true once the bridge script has been issued;
     * it decides whether send dispatches now or queues.
     */
    public boolean pageReady = false;
    public boolean canPullDown = false, canPullUp = false;
    /**
     * Pre-incremented before use, so the first id is "java_cb_1".
     */
    private long uniqueId = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Only the @JavascriptInterface methods, callNative and respondNative, can be called from
        // page script through this name.
        addJavascriptInterface(this, NATIVE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new page has no bridge script yet, so messages sent from this point are queued
                // until onPageFinished.
                pageReady = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bridge script is issued before the queued messages, so
                // _handleMessageFromNative is defined before they reach it; if the asset cannot be
                // read, an empty script is evaluated.
                evaluateJavascript(readBridgeJs(), null);
                pageReady = true;
                for (String message : startupMessages) {
                    dispatchToPage(message);
                }
                // This callback runs on the main thread, so dispatchToPage evaluates directly and
                // the list is not changed while it is looped over; clearing it stops messages from
                // being sent again on the next load.
                startupMessages.clear();
            }
        });
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    @Override
    public boolean canPullDown() {
        // True only when pulling is enabled and the page is scrolled to its top.
        return canPullDown && getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        // getContentHeight is scaled to view pixels before the view height is taken off. For
        // example, content 1000 at scale 2 in an 800px view allows pulling up once scrollY reaches
        // 1200.
        return canPullUp && getScrollY() >= getContentHeight() * getScale() - getMeasuredHeight();
    }

    @Override
    public void send(String data) {
        // A null callback means no callbackId is added, so the page's reply is not delivered back
        // here.
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        try {
            JSONObject message = new JSONObject();
            message.put("data", data);
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                // The callback is kept until the page replies with this id.
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
            final String json = message.toString();
            Runnable deliver = new Runnable() {
                @Override
                public void run() {
                    // pageReady is checked when the runnable runs on the main thread, not when
                    // send was called, so a page that finished loading in between gets the message
                    // directly.
                    if (pageReady) {
                        dispatchToPage(json);
                    } else {
                        startupMessages.add(json);
                    }
                }
            };
            //在主线程时直接送, 消息按发出的顺序到达页面
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliver.run();
            } else {
                mainHandler.post(deliver);
            }
        } catch (JSONException e) {
            // The message is dropped and nothing reaches the page.
            e.printStackTrace();
        }
    }

    /**
     * 页面调用原生: handlerName 为空时交给默认handler; message 为 {"method":..,"data":{..}};
     * callbackId 非空时, handler 的回复按这个id送回页面。
     */
    @JavascriptInterface
    public void callNative(final String handlerName, final String message, final String callbackId) {
        // JavaScript interface methods run on a WebView background thread, so the handler lookup
        // and the handler call are moved to the main thread, where the maps are also used.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BridgeHandler handler = TextUtils.isEmpty(handlerName) ? defaultHandler : messageHandlers.get(handlerName);
                if (handler == null) {
                    // The call is dropped, and any callbackId the page sent is never answered.
                    LogUtils.e("BridgeWebView", "no handler named " + handlerName);
                    return;
                }
                handler.handler(message, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        // With no callbackId the page expects no reply, so whatever the handler
                        // answers is thrown away.
                        if (TextUtils.isEmpty(callbackId)) {
                            return;
                        }
                        try {
                            JSONObject response = new JSONObject();
                            response.put("responseId", callbackId);
                            response.put("responseData", data);
                            // Replies skip the startupMessages queue and are evaluated even if the
                            // page is not marked ready.
                            dispatchToPage(response.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    //页面对原生消息(send 带回调)的回复
    @JavascriptInterface
    public void respondNative(final String callbackId, final String data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // remove makes each callback run at most once; unknown or repeated ids find
                // nothing and are ignored.
                CallBackFunction function = responseCallbacks.remove(callbackId);
                if (function != null) {
                    function.onCallBack(data);
                }
            }
        });
    }

    /**
     * JSONObject.quote turns the JSON text into a JavaScript string literal, so the page receives
     * a string to parse, not an object literal: {"data":"x"} is passed as "{\"data\":\"x\"}".
     */
    public void dispatchToPage(final String json) {
        // A handler may answer from a worker thread; the web view is only touched on the main one.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // On the main thread this call takes the direct path below.
                    dispatchToPage(json);
                }
            });
            return;
        }
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(json) + ");", null);
    }

    /**
     * Reads the whole asset as UTF-8 text in 4096-byte chunks and returns an empty string if it
     * cannot be read.
     */
    public String readBridgeJs() {
        try (InputStream in = getContext().getAssets().open(BRIDGE_JS)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}

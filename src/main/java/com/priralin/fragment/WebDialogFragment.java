/*
 * Builds a web view fragment shown in a dialog layout. onCreateView reuses or inflates the layout,
 * detaches it from any old parent, then builds the bridge web view. createWebView makes the
 * background transparent, swallows long presses, shows JavaScript alerts and confirms as native
 * dialogs, exposes a SyncManager object to scripts, registers a default handler and then each
 * configured plugin, and loads defaultUrl. Each handler receives the web view and this fragment
 * before its onCreate runs.
 */
package com.priralin.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.priralin.R;
import com.priralin.utils.LogUtils;
import com.garrivo.jsmodel.BridgeHandler;
import com.garrivo.jsmodel.BridgeWebView;
import com.garrivo.jsmodel.DefaultHandler;
import com.garrivo.jsmodel.MNWebViewFragment;
import com.garrivo.jsmodel.PluginEntry;
import com.garrivo.jsmodel.plugins.SyncManager;

import java.util.ArrayList;

public class WebDialogFragment extends MNWebViewFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = (LinearLayout) inflater.inflate(R.layout.fragment_dialog_view, container, false);
        }

        // Remove the rootView from it's parent if it has one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view that still has a parent cannot be added again, so it is detached before being
        // returned.
        if (parent != null){
            parent.removeView(rootView);
        }

        // Runs on every onCreateView, even when the layout was reused, so the handlers and plugins
        // are rebuilt each time.
        createWebView();
        return rootView;
    }

    public void createWebView(){
        webView = (BridgeWebView) rootView.findViewById(R.id.webView);
        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the web view's own long-press
                // handling does not start.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                LogUtils.d("数据-->2", "4444");

                // The page waits until result.confirm runs. The dialog cannot be cancelled, so it
                // closes only through OK and the result is always settled.
                new AlertDialog.Builder(activity)
                        .setTitle("")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                LogUtils.d("数据-->2", "3333");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }
        });
        webView.addJavascriptInterface(new SyncManager(getActivity()), "SyncManager");
        // Clearing first keeps the handlers of an earlier createWebView call out of the list.
        allPlugins.clear();
        mainHandler = new DefaultHandler();
        allPlugins.add(mainHandler);
        webView.setDefaultHandler(mainHandler);
        // webView and fragment are set before onCreate so the handler already has them when
        // onCreate runs.
        mainHandler.webView = webView;
        mainHandler.fragment = this;
        mainHandler.onCreate();
        ArrayList<PluginEntry> plugins = loadPluginConfig();
        for (int i = 0; i < plugins.size(); i++) {
            PluginEntry entry = plugins.get(i);
            BridgeHandler plugin = instantiateHandler(entry.pluginHanlder);
            // An entry whose handler cannot be created is logged and skipped, and the remaining
            // entries still register under their pluginName.
            if (plugin == null) {
                LogUtils.e("MNWebViewFragment", "BridgeHandler not instantiated: " + entry.pluginHanlder);
                continue;
            } else {
                webView.registerHandler(entry.pluginName, plugin);
                allPlugins.add(plugin);
                plugin.webView = webView;
                plugin.fragment = this;
                plugin.onCreate();
            }
        }

        // defaultUrl loads only after every handler is registered.
        setUrl(defaultUrl);
    }
}

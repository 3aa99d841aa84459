/*
 * Logs the device's connectivity on every broadcast it receives: an error-level line when there is
 * no active or available network, otherwise the network type name and its detailed state.
 */
package com.priralin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.priralin.utils.LogUtils;

public class IntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            LogUtils.e("当前无网络连接");
        } else {
            String name = "";
            // Wi-Fi and mobile networks log their type name; any other network type logs an empty
            // string after the arrow.
            LogUtils.e("==>" + (info.getType() == ConnectivityManager.TYPE_WIFI ? info.getTypeName() :
                    (info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getTypeName() : name)));
            LogUtils.e("==>" + info.getDetailedState());
        }
    }
}

/*
 * Hands a broadcast to onMessage, onNotifyMessageArrived or onNotifyMessageOpened according to its
 * "kind" extra, and an intent with no kind or any other kind to none of them; the JPush SDK also
 * calls onRegister, onConnected and the tag, alias and command callbacks, which nothing here
 * calls.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Stand-in for the JPush SDK's callback receiver; every callback does nothing by default. The
 * stand-in push service's RECEIVE_MESSAGE broadcast (extra "kind": message, arrived or opened) is
 * handed to the callback the SDK calls for it.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = String.valueOf(intent.getStringExtra("kind"));
        if (kind.equals("message")) {
            CustomMessage message = new CustomMessage();
            message.message = intent.getStringExtra("message");
            message.extra = intent.getStringExtra("extra");
            onMessage(context, message);
        } else if (kind.equals("arrived") || kind.equals("opened")) {
            NotificationMessage notification = new NotificationMessage();
            notification.notificationTitle = intent.getStringExtra("title");
            notification.notificationContent = intent.getStringExtra("content");
            notification.notificationExtras = intent.getStringExtra("extra");
            if (kind.equals("arrived")) {
                onNotifyMessageArrived(context, notification);
            } else {
                onNotifyMessageOpened(context, notification);
            }
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }
}

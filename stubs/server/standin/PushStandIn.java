package standin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the JPush push service (an outside server with the SDK's delivery), compiled with the
 * tests: it hands a custom message or a notification to the app as the SDK does, by its broadcasts:
 * the old-style actions for receivers that listen for them, and RECEIVE_MESSAGE for the app's
 * JPushMessageReceiver. A notification also shows in the tray; opening it sends RECEIVE_MESSAGE "opened".
 */
public class PushStandIn {

    public static void customMessage(Context context, String message, String extra) {
        send(context, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", message).putExtra("cn.jpush.android.EXTRA", extra));
        send(context, callback("message").putExtra("message", message).putExtra("extra", extra));
    }

    public static void notification(Context context, String title, String content, String extra) {
        send(context, new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title).putExtra("cn.jpush.android.ALERT", content)
                .putExtra("cn.jpush.android.EXTRA", extra));
        send(context, callback("arrived").putExtra("title", title).putExtra("content", content).putExtra("extra", extra));
        Intent opened = callback("opened").setPackage(context.getPackageName())
                .putExtra("title", title).putExtra("content", content).putExtra("extra", extra);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
        // All notifications share request code 0 with FLAG_UPDATE_CURRENT, so opening an older one
        // sends the newest extras; JPush reports the notification actually opened.
        manager.notify((int) System.currentTimeMillis(), new Notification.Builder(context, "push")
                .setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title).setContentText(content).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, 0, opened, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build());
    }

    private static Intent callback(String kind) {
        return new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").putExtra("kind", kind);
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()).addCategory(context.getPackageName()));
    }
}

/*
 * Handles JPush broadcasts by action. Registration IDs and custom messages are only printed.
 * Received notifications add one to a message counter kept in SharedPreferences under
 * DefaultHandler's prefs name and key prefix, the same key PushMessageReceiver increments. Opened
 * notifications launch MNWebViewActivity on the my-message page, with the page configuration
 * passed as a JSON string extra.
 */
package com.priralin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.priralin.constants.Constant;
import com.priralin.utils.LogUtils;
import com.priralin.utils.SharedPreferenceUtils;
import com.garrivo.jsmodel.DefaultHandler;
import com.garrivo.jsmodel.MNWebViewActivity;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();

		// The constant is compared first, so a null action matches no branch and the broadcast is
		// ignored.
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			System.out.println("registration："+bundle.getString("cn.jpush.android.REGISTRATION_ID"));

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			System.out.println("收到了自定义消息。消息内容是：" +
					bundle.getString("cn.jpush.android.MESSAGE"));

			// 自定义消息不会展示在通知栏，完全要开发者写代码去处理

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			System.out.println("收到了通知");
			incrementMessageCount(context, bundle);
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			handleNotificationOpened(context, bundle);
		}
	}

	/**
	 * 处理推送打开事件，打开消息页webview
	 * @param context
	 * @param bundle
     */
	public final void handleNotificationOpened(Context context, Bundle bundle) {
		try {
			String json = bundle.getString("cn.jpush.android.EXTRA");
			JSONObject jsonData = new JSONObject(json);
			// The parsed type is discarded, but a missing or non-numeric type still aborts before
			// the page opens.
			Integer.parseInt(jsonData.getString("type"));

			// No value from the notification reaches the page; every opened notification goes to
			// the same my-message URL with the title Notification.
			openWebPage(context, Constant.URL_MINE_MYMESSAGE, "Notification");

		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the page config JSON for MNWebViewActivity: one back button on the left, the
	 * notification title in the centre, and url used as both url and pageId.
	 */
	public final void openWebPage(Context context, String url, String notification) {
		JSONObject data = new JSONObject();


		try {
			JSONArray leftParams = new JSONArray();
			JSONObject backItem = new JSONObject();
			backItem.put("leftType", 0);
			backItem.put("type", 1);
			backItem.put("param", "btn_back_nor");
			LogUtils.i("item1" + backItem.toString());
			leftParams.put(backItem);
			JSONArray centerParams = new JSONArray();
			JSONObject titleItem = new JSONObject();
			titleItem.put("type", 0);
			titleItem.put("param", notification);
			centerParams.put(titleItem);
			data.put("url", url);
			data.put("isHideNavBar", 0);
			data.put("titleType", 0);
			data.put("leftParam", leftParams);
			data.put("centerParam", centerParams);
			data.put("pageId", url);
			// nextFloat returns a value in [0, 1), so the fromHandlerId becomes the prefix
			// followed by a value such as 0.4172.
			float random = new Random().nextFloat();
			Intent intent = new Intent(context, MNWebViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从非Activity的Context启动需要新任务栈
			intent.putExtra("data", data.toString());
			intent.putExtra("url", url);
			intent.putExtra("pageId", url);
			intent.putExtra("fromHandlerId",DefaultHandler.DATA_TRANSFER_PREFIX+random);//每次生成一个随机数作为数据transfer的fromHandlerId
			context.startActivity(intent);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the stored count as a decimal string with "0" as the default argument, adds one and
	 * writes it back, so "4" becomes "5". A non-numeric stored value makes parseInt throw
	 * NumberFormatException, which is not caught here and leaves the stored value unchanged.
	 */
	public final void incrementMessageCount(Context context, Bundle bundle) {
		LogUtils.i("saveMessage");
		String messageNumJson = SharedPreferenceUtils.getStringSP(context, DefaultHandler.PREFS_NAME,
				DefaultHandler.LOCAL_STORAGE_KEY_PREFIX + DefaultHandler.JPUSH_MESSAGENUM, "0");

		int messageNum = Integer.parseInt(messageNumJson);
		SharedPreferenceUtils.setStringSP(context, DefaultHandler.PREFS_NAME,
				DefaultHandler.LOCAL_STORAGE_KEY_PREFIX + DefaultHandler.JPUSH_MESSAGENUM, String.valueOf(messageNum + 1));


	}

}

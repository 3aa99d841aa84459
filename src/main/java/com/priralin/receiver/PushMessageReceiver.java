/*
 * Receives JPush callbacks through JPushMessageReceiver. Tag, alias and mobile-number results go
 * to TagAliasOperatorHelper's shared instance before the base handler runs. Custom messages
 * increment the same SharedPreferences counter that MyReceiver uses, and opened notifications
 * launch MNWebViewActivity on the my-message page. The page JSON and counter code repeat
 * MyReceiver's, so a change to the stored key or page layout has to be made in both places.
 */
package com.priralin.receiver;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.priralin.constants.Constant;
import com.priralin.utils.LogUtils;
import com.priralin.utils.SharedPreferenceUtils;
import com.garrivo.jsmodel.DefaultHandler;
import com.garrivo.jsmodel.MNWebViewActivity;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends JPushMessageReceiver {
	@Override
	public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
		// Each of the four result callbacks hands the result to the helper first and then calls
		// the base class.
		TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
		super.onTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
		TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
		super.onCheckTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
		TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
		super.onAliasOperatorResult(context, jPushMessage);
	}

	@Override
	public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
		TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
		super.onMobileNumberOperatorResult(context, jPushMessage);
	}

	@Override
    public void onMessage(Context context, CustomMessage customMessage) {
		// Custom messages are counted, but their content is never read.
		incrementMessageCount(context);
	}

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
		// Any Throwable from building or starting the page is swallowed so the callback always
		// returns normally; JSONException is already handled inside openWebPage.
		try {
			openWebPage(context, Constant.URL_MINE_MYMESSAGE, "Notification");
		}catch(Throwable e){

		}
    }

	@Override
    public void onRegister(Context context, String registrationId) {
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            // Without the action extra there is nothing to dispatch on.
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
        } else if (nActionExtra.equals("my_extra2")) {
        } else if (nActionExtra.equals("my_extra3")) {
        }
    }

	/**
	 * Builds page JSON with a left back button and the given text as the centre title, using url
	 * for both url and pageId, and also passes url and pageId as separate extras.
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
			// nextFloat returns a value in [0, 1), so each launch gets a fresh fromHandlerId, such
			// as the prefix followed by 0.83.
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
     * Reads the count stored as a decimal string, with "0" as the default argument, adds one and
     * writes it back, so "7" becomes "8". A non-numeric stored value throws NumberFormatException
     * out to onMessage.
     */
    public final void incrementMessageCount(Context context) {
        LogUtils.i("saveMessage");

        String messageNumJson = SharedPreferenceUtils.getStringSP(context, DefaultHandler.PREFS_NAME,
                DefaultHandler.LOCAL_STORAGE_KEY_PREFIX + DefaultHandler.JPUSH_MESSAGENUM, "0");

        int messageNum = Integer.parseInt(messageNumJson);
        SharedPreferenceUtils.setStringSP(context, DefaultHandler.PREFS_NAME,
                DefaultHandler.LOCAL_STORAGE_KEY_PREFIX + DefaultHandler.JPUSH_MESSAGENUM, String.valueOf(messageNum + 1));


    }
}

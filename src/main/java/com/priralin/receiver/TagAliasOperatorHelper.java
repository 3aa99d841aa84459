/*
 * Single shared receiver for JPush results of tag, tag-check, alias and mobile-number operations;
 * each handler ignores the Context and logs the operation name with the message's sequence and
 * errorCode.
 */
package com.priralin.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import com.priralin.utils.LogUtils;

/**
 * 收 JPush 标签/别名/手机号操作的结果并记日志
 */
public class TagAliasOperatorHelper {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final TagAliasOperatorHelper instance = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("tag", jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("check tag", jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        log("alias", jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        log("mobile number", jPushMessage);
    }

    private void log(String operation, JPushMessage message) {
        // sequence identifies which started operation a log line belongs to.
        LogUtils.i(operation + " sequence:" + message.sequence + " errorCode:" + message.errorCode);
    }
}

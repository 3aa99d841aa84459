/*
 * Keeps one shared AlertDialogUtil instance but a static builder that each getInstance call
 * replaces with a builder bound to the caller's context. showAlertDialog fills that builder with a
 * message and two buttons and shows it, so getInstance must run before each showAlertDialog.
 */
package com.priralin.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

public class AlertDialogUtil {
    private static AlertDialogUtil instance;
    public static AlertDialog.Builder builder = null;

    public static AlertDialogUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (AlertDialogUtil.class) {
                if (instance == null) {
                    instance = new AlertDialogUtil();
                }
            }
        }
        // This runs even when the instance already exists, so the dialog always uses the latest
        // caller's context.
        builder = new AlertDialog.Builder(context);//获取上下文, 每次调用者自己的
        return instance;
    }

    /**
     * The int arguments are string resource ids handed to the builder's resource-id setters.
     */
    public void showAlertDialog(@Nullable int message,
                                int negativeText,
                                int positiveText,
                                DialogInterface.OnClickListener negativeListener,
                                DialogInterface.OnClickListener positiveListener
    ) {
        //设置提示消息
        builder.setMessage(message);

        builder.setNegativeButton(negativeText,negativeListener);

        builder.setPositiveButton(positiveText,positiveListener);

        builder.show();
    }
}

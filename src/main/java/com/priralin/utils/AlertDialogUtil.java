package com.priralin.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

public class AlertDialogUtil {
    private static AlertDialogUtil mAlertDialogUtil;
    public static AlertDialog.Builder builder = null;

    public static AlertDialogUtil getInstance(Context context) {
        if (mAlertDialogUtil == null) {
            synchronized (AlertDialogUtil.class) {
                if (mAlertDialogUtil == null) {
                    mAlertDialogUtil = new AlertDialogUtil();
                }
            }
        }
        builder = new AlertDialog.Builder(context);//获取上下文, 每次调用者自己的
        return mAlertDialogUtil;
    }

    public void showAlertDialog(@Nullable int message,
                                int NegativeButton_text,
                                int PositiveButton_text,
                                DialogInterface.OnClickListener NegativeButton_event,
                                DialogInterface.OnClickListener PositiveButton_event
    ) {
        //设置提示消息
        builder.setMessage(message);

        builder.setNegativeButton(NegativeButton_text,NegativeButton_event);

        builder.setPositiveButton(PositiveButton_text,PositiveButton_event);

        builder.show();
    }
}

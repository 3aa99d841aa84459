/*
 * Closes the SendAgpsPopup and shows a dialog asking whether to try again. "Yes" calls
 * manager.transferAGPS with the stored context through RetryAgpsClickListener. "NO" only dismisses
 * the dialog through DismissDialogClickListener. Both listeners receive this task and read the
 * manager and context from it.
 */
package com.garrivo.bluetooth;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.priralin.popup.SendAgpsPopup;

public class ConnectionFailureDialogTask implements Runnable {

    public final Context context;
    public final AlertDialog.Builder builder;
    public final SendAgpsPopup popup;
    public final MyBluetoothManger manager;

    public ConnectionFailureDialogTask(MyBluetoothManger myBluetoothManger, SendAgpsPopup sendAgpsPopup, AlertDialog.Builder builder, Context context) {
        this.manager = myBluetoothManger;
        this.popup = sendAgpsPopup;
        this.builder = builder;
        this.context = context;
    }

    @Override
    public void run() {
        popup.dismiss();
        builder.setTitle("Tip");
        builder.setMessage("CONNECTION FAILURE. TRY AGAIN?");
        builder.setPositiveButton("Yes", new RetryAgpsClickListener(this));
        builder.setNegativeButton("NO", new DismissDialogClickListener(this));
        builder.show();
    }
}

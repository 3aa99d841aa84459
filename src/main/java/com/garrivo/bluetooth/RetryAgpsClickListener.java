/*
 * Handles the "Yes" button of the dialog from ConnectionFailureDialogTask. It starts the AGPS
 * transfer again through manager.transferAGPS, using that task's context.
 */
package com.garrivo.bluetooth;

import android.content.DialogInterface;

public class RetryAgpsClickListener implements DialogInterface.OnClickListener {
    public final ConnectionFailureDialogTask task;


    public RetryAgpsClickListener(ConnectionFailureDialogTask connectionFailureDialogTask) {
        this.task = connectionFailureDialogTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.manager.transferAGPS(task.context);
    }
}

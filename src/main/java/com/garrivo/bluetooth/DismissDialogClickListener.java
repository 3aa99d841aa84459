/*
 * Handles the "NO" button of the dialog built by ConnectionFailureDialogTask; it only dismisses
 * the dialog, so no retry is started.
 */
package com.garrivo.bluetooth;

import android.content.DialogInterface;

public class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public final ConnectionFailureDialogTask task;


    public DismissDialogClickListener(ConnectionFailureDialogTask connectionFailureDialogTask) {
        this.task = connectionFailureDialogTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

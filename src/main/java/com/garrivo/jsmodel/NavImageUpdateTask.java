/*
 * Runs on the UI thread and passes the downloaded bitmap, with the callback's num and key, to the
 * handler fragment's updateRightMaue.
 */
package com.garrivo.jsmodel;

import android.graphics.Bitmap;

public class NavImageUpdateTask implements Runnable {
    public final NavImageCallback callback;
    public final Bitmap bitmap;

    public NavImageUpdateTask(NavImageCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        callback.handler.fragment.updateRightMaue(bitmap, callback.num, callback.key);
    }
}

/*
 * Carries the handler, num and key through an image download. When the bitmap arrives, it posts a
 * NavImageUpdateTask to the handler activity's UI thread, whichever thread the download calls back
 * on.
 */
package com.garrivo.jsmodel;

import android.graphics.Bitmap;

import com.priralin.utils.LruCacheUtils;

public class NavImageCallback implements LruCacheUtils.DownLoadBack {
        public final DefaultHandler handler;
        public final int num;
        public final String key;

        public NavImageCallback(DefaultHandler handler, int num, String key) {
            this.handler = handler;
            this.num = num;
            this.key = key;
        }

        @Override
        public void callBack(Bitmap bitmap) {
            handler.activity.runOnUiThread(new NavImageUpdateTask(this, bitmap));
        }
    }

/*
 * Fetches bitmaps over HTTP on a pool of five threads and keeps them in a memory LRU cache capped
 * at one eighth of the maximum heap. Each fetched bitmap also gets a JPEG copy in the app cache
 * directory before it goes to the DownLoadBack callback. getBitmapFromNet queues a RunnableTask
 * for the download. getBitmapFromUrl is the synchronous lookup, checking memory first and then the
 * file store through GlideCacheUtils. A miss there returns null and does not start a download.
 */
package com.priralin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.collection.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LruCacheUtils {

    private LruCache<String, Bitmap> cache;
    private File cacheDir;
    private Context context;
    public static final int SUCCSEE = 0;
    public static final int FAIL = 1;
    private String mPath;
    private DownLoadBack downLoadBack;
    private ExecutorService executorService;

    public interface DownLoadBack {
        void callBack(Bitmap bitmap);
    }

    public LruCacheUtils(Context context, DownLoadBack downLoadBack) {
        this.context = context;
        cacheDir = context.getCacheDir();
        this.downLoadBack = downLoadBack;
        // Downloads share these five threads, and tasks beyond that wait in the pool's queue.
        executorService = Executors.newFixedThreadPool(5);
        long maxMemory = Runtime.getRuntime().maxMemory();
        // The budget is in bytes. For example, a 256 MB heap limit gives 33554432 bytes, about 32
        // MB.
        int cacheSize = (int) (maxMemory / 8);
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(String key, Bitmap value) {
                // Counting bytes instead of entries makes eviction follow memory use. For example,
                // a 100×200 ARGB_8888 bitmap has 400 row bytes × 200 rows = 80000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    private void writeToLocal(String url, Bitmap bitmap) {
        try {
            // The file name is the 32-character MD5 hex of the argument with its first 10
            // characters dropped, leaving 22 hex characters.
            String key = MD5Encoder.encode(url).substring(10);
            File file = new File(cacheDir, key);
            LogUtils.ij(file.getPath() + "," + file.getAbsolutePath());
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 keeps the disk copy close to the decoded image, and any write failure is
            // only printed, so the memory copy still stands.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each task handles one download: imageUrl is both the request address and the memory-cache
     * key, while key names the disk file.
     */
    public class RunnableTask implements Runnable {

        public String imageUrl;
        public String key;

        public RunnableTask(String imageUrl, String key) {
            this.imageUrl = imageUrl;
            this.key = key;
        }

        private HttpURLConnection httpURLConnection;

        @Override
        public void run() {
            try {
                httpURLConnection = (HttpURLConnection) new URL(imageUrl).openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setReadTimeout(5000);
                httpURLConnection.setDoInput(true);
                // Only HTTP 200 is decoded, and any other status ends the task with no cache entry
                // and no callback.
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // For a body that does not decode, decodeStream returns null, and LruCache.put
                    // rejects the null value with an exception caught below, so no file is written
                    // and no callback fires.
                    Bitmap bitmap = BitmapFactory.decodeStream(httpURLConnection.getInputStream());
                    cache.put(imageUrl, bitmap);
                    LruCacheUtils.this.writeToLocal(key, bitmap);
                    // The callback runs on a pool thread, so a receiver that touches views must
                    // post to the main thread itself.
                    downLoadBack.callBack(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Disconnecting in finally frees the connection on success, on a non-200 status
                // and on error alike.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }
    }

    public void getBitmapFromNet(String imageUrl, String key) {
        executorService.execute(new RunnableTask(imageUrl, key));
    }

    public Bitmap getBitmapFromUrl(String url, String key) {
        Bitmap bitmap;
        // The memory cache is keyed by URL, the same key RunnableTask uses when storing.
        bitmap = cache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        bitmap = GlideCacheUtils.getBitmapFromFile(url);
        if (bitmap != null) {
            return bitmap;
        }
        return null;
    }
}

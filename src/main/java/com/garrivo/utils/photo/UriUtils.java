/*
 * Turns a uri into a local file path: file uris give their path directly, and any other uri has
 * its content copied into the image cache directory, with the copy's path returned, or null on
 * failure.
 */
package com.garrivo.utils.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.priralin.constants.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UriUtils {

    /**
     * 文件路径; content uri 的内容复制到缓存目录后返回副本的路径, 失败为 null
     */
    public static String getPath(Context context, Uri uri) {
        // File uris already point to a readable path, so no copy is made.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // nanoTime gives each copy its own name, so every call writes a new file; nothing here
        // deletes it.
        File copy = new File(Constant.getBaseCacheImage(context), "picked" + System.nanoTime());
        // If openInputStream returns null, the read throws a NullPointerException, which the
        // RuntimeException catch turns into null.
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return copy.getPath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}

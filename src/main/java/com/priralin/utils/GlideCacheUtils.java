/*
 * Loads a cached image by key from the app cache directory, naming the file with the encoded key
 * from index 10 on; returns null if the file is missing or cannot be decoded.
 */
package com.priralin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.priralin.CheYaApplication;

import java.io.File;

/**
 * 读取 LruCacheUtils 按key写入缓存目录的图片
 */
public class GlideCacheUtils {

    public static Bitmap getBitmapFromFile(String key) {
        File file = new File(CheYaApplication.getContext().getCacheDir(), MD5Encoder.encode(key).substring(10));
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}

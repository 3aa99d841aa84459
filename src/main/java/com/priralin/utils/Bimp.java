/*
 * Media helpers: url pass-throughs for images and avatars, first-frame extraction from a video,
 * drawing a View into a Bitmap, and JPEG saving. saveThumbnail chains getFirstFrame and
 * saveToImage and returns "" if either step fails.
 */
package com.priralin.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

public class Bimp {

    //指定边长的图片地址; 后台只存一种尺寸, 地址不变
    public static String scaleImage(String url, int size) {
        // size is ignored; every size maps to the same url.
        return url;
    }

    //头像地址; 同上
    public static String scaleUserIcon(String url) {
        return url;
    }

    //视频第一帧, 失败为 null
    public static Bitmap getFirstFrame(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Time is in microseconds, so 0 asks for a frame at the start; the retriever may
            // return null.
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            LogUtils.e("Bimp", "no frame from " + videoPath + ": " + e.getMessage());
            return null;
        } finally {
            try {
                // Runs after the return as well; release declares IOException on newer platform
                // levels, hence the catch.
                retriever.release();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    //把一个 View 按它现在的大小画成图片
    public static Bitmap viewToImage(View view) {
        // createBitmap rejects zero sizes, so a View not yet laid out (0x0) yields a blank 1x1
        // bitmap instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    //保存为jpg, 不回收bitmap
    public static String saveToImage(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 90 of 100; try-with-resources closes the stream even if writing fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            // Failure is reported as "" rather than null.
            return "";
        }
    }

    //生成视频封面(视频同名 .jpg), 返回封面路径, 失败为 ""
    public static String saveThumbnail(String videoPath) {
        Bitmap frame = getFirstFrame(videoPath);
        if (frame == null) {
            return "";
        }
        // Requiring dot > 0 keeps a name that starts with a dot whole. Example: "/v/a.mp4" gives
        // "/v/a.jpg", "/v/a" gives "/v/a.jpg", and ".mp4" gives ".mp4.jpg".
        int dot = videoPath.lastIndexOf('.');
        return saveToImage(frame, (dot > 0 ? videoPath.substring(0, dot) : videoPath) + ".jpg");
    }
}

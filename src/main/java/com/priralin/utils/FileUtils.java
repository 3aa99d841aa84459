/*
 * File helpers: mark a folder with .nomedia, return a sub-folder of Constant.getBaseFile (creating
 * it), and recursively delete or measure a file tree. The recursive helpers treat any path with no
 * child list as a plain file.
 */
package com.priralin.utils;

import android.content.Context;

import com.priralin.constants.Constant;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    //目录下创建 .nomedia, 让相册不扫描该目录
    public static void createNomediaFile(String dir) {
        File folder = new File(dir);
        // Result ignored: the folder may already exist.
        folder.mkdirs();
        try {
            // createNewFile returns false, without an exception, if the file already exists.
            new File(folder, ".nomedia").createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getFilePath(Context context, String dir) {
        File file = new File(Constant.getBaseFile(context), dir);
        // A failed mkdirs is not reported; the path is returned anyway.
        file.mkdirs();
        return file.getPath();
    }

    //删除文件或整个目录
    public static void deleteFile(File file) {
        // null for a plain file or an unreadable folder; children go first because delete fails on
        // a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    //文件或整个目录的字节数
    public static long getFileOrFilesSize(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children == null) {
            // Plain file; a missing path has length 0.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFileOrFilesSize(child.getPath());
        }
        return size;
    }
}

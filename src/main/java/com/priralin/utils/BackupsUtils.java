/*
 * Packs the app's database files whose names contain "xUtils" into a zip in the base cache
 * directory. For the video export, one video file is packed as well. The zip is then encrypted
 * with AESUtils.encryptFile into the final export path, the plain zip is deleted, and the outcome
 * is reported through the ZipUtils.IProgress listener. The size handed to ZipUtils.zipFiles is the
 * summed FileUtils.getFileOrFilesSize of the collected files. getDataSize runs the same summation
 * over the databases and the video directory without writing anything, and uriToFileApiQ turns a
 * picked Uri into a readable File.
 */
package com.priralin.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.priralin.constants.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BackupsUtils {

    public static void importData(Activity activity, Intent data, ZipUtils.IProgress listenProgress) {
    }

    /**
     * When no database name matches, nothing is written and neither onDone nor onError is called,
     * so a caller waiting on the listener gets no callback.
     */
    public static void exportData(Activity activity, String zipPath, ZipUtils.IProgress listenProgress) {
        //特殊的文件路径位置
        String baseCache = Constant.getBaseCache(activity) + File.separator;

        String[] list = activity.databaseList();
        List<String> partsPaths = new ArrayList<>();
        long size = 0;
        if (list != null && list.length > 0) {
            LogUtils.i("list:" + list.length);
            for (String dbName : list) {
                LogUtils.i("f.getName():" + dbName);
                // Only names containing "xUtils" are packed; the app's other databases are left
                // out.
                if (dbName.contains("xUtils")) {
                    LogUtils.i("f:" + dbName);
                    File db = activity.getDatabasePath(dbName);
                    String dbPath = db.getPath();
                    size += FileUtils.getFileOrFilesSize(dbPath);
                    partsPaths.add(dbPath);
                }
            }
            LogUtils.i("partsPaths:" + partsPaths.size());
        }

        try {
            if (partsPaths.size() > 0) {
                String dbZipPath;
                String userId = Constant.getUserId();
                if (!TextUtils.isEmpty(userId)) {

                    // The temporary zip name joins the user id, when one is set, with
                    // FormatUtil.getNewDate(); without a user id only the date part remains.
                    dbZipPath = baseCache + "db-" + userId + FormatUtil.getNewDate() + ".zip";

                } else {
                    dbZipPath = baseCache + "db-" + FormatUtil.getNewDate() + ".zip";
                }

                File dbZip = new File(dbZipPath);
                // A leftover file of the same name is removed first so the zip is written fresh.
                if (dbZip.exists()) {
                    dbZip.delete();
                }
                // The encryption that follows runs even when zipped is false, because encryptFile
                // is evaluated before the && test. The export counts as done only when both steps
                // succeed.
                boolean zipped = ZipUtils.zipFiles(partsPaths, dbZipPath, size, Constant.getUserId(), listenProgress);
                //加密压缩包, 加密失败也算失败
                zipped = AESUtils.encryptFile(dbZipPath, zipPath) != null && zipped;

                // The plain zip is deleted whatever the outcome, so only the encrypted copy at
                // zipPath remains.
                if (dbZip.exists()) {
                    dbZip.delete();
                }

                if (zipped) {
                    LogUtils.i("zipPath2:" + zipPath);
                    listenProgress.onDone();
                } else {
                    //压缩失败
                    listenProgress.onError("error");
                }
            }
        } catch (IOException e) {
            // An IOException from zipping is rethrown unchecked instead of reaching onError.
            throw new RuntimeException(e);
        }
    }


    /**
     * Follows the same flow as exportData, but also packs the file at videoFilePath when it
     * exists. The encrypted result goes to a ".dragy" file in the base cache named by date, and
     * after onDone the system share is opened for it.
     */
    public static void exportVideoData(Activity activity, long availMem, String videoFilePath, ZipUtils.IProgress listenProgress) {
        //特殊的文件路径位置
        String baseCache = Constant.getBaseCache(activity) + File.separator;

        String[] list = activity.databaseList();
        List<String> partsPaths = new ArrayList<>();
        long size = 0;
        if (list != null && list.length > 0) {
            LogUtils.i("list:" + list.length);
            for (String dbName : list) {
                LogUtils.i("f.getName():" + dbName);
                if (dbName.contains("xUtils")) {
                    LogUtils.i("f:" + dbName);
                    File db = activity.getDatabasePath(dbName);
                    String dbPath = db.getPath();
                    size += FileUtils.getFileOrFilesSize(dbPath);
                    partsPaths.add(dbPath);
                }
            }
            LogUtils.i("partsPaths:" + partsPaths.size());
        }

        File file = new File(videoFilePath);
        // A missing video file is skipped silently, so the export then holds only the databases.
        // The video's size is never added to size.
        if (file.exists()) {
            partsPaths.add(videoFilePath);
        }
        try {
            if (partsPaths.size() > 0) {
                String dbZipPath;
                String userId = Constant.getUserId();
                if (!TextUtils.isEmpty(userId)) {

                    dbZipPath = baseCache + "db-" + userId + FormatUtil.getNewDate() + ".zip";
                } else {
                    dbZipPath = baseCache + "db-" + FormatUtil.getNewDate() + ".zip";
                }

                String exportPath = baseCache + FormatUtil.getNewDate() + ".dragy";

                File dbZip = new File(dbZipPath);
                if (dbZip.exists()) {
                    dbZip.delete();
                }
                boolean zipped = ZipUtils.zipFiles(partsPaths, dbZipPath, size, Constant.getUserId(), listenProgress);
                //加密压缩包, 加密失败也算失败
                zipped = AESUtils.encryptFile(dbZipPath, exportPath) != null && zipped;

                if (dbZip.exists()) {
                    dbZip.delete();
                }

                if (zipped) {
                    LogUtils.i("zipPath2:" + exportPath);
                    listenProgress.onDone();
                    SystemUtils.allShare(activity, exportPath);
                } else {
                    //压缩失败
                    listenProgress.onError("error");
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the summed size of the "xUtils" databases plus every entry in the video directory,
     * in whatever unit FileUtils.getFileOrFilesSize uses. partsPaths is only counted for the log.
     */
    public static long getDataSize(Activity activity) {
        String[] list = activity.databaseList();
        List<String> partsPaths = new ArrayList<>();
        long size = 0;
        if (list != null && list.length > 0) {
            LogUtils.i("list:" + list.length);
            for (String dbName : list) {
                LogUtils.i("f.getName():" + dbName);
                if (dbName.contains("xUtils")) {
                    File db = activity.getDatabasePath(dbName);
                    String dbPath = db.getPath();
                    size = size + FileUtils.getFileOrFilesSize(dbPath);
                    LogUtils.i("SIZE:" + size);
                    partsPaths.add(dbPath);
                }
            }
            LogUtils.i("partsPaths:" + partsPaths.size());
        }

        File file = new File(Constant.getBaseFileVideo(activity));
        if (file.exists()) {
            String[] videoNames = file.list();
            if (videoNames != null && videoNames.length > 0) {

                for (String videoName : videoNames) {
                    LogUtils.i("fName:" + videoName);
                    // Entries whose names contain "nomedia" are not counted.
                    if (videoName.contains("nomedia")) {
                        continue;
                    }
                    String filePath = file.getPath() + File.separator + videoName;
                    size = size + FileUtils.getFileOrFilesSize(filePath);
                    LogUtils.i("SIZE:" + size);
                    partsPaths.add(filePath);
                }
            }
            LogUtils.i("partsPaths:" + partsPaths.size());
        }

        return size;
    }

    /**
     * Returns null for a null Uri, for schemes other than file and content, for content Uris below
     * Android Q, and when copying fails.
     */
    public static File uriToFileApiQ(Context context, Uri uri) {
        File file = null;
        if (uri == null) {
            return file;
        }
        // A file Uri maps straight to its path without copying.
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //把文件复制到沙盒目录
            ContentResolver contentResolver = context.getContentResolver();
            // The numeric terms add before string concatenation: currentTimeMillis plus a rounded
            // value between 1000 and 2000 (for example t + 1500), then "." and the extension for
            // the Uri's MIME type. When no extension is known, the name ends in ".null".
            String displayName = System.currentTimeMillis() + Math.round((Math.random() + 1) * 1000) + "."
                    + MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));

            try {
                InputStream is = contentResolver.openInputStream(uri);
                File cache = new File(context.getCacheDir().getAbsolutePath(),
                        displayName);
                FileOutputStream fos = new FileOutputStream(cache);
                android.os.FileUtils.copy(is, fos);
                // file is set only after the copy completes, so a failed copy leaves it null.
                file = cache;
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

}

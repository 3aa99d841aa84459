/*
 * Device and platform helpers, each called on its own with no state shared between them. They read
 * ringer mode, locale language and country, the debuggable flag, display size, manufacturer and a
 * process name from /proc, and check whether an activity is finishing or destroyed. Others open a
 * url with ACTION_VIEW and share a file through a chooser, using a FileProvider content URI on
 * Android N and above. uniteFiles joins several files into one output and then hands it to
 * allShare; saveOriginalData appends text to a log file in a fixed directory.
 */
package com.priralin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;

import com.priralin.CheYaApplication;
import com.priralin.constants.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Locale;

public class SystemUtils {

    /**
     * Any mode other than RINGER_MODE_NORMAL counts as muted, so vibrate mode also returns true.
     */
    public static boolean isMuted(Context context) {// 检测手机铃音是否静音

        AudioManager audio = (AudioManager) context.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);

        return audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * On N and above this uses the first locale in the user's list, otherwise the default locale;
     * only the language is compared, so both zh-CN and zh-TW return true.
     */
    public static boolean isChineseVin() {

        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        LogUtils.i("locale.getLanguage():" + locale.getLanguage());
        if (locale.getLanguage().equals("zh")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads FLAG_DEBUGGABLE from the installed application's info.
     */
    public static boolean isApkInDebug(Context context) {
        boolean b = false;
        try {
            // Any exception makes this report false.
            b = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {

        }
        return b;
    }

    /**
     * Any url that is empty or lacks "http" is replaced by a fixed fallback page. A null context
     * falls back to the application context, which opens the page in a new task.
     */
    public static void _openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url) || !url.contains("http")) {
            url = "http://www.vendor.example/app-qrcode";
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (context == null) {
            context = CheYaApplication.getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }

    /**
     * Only delegates to _openUrl.
     */
    public static void openUrl(Context context, String url) {
        _openUrl(context, url);
    }

    /**
     * 照片、视频等其他文件分享时调用
     *
     * @param context
     * @param path
     */
    public static void allShare(Context context, String path) {
        File file = new File(path);
        // A missing file returns silently, and no chooser is shown.
        if (!file.exists()) return;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);//设置分享行为
        shareIntent.setType("text/plain");//设置分享内容的类型
        // The stream extra carries the content or file URI from getUriForFile, and the chooser is
        // titled "share".
        shareIntent.putExtra(Intent.EXTRA_STREAM, getUriForFile(context, file));
        shareIntent = Intent.createChooser(shareIntent, "share");
        context.startActivity(shareIntent);
    }

    /**
     * On N and above the file must lie under a path configured for the "com.priralin.fileprovider"
     * authority, or FileProvider throws IllegalArgumentException; below N a plain file URI is
     * returned.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.priralin.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Concatenates the files in list order into output, replacing any earlier content because the
     * stream is not opened in append mode, then shares the result.
     */
    public static void uniteFiles(Context context, List<String> files, String output) {

        try {
            File file = new File(output);
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            RandomAccessFile randomAccessFile = null;
            for (int i = 0; i < files.size(); i++) {
                randomAccessFile = new RandomAccessFile(files.get(i), "r");
                // Every file after the first skips its first 6 bytes, so only the first file keeps
                // that header; e.g. files of 100 and 50 bytes give 100 + 44 = 144 bytes.
                if (i != 0) {
                    randomAccessFile.seek(6);
                }
                byte[] bytes = new byte[1024 * 8];
                int len = -1;
                while ((len = randomAccessFile.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, len);
                }
            }
            randomAccessFile.close();
            fileOutputStream.close();

            // Sharing happens only after copying succeeds; any exception is printed and nothing is
            // shared.
            allShare(context, output);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getDisplayWidth(Context context) {
        // Pixel size from the context's current display metrics, which follow the current
        // orientation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Appends content plus a newline to a log file in the directory from
     * Constant.getBaseFileLogLowSats, creating the directory and a file named log_<millis>.txt
     * when none exists.
     */
    public static void saveOriginalData(Activity activity, String content) {
        File file = null;
        File logDir = new File(Constant.getBaseFileLogLowSats(activity));
        if (!logDir.exists()) {
            logDir.mkdirs();
            file = new File(Constant.getBaseFileLogLowSats(activity), "log_" + System.currentTimeMillis() + ".txt");
        } else {
            // listFiles gives no defined order, so when several files exist, which one receives
            // the text depends on the file system.
            File[] files = logDir.listFiles();
            if (files != null && files.length > 0) {
                file = files[0];
            } else {
                file = new File(Constant.getBaseFileLogLowSats(activity), "log_" + System.currentTimeMillis() + ".txt");
            }

        }

        try {
            // Append mode creates the file if it is absent and otherwise adds to its end.
            FileWriter fileWriter = new FileWriter(file, true);
            fileWriter.write(content + "\n");
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static boolean isDestroy(Activity activity) {
        // Null, finishing, or on API 17 and above destroyed all count; isDestroyed exists only
        // from API 17, hence the version guard.
        if (activity == null ||
                activity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isHUAWEI() {
        // Case-insensitive, so "HUAWEI" and "Huawei" both match.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Arguments in /proc/<pid>/cmdline are separated by NUL bytes with no newline, so readLine
     * returns the whole content and trim strips trailing NULs as well as spaces; any read error
     * returns null.
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public static String getCountryIso(Context ctx) {

        // Country code of the configuration's locale, e.g. "CN", or an empty string when the
        // locale has no country.
        String country = ctx.getResources().getConfiguration().locale.getCountry();
        LogUtils.ij("CountryZipCode:" + country);
        return country;

    }

}

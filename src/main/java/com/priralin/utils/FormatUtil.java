/*
 * Date text helpers built on SimpleDateFormat with Locale.ENGLISH and the device time zone: a
 * current stamp for file names, a strict check of the yyyy-MM-dd HH:mm:ss score format, and
 * conversions from milliseconds to text. Each method makes its own formatter, so no instance is
 * shared between threads.
 */
package com.priralin.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtil {
    //成绩里保存的测试时间格式
    public static final String SIMPLE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Rounds as DensityUtil.dip2px does; the int is widened to float.
     */
    public static int dip2px(Context context, int dip) {
        return DensityUtil.dip2px(context, dip);
    }

    //当前时间, 可用在文件名里
    public static String getNewDate() {
        // Fourteen digits, year to second, with no separators.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date());
    }

    //是否为 yyyy-MM-dd HH:mm:ss 格式
    public static boolean judgeSimpleFormat(String time) {
        SimpleDateFormat format = new SimpleDateFormat(SIMPLE_FORMAT, Locale.ENGLISH);
        // Strict parsing rejects out-of-range fields such as month 13 or minute 61.
        format.setLenient(false);
        try {
            format.parse(time);
            return true;
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    //毫秒时间戳转为本地时间 yyyy-MM-dd HH:mm:ss
    public static String msFormatD(long ms) {
        return new SimpleDateFormat(SIMPLE_FORMAT, Locale.ENGLISH).format(new Date(ms));
    }

    //动态时间: yyyy-MM-dd HH:mm:ss 显示为 yyyy-MM-dd HH:mm, 其他格式原样
    public static String getFormatTime(String time) {
        if (!judgeSimpleFormat(time)) {
            return time;
        }
        // Keeps the first 16 characters, yyyy-MM-dd HH:mm, dropping ":ss".
        return time.substring(0, 16);
    }

    //毫秒时间戳转为 yyyy-MM-dd HH:mm
    public static String msFormat(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date(ms));
    }

    //文件时间: 日期和上午/下午, 如 "2024-05-06 PM"(视频列表按它分组)
    public static String formatMillSec(long ms) {
        // Locale.ENGLISH makes the marker AM or PM on every device.
        return new SimpleDateFormat("yyyy-MM-dd a", Locale.ENGLISH).format(new Date(ms));
    }
}

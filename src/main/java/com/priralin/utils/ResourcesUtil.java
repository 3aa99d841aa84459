/*
 * Looks up string resources through the application context, either by id or by resource name.
 */
package com.priralin.utils;

import android.content.Context;

import com.priralin.CheYaApplication;

public class ResourcesUtil {

    //按名称取字符串资源; 没有该资源时(如页面传来的文字)原样返回
    public static String getString(String name) {
        Context context = CheYaApplication.getContext();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no such string exists, so a name such as "hello" with no
        // resource comes back as "hello".
        return id == 0 ? name : context.getString(id);
    }

    public static String getString(int resId) {
        return CheYaApplication.getContext().getString(resId);
    }
}

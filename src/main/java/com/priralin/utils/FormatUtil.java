package com.priralin.utils;

import android.content.Context;

public class FormatUtil {

    public static int dip2px(Context context, int dip) {
        return DensityUtil.dip2px(context, dip);
    }
}

/*
 * Walks a view tree and sets one asset font on every TextView while keeping each view's bold or
 * italic style. changeFonts uses the regular font; the changeBoldFonts overloads use the bold font
 * or any file name under fonts/.
 */
package com.priralin.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 给一个View下的所有文字设置 assets/fonts 里的字体
 */
public class FontManager {
    public static final String DEFAULT_FONT = "Inter-Medium.ttf";

    public static void changeFonts(View root, Activity activity) {
        // The Typeface is loaded from assets on every call; a missing asset makes createFromAsset
        // throw.
        setTypeface(root, Typeface.createFromAsset(activity.getAssets(), "fonts/" + DEFAULT_FONT));
    }

    public static final String BOLD_FONT = "Microsoft-YaHei-Bold.ttf";

    public static void changeBoldFonts(View root, Activity activity) {
        changeBoldFonts(root, activity, BOLD_FONT);
    }

    //粗体字: assets/fonts 下的 fontName
    public static void changeBoldFonts(View root, Activity activity, String fontName) {
        setTypeface(root, Typeface.createFromAsset(activity.getAssets(), "fonts/" + fontName));
    }

    private static void setTypeface(View view, Typeface typeface) {
        // TextView subclasses such as Button and EditText match here too. getStyle carries over
        // the old style, so a bold view stays bold; with no typeface set, NORMAL is used.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface, ((TextView) view).getTypeface() == null ? Typeface.NORMAL : ((TextView) view).getTypeface().getStyle());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first over the children; views that are neither text nor groups are skipped.
            for (int i = 0; i < group.getChildCount(); i++) {
                setTypeface(group.getChildAt(i), typeface);
            }
        }
    }
}

/*
 * Finds web addresses in text with Patterns.WEB_URL and marks each match with a URLSpan.
 */
package com.priralin.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * 正文里的网址变为可点的链接
 */
public class UrlUtils {

    public static CharSequence formatUrlString(String content) {
        SpannableString text = new SpannableString(content);
        Matcher matcher = Patterns.WEB_URL.matcher(content);
        while (matcher.find()) {
            // Each span's target is the matched text itself. EXCLUSIVE_EXCLUSIVE keeps text
            // inserted at either edge out of the link. Text with no match comes back without
            // spans.
            text.setSpan(new URLSpan(matcher.group()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}

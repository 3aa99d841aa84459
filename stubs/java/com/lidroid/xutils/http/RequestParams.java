package com.lidroid.xutils.http;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/** Replacement for xUtils 2 (not served here): query-string and form-body parameters. */
public class RequestParams {
    private final List<String[]> queryParams = new ArrayList<>();
    private final List<String[]> bodyParams = new ArrayList<>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public String withQuery(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String[] param : queryParams) {
            builder.appendQueryParameter(param[0], param[1]);
        }
        return builder.build().toString();
    }

    public FormBody body() {
        FormBody.Builder builder = new FormBody.Builder();
        for (String[] param : bodyParams) {
            builder.add(param[0], param[1]);
        }
        return builder.build();
    }
}

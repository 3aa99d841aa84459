/*
 * Shows one post with its comments and lets the user comment on it or, for their own post, delete
 * it. A CircleItem passed in the intent is shown at once and then replaced by the server copy from
 * loadDetail; showItem redraws the author, time, text and comment rows each time it runs. Sending
 * a comment sets isChange and reloads the detail. Leaving goes through onBack, so the caller
 * learns whether anything changed, while a delete returns RESULT_DELETE instead.
 */
package com.priralin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.model.CircleItem;
import com.priralin.model.CommentItem;
import com.priralin.mvp.presenter.HttpUtils;
import com.priralin.utils.CommonUtils;
import com.priralin.utils.FormatUtil;
import com.priralin.utils.SceneUtils;
import com.priralin.utils.StatusBarUtils;
import com.priralin.utils.UrlUtils;
import com.priralin.widgets.TitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态详情: 正文和评论, 评论框; 自己的动态可删除(返回 100), 否则返回 2 和 isChange
 */
public class DynamicDetailAcvitity extends BaseActivity {
    public static final int RESULT_DELETE = 100;
    public static final int RESULT_BACK = 2;

    public String circleId;
    public CircleItem circleItem;
    /**
     * Stays 0 until a comment is posted, then becomes 1; onBack reports it to the caller.
     */
    public int isChange = 0;
    public boolean canDelete;
    public TitleBar titleBar;
    public TextView nameTv, timeTv, contentTv;
    public LinearLayout commentsLayout;
    public EditText commentEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.theme);
        setContentView(R.layout.activity_dynamic_detail);
        Intent intent = getIntent();
        circleId = intent.getStringExtra("circleId");
        titleBar = initBackTitleBar(getString(R.string.detail));
        // Replaces the finish listener set by initBackTitleBar, so the title bar's back button
        // also returns isChange.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        nameTv = findViewById(R.id.detailNameTv);
        timeTv = findViewById(R.id.detailTimeTv);
        contentTv = findViewById(R.id.detailContentTv);
        commentsLayout = findViewById(R.id.detailCommentsLL);
        commentEt = findViewById(R.id.detailCommentEt);
        findViewById(R.id.detailSendTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        if (intent.hasExtra("circleItem")) {
            showItem((CircleItem) intent.getSerializableExtra("circleItem"));
        }
        // isKeyboard opens the soft keyboard on the comment box as soon as the screen appears.
        if (intent.getBooleanExtra("isKeyboard", false)) {
            commentEt.requestFocus();
            CommonUtils.showSoftInput(this, commentEt);
        }
        // Runs even when an item was passed in, so the shown post is refreshed from the server.
        loadDetail();
    }

    public void loadDetail() {
        // circleId comes from the intent; if it is missing, string concatenation puts the text
        // null into the query.
        new HttpUtils().getJson(Constant.API_FORUM_DETAIL + "?forumId=" + circleId + "&userId=" + Constant.getUserId(), new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                try {
                    showItem(new Gson().fromJson(new JSONObject(data).getJSONObject("data").toString(), CircleItem.class));
                } catch (JSONException e) {
                    // A response without a data object leaves the current content in place and
                    // only shows a toast.
                    showShortMessage(getString(R.string.load_fail));
                }
            }
        });
    }

    public void showItem(CircleItem item) {
        circleItem = item;
        nameTv.setText(Constant.isChinese() ? item.getUser().getChineseName() : item.getUser().getUserName());
        // A pubTimestamp of 0 falls back to formatting createTime.
        timeTv.setText(item.getPubTimestamp() == 0 ? FormatUtil.getFormatTime(item.getCreateTime()) : FormatUtil.msFormat(item.getPubTimestamp()));
        contentTv.setText(TextUtils.isEmpty(item.getContent()) ? "" : UrlUtils.formatUrlString(item.getContent()));
        // Cleared first because showItem runs again after every reload; without this, comment rows
        // would pile up.
        commentsLayout.removeAllViews();
        for (CommentItem comment : item.getComments()) {
            TextView commentTv = new TextView(this);
            commentTv.setText(comment.getUser().getUserName() + ": " + comment.getContent());
            commentsLayout.addView(commentTv);
        }
        //自己的动态可以删除
        if (item.getUser().getId().equals(Constant.getUserId()) && !canDelete) {
            canDelete = true;
            titleBar.addAction(new TitleBar.TextAction(getString(R.string.delete)) {
                @Override
                public void performAction(View view) {
                    deleteCircle();
                }
            });
        }
    }

    public void sendComment() {
        // Trimmed, so a comment made only of spaces is not sent.
        final String content = commentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Produces a record such as {forumId, userId, comments: text, isDelete: 0, parentId: ""},
        // so comments sent from here have an empty parentId.
        params.put("record", record("comments", content));
        new HttpUtils().postMap(Constant.API_COMMENT_ADD, params, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                isChange = 1;
                commentEt.setText("");
                CommonUtils.hideSoftInput(DynamicDetailAcvitity.this, commentEt);
                // Reloads rather than inserting the comment itself, so the rows come from the
                // server's response.
                loadDetail();
            }
        });
    }

    public void deleteCircle() {
        Map<String, String> params = new HashMap<>();
        // A null key gives a record with only forumId and userId, which is all the delete call
        // sends.
        params.put("record", record(null, null));
        new HttpUtils().postMap(Constant.API_FORUM_DELETE, params, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                setResult(RESULT_DELETE);
                finish();
            }
        });
    }

    //{"forumId":..,"userId":.. [,key:value]}, 评论另带 isDelete 和 parentId
    private String record(String key, String value) {
        JSONObject record = new JSONObject();
        try {
            record.put("forumId", circleId);
            record.put("userId", Constant.getUserId());
            if (key != null) {
                record.put(key, value);
                record.put("isDelete", 0);
                record.put("parentId", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return record.toString();
    }

    public void onBack() {
        // Passes RESULT_BACK and the isChange flag to SceneUtils.goBack in place of a plain
        // finish.
        SceneUtils.goBack(this, RESULT_BACK, "isChange", isChange);
    }

    @Override
    public void onBackPressed() {
        // System back takes the same route as the title bar's back button, so isChange is returned
        // either way.
        onBack();
    }
}

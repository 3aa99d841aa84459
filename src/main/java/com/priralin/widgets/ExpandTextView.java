/*
 * Vertical layout, built in code, of a content TextView with a toggle TextView below it. The
 * toggle appears only when the content takes more than MAX_LINES lines. Tapping it flips between
 * collapsed and full text and then tells the listener the new state.
 */
package com.priralin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralin.R;

/**
 * 可展开的正文: 超过 3 行时折叠, 点"更多/收起"切换并通知状态
 */
public class ExpandTextView extends LinearLayout {
    public static final int MAX_LINES = 3;

    public interface ExpandStatusListener {
        void statusChange(boolean isExpand);
    }

    private final TextView contentText;
    private final TextView toggleText;
    private boolean isExpand;
    private ExpandStatusListener expandStatusListener;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextColor(0xFF333333);
        toggleText = new TextView(context);
        toggleText.setTextColor(0xFF1F6FB2);
        toggleText.setVisibility(GONE);
        addView(contentText);
        addView(toggleText);
        toggleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpand(!isExpand);
                if (expandStatusListener != null) {
                    expandStatusListener.statusChange(isExpand);
                }
            }
        });
    }

    public void setText(final CharSequence content) {
        contentText.setText(content);
        // Line count is known only after layout, so the check is posted to run once the text has
        // been laid out.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                toggleText.setVisibility(contentText.getLineCount() > MAX_LINES ? VISIBLE : GONE);
            }
        });
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        // Collapsed shows at most MAX_LINES lines, and expanded lifts the limit with
        // Integer.MAX_VALUE. The line cap and toggle label are applied only here, not in the
        // constructor or in setText.
        contentText.setMaxLines(isExpand ? Integer.MAX_VALUE : MAX_LINES);
        toggleText.setText(isExpand ? R.string.less : R.string.more);
    }

    public void setExpandStatusListener(ExpandStatusListener listener) {
        this.expandStatusListener = listener;
    }
}

/*
 * Builds a horizontal bar in code: a left icon that stays hidden until setLeftVisible(true), a
 * centred title that takes all remaining width, and action views appended after the title in the
 * order addAction is called. Each action view forwards its click to that action's performAction
 * with the clicked view, so a caller may keep the returned view or ignore it.
 */
package com.priralin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralin.utils.DensityUtil;

/**
 * 标题栏: 左侧返回图标, 中间标题, 右侧按钮(图片或文字)
 */
public class TitleBar extends LinearLayout {

    public interface Action {
        void performAction(View view);
    }

    public abstract static class ImageAction implements Action {
        public final int drawable;

        public ImageAction(int drawable) {
            this.drawable = drawable;
        }
    }

    public abstract static class TextAction implements Action {
        public final String text;

        public TextAction(String text) {
            this.text = text;
        }
    }

    private final ImageView leftImage;
    private final TextView titleText;
    private final int padding;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp converted to pixels once; the same side padding is used for the left icon and for
        // every action view.
        padding = DensityUtil.dip2px(context, 12);
        leftImage = new ImageView(context);
        leftImage.setPadding(padding, 0, padding, 0);
        leftImage.setVisibility(GONE);
        // Added before the title, so the icon stays leftmost and every later action lands to the
        // right of the title.
        addView(leftImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(17);
        // Width 0 with weight 1 makes the title fill whatever the icon and actions leave, so each
        // added action narrows it.
        addView(titleText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setLeftVisible(boolean visible) {
        leftImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    //ImageAction 返回 ImageView, TextAction 返回 TextView
    public View addAction(final Action action) {
        final View view;
        if (action instanceof ImageAction) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(((ImageAction) action).drawable);
            view = imageView;
        } else {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(((TextAction) action).text);
            view = textView;
        }
        // Only side padding is set; the height comes from MATCH_PARENT when the view is added.
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }
}

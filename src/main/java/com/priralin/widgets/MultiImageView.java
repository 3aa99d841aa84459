/*
 * Vertical layout that rebuilds itself from a photo list on every setList call. Images are added
 * in rows of COLUMNS square views, each loaded with Glide and reporting its list index when
 * tapped.
 */
package com.priralin.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.priralin.R;
import com.priralin.model.PhotoInfo;

import java.util.List;

/**
 * 动态图片: 每行 3 张, 一张时整行显示
 */
public class MultiImageView extends LinearLayout {
    public static final int COLUMNS = 3;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setList(List<PhotoInfo> photos) {
        removeAllViews();
        int width = getResources().getDisplayMetrics().widthPixels;
        // One photo gets two thirds of the screen width, otherwise each gets a quarter, so a full
        // row fills three quarters. For example, 1080 px gives 720 or 270.
        int size = photos.size() == 1 ? width * 2 / 3 : width / (COLUMNS + 1);
        LinearLayout row = null;
        for (int i = 0; i < photos.size(); i++) {
            // A new row starts at indexes 0, 3, 6 and so on, so row is never null when used below.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            // Copied into a final variable so each click listener reports its own index.
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(2, 2, 2, 2);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, position);
                    }
                }
            });
            row.addView(imageView, new LayoutParams(size, size));
            PhotoInfo photo = photos.get(i);
            // Loads sUrl when it is non-empty and url otherwise, showing a placeholder colour
            // until the image arrives.
            Glide.with(getContext()).load(TextUtils.isEmpty(photo.sUrl) ? photo.url : photo.sUrl)
                    .placeholder(R.color.im_line_color).into(imageView);
        }
    }
}

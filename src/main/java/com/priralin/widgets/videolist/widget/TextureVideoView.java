/*
 * Subclasses TextureView without adding behaviour; its two constructors let it be built in code or
 * inflated from layout XML.
 */
package com.priralin.widgets.videolist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 列表里播视频的 TextureView
 */
public class TextureVideoView extends TextureView {

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

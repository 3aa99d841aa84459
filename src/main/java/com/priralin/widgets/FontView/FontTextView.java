/*
 * Text view that loads its typeface from the app's assets under fonts/. The file is named by the
 * first attribute of its FontTextView styleable, or is Inter-Medium.ttf when that attribute is
 * missing or empty. setTypeFont swaps the file later, and each load keeps the current style.
 */
package com.priralin.widgets.FontView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.priralin.R;

public class FontTextView extends AppCompatTextView {

    public String getTypeFont() {
        return typeFont;
    }

    /**
     * File name relative to the assets fonts/ folder; null when the XML attribute was not set.
     */
    private String typeFont;

    public void setTypeFont(String font) {
        this.typeFont = font;
        // Must use getTypeface().getStyle() to keep font type, like bold;
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + this.typeFont), getTypeface().getStyle());
    }

    public FontTextView(@NonNull Context context) {
        this(context, null);
    }

    public FontTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        // Index 0 is the first attribute declared in the styleable; getString gives null when the
        // layout leaves it unset, which sends control to the fallback branch.
        typeFont = attrArray.getString(0);
        if (!TextUtils.isEmpty(typeFont))
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + typeFont), getTypeface().getStyle());
        else {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Inter-Medium.ttf"), getTypeface().getStyle());
        }
    }
}

/*
 * Glide transformation that center-crops to a reduced size and then rounds the corners. The radius
 * is converted from dp to pixels once, in the constructor. Both the crop size and the radius are
 * divided by sample, so each side of the output is 1/sample of the requested size.
 */
package com.priralin.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 圆角图片: 居中裁剪后圆角 radius(dp), 再缩小为 1/sample 以省内存
 */
public class GlideRoundTransform extends BitmapTransformation {
    private final int radius;
    private final int sample;

    public GlideRoundTransform(Context context, int radiusDp, int sample) {
        this.radius = DensityUtil.dip2px(context, radiusDp);
        // At least 1, which also prevents division by zero in transform.
        this.sample = Math.max(1, sample);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Example: a 300x200 target with sample 2 crops to 150x100; an 8 dp radius at density 3 is
        // 24 px, applied as 12 px.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth / sample, outHeight / sample);
        return TransformationUtils.roundedCorners(pool, cropped, radius / sample);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // radius and sample are part of the key, so each configuration is cached separately.
        messageDigest.update(("com.priralin.utils.GlideRoundTransform" + radius + "_" + sample).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius && ((GlideRoundTransform) o).sample == sample;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares the same two fields.
        return 31 * radius + sample;
    }
}

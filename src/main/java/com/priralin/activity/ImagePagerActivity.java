/*
 * Helper that launches the photoview image pager with a list of image URLs and a start position.
 */
package com.priralin.activity;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 打开大图浏览页(com.garrivo.photoview.image.ImagePagerActivity)
 */
public class ImagePagerActivity {

    //点击的图片在屏幕上的大小
    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position, ImageSize imageSize) {
        Intent intent = new Intent(context, com.garrivo.photoview.image.ImagePagerActivity.class);
        // The list is converted to a String array for the extra; an empty list gives an empty
        // array.
        intent.putExtra(com.garrivo.photoview.image.ImagePagerActivity.INTENT_IMGURLS, imgUrls.toArray(new String[0]));
        // position is the index in imgUrls of the image shown first.
        intent.putExtra(com.garrivo.photoview.image.ImagePagerActivity.INTENT_POSITION, position);
        context.startActivity(intent);
    }
}

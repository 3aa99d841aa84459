/*
 * Binds one local video entry to a list row: an optional score panel, a thumbnail and selection
 * controls. render chooses between a stored thumbnail file and a frame decoded from the video
 * itself, and for the latter loadFrame builds Glide options that decode the frame at time zero.
 * The score panel appears only when the entry's end mode differs from -100. The caller's
 * shouldCheckVideo flag shows or hides the overlay and the selection view.
 */
package com.priralin.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.priralin.R;
import com.priralin.model.LocalVideoInfo;
import com.priralin.utils.FontManager;
import com.priralin.utils.StrUtils;

import java.io.File;
import java.security.MessageDigest;

public class CountItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView videoImg;
    public TextView durationTv;
    public TextView contentTv;
    public TextView timeTv;
    public ImageView videoOverlayImg;
    public TextView radioButton;
    public LinearLayout scoreLayout;

    public CountItemViewHolder(View view) {
        super(view);
        videoImg = (ImageView) view.findViewById(R.id.iv_media_video);
        durationTv = (TextView) view.findViewById(R.id.tv_duration);
        contentTv = (TextView) view.findViewById(R.id.mediaContentTv);
        timeTv = (TextView) view.findViewById(R.id.mediaTimeTv);
        videoOverlayImg = (ImageView) view.findViewById(R.id.rl_media_video);
        radioButton = (TextView) view.findViewById(R.id.rb_media_video);
        scoreLayout= (LinearLayout)view.findViewById(R.id.mediaScoreLL);
    }

    /**
     * 加载视频帧
     */
    public final void loadFrame(final Context context, String path, ImageView imageView) {
        // frameOf(0) asks Glide's video decoder for the frame at 0 microseconds, and
        // OPTION_CLOSEST picks the frame nearest that time rather than the nearest sync frame.
        RequestOptions options = RequestOptions.frameOf(0);
        options.set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
        // The transformation returns the bitmap unchanged; its only effect is to add a fixed
        // string built from the package name to Glide's disk cache key.
        options.transform(new BitmapTransformation() {

            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                try {
                    messageDigest.update((context.getPackageName() + "RotateTransform").getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                return toTransform;
            }
        });
        Glide.with(context)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .apply(options).into(imageView);
    }

    public void render(Context context, boolean shouldCheckVideo, LocalVideoInfo localVideoInfo) {
        // Any end mode other than -100 shows the score. The end time is printed with two decimals,
        // so 4.5 becomes 4.50, and the mode is turned into a label. The context is cast to
        // Activity for the font change, so it must be one.
        if(localVideoInfo.getTimeEndMode()!=-100){
            scoreLayout.setVisibility(View.VISIBLE);
            FontManager.changeFonts(scoreLayout,(Activity)context);
            timeTv.setText(StrUtils.format("%.2f",localVideoInfo.getTimeEnd()));
            contentTv.setText(StrUtils.getScoreName3(localVideoInfo.getTimeEndMode()));
        }else{
            scoreLayout.setVisibility(View.GONE);
        }
        // A stored thumbnail is used only if its path is non-empty and the file exists; in both
        // other cases a frame is decoded from the video URL.
        if (!TextUtils.isEmpty(localVideoInfo.getThumbnailPath())) {
            File file = new File(localVideoInfo.getThumbnailPath());
            if (file.exists()) {
                Glide.with(context).load(localVideoInfo.getThumbnailPath()).into(videoImg);
            } else {
                loadFrame(context, localVideoInfo.getVideoUrl(), videoImg);
            }
        } else {
            loadFrame(context, localVideoInfo.getVideoUrl(), videoImg);
        }
        // INVISIBLE rather than GONE keeps the hidden views' space, so the row layout does not
        // shift when selection mode changes.
        if (shouldCheckVideo) {
            videoOverlayImg.setVisibility(View.VISIBLE);
            radioButton.setVisibility(View.VISIBLE);
        } else {
            videoOverlayImg.setVisibility(View.INVISIBLE);
            radioButton.setVisibility(View.INVISIBLE);
        }
    }

}

/*
 * Centered popup that previews an image and has cancel and confirm buttons. Confirm closes the
 * popup and then runs the caller's listener. An image and listener given before the content view
 * exists are held and replayed from onCreate.
 */
package com.priralin.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.priralin.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class PublishPopup extends CenterPopupView {
    public PublishPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_video_publish;
    }

    /**
     * Filled only while the content view is missing; onCreate replays them once the layout is
     * inflated.
     */
    private Bitmap pendingImage;
    private OnConfirmListener pendingListener;

    /**
     * Glide loads the bitmap into the preview; before the popup's content exists (right after
     * show()) it is kept and applied in onCreate.
     */
    public void setImage(Bitmap image, OnConfirmListener listener){
        ImageView imageView = findViewById(R.id.contentImage);
        if (imageView == null) {
            pendingImage = image;
            pendingListener = listener;
            return;
        }
        // Glide loads the bitmap with this view's lifecycle, so the load is tied to the popup
        // rather than to an activity.
        Glide.with(this).load(image).into(imageView);

        TextView cancel = findViewById(R.id.cancelBtn);
        TextView sure = findViewById(R.id.sureBtn);

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PublishPopup.this.dismiss();
            }
        });

        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captured here is the one passed to this call, so a replay from
                // onCreate uses the stored listener.
                PublishPopup.this.dismiss();
                listener.onConfirm();
            }
        });

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The stored pair is replayed only when a listener was stored.
        if (pendingListener != null) {
            setImage(pendingImage, pendingListener);
        }
    }
}

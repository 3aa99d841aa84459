/*
 * Decodes the input uri into a bitmap and shows it, with cancel and done buttons. Done cuts out
 * the largest centred region with the requested aspect ratio, compresses it to the output uri and
 * returns RESULT_OK with that uri. If decoding or saving fails, the activity finishes without
 * setting a result, so the caller sees RESULT_CANCELED.
 */
package com.garrivo.photopicker.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.priralin.R;
import com.priralin.activity.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪页: 显示图片, 确定后按宽高比裁出图片中间的部分, 按格式和质量保存到目标 uri
 */
public class UCropActivity extends BaseActivity {
    /**
     * The full decoded image; crop() reads its size and pixels.
     */
    public Bitmap source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucrop);
        // A missing extra or a failed open is caught here and leaves source null, which closes the
        // page below.
        try (InputStream in = getContentResolver().openInputStream((Uri) getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        // decodeStream also returns null for data it cannot decode.
        if (source == null) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.ucrop_image)).setImageBitmap(source);
        findViewById(R.id.ucrop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ucrop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
    }

    public void crop() {
        Intent intent = getIntent();
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        int width = source.getWidth(), height = source.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            // Compares the image's width-to-height with ratioX-to-ratioY by cross-multiplying. For
            // example, 4000x3000 at 1:1 is too wide, so width becomes 3000; 1000x2000 at 16:9 is
            // too tall, so height becomes round(1000*9/16) = 563.
            if (width * ratioY > height * ratioX) {
                width = Math.round(height * ratioX / ratioY);
            } else {
                height = Math.round(width * ratioY / ratioX);
            }
        }
        // Centres the cut: the 4000x3000 at 1:1 example starts at x = (4000-3000)/2 = 500, y = 0.
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        String format = intent.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT_NAME);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            // A null format means JPEG; an unknown name makes valueOf throw, which the
            // RuntimeException catch turns into finishing without a result.
            cropped.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
                    intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90), out);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            finish();
            return;
        }
        // The result carries the output uri for UCrop.getOutput to read.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }
}

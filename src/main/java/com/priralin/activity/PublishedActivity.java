/*
 * Builds a new post and sends it in two steps. publish checks the input and uploads either the
 * picked photos or the video with its cover through MyImageCompresseUtils; on success, post sends
 * a record with the returned URLs to the forum add endpoint, and text-only posts skip the upload.
 * The publishing flag blocks a second publish while one is running and is cleared when the upload
 * or the request fails, so the user can retry.
 */
package com.priralin.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrivo.utils.photo.GarrivoPhotoActivity;
import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.mvp.presenter.HttpUtils;
import com.priralin.utils.DensityUtil;
import com.priralin.utils.MyImageCompresseUtils;
import com.priralin.utils.StatusBarUtils;
import com.priralin.widgets.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表动态: 文字加图片, 或传入的视频(videoUrl)和封面(coverImage); 成功后返回 isRefresh=1
 */
public class PublishedActivity extends BaseActivity {
    public static final int REQUEST_PHOTOS = 101;
    public static final int MAX_PHOTOS = 9;

    public EditText contentEt;
    public LinearLayout photosLayout;
    /**
     * Local paths of the picked photos in pick order; they are also the upload input.
     */
    public ArrayList<String> pics = new ArrayList<>();
    public String videoUrl, coverImage;
    /**
     * True from the start of publish until it fails; success finishes the screen instead of
     * clearing the flag.
     */
    public boolean publishing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.theme);
        setContentView(R.layout.activity_published);
        videoUrl = getIntent().getStringExtra("videoUrl");
        coverImage = getIntent().getStringExtra("coverImage");
        TitleBar titleBar = initBackTitleBar(getString(R.string.publish));
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.publish)) {
            @Override
            public void performAction(View view) {
                publish();
            }
        });
        contentEt = findViewById(R.id.publishContentEt);
        photosLayout = findViewById(R.id.publishPhotosLL);
        View addView = findViewById(R.id.publishAddIv);
        // For a video the photo picker is hidden and only the cover is shown as a thumbnail.
        if (videoUrl != null) {
            addView.setVisibility(View.GONE);
            addThumbnail(coverImage);
        } else {
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PublishedActivity.this, GarrivoPhotoActivity.class);
                    // Asks only for the remaining slots, for example 9 - 4 already picked = 5.
                    intent.putExtra("maxNumber", MAX_PHOTOS - pics.size());
                    startActivityForResult(intent, REQUEST_PHOTOS);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTOS && resultCode == RESULT_OK && data != null) {
            // Each returned path is both stored and shown, which keeps pics and the thumbnails in
            // step.
            for (String pic : data.getStringArrayListExtra("pics")) {
                pics.add(pic);
                addThumbnail(pic);
            }
        }
    }

    public void addThumbnail(String path) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        int size = DensityUtil.dip2px(this, 80);
        // Inserted just before the layout's last child rather than appended, so that child stays
        // at the end.
        photosLayout.addView(imageView, photosLayout.getChildCount() - 1, new LinearLayout.LayoutParams(size, size));
    }

    public void publish() {
        final String content = contentEt.getText().toString().trim();
        // Nothing is sent for an empty post, meaning no text, no photos and no video.
        if (publishing || (TextUtils.isEmpty(content) && pics.isEmpty() && videoUrl == null)) {
            return;
        }
        publishing = true;
        final boolean isVideo = videoUrl != null;
        // A video post uploads [cover, video] in that order; post reads index 0 as videoImgUrl and
        // index 1 as videoUrl.
        JSONArray files = new JSONArray(isVideo ? java.util.Arrays.asList(coverImage, videoUrl) : pics);
        // Only a text post reaches here with an empty array, so it is posted without uploading
        // anything.
        if (files.length() == 0) {
            post(content, isVideo, new JSONArray());
            return;
        }
        //上传完成的回调不在主线程
        MyImageCompresseUtils.upLoadImage(isVideo ? 1 : 0, files, this, new MyImageCompresseUtils.UploadListenter() {
            @Override
            public void onFailure(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reset on the UI thread so the next tap on publish can try again.
                        publishing = false;
                        showShortMessage(getString(R.string.load_fail));
                    }
                });
            }

            @Override
            public void onSuccess(final JSONArray urls) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        post(content, isVideo, urls);
                    }
                });
            }

            @Override
            public void onProgress(long totalSize, long currentSize) {
            }
        });
    }

    //图片动态 photos 为上传后的地址; 视频动态为 [封面, 视频]
    public void post(String content, boolean isVideo, JSONArray urls) {
        JSONObject record = new JSONObject();
        try {
            record.put("userId", Constant.getUserId());
            record.put("content", content);
            // "3" marks a video post and "2" an image or text post.
            record.put("type", isVideo ? "3" : "2");
            if (isVideo) {
                record.put("videoImgUrl", urls.getString(0));
                record.put("videoUrl", urls.getString(1));
            } else {
                JSONArray photos = new JSONArray();
                for (int i = 0; i < urls.length(); i++) {
                    // Each URL is wrapped as an object, so two uploads give [{url:a},{url:b}].
                    photos.put(new JSONObject().put("url", urls.getString(i)));
                }
                record.put("photos", photos);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("record", record.toString());
        new HttpUtils().postMap(Constant.API_FORUM_ADD, params, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                setResult(RESULT_OK, new Intent().putExtra("isRefresh", 1));
                finish();
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // Clearing the flag lets the user tap publish again after a failed request.
                publishing = false;
                showShortMessage(getString(R.string.load_fail));
            }
        });
    }
}

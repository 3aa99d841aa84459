/*
 * Has no screen of its own: it opens the system content picker for images, allowing multiple picks
 * when maxNumber is above 1. It turns the returned uris into local paths with UriUtils.getPath and
 * returns at most maxNumber of them under "pics". Any other outcome finishes without a result.
 */
package com.garrivo.utils.photo;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.priralin.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 多选图片: 用系统的选图页选, 最多 maxNumber 张, 返回图片路径列表 "pics"
 */
public class GarrivoPhotoActivity extends BaseActivity {
    public static final int REQUEST_PICK = 1;
    public int maxNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 9 when the caller passes no limit.
        maxNumber = getIntent().getIntExtra("maxNumber", 9);
        // Only on first creation; after the activity is recreated, the picker is already open and
        // its result still arrives in onActivityResult.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxNumber > 1);
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishing without setResult gives the caller RESULT_CANCELED.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // Multiple picks come back as ClipData, and a single pick as getData.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> pics = new ArrayList<>();
        // Uris that give no path are skipped and do not count toward the limit: with 12 picks, max
        // 9 and one failure among the first ten, ten uris are read to collect 9 paths.
        for (int i = 0; i < uris.size() && pics.size() < maxNumber; i++) {
            String path = UriUtils.getPath(this, uris.get(i));
            if (path != null) {
                pics.add(path);
            }
        }
        // RESULT_OK is returned even when no path could be resolved, with an empty list.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("pics", pics));
        finish();
    }
}

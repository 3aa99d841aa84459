/*
 * Static helpers that start the camera or gallery from a fragment and turn the result into a file
 * path. camera() records where the photo will be written before it launches, and onActivityResult
 * returns that path for REQUEST_CAMERA. Gallery and crop results are resolved through
 * UriUtils.getPath.
 */
package com.garrivo.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.priralin.constants.Constant;

import java.io.File;

/**
 * 拍照(102)、相册选图(101)
 */
public class PhotoManager {
    public static final int REQUEST_ALBUM = 101;
    public static final int REQUEST_CAMERA = 102;
    //最近一次拍照保存的路径
    public static String path;

    public static void camera(Fragment fragment) {
        // The timestamp gives each capture its own file name.
        File file = new File(Constant.getBaseFilePic(fragment.getActivity()), "capture" + System.currentTimeMillis() + ".jpg");
        path = file.getPath();
        // The camera app writes to this FileProvider uri, which the write-permission flag opens to
        // it.
        Uri uri = FileProvider.getUriForFile(fragment.getActivity(), "com.priralin.fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void ablum(Fragment fragment) {
        // ACTION_PICK on the external images collection lets the user choose one image.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_ALBUM);
    }

    //拍照或选图结果的图片路径
    public static String onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (requestCode == REQUEST_CAMERA) {
            // The camera writes to EXTRA_OUTPUT, so the result intent is not read here.
            return path;
        }
        // Any request code other than REQUEST_CAMERA is handled as a gallery pick.
        return data == null || data.getData() == null ? null : UriUtils.getPath(activity, data.getData());
    }

    //裁剪结果的图片路径
    public static String onActivityResultCrop(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Needs a data uri in the result intent; it is resolved like a gallery pick.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        return UriUtils.getPath(fragment.getActivity(), data.getData());
    }
}

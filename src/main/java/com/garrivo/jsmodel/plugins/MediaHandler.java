/*
 * Lets the web page pick or take photos and view images full screen, returning the chosen files
 * through the stored callback. photoPicker stores the callback and crop mode, then starts the
 * camera, the single-image album or the multi-select picker. Results arrive in onActivityResult,
 * which either crops the image with UCrop first or passes the paths straight to
 * MyImageCompresseUtils.processPics together with this handler. processPics here wraps a list of
 * paths as a JSON file list for the stored callback. currentCallBack and cutMode are shared
 * fields, so a new photoPicker call replaces the values of any pending one.
 */
package com.garrivo.jsmodel.plugins;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.priralin.constants.Constant;
import com.priralin.utils.LogUtils;
import com.priralin.utils.MyImageCompresseUtils;
import com.garrivo.jsmodel.CallBackFunction;
import com.garrivo.jsmodel.DefaultHandler;
import com.garrivo.photopicker.crop.UCrop;
import com.garrivo.photoview.image.ImagePagerActivity;
import com.garrivo.utils.photo.GarrivoPhotoActivity;
import com.garrivo.utils.photo.PhotoManager;
import com.garrivo.utils.photo.UriUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaHandler extends DefaultHandler {

    /**
     * Request code for the multi-select picker; onActivityResult matches it to read the pics
     * extra.
     */
    public static final int PHOTO_MANY = 1002;
    /**
     * Set by photoPicker from isCut: 0 crops album and camera images to a square before returning
     * them, and 1 returns them uncropped. Any other value returns nothing for those two sources.
     */
    public int  cutMode=0;



    //UCrop.getOutput(data) 裁剪完毕的uri
    public final void startCrop(Uri uri) {
        // Each crop writes a new PNG named "capture" plus the current millisecond count under the
        // app's picture folder, so repeated crops do not overwrite each other.
        Uri destinationUri = Uri.fromFile(new File(Constant.getBaseFilePic(activity),"capture"+System.currentTimeMillis()+".png"));
        // The 1:1 aspect ratio forces a square crop.
        UCrop uCrop = UCrop.of(uri, destinationUri)
                .withAspectRatio(1f, 1f);

        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(50);

        // The crop is started from the fragment, so the fragment's onActivityResult receives
        // UCrop.REQUEST_CROP.
        uCrop.withOptions(options).start(fragment.getActivity(),fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("requestCode", "requestCode:"+requestCode);
        // data must be present because the picker returns its paths in the pics extra.
        if (requestCode == PHOTO_MANY && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra("pics");
            MyImageCompresseUtils.processPics(photos,this);
        }else if (requestCode == PhotoManager.REQUEST_ALBUM && resultCode == Activity.RESULT_OK) {
            if(cutMode==1){
                //单张图片 不需要截取
                String path = PhotoManager.onActivityResult(requestCode, resultCode, data, this.fragment.getActivity());
                ArrayList<String> photos=new ArrayList<>();
                photos.add(path);
                MyImageCompresseUtils.processPics(photos,this);
            }else
            if(cutMode==0) {
                //记得要做判空操作
                Uri path = data.getData();
                LogUtils.i("selectedUri", "selectedUri:" + path);
                if (path != null)
                    startCrop(data.getData());
                else
                    Toast.makeText(this.fragment.getActivity(), "没有获取到正确的图片路径", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == PhotoManager.REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            if(cutMode==1){
                //单张图片 不需要截取
                String path = PhotoManager.onActivityResult(requestCode, resultCode, data, this.fragment.getActivity());
                ArrayList<String> photos=new ArrayList<>();
                photos.add(path);
                MyImageCompresseUtils.processPics(photos,this);
            }else
            if(cutMode==0) {
                // The camera writes to PhotoManager.path, so the crop reads that file instead of
                // the intent data.
                startCrop(Uri.fromFile(new File(PhotoManager.path)));
            }
        }else   if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            // Request code 105 takes its cropped path from PhotoManager's crop handling rather
            // than from UCrop.
            String resultPath = PhotoManager.onActivityResultCrop(this.fragment, requestCode, resultCode, data);//裁剪后的结果
            LogUtils.i("123123123", "path------"+resultPath);
            ArrayList<String> photos=new ArrayList<>();
            photos.add(resultPath);
            MyImageCompresseUtils.processPics(photos,this);
        }else if (requestCode == UCrop.REQUEST_CROP && data != null) {
            final Uri resultUri = UCrop.getOutput(data);
            if(resultUri!=null){
                String resultPath= UriUtils.getPath(this.fragment.getActivity(),resultUri);
                ArrayList<String> photos=new ArrayList<>();
                photos.add(resultPath);
                MyImageCompresseUtils.processPics(photos,this);
            }
        }
    }


    public void photoPicker(JSONObject data, CallBackFunction currentCallBack) {
        LogUtils.i("-data->","data:"+data.toString());
        this.currentCallBack=currentCallBack;
        LogUtils.i("wwwww", "currentCallBack :"+ currentCallBack);

        try {
            // isCut is optional and defaults to 0, the cropping mode.
            cutMode=data.has("isCut")?data.getInt("isCut"):0;//单张拍照的特殊处理
            int photoType=data.getInt("photoType");
            int maxCount=data.getInt("maxCount");

            // photoType 1 opens the album only when maxCount is 1; any other combination starts
            // nothing, and the callback is never answered.
            if (photoType == 0) {
                //拍照
                PhotoManager.camera(fragment);
            } else if (photoType == 1&&maxCount==1) {
                //相册
                PhotoManager.ablum(fragment);
            } else if (photoType == 2) {
                //相册多选
                Intent intent = new Intent(this.fragment.getActivity(), GarrivoPhotoActivity.class);
                // The picker receives maxCount as maxNumber to cap the selection.
                intent.putExtra("maxNumber",maxCount);
                fragment.startActivityForResult(intent,PHOTO_MANY);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


   public void processPics(ArrayList<String> photos) {
       // A null or empty list sends no reply at all.
       if(photos!=null&&photos.size()>0){
           try {
               JSONArray data=new JSONArray();
               for (int i = 0; i <photos.size() ; i++) {
                   JSONObject item=new JSONObject();
                   // The reply has the form {"file":[{"url":path}, ...]}, e.g. two paths give two
                   // objects in the same order.
                   item.put("url",photos.get(i));
                   data.put(item);
               }

               JSONObject result = new JSONObject();

               //得到array
               result.put("file", data);
               callbackSuccess(currentCallBack,result);

           } catch (JSONException e) {
               e.printStackTrace();
           }
       }
    }


    public void showBigPicture(JSONObject data, CallBackFunction currentCallBack) {

        try {
            // imgPosition is a string parsed with Integer.valueOf, so a non-numeric value throws
            // NumberFormatException, which this JSONException handler does not catch; the callback
            // is never called here.
            String imgPosition = data.getString("imgPosition");
            JSONArray imgArr   = data.getJSONArray("imgArr");
            Intent intent=new Intent();


            String[] imagesDataSource=new String[imgArr.length()];
            for(int i=0;i<imgArr.length();i++){
                imagesDataSource[i]=imgArr.getString(i);
            }

            intent.setClass(this.fragment.getActivity(), ImagePagerActivity.class);
            intent.putExtra("image_index", Integer.valueOf(imgPosition));
            intent.putExtra("image_urls", imagesDataSource);
            fragment.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}

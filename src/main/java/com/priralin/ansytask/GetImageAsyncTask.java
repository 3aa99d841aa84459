/*
 * Shows a remote image in an ImageView in two stages with Glide. The background step asks only
 * Glide's cache, at high priority, for a file of the address that Bimp.scaleImage builds from the
 * URL and 900, and it passes that file or null to the UI thread. The UI step then loads the full
 * URL. It uses the cached file as both the placeholder and the error image, and it hides the
 * loading view when the load ends, whether it succeeds or fails.
 */
package com.priralin.ansytask;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.priralin.utils.Bimp;
import com.priralin.utils.LogUtils;
import com.priralin.widgets.IOSLoadingView;

import java.io.File;

public class GetImageAsyncTask extends AsyncTask<String,Void,File> {

    public Context context;
    public ImageView imageView;
    public IOSLoadingView loading;
    /**
     * Set by doInBackground and read later by onPostExecute on the UI thread, so it is null until
     * the task has run its background step.
     */
    public String imgUrl;

    public GetImageAsyncTask(Context context, ImageView imageView,IOSLoadingView loading){
        this.context=context;
        this.imageView=imageView;
        this.loading=loading;
    }

    @Override
    public File doInBackground(String... urls) {

        // Only the first argument is used, and calling execute with no URL makes this line throw.
        imgUrl= urls[0];
        LogUtils.il("doInBackground imgUrl",imgUrl);
        File cached=null;
        // With onlyRetrieveFromCache, a cache miss fails the request, so get() throws and cached
        // stays null; every other failure ends the same way because the catch is empty.
        try{
            cached = Glide.with(context).asFile()
                    .apply(RequestOptions.priorityOf(Priority.HIGH).onlyRetrieveFromCache(true))
                    .load(Bimp.scaleImage(imgUrl,900))
                    .submit().get();
        }catch (Exception e){}
        return cached;
    }

    @Override
    public void onPostExecute(File cached) {
        // With no cached copy the full image loads without a placeholder.
        String placeholderPath = cached == null ? null : cached.getPath();
        LogUtils.ij("placeolderUrl:"+placeholderPath);
        // A null placeholder means Glide shows nothing while the full image loads, and nothing on
        // error either.
        Drawable placeholder = placeholderPath == null ? null : Drawable.createFromPath(placeholderPath);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeholder)
                .error(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context)
                .load(imgUrl)
                .apply(requestOptions)
                .thumbnail(0.1f)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        loading.setVisibility(View.GONE);
                        // Returning false lets Glide still apply the error drawable to imageView,
                        // so the listener only hides the spinner.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loading.setVisibility(View.GONE);
                        // Returning false leaves it to Glide to set the resource into imageView.
                        return false;
                    }
                })
                .into(imageView);
    }
}

/*
 * Shows the urls passed in the intent as full-screen swipeable pages, starting at the given index.
 * Each page inflates its own view, loads the address from Bimp.scaleImage for 900 through Glide,
 * and once that image is ready starts a GetImageAsyncTask with the original url and the page's
 * loading view. Tapping an image closes the screen. The indicator shows the page number and the
 * total, set at start and on each page change.
 */
package com.garrivo.photoview.image;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.priralin.R;
import com.priralin.activity.BaseActivity;
import com.priralin.ansytask.GetImageAsyncTask;
import com.priralin.utils.Bimp;
import com.priralin.widgets.IOSLoadingView;

/**
 * 大图浏览: 左右滑动查看 image_urls, 从 image_index 开始; 点图片返回
 */
public class ImagePagerActivity extends BaseActivity {
    public static final String INTENT_POSITION = "image_index";
    public static final String INTENT_IMGURLS = "image_urls";
    public ViewPager pager;
    public TextView indicator;
    public String[] urls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        urls = getIntent().getStringArrayExtra(INTENT_IMGURLS);
        pager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One page per url.
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself, so the key and the view are the
                // same object.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The page is inflated without attaching and added to the container by hand below,
                // as a PagerAdapter must do.
                View page = LayoutInflater.from(ImagePagerActivity.this).inflate(R.layout.item_pager_image, container, false);
                ImageView image = page.findViewById(R.id.image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                //缩略图缓存好后再加载原图(GetImageAsyncTask 只从缓存取缩略图), 之后隐藏加载框
                Glide.with(ImagePagerActivity.this).load(Bimp.scaleImage(urls[position], 900)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide; GetImageAsyncTask is
                        // not started for this page.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Runs each time Glide delivers a resource for this request, since
                        // isFirstResource is not checked; returning false lets Glide still put the
                        // drawable into the image.
                        new GetImageAsyncTask(ImagePagerActivity.this, image, (IOSLoadingView) page.findViewById(R.id.loading)).execute(urls[position]);
                        return false;
                    }
                }).into(image);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages that move out of the pager's kept range are removed here and inflated
                // again when needed.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Defaults to the first page when no index is passed.
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        pager.setCurrentItem(position);
        // Selecting the current page fires no page change, as with index 0, so the indicator is
        // set directly.
        showIndicator(position);
    }

    public void showIndicator(int position) {
        // Shows a 1-based position, e.g. index 0 of 5 urls gives "1/5".
        indicator.setText((position + 1) + "/" + urls.length);
    }
}

/*
 * Binds a car from the user's garage to a row: brand name, a line combining decade, brand and
 * model, and a brand icon loaded through Glide. Tapping the info area opens the vehicle detail
 * page for that car's id. The constructor runs initView, so the views exist before setPersonData
 * is called.
 */
package com.priralin.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.model.CarInfo;
import com.priralin.utils.LogUtils;
import com.priralin.utils.SceneUtils;

public class GarageViewHolder extends RecyclerView.ViewHolder {

    public TextView garageNameTv;

    public TextView garageModelsTv;

    public TextView garageDispTv;

    public ImageView garageIconImg;

    public LinearLayout infoLayout;


    public GarageViewHolder(View view) {
        super(view);
        initView(view);
    }

    public void initView(View view) {
        garageNameTv = (TextView) view.findViewById(R.id.garageNameTv);
        garageModelsTv = (TextView) view.findViewById(R.id.garageModelsTv);
        garageDispTv = (TextView) view.findViewById(R.id.garageDispTv);
        garageIconImg = (ImageView) view.findViewById(R.id.garageIconImg);
        infoLayout = (LinearLayout) view.findViewById(R.id.garageInfoLL);

    }

    public void setPersonData(final Context context,final CarInfo carInfo) {
        garageNameTv.setText(carInfo.getBrandName());
        // The three values are joined with single spaces. The display text view is always hidden
        // here.
        garageModelsTv.setText(carInfo.getCarDecade() + " " + carInfo.getBrandName() + " " + carInfo.getModels());
        garageDispTv.setVisibility(View.GONE);
        String url = carInfo.getIcon();
        // When the icon URL contains the default garage icon marker or the image path, it is
        // rebuilt from the image base URL, the image path and the brand logo. getIcon must not
        // return null here, or contains throws.
        if (url.contains(Constant.DEFAULT_GARAGEICON)||url.contains(Constant.IMG_PATH)) {
            url = Constant.IMG_BASE_URL + Constant.IMG_PATH + carInfo.getBrand_logo();
        }
        LogUtils.ij("url:" + url);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(-1)
                .error(-1)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(requestOptions).into(garageIconImg);
        // Each bind sets a new listener that replaces the old one, so a recycled row opens the car
        // it was last bound to.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SceneUtils.goPage(context, Constant.URL_MINE_GARAGEDETAIL2+"?garageId="+carInfo.getId()+"&isShow=1", "Vehicle Info", null, 1);
            }
        });
    }
}

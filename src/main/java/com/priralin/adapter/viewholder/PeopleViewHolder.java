/*
 * Binds a user to a row with name, grade, address, avatar and a follow button, and opens that
 * user's personal page when the info area is tapped. setPeopleData hides the follow button on the
 * signed-in user's own row; on other rows it passes the follow state to followed, which restyles
 * the button. The avatar URL is scaled once and reused both for loading and for the page
 * navigation.
 */
package com.priralin.adapter.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.model.User;
import com.priralin.utils.Bimp;
import com.priralin.utils.LogUtils;
import com.priralin.utils.ResourcesUtil;
import com.priralin.utils.SceneUtils;

public class PeopleViewHolder extends RecyclerView.ViewHolder {

    public TextView nameTv;

    public TextView modelsTv;

    public TextView addressTv;

    public TextView followTv;

    public ImageView iconImg;

    public LinearLayout infoLayout;

    public PeopleViewHolder(View view) {
        super(view);
        initView(view);
    }

    @SuppressLint("ResourceAsColor")
    public void followed( boolean showFollow) {
        if (showFollow) {
            followTv.setText(ResourcesUtil.getString("follow"));
            followTv.setTextColor(Color.WHITE);
            followTv.setBackgroundResource(R.drawable.shape_square_bg_temem3);
        } else {

            followTv.setText(ResourcesUtil.getString("followed"));
            followTv.setTextColor(ContextCompat.getColor(followTv.getContext(), R.color.black_transparent_50));
            followTv.setBackgroundResource(R.drawable.shape_square_bg_50_black);
        }

    }


    public void initView(View view) {
        nameTv = (TextView) view.findViewById(R.id.peopleNameTv);
        modelsTv = (TextView) view.findViewById(R.id.peopleModelsTv);
        addressTv = (TextView) view.findViewById(R.id.peopleAddressTv);
        followTv = (TextView) view.findViewById(R.id.peopleFollowTv);
        iconImg = (ImageView) view.findViewById(R.id.peopleIconImg);
        infoLayout = (LinearLayout) view.findViewById(R.id.peopleInfoLL);
    }

    public void setPeopleData(final Context context, final User user) {
        nameTv.setText(user.getUserName());
        modelsTv.setText(user.getGradeInfo());
        addressTv.setText(user.getAddress());
        // The viewer's own row keeps the button's space but hides it.
        if(Constant.getUserId().equals(user.getId())){
            followTv.setVisibility(View.INVISIBLE);
        }else{
            followTv.setVisibility(View.VISIBLE);
            LogUtils.ij("user.getIsFollow():"+user.getIsFollow());
            // An isFollow value of 0 means not followed, so followed(true) shows the follow
            // prompt; any other value shows the followed style.
            followed(user.getIsFollow()==0);
        }
        LogUtils.ij("user.getHeadUrl():"+user.getHeadUrl());
        // The head URL is passed through Bimp.scaleImage with 200. The result is loaded with a
        // head placeholder, a separate error icon and full disk caching.
        final String imageUrl = Bimp.scaleImage(user.getHeadUrl(), 200);

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.backgrand_head)
                .error(R.drawable.headicon)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(imageUrl).apply(requestOptions).into(iconImg);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.i("userid:"+user.getId());
                SceneUtils.toPersonPage(context,user.getId(),user.getUserName(),imageUrl);
            }
        });
    }
}

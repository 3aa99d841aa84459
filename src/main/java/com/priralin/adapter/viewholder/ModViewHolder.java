/*
 * Binds a brand choice to a row. Custom brands show an editable name field. Other brands show
 * their name and an image loaded through Glide. The select marker's selected state mirrors the
 * brand's selection flag.
 */
package com.priralin.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priralin.R;
import com.priralin.model.BrandInfo;

public class ModViewHolder extends RecyclerView.ViewHolder {

    public TextView nameTv;
    public EditText nameEdit;
    public TextView selectTv;
    public ImageView iconImg;
    public RelativeLayout modeLL;

    public ModViewHolder(View view) {
        super(view);
        initView(view);
    }

    public void initView(View view) {
        nameTv = (TextView) view.findViewById(R.id.modeNameTv);
        selectTv = (TextView) view.findViewById(R.id.modeSelectTv);
        nameEdit = (EditText) view.findViewById(R.id.modeNameEdit);
        iconImg = (ImageView) view.findViewById(R.id.modeIconImg);
        modeLL= (RelativeLayout) view.findViewById(R.id.modeLL);
    }

    public void setModeData(final Context context, BrandInfo brandInfo) {
        // Only one of the name text and the edit field is visible at a time, and the image is
        // requested only for non-custom brands.
        if(brandInfo.isCustom()){
            nameTv.setVisibility(View.GONE);
            nameEdit.setVisibility(View.VISIBLE);
        }else{
            nameTv.setVisibility(View.VISIBLE);
            nameEdit.setVisibility(View.GONE);
            nameTv.setText(brandInfo.getBrandName());
            // One colour resource serves as both placeholder and error image, and
            // DiskCacheStrategy.ALL caches both the source and the resized image.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.color.im_line_color)
                    .error(R.color.im_line_color)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(brandInfo.getBrankImg()).apply(requestOptions).into(iconImg);
        }
        selectTv.setSelected(brandInfo.isSelect());
    }
}

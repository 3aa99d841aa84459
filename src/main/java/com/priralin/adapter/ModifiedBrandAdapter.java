/*
 * Shows a grid of brand images through an Android adapter view. getView inflates a cell layout
 * only when no recycled view is given, stores the cell's ImageView in a holder set as the view
 * tag, and then has Glide load a scaled image URL for that position into it. The list given to the
 * constructor is kept by reference, so count and positions follow that list as it stands.
 */
package com.priralin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.priralin.R;
import com.priralin.model.ModifiedBrandItem;
import com.priralin.utils.Bimp;

import java.util.List;

public class ModifiedBrandAdapter extends BaseAdapter {
    public List<ModifiedBrandItem> items;
    public Context context;
    public LayoutInflater inflater;

    public ModifiedBrandAdapter(Context context, List<ModifiedBrandItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        BrandImageHolder holder;

        // A null convertView means nothing can be recycled, so the layout is inflated and a holder
        // attached; otherwise the holder saved in the tag is reused and findViewById is skipped.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview_modified_brand, null);
            holder = new BrandImageHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (BrandImageHolder) convertView.getTag();
        }

        ModifiedBrandItem item = items.get(i);
        // A null list entry starts no image load, so the cell's ImageView is left as it was.
        if (item != null) {
            String imgUrl = Bimp.scaleImage(item.getBrankImg(), 100);
            RequestOptions options = new RequestOptions()
                    .placeholder(-1)
                    .error(-1);
            Glide.with(context).load(imgUrl).apply(options).into(holder.imageView);
        }

        return convertView;
    }

    public class BrandImageHolder {
        public ImageView imageView;
    }
}

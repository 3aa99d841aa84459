/*
 * Holds a section header row's two text views, looked up once when the holder is built, and fills
 * them with a title and a subtitle on each bind.
 */
package com.priralin.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralin.R;

public class CountHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView titleTv;

    public TextView subtitleTv;

    public CountHeaderViewHolder(View view) {
        super(view);
        titleTv = (TextView) view.findViewById(R.id.title_text);
        subtitleTv = (TextView) view.findViewById(R.id.title_text2);
    }

    public void render(String title, String subtitle) {
        titleTv.setText(title);
        subtitleTv.setText(subtitle);
    }
}

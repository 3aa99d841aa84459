/*
 * Turns UserEntity records into rows of an indexed RecyclerView with two row kinds: title rows
 * that show an index string, and content rows that show a user's mobile, nick and optional avatar.
 * The base IndexableAdapter creates holders through the two onCreate methods and fills them
 * through the two onBind methods. The inflater built once in the constructor serves every row. A
 * content row uses one of two layouts depending on whether the avatar is empty, and loads the
 * avatar with Glide from a URL built from Constant parts.
 */
package com.priralin.widgets.pickerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.priralin.R;
import com.priralin.constants.Constant;

import me.yokeyword.indexablerv.IndexableAdapter;

public class ContactAdapter extends IndexableAdapter<UserEntity> {

    /**
     * Built once from the constructor's context and shared by both create methods, so rows are
     * inflated without a lookup each time.
     */
    public LayoutInflater inflater;
    /**
     * Passed to Glide.with for every avatar load.
     */
    public Context mContext;

    public ContactAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // attachToRoot is false so RecyclerView adds the view itself, while the parent still lets
        // the XML layout params apply.
        View view = inflater.inflate(R.layout.item_index_contact, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_contact, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // The cast holds because this adapter creates only TitleViewHolder for title rows.
        TitleViewHolder titleVH = (TitleViewHolder) holder;
        titleVH.titleText.setText(indexTitle);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, UserEntity entity) {
        // Holders are recycled, so both branches set which views show.
        ContentViewHolder contentVH = (ContentViewHolder) holder;
        // The mobile number is set on both branches below, so a recycled holder never keeps an old
        // number.
        contentVH.mobileText.setText(entity.getMobile());
        // A null or empty avatar selects the text-only layout. For example, avatar "a.png" shows
        // nickText plus the image, while "" shows nameText alone.
        if (!TextUtils.isEmpty(entity.getAvatar())) {
            contentVH.nameText.setVisibility(View.GONE);
            contentVH.nickText.setVisibility(View.VISIBLE);

            contentVH.nickText.setText(entity.getNick());
            contentVH.avatarImage.setVisibility(View.VISIBLE);
            // The stored avatar value is appended as-is after the base URL and image path, with no
            // separator added.
            String path = Constant.IMG_BASE_URL + Constant.IMG_PATH + entity.getAvatar();
            RequestOptions options = new RequestOptions();
            Glide.with(mContext).load(path).apply(options).into(contentVH.avatarImage);
        } else {
            contentVH.nameText.setVisibility(View.VISIBLE);
            contentVH.nickText.setVisibility(View.GONE);
            contentVH.avatarImage.setVisibility(View.GONE);
            // Without an avatar the nick goes into nameText instead of nickText.
            contentVH.nameText.setText(entity.getNick());
        }
    }


    /**
     * Finds each child view once by id, so binding a recycled row does not search the view tree
     * again.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView nickText;
        public TextView mobileText;
        public ImageView avatarImage;
        public LinearLayout bodyLayout;

        public ContentViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            nickText = (TextView) itemView.findViewById(R.id.tv_name2);
            mobileText = (TextView) itemView.findViewById(R.id.tv_mobile);
            avatarImage = (ImageView) itemView.findViewById(R.id.img_avatar);

            bodyLayout = (LinearLayout) itemView.findViewById(R.id.llBody);
        }

    }

    /**
     * Holds the single text view that shows the index string for a title row.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_index);
        }

    }
}

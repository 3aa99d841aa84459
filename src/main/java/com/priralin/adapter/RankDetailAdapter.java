/*
 * Binds a ranking list to a RecyclerView, with an optional sponsored header row. When mode is 1,
 * position 0 is a header and every data row is shifted down by one; in other modes rows map
 * directly onto the inherited datas list. Data rows show a rank, a localized name and address, a
 * car description, a time with two decimals, and at most one badge image taken from the item's
 * logo, its modified JSON or its modified brand list. The header reads sponsoredInfo from
 * setHeaderImg. Row clicks call the presenter from setCirclePresenter without a null check, so it
 * must be set before a row is clicked.
 */
package com.priralin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priralin.R;
import com.priralin.adapter.viewholder.RankDetailHeaderHolder;
import com.priralin.adapter.viewholder.RankDetailHolder;
import com.priralin.constants.Constant;
import com.priralin.model.ModifiedBrandItem;
import com.priralin.model.RankDetailItem;
import com.priralin.model.SponsoredInfo;
import com.priralin.mvp.presenter.RankDetailPresenter;
import com.priralin.utils.Bimp;
import com.priralin.utils.DensityUtil;
import com.priralin.utils.GlideCacheUtils;
import com.priralin.utils.GlideCircleTransform;
import com.priralin.utils.SceneUtils;
import com.priralin.utils.StrUtils;
import com.priralin.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RankDetailAdapter extends BaseRecycleViewAdapter<RankDetailItem> {

    /**
     * View type for the header; every other position reports type 1, which onCreateViewHolder
     * turns into a RankDetailHolder.
     */
    public static final int TYPE_HEAD = 0;

    public static final String TAG = "RankDetailAdapter";

    public RankDetailPresenter presenter;
    public String userId;
    public SponsoredInfo sponsoredInfo;
    /**
     * Value 1 adds the header row at position 0; any other value shows data rows only.
     */
    public int mode;
    public Context context;
    public int lastClickedPosition = -1;
    public boolean enabled = false;

    public RankDetailAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        this.userId = Constant.getUserId();
    }

    @Override
    public int getItemCount() {
        // The header is counted even when datas is null: 5 items give 6 rows, and null gives 1.
        if (mode == 1) {
            if (datas == null) {
                return 1;
            }
            return datas.size() + 1;
        } else {
            if (datas == null) {
                return 0;
            }
            return datas.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mode == 1 && position == 0) {
            return TYPE_HEAD;
        } else {
            return 1;
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (mode == 1 && position == 0) {
            final RankDetailHeaderHolder headerHolder = (RankDetailHeaderHolder) holder;
            // A bitmap read from a file under a fixed key takes precedence; the network icon is
            // requested only when that read returns null and sponsoredInfo is set.
            Bitmap bitmap = GlideCacheUtils.getBitmapFromFile("Sponsored_11177");
            if (bitmap != null) {
                headerHolder.headerCircleView.setImageBitmap(bitmap);
            }
            if (sponsoredInfo != null) {
                // The dot is shown only while the sponsored count is positive.
                if (sponsoredInfo.getCount() > 0) {
                    headerHolder.headerPoint.setVisibility(View.VISIBLE);
                } else {
                    headerHolder.headerPoint.setVisibility(View.GONE);
                }
                if (bitmap == null) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.backgrand_head)
                            .error(R.drawable.headicon)
                            .transform(new GlideCircleTransform(context))
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(context).load(sponsoredInfo.getIcon()).apply(options).into(headerHolder.headerCircleView);
                }
            }
            // A click marks sponsored items read only when some are counted, hides the dot at once
            // without waiting for a rebind, and then opens the sponsored page.
            headerHolder.headerBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sponsoredInfo != null && sponsoredInfo.getCount() > 0) {
                        presenter.readSponsored(Constant.getUserId());
                    }
                    headerHolder.headerPoint.setVisibility(View.GONE);
                    SceneUtils.toSponsoredPage(context);
                }
            });
        } else {
        final RankDetailHolder detailHolder = (RankDetailHolder) holder;
        int pos;

            // Removes the header offset. In mode 1, adapter position 3 reads datas index 2 and
            // shows rank 3.
            if (mode == 1) {
                pos = position - 1;
            } else {
                pos = position;
            }

            final RankDetailItem item = datas.get(pos);

            String userName;
            // The Chinese name is used only when the Chinese or isrTW check passes and that name
            // is non-empty; in every other case the default name is used.
            if ((!Constant.isChinese() && !Utils.isrTW()) || TextUtils.isEmpty(item.getUserChineseName())) {
                userName = item.getName();
            } else {
                userName = item.getUserChineseName();
            }

            // The chosen name, address and rank are written back into the item, so the object
            // later passed to goDetail holds the values shown.
            item.setName(userName);

            String image = Bimp.scaleUserIcon(item.getIcon());
            String address = item.getCity() + "," + item.getProvince() + "," + item.getIso2();

            // With a Chinese name present, the "city,province,iso2" form is replaced by
            // "province,city" built from the Chinese fields.
            if ((Constant.isChinese() || Utils.isrTW()) && !TextUtils.isEmpty(item.getCityChineseName())) {
                address = item.getProvinceChineseName() + "," + item.getCityChineseName();
            }

            item.setAddress(address);

            String brand = item.getCar_decade() + " " + item.getBrand_name() + " " + item.getModels();
            final int rank = pos + 1;
            detailHolder.rankTv.setText(rank + "");
            item.setIndex(rank);

            // len covers the name plus the two spaces that follow it. A three-letter name gives
            // len 5, so indexes 0 to 4 are drawn at 14sp and the address from index 5 on is drawn
            // at 11sp in grey.
            int len = 2;
            if (!TextUtils.isEmpty(userName)) {
                len += userName.length();
            }
            String nameSpan = userName + "  " + address;
            Spannable spannable = new SpannableStringBuilder(nameSpan);
            spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(context, 14)), 0, len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(context, 11)), len, nameSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_9999)),
                    len, nameSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            detailHolder.nameTv.setText(spannable);
            detailHolder.garageTv.setText(brand);
            detailHolder.timeTv.setText(StrUtils.format("%.2f", item.getResults()) + "s");
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.backgrand_head)
                    .error(R.drawable.headicon)
                    .transform(new GlideCircleTransform(context))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(image).apply(options).into(detailHolder.headIv);
            // The data index is stored on the badge view, and the load below compares the tag with
            // pos before it starts.
            detailHolder.image.setTag(pos);

            final String url;
            int type = 0;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) detailHolder.headIv.getLayoutParams();
             // A non-empty logo always wins. Otherwise the modified JSON and the brand list are
             // checked; if neither yields an image, url stays empty and the badge is hidden.
             if (!TextUtils.isEmpty(item.getLogo())) {
                url = Bimp.scaleImage(item.getLogo(), 100);
            } else {
                String modifiedUrl = "";
                if (!TextUtils.isEmpty(item.getModified())) {
                    try {
                        // Any entry with id 30 selects the bundled asset image and type 2. A
                        // malformed array is only logged, and the brand list can still supply the
                        // badge.
                        JSONArray array = new JSONArray(item.getModified());
                        for (int i = 0; i < array.length(); i++) {
                            if (array.getJSONObject(i).getInt("id") == 30) {
                                modifiedUrl = "file:///android_asset/car/assets/images/mine/brand_flashtool.jpg";
                                type = 2;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Only brand entries with id 40 and a non-empty image are kept. The first of them
                // supplies the badge, with type 3, only when the id-30 asset was not already
                // chosen.
                if (!TextUtils.isEmpty(item.getModifiedBrandIds())) {
                    Gson gson = new Gson();
                    List<ModifiedBrandItem> brandItems = gson.fromJson(item.getModifiedBrandIds(), new TypeToken<List<ModifiedBrandItem>>(){}.getType());
                    List<ModifiedBrandItem> brandTemp = new ArrayList<>();
                    if (brandItems != null && brandItems.size() > 0) {
                        for (int i = 0; i < brandItems.size(); i++) {
                            ModifiedBrandItem brandItem = brandItems.get(i);
                            int id = brandItem.getModifiedId();
                            if (!TextUtils.isEmpty(brandItem.getBrankImg()) && id == 40) {
                                if (TextUtils.isEmpty(modifiedUrl)) {
                                    modifiedUrl = Bimp.scaleImage(brandItem.getBrankImg(), 100);
                                    type = 3;
                                }
                                brandTemp.add(brandItem);
                            }
                        }
                        // Replaces the stored list with the filtered entries. A rebind therefore
                        // parses the filtered list and gets the same result. A null or empty parse
                        // leaves the stored string unchanged.
                        item.setModifiedBrandIds(gson.toJson(brandTemp));
                    }
                }
                url = modifiedUrl;
            }
            if (!TextUtils.isEmpty(url)) {
                detailHolder.image.setVisibility(View.VISIBLE);
                // Only load when the view is still bound to this row
                if (pos == (int) detailHolder.image.getTag()) {
                    RequestOptions badgeOptions = new RequestOptions()
                            .placeholder(-1)
                            .error(-1);
                    // The bundled asset (type 2) uses fitCenter so it is shown whole; brand and
                    // logo images use centerCrop to fill the view.
                    if (type == 2) {
                        Glide.with(context).load(url).apply(badgeOptions).fitCenter().into(detailHolder.image);
                    } else {
                        Glide.with(context).load(url).apply(badgeOptions).centerCrop().into(detailHolder.image);
                    }
                }
            } else {
                detailHolder.image.setVisibility(View.GONE);
            }

            // rank is captured for this binding, so the click reports the rank shown when the row
            // was last bound.
            detailHolder.rankDetailLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.goDetail(rank, item);
                }
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Header and data rows use separate layouts, and each is inflated with attachToRoot false
        // so RecyclerView can add the view itself.
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_rank_detail_head_item, parent, false);
            holder = new RankDetailHeaderHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_rank_detail_item, parent, false);
            holder = new RankDetailHolder(view);
        }
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Must be called before rows are clicked, because both click listeners use this presenter.
     */
    public void setCirclePresenter(RankDetailPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The header reads this only at bind time, so the header row has to be rebound for a new value
     * to appear.
     */
    public void setHeaderImg(SponsoredInfo sponsoredInfo) {
        this.sponsoredInfo = sponsoredInfo;
    }
}

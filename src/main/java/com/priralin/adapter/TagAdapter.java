/*
 * Binds a list of CircleItem posts into a grid of cards. Each card shows the poster's avatar and
 * name, a like count, and a picture that depends on the post type: a score result, a photo, or a
 * video frame with a play icon. onBindViewHolder hands the item and its position to
 * TagViewHolder.bind, which loads images with Glide, sets text and wires the click listeners. Card
 * and avatar taps go to the CirclePresenter set through setCirclePresenter, except on score posts,
 * which open the ranking detail page directly. A like tap updates the model and the count on
 * screen at once, then posts the change over HTTP.
 */
package com.priralin.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.model.CarInfo;
import com.priralin.model.CircleItem;
import com.priralin.model.ScoreInfo;
import com.priralin.mvp.presenter.CirclePresenter;
import com.priralin.mvp.presenter.HttpUtils;
import com.priralin.utils.FontManager;
import com.priralin.utils.GlideCircleTransform;
import com.priralin.utils.GlideRoundTransform;
import com.priralin.utils.LogUtils;
import com.priralin.utils.ResourcesUtil;
import com.priralin.utils.SceneUtils;
import com.priralin.utils.StrUtils;

import java.util.HashMap;
import java.util.Map;

import moe.codeest.enviews.ENPlayView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagAdapter extends BaseRecycleViewAdapter<CircleItem> {
    private static final String TAG = "TagAdapter";
    private static final int TYPE_HEAD = 0;

    private Context context;
    /**
     * Current user's id, read once at construction. It is compared with post owners to choose the
     * ranking page variant and with follow targets to skip self-follows, and it is sent as userId
     * in every request body.
     */
    private String userId;
    private CirclePresenter presenter;

    private boolean headVisible = false;

    public TagAdapter(Context context) {
        this.context = context;
        userId = Constant.getUserId();
    }

    @Override
    public int getItemCount() {
        // Counts only the data items; no extra row is added to the count.
        return datas.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((TagViewHolder) holder).bind(datas.get(position),
                position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row inflates the same tag layout.
        View tagView = LayoutInflater.from(context).inflate(
                R.layout.item_gridview_tag, parent, false);
        return new TagViewHolder(tagView);
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView userName, likeNumTv, contentTv, timeTv, timeTv2,
                garageInfoTv;
        private ImageView headIv, tagImage, praiseBtn, markImage, brandImg;
        private LinearLayout scoreBody, resultBody;
        private RelativeLayout tagBody;
        private ENPlayView startPlayView;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagImage = itemView.findViewById(R.id.tagImage);
            headIv = itemView.findViewById(R.id.tag_headIv);
            praiseBtn = itemView.findViewById(R.id.tag_praiseBtn);
            userName = itemView.findViewById(R.id.tag_userName);
            likeNumTv = itemView.findViewById(R.id.tag_likeNumTv);
            scoreBody = itemView.findViewById(R.id.tag_scoreBody);
            tagBody = itemView.findViewById(R.id.tagBody);
            markImage = itemView.findViewById(R.id.tsg_mark);
            garageInfoTv = itemView.findViewById(R.id.tag_garageInfoTv);
            resultBody = itemView.findViewById(R.id.tag_resultBody);
            timeTv = itemView.findViewById(R.id.tag_timeTv);
            timeTv2 = itemView.findViewById(R.id.tag_timeTv2);
            contentTv = itemView.findViewById(R.id.tag_contentTv);
            startPlayView = itemView.findViewById(R.id.tagStart);
            brandImg = itemView.findViewById(R.id.tag_brandImg);
        }

        /**
         * Opens the ranking detail page for one score id, with a different page setup depending on
         * whether the viewer owns the result.
         */
        private void openRankDetail(int id, String userId) {
            LogUtils.ij("id:" + id);
            try {
                // For the viewer's own result, the page opens for a result with request code 200,
                // a localized title and one right-hand action {"type":1,"param":"more"}. Other
                // users' results open a plain page with a fixed English title and no actions. Both
                // append the id, so id 42 gives URL_RANK_LISTDETAIL + "?id=42". The cast needs
                // context to be an Activity.
                if (userId.equals(TagAdapter.this.userId)) {
                    JSONArray rightParam = new JSONArray();
                    JSONObject moreAction = new JSONObject();
                    moreAction.put("type", 1);
                    moreAction.put("param", "more");
                    rightParam.put(moreAction);

                    LogUtils.ij("PAGE_RANKLISTDETAIL:200");
                    SceneUtils.goPageForResult(200,
                            (Activity) context, Constant.URL_RANK_LISTDETAIL
                                    + "?id=" + id, StrUtils
                                    .getLocalText(R.string.scoreResult), rightParam,
                            0);
                } else {
                    SceneUtils.goPage(context, Constant.URL_RANK_LISTDETAIL
                            + "?id=" + id, "Performance Report", null, 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Chooses which of tagImage, resultBody, scoreBody and the play icon are visible for the
         * post type, and picks the image URL. The final Glide load into tagImage runs for every
         * type, with rounded corners and a cross-fade.
         */
        private void bindImage(CircleItem item) {
            String url = "";
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            switch (item.getType()) {
                case "1":
                    startPlayView.setVisibility(View.GONE);
                    resultBody.setVisibility(View.VISIBLE);
                    // The cast here requires the adapter's context to be an Activity.
                    FontManager.changeFonts(resultBody, (Activity) context);

                    // Score data is read with the same Constant.isMile() flag used when the card
                    // is tapped, so the shown result and the opened page refer to the same
                    // ScoreInfo.
                    ScoreInfo info = item.getScoreInfo(Constant.isMile());

                    contentTv.setText(StrUtils.getScoreName3(info
                            .getScoreType()));
                    timeTv.setText(info.getScoreTime() + "s");
                    // Without a score picture, the car's icon is shown if it passes the checks
                    // below. Otherwise a text panel shows the car's decade and models with the
                    // brand logo. If carInfo is null, neither branch runs and url keeps its
                    // initial value.
                    if (TextUtils.isEmpty(info.getScoreUrl())) {
                        CarInfo carInfo = info.getCarInfo();
                        if (carInfo != null) {
                            LogUtils.ij("info.getIcon():" + carInfo.getIcon());
                            // The icon is used when it is non-empty, does not contain
                            // DEFAULT_GARAGEICON, and has IMG_PATH either absent (indexOf -1) or
                            // at its very start (indexOf 0). If IMG_PATH is found further in, say
                            // at index 5, the icon falls to the text panel.
                            if (!TextUtils.isEmpty(carInfo.getIcon())
                                    && carInfo.getIcon().indexOf(Constant.DEFAULT_GARAGEICON) < 0
                                    && carInfo.getIcon().indexOf(
                                    Constant.IMG_PATH) <= 0) {
                                tagImage.setVisibility(View.VISIBLE);
                                scoreBody.setVisibility(View.INVISIBLE);
                                url = carInfo.getIcon();
                            } else {
                                tagImage.setVisibility(View.INVISIBLE);
                                scoreBody.setVisibility(View.VISIBLE);
                                garageInfoTv.setText(carInfo.getCarDecade()
                                        + " " + carInfo.getModels());
                                // The logo URL is IMG_BASE_URL + IMG_PATH + the brand logo name.
                                // It is loaded into brandImg with the shared disk-cache options.
                                String logo = Constant.IMG_BASE_URL
                                        + Constant.IMG_PATH
                                        + carInfo.getBrandLogo();
                                Glide.with(context).load(logo).apply(options).into(brandImg);
                            }
                        }
                    } else {
                        tagImage.setVisibility(View.VISIBLE);
                        scoreBody.setVisibility(View.INVISIBLE);
                        url = info.getScoreUrl();
                        LogUtils.ij("imgPath :" + url);
                    }

                    break;
                case "2":
                    tagImage.setVisibility(View.VISIBLE);
                    resultBody.setVisibility(View.INVISIBLE);
                    scoreBody.setVisibility(View.INVISIBLE);
                    startPlayView.setVisibility(View.GONE);
                    // Photo posts show only their first photo, so getPhotos() must hold at least
                    // one entry.
                    url = item.getPhotos().get(0).getUrl();
                    break;
                case "3":
                    tagImage.setVisibility(View.VISIBLE);
                    resultBody.setVisibility(View.INVISIBLE);
                    scoreBody.setVisibility(View.INVISIBLE);
                    startPlayView.setVisibility(View.VISIBLE);
                    url = item.getVideoImgUrl();
                    break;
                default:
                    break;
            }
            RequestOptions roundedOptions = options.transform(new GlideRoundTransform(
                    context, 10, 1));
            Glide.with(context).load(url).apply(roundedOptions).transition(DrawableTransitionOptions.withCrossFade()).into(tagImage);
        }

        /**
         * Applies a follow (type 1), like (type 2) or favourite (type 3) to the UI and the item
         * model at once, then posts the request. The argument on is the state wanted.
         */
        private void sendAction(final int type, boolean on, final View view,
                                final TextView textView, final String targetId,final int position) {
            Map<String, String> params = new HashMap<>();
            JSONObject obj = new JSONObject();
            String url = "";

            // The item is looked up by adapter position, so the model change below is what later
            // rebinds of this row will show.
            final CircleItem item = datas.get(position);

            int isDelete = 0;
            // The tapped view is disabled before the request and is only re-enabled in the success
            // callback, so repeated taps are blocked while a post is pending.
            view.setEnabled(false);
            switch (type) {
                case 1:
                    // Following yourself is skipped before any text or request changes.
                    if (userId.equals(targetId)) {

                        return;
                    }
                    try {

                        if (on) {
                            textView.setText(ResourcesUtil.getString(
                                    "followed"));
                        } else {
                            textView.setText(ResourcesUtil
                                    .getString("follow"));
                        }
                        url = Constant.FOLLOW_ADD;
                        // isDelete is 1 for an unfollow and 0 for a follow; both are sent to
                        // FOLLOW_ADD.
                        if (!on)
                            isDelete = 1;
                        obj.put("followUser", targetId);
                        obj.put("userId", userId);
                        obj.put("isDelete", isDelete);
                        params.put("record", obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        // The count comes from the TextView text that bind filled from getLikeNum,
                        // so it must be a plain integer. For example, "5" becomes "6" on screen
                        // and 6 in the item.
                        int num = Integer.parseInt((String) textView.getText());

                        // Only a new like changes state and builds a request; with on false,
                        // nothing is set in this case.
                        if (on) {
                            view.setSelected(true);
                            item.setIsThumbsUp(1);
                            textView.setText((num + 1) + "");
                            item.setLikeNum(num+1);
                            url = Constant.PRISE_ADD;
                            obj.put("forumId", targetId);
                            obj.put("userId", userId);
                            obj.put("type", 0);
                            params.put("record", obj.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        if (on) {
                            view.setSelected(true);
                            item.setIsFavorite(1);
                            url = Constant.API_FAVORITE_ADD;
                            isDelete = 0;
                            obj.put("isDelete", isDelete);
                            obj.put("forumId", targetId);
                            obj.put("userId", userId);
                            params.put("record", obj.toString());
                        } else {
                            view.setSelected(false);
                            url = Constant.API_FAVORITE_CANCEL;
                            params.put("forumId", targetId);
                            params.put("userId", userId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            LogUtils.i("url==" + url + ",param:" + params.toString());
            // The same post call serves all three actions, with the url and params chosen above.
            new HttpUtils().postMap(url, params, new HttpUtils.HttpCallBack() {

                @Override
                public void onSusscess(String result) {
                    view.setEnabled(true);
                }
            });
        }

        public void bind(CircleItem item, int position) {
            final String id = item.getId();
            // This userId is the poster's id and shadows the adapter's current-user field. The
            // click listeners below capture it.
            final String userId = item.getUser().getId();


            // 加载头像
            RequestOptions headOptions = new RequestOptions()
                    .placeholder(R.drawable.headlog)
                    .error(R.drawable.headlog)
                    .transform(new GlideCircleTransform(context))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(context).load(item.getUser().getHeadUrl()).apply(headOptions).into(headIv);

            String name;
            // The display name follows the app language: Chinese name when Constant.isChinese(),
            // user name otherwise.
            if (Constant.isChinese()) {
                name = item.getUser().getChineseName();
            } else {
                name = item.getUser().getUserName();

            }
            userName.setText(name);

            likeNumTv.setText(item.getLikeNum() + "");
            // The praise button's selected state mirrors a non-zero isThumbsUp. Its flip on tap
            // decides whether sendAction treats the tap as a like.
            praiseBtn.setSelected(item.getIsThumbsUp() != 0);

            tagBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "1" is a score post and opens the ranking detail with the score id and
                    // poster id. Any other type is parsed and passed to the presenter with the
                    // post id. presenter must be set through setCirclePresenter before a tap, and
                    // getType must be numeric.
                    if (Integer.parseInt(item.getType()) == 1) {//排行榜
                        openRankDetail(
                                item.getScoreInfo(Constant.isMile()).getId(), userId);

                    } else {
                        presenter.goDetail(Integer.parseInt(item.getType()), id, item);
                    }
                }
            });

            headIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // go到个人主页
                    presenter.goDetail(4, userId, item);
                }
            });
            praiseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.ij("view.isSelected():" + view.isSelected());
                    // !isSelected() is the wanted state, so a tap on an unselected button sends a
                    // like.
                    sendAction(2, !view.isSelected(), view,
                            likeNumTv, id,position);
                }
            });

            bindImage(item);
        }

    }

    /**
     * Must be called before any card or avatar is tapped, because the click listeners call the
     * presenter directly.
     */
    public void setCirclePresenter(CirclePresenter presenter) {
        this.presenter = presenter;
    }
}

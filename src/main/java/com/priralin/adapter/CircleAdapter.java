/*
 * Binds a feed of posts into a RecyclerView, choosing a score, image or video row holder from each
 * item's type string and an empty header row for anything else. onBindViewHolder fills the shared
 * author, time, text and counter views, then wires click handlers that either hand navigation to
 * the CirclePresenter or call runAction. runAction updates the row and its CircleItem and then
 * posts the change through HttpUtils. chooseScoreInfo decides which score a score post shows and
 * opens, and openScoreDetail routes to it. Video players bound here are collected so the host can
 * forward back-press, configuration and destroy events to them.
 */
package com.priralin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priralin.R;
import com.priralin.activity.ImagePagerActivity;
import com.priralin.adapter.viewholder.CircleViewHolder;
import com.priralin.adapter.viewholder.ImageViewHolder;
import com.priralin.adapter.viewholder.URLViewHolder;
import com.priralin.adapter.viewholder.VideoViewHolder;
import com.priralin.constants.Constant;
import com.priralin.model.CircleItem;
import com.priralin.model.PhotoInfo;
import com.priralin.model.RankDetailItem;
import com.priralin.model.ScoreInfo;
import com.priralin.mvp.presenter.CirclePresenter;
import com.priralin.mvp.presenter.HttpUtils;
import com.priralin.utils.Bimp;
import com.priralin.utils.FormatUtil;
import com.priralin.utils.GlideCircleTransform;
import com.priralin.utils.LogUtils;
import com.priralin.utils.ResourcesUtil;
import com.priralin.utils.SceneUtils;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.utils.StrUtils;
import com.priralin.utils.UrlUtils;
import com.priralin.utils.Utils;
import com.priralin.widgets.CircleVideoView;
import com.priralin.widgets.ExpandTextView;
import com.priralin.widgets.MultiImageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleAdapter extends BaseRecycleViewAdapter<CircleItem> {


    public Context context;
    public CirclePresenter presenter;
    /**
     * Read once at construction. Compared with each post's author to hide the follow button and to
     * choose the own-score path in openScoreDetail.
     */
    public String currentUserId;
    public static final int HEADVIEW_SIZE = 1;
    public static final int TYPE_HEAD = 0;
    public static final int PAGE_RANKLISTDETAIL = 200;
    public static final String TAG = "CircleAdapter";
    /**
     * Holds the player of every video row bound so far, and nothing here removes them. Because it
     * is a HashSet, rebinding a recycled holder does not add its player twice.
     */
    public Set<CircleVideoView> videoViews = new HashSet<>();
    public int playPosition = 0;

    public int playingIndex = -1;
    /**
     * Replaced with a new instance on each non-header bind. runAction posts through whichever
     * instance the latest bind created.
     */
    public HttpUtils httpUtils;

    /**
     * When true, the follow button is invisible on every row, including posts by other users.
     */
    public boolean hideFollow = false;

    public CircleAdapter(Context context, boolean hideFollow) {
        this.context = context;
        this.hideFollow = hideFollow;
        currentUserId = Constant.getUserId();
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Must be set before any avatar, row or comment click, because those handlers call
     * presenter.goDetail without a null check.
     */
    public void setCirclePresenter(CirclePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        // No extra header slot is counted. A header row appears only for an item whose type is not
        // "1", "2" or "3".
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (datas.size() == 0) {
            return TYPE_HEAD;
        }
        CircleItem item = datas.get(position);
        if ("1".equals(item.getType())) {
            return 1;
        } else if ("2".equals(item.getType())) {
            return 2;
        } else if ("3".equals(item.getType())) {
            return 3;
        } else {
            return TYPE_HEAD;
        }

    }

    /**
     * Returns true as soon as any collected player reports that it needs auto landscape. It
     * returns false when no video row has been bound.
     */
    public boolean getListNeedAutoLand() {
        for (CircleVideoView videoView : videoViews) {
            if (videoView.getListNeedAutoLand()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Once set by isSponsored it is never cleared. It hides the address and grade text only on
     * rows bound after the call.
     */
    public boolean sponsored = false;

    public void isSponsored() {
        sponsored = true;
    }

    /**
     * Type 0, which an item whose type string is not "1", "2" or "3" also gets, is an empty header
     * row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            View headerview = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_circle, parent, false);


            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the header
            // layout. onBindViewHolder leaves it as inflated.
            return new RecyclerView.ViewHolder(headerview) {
            };
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circle_item, parent, false);
            // The mile setting is read once, when the holder is created, and is not refreshed when
            // the holder is recycled.
            if (viewType == 1) {
                return new URLViewHolder(view, Constant.isMile());
            } else if (viewType == 2) {
                return new ImageViewHolder(view);
            } else if (viewType == 3) {
                return new VideoViewHolder(view);
            } else {
                return null;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (getItemViewType(position) == TYPE_HEAD) {
        } else {
            // The handlers wired below reach the network through this field in runAction.
            httpUtils = new HttpUtils();
            final CircleViewHolder circleViewHolder = (CircleViewHolder) holder;
            final CircleItem item = datas.get(position);
            final String id = item.getId();
            String userName;
            // Chinese or Taiwan locales use the Chinese name. setName stores the chosen name on
            // the user, and openScoreDetail later copies it into the RankDetailItem.
            if (Constant.isChinese() || Utils.isrTW()) {
                userName = item.getUser().getChineseName();
            } else {
                userName = item.getUser().getUserName();
            }
            item.getUser().setName(userName);
            // The scaled avatar URL is used both for the round avatar and by URLViewHolder.setData
            // for score rows.
            String headUrl = Bimp.scaleImage(item.getUser().getHeadUrl(), 200);

            String address;
            if (Constant.isChinese() || Utils.isrTW()) {
                address = item.getUser().getChineseAddress();
            } else {
                address = item.getUser().getAddress();
            }

            String gradeInfo = item.getUser().getGradeInfo();
            final String userId = item.getUser().getId();


            String content = item.getContent();
            String time;

            // A zero publish timestamp means none is set. In that case the creation time is
            // formatted with getFormatTime instead of msFormat.
            if (item.getPubTimestamp() == 0) {
                time = FormatUtil.getFormatTime(item.getCreateTime());
            } else {
                time = FormatUtil.msFormat(item.getPubTimestamp());
            }

            // Shows the placeholder while loading and headicon on failure, crops the avatar to a
            // circle and caches it on disk.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.backgrand_head)
                    .error(R.drawable.headicon).transform(new GlideCircleTransform(context)).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(headUrl).apply(options).into(circleViewHolder.headIv);
            circleViewHolder.headIv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // 点击头像
                    presenter.goDetail(4, userId, item);

                }
            });
            circleViewHolder.nameTv.setText(userName);
            circleViewHolder.timeTv.setText(time);
            if (!sponsored) {
                circleViewHolder.addressTv.setVisibility(View.VISIBLE);
                circleViewHolder.garageTv.setVisibility(View.VISIBLE);
                circleViewHolder.addressTv.setText(address);
                circleViewHolder.garageTv.setText(gradeInfo);
            } else {
                circleViewHolder.addressTv.setVisibility(View.GONE);
                circleViewHolder.garageTv.setVisibility(View.GONE);
            }
            // Score posts open the score picked for the current mile setting and do nothing when
            // none matches. Other posts pass their numeric type and the post id to goDetail. The
            // type always parses here, because only types "1" to "3" reach this branch.
            circleViewHolder.circleItemLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Integer.parseInt(item.getType()) == 1) {
                        ScoreInfo scoreInfo = chooseScoreInfo(item.getScores(), Constant.isMile());
                        if (scoreInfo == null) {
                            return;
                        }
                        openScoreDetail(scoreInfo, userId, item);
                    } else {
                        presenter.goDetail(Integer.parseInt(item.getType()), id, item);
                    }

                }
            });
            // Score posts behave exactly as a row click. Other posts use detail code 5 with the
            // post id, whereas an avatar tap uses code 4 with the author id.
            circleViewHolder.commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击评论进入详情
                    LogUtils.i("commentBtn");
                    if (item.getType().equals("1")) {
                        ScoreInfo scoreInfo = chooseScoreInfo(item.getScores(), Constant.isMile());
                        if (scoreInfo == null) {
                            return;
                        }
                        openScoreDetail(scoreInfo, userId, item);
                    } else {
                        presenter.goDetail(5, id, item);
                    }
                }
            });

            // The count is written as a plain decimal string. runAction parses praiseNumTv back
            // with Integer.parseInt, so this text must stay a bare number.
            circleViewHolder.commentNumTv.setText(item.getCommentNum() + "");

            //是否展开
            if (!TextUtils.isEmpty(content)) {
                // The expand state lives on the item, so a recycled row restores it. The listener
                // writes every change back to the item.
                circleViewHolder.contentTv.setExpand(item.isExpand());
                circleViewHolder.contentTv.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                    @Override
                    public void statusChange(boolean isExpand) {
                        item.setExpand(isExpand);
                    }
                });
                circleViewHolder.contentTv.setText(UrlUtils.formatUrlString(content));
            }
            // Visibility is set on every bind so that a recycled row does not keep showing text
            // for a post with empty content.
            circleViewHolder.contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            circleViewHolder.praiseNumTv.setText(item.getLikeNum() + "");
            circleViewHolder.praiseBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // 点击赞
                    LogUtils.ij("view.isSelected():" + view.isSelected());

                    // The negated selection is passed as the add flag, and praiseNumTv supplies
                    // the count that runAction increments.
                    runAction(2, !view.isSelected(), view, circleViewHolder.praiseNumTv, id, position);
                }
            });

            // A liked post gets a selected, disabled button, so a like cannot be undone from the
            // list. runAction only builds a request when the add flag is true for likes.
            if (item.getIsThumbsUp() == 0) {
                circleViewHolder.praiseBtn.setSelected(false);
                circleViewHolder.praiseBtn.setEnabled(true);
            } else {
                circleViewHolder.praiseBtn.setSelected(true);
                circleViewHolder.praiseBtn.setEnabled(false);
            }

            circleViewHolder.favoriteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // 点击收藏
                    runAction(3, !view.isSelected(), view, null, id, position);
                }
            });
            // An isFavorite of 0 leaves the button unselected. Any other value selects it, and the
            // click handler then passes the inverse as add or remove.
            toggleSelected(item.getIsFavorite() == 0, circleViewHolder.favoriteBtn);//初始化数据

            // The button shows only when following is allowed and the author is not the current
            // user. getUser().getId() must be non-null here.
            if (!hideFollow && !item.getUser().getId().equals(currentUserId)) {
                circleViewHolder.followBtn.setVisibility(View.VISIBLE);
                circleViewHolder.followBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // 点击关注
                        String str = (String) circleViewHolder.followBtn
                                .getText();
                        // The direction comes from the button's current label. A label equal to
                        // the "follow" string means follow, anything else means unfollow, so the
                        // label is the state.
                        runAction(1, str.equals(ResourcesUtil
                                        .getString("follow")), view,
                                circleViewHolder.followBtn, userId, position);
                    }
                });
                String str;
                // A zero isFollow shows "follow" in black and unselected. Otherwise the button
                // shows "followed" in half-transparent black and selected.
                if (item.getIsFollow() == 0) {
                    str = ResourcesUtil.getString("follow");
                    circleViewHolder.followBtn
                            .setTextColor(Color.BLACK);
                    circleViewHolder.followBtn.setSelected(false);
                } else {
                    circleViewHolder.followBtn.setTextColor(ContextCompat.getColor(context, R.color.black_transparent_50));
                    circleViewHolder.followBtn.setSelected(true);
                    str = ResourcesUtil.getString("followed");
                }
                circleViewHolder.followBtn.setText(str);
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
                // shift.
                circleViewHolder.followBtn.setVisibility(View.INVISIBLE);
            }
            // Switches on the viewType stored in the holder, not on the item. The instanceof
            // checks guard each cast.
            switch (circleViewHolder.viewType) {
                case 1:
                    // Uses the same choice as the click handlers, so the shown score matches the
                    // one that opens. It may pass null to setData when no score matches.
                    ScoreInfo scoreInfo = chooseScoreInfo(item.getScores(), Constant.isMile());
                    //文字
                    if (circleViewHolder instanceof URLViewHolder) {
                        URLViewHolder urlViewHolder = (URLViewHolder) circleViewHolder;
                        urlViewHolder.setData(context, headUrl, scoreInfo);
                    }
                    break;
                case 2:
                    //图片
                    if (circleViewHolder instanceof ImageViewHolder) {
                        final List<PhotoInfo> photos = item.getPhotos();
                        // A null or empty photo list hides the grid, so a recycled row does not
                        // show the previous post's images.
                        if (photos != null && photos.size() > 0) {
                            final ImageViewHolder imageViewHolder = (ImageViewHolder) circleViewHolder;
                            // 多张图片
                            imageViewHolder.multiImageView.setVisibility(View.VISIBLE);
                            imageViewHolder.multiImageView.setList(photos);
                            imageViewHolder.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // 点击图片
                                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());

                                    List<String> photoUrls = new ArrayList<>();
                                    for (final PhotoInfo photo : photos) {
                                        photoUrls.add(photo.url);
                                    }

                                    ImagePagerActivity.startImagePagerActivity(context, photoUrls, position, imageSize);

                                }
                            });
                        } else {
                            ((ImageViewHolder) circleViewHolder).multiImageView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3:
                    if (circleViewHolder instanceof VideoViewHolder) {
                        final VideoViewHolder videoVH = (VideoViewHolder) circleViewHolder;
                        // Every bound video row is kept, so back-press, configuration and destroy
                        // calls reach the player that is playing or full screen.
                        videoViews.add(videoVH.videoView);
                        // When the video URL contains ".mp4", both fields are used as named.
                        // Otherwise the two URLs are passed to the player in swapped roles.
                        if (item.getVideoUrl().contains(".mp4")) {
                            videoVH.videoView.setVideoUrl(item.getVideoUrl());
                            videoVH.videoView.setVideoImgUrl(item.getVideoImgUrl(), item.getVideoSize());
                        } else {
                            videoVH.videoView.setVideoUrl(item.getVideoImgUrl());
                            videoVH.videoView.setVideoImgUrl(item.getVideoUrl(), item.getVideoSize());
                        }
                        // The adapter position is passed so the player knows which row it is in.
                        videoVH.videoView.setPostion(position);
                    }
                    break;
            }
        }
    }


    /**
     * Forwards the event to every collected player. The host must call this, like
     * onConfigurationChanged and onDestroy, from its own matching callback.
     */
    public void onBackPressed() {
        for (CircleVideoView videoView : videoViews) {
            videoView.onBackPressed();
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (CircleVideoView videoView : videoViews) {
            videoView.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onDestroy() {
        for (CircleVideoView videoView : videoViews) {
            videoView.onDestroy();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

    }


    /**
     * Flips isFollow on every post by the given user so that all of that author's rows agree, then
     * redraws the whole list. For example, three posts with isFollow 0 all become 1.
     */
    public void updataData(String userId) {

        for (int i = 0; i < datas.size(); i++) {
            CircleItem item = datas.get(i);
            if (item.getUser().getId().equals(userId)) {
                LogUtils.i("guanzhu:" + userId);
                if (item.getIsFollow() == 0) {//关注该用户
                    datas.get(i).setIsFollow(1);
                } else {
                    datas.get(i).setIsFollow(0);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * A true isCancel clears the selection, and false sets it.
     */
    private void toggleSelected(boolean isCancel, View view) {
        if (isCancel) {
            view.setSelected(false);
        } else {
            view.setSelected(true);
        }
    }

    /**
     * A null or empty list gives null, and a single score is returned whatever its type. In
     * non-Chinese locales the first score of type 12, 15, 16 or 17 wins at once; for types 5, 12
     * and 7 that is the second. Otherwise the last score whose mile-test status matches
     * isMileSystem wins, and null means none matched.
     */
    private ScoreInfo chooseScoreInfo(List<ScoreInfo> scoreInfos, boolean isMileSystem) {
        ScoreInfo chosen = null;
        if (scoreInfos == null || scoreInfos.isEmpty()) {
            return chosen;
        }
        if (scoreInfos.size() < 2) {
            return scoreInfos.get(0);
        }

        for (int i = 0; i < scoreInfos.size(); i++) {

            int type = scoreInfos.get(i).getScoreType();

            if (!Constant.isChinese() && (type == 12
                    || type == 15
                    || type == 16 || type == 17)) {
                return scoreInfos.get(i);
            } else {
                if ((isMileSystem && Constant.isMileTestItem(type))
                        || (!isMileSystem && !Constant.isMileTestItem(type))) {
                    chosen = scoreInfos.get(i);
                }
            }

        }
        return chosen;
    }

    /**
     * The current user's own score clears the stored rank detail to "" and goes to detail code 1
     * with the score id. Any other user's score is copied into a RankDetailItem, stored as JSON
     * under K_RANKLISTDETAIL and opened as the rank detail page with the score id in the query.
     */
    private void openScoreDetail(ScoreInfo scoreInfo, String userId, CircleItem item) {
        if (userId.equals(currentUserId)) {
            SharedPreferenceUtils.set(context, Constant.K_RANKLISTDETAIL, "");
            presenter.goDetail(1, scoreInfo.getId() + "", item);
        } else {
            RankDetailItem rankItem = new RankDetailItem();
            rankItem.setId(scoreInfo.getId() + "");
            rankItem.setUserId(userId);
            rankItem.setAddTime(item.getCreateTime());
            // The score time must be a numeric string, or Float.parseFloat throws.
            rankItem.setResults(Float.parseFloat(scoreInfo.getScoreTime()));
            rankItem.setType(scoreInfo.getScoreType());
            rankItem.setAddress(item.getUser().getAddress());
            rankItem.setModels(item.getUser().getGradeInfo());
            rankItem.setName(item.getUser().getName());
            rankItem.setIcon(item.getUser().getHeadUrl());
            rankItem.setDistance(scoreInfo.getDistance());
            rankItem.setAppVersion(item.getAppVersion());
            rankItem.setIndex(scoreInfo.getRank());
            SharedPreferenceUtils.set(context, Constant.K_RANKLISTDETAIL, new Gson().toJson(rankItem));
            SceneUtils.goPage(context, Constant.URL_RANK_LISTDETAIL + "?id=" + scoreInfo.getId(), StrUtils.getLocalText(R.string.scoreResult), null, 0);
        }
    }

    /**
     * Action 1 is follow, 2 is like and 3 is favorite. The tapped view is disabled first and
     * re-enabled by the request callback. The row and the CircleItem are updated before the
     * request is sent, and the request body goes under "record" except when a favorite is
     * cancelled.
     */
    private void runAction(final int action, boolean isAdd, final View view, final TextView tv, String id, int position) {
        Map<String, String> param = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        String url = "";
        final CircleItem circleItem = datas.get(position);
        int isDelete = 0;
        view.setEnabled(false);
        switch (action) {
            case 1:
                //关注
                try {
                    // Following oneself returns before any UI change or request.
                    if (id.equals(currentUserId)) {
                        return;
                    }
                    if (isAdd) {
                        tv.setText(ResourcesUtil
                                .getString("followed"));
                        tv.setTextColor(ContextCompat.getColor(context, R.color.black_transparent_50));
                        tv.setSelected(true);
                    } else {
                        tv.setText(ResourcesUtil
                                .getString("follow"));
                        tv.setTextColor(Color.BLACK);
                        tv.setSelected(false);
                    }
                    // Flips isFollow on every post by this user and calls notifyDataSetChanged,
                    // which rebinds the button texts set just above.
                    updataData(id);
                    // 关注
                    url = Constant.FOLLOW_ADD;
                    // isDelete is 0 to follow and 1 to unfollow, and both go to the same
                    // FOLLOW_ADD endpoint.
                    isDelete = isAdd ? 0 : 1;
                    jsonObject.put("followUser", id);
                    jsonObject.put("userId", currentUserId);
                    jsonObject.put("isDelete", isDelete);
                    param.put("record", jsonObject.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // 点赞
                    int oldNum = Integer.parseInt((String) tv.getText());
                    if (isAdd) {
                        view.setSelected(true);
                        circleItem.setIsThumbsUp(1);
                        tv.setText((oldNum + 1) + "");
                        circleItem.setLikeNum(oldNum + 1);
                        url = Constant.PRISE_ADD;
                        jsonObject.put("forumId", id);
                        jsonObject.put("userId", currentUserId);
                        jsonObject.put("type", 0);
                        param.put("record", jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    // 收藏
                    if (isAdd) {
                        view.setSelected(true);
                        circleItem.setIsFavorite(1);
                        url = Constant.API_FAVORITE_ADD;
                        jsonObject.put("isDelete", 0);
                        jsonObject.put("forumId", id);
                        jsonObject.put("userId", currentUserId);
                        param.put("record", jsonObject.toString());
                    } else {
                        view.setSelected(false);
                        circleItem.setIsFavorite(0);
                        url = Constant.API_FAVORITE_CANCEL;
                        param.put("forumId", id);
                        param.put("userId", currentUserId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        LogUtils.i("url==" + url + ",param:" + param.toString());
        // Both success and error re-enable the tapped view, so another tap is possible only after
        // the server answers.
        httpUtils.postMap(url, param, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String result) {
                view.setEnabled(true);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                view.setEnabled(true);
            }
        });
    }

}

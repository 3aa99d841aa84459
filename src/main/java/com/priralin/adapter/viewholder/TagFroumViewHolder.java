/*
 * Binds one feed item into a card: author avatar and name, like count and thumbs-up state, an
 * optional description, and a preview chosen by the item's type string. setData fills the header,
 * wires taps on the card body and avatar to the CirclePresenter, then calls bindTagImage for the
 * preview. Type "1" shows a score panel, type "2" the first photo and type "3" a video cover with
 * the play icon. setData stores context and presenter in fields that goDetailOrRank reads later,
 * so it must run before any tap on the card.
 */
package com.priralin.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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
import com.priralin.model.PhotoInfo;
import com.priralin.model.ScoreInfo;
import com.priralin.mvp.presenter.CirclePresenter;
import com.priralin.utils.Bimp;
import com.priralin.utils.FontManager;
import com.priralin.utils.GlideCircleTransform;
import com.priralin.utils.GlideRoundTransform;
import com.priralin.utils.LogUtils;
import com.priralin.utils.SceneUtils;
import com.priralin.utils.StrUtils;
import com.priralin.utils.UrlUtils;
import com.priralin.utils.Utils;

import moe.codeest.enviews.ENPlayView;

public class TagFroumViewHolder extends RecyclerView.ViewHolder {
	public Context context;
	public TextView dscTv;
	public ImageView headIv;
	public TextView userName;
	public TextView likeNumTv;
	public ImageView praiseBtn;
	public RelativeLayout tagBody;
	public ImageView tagImage;
	public ENPlayView playView;
	public LinearLayout scoreBody;
	public ImageView mark;
	public TextView garageInfoTv;
	public LinearLayout resultBody;
	public TextView timeTv;
	public TextView timeTv2;
	public TextView contentTv;
	public ImageView brandImg;

	public CirclePresenter presenter;
	/**
	 * Viewer's id, read once when the holder is built; goDetailOrRank compares authors against it,
	 * so a later change to Constant.getUserId() does not reach holders that already exist.
	 */
	public String userId = Constant.getUserId();
	public TextView titleTv;


	public TagFroumViewHolder(View itemView) {
		super(itemView);
		tagImage = (ImageView) itemView.findViewById(R.id.tagImage);
		headIv = (ImageView) itemView.findViewById(R.id.tag_headIv);
		praiseBtn = (ImageView) itemView.findViewById(R.id.tag_praiseBtn);
		userName = (TextView) itemView.findViewById(R.id.tag_userName);
		likeNumTv = (TextView) itemView.findViewById(R.id.tag_likeNumTv);
		scoreBody = (LinearLayout) itemView.findViewById(R.id.tag_scoreBody);
		tagBody = (RelativeLayout) itemView.findViewById(R.id.tagBody);
		mark = (ImageView) itemView.findViewById(R.id.tsg_mark);
		garageInfoTv = (TextView) itemView.findViewById(R.id.tag_garageInfoTv);
		resultBody = (LinearLayout) itemView.findViewById(R.id.tag_resultBody);
		timeTv = (TextView) itemView.findViewById(R.id.tag_timeTv);
		timeTv2 = (TextView) itemView.findViewById(R.id.tag_timeTv2);
		contentTv = (TextView) itemView.findViewById(R.id.tag_contentTv);
		playView = (ENPlayView) itemView.findViewById(R.id.tagStart);
		brandImg = (ImageView) itemView.findViewById(R.id.tag_brandImg);

		dscTv = (TextView) itemView.findViewById(R.id.tag_dscTv);
	}

	public void setData(final Context context, final CircleItem item, CirclePresenter presenter) {
		this.context = context;
		this.presenter = presenter;
		final String id = item.getId();
		// This local shadows the viewer field of the same name and holds the author's id, which
		// both click listeners capture.
		final String userId = item.getUser().getId();
		String desc = item.getContent();
		String headUrl = item.getUser().getHeadUrl();
		headUrl = Bimp.scaleImage(headUrl, 200);

		if (!TextUtils.isEmpty(desc)) {
			dscTv.setVisibility(View.VISIBLE);
			dscTv.setText(UrlUtils.formatUrlString(desc));
		} else {
			dscTv.setVisibility(View.GONE);
		}
		RequestOptions options = new RequestOptions()
				.placeholder(R.drawable.backgrand_head)
				.error(R.drawable.headlog)
				.transform(new GlideCircleTransform(context))
				.diskCacheStrategy(DiskCacheStrategy.ALL);
		Glide.with(context).load(headUrl).apply(options).into(headIv);

		String userName = item.getUser().getUserName();
		// The Chinese name is shown whenever either locale check is true; otherwise the plain user
		// name stays.
		if(Constant.isChinese() || Utils.isrTW()){
			userName = item.getUser().getChineseName();
		}
		this.userName.setText(userName);
		// Concatenating with an empty string selects the String overload of setText.
		likeNumTv.setText(item.getLikeNum() + "");
		// Any nonzero flag marks the button selected.
		praiseBtn.setSelected(item.getIsThumbsUp() != 0);

		tagBody.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The type must be a numeric string here; Integer.parseInt throws on anything
				// else, including null.
				if (Integer.parseInt(item.getType()) == 1) {
					ScoreInfo scoreInfo = item.getScoreInfo(Constant.isMile());
					// Score items open the owner's detail for the viewer's own score and the
					// public rank page for anyone else's; one without its score opens nothing.
					if (scoreInfo != null) {
						goDetailOrRank(scoreInfo.getId(), userId, item);
					}
				} else
					presenter.goDetail(Integer.parseInt(item.getType()), id, item);
			}
		});
		headIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Avatar taps call goDetail with the fixed code 4 and the author's id rather than
				// the item id.
				presenter.goDetail(4, userId, item);
			}
		});
		bindTagImage(context, item);
	}


	/**
	 * Equality uses authorId, so authorId must not be null; userId is the holder field captured at
	 * construction.
	 */
	public final void goDetailOrRank(int id, String authorId, CircleItem item) {
		if (authorId.equals(userId)) {
			// Own scores open goDetail with code 1 and the score id as text, not the feed item id.
			presenter.goDetail(1, id + "", item);
		} else {
			// For a score id of 42 this builds URL_RANK_LISTDETAIL followed by ?id=42, opened
			// under the localized score-result title.
			String url = Constant.URL_RANK_LISTDETAIL + "?id=" + id;
			SceneUtils.goPage(context, url, StrUtils.getLocalText(R.string.scoreResult), null, 0);
		}
	}


	public final void bindTagImage(final Context context, final CircleItem item) {

		// Returning here touches no view, so a recycled holder keeps the previous item's preview
		// and visibilities.
		if (item == null || TextUtils.isEmpty(item.getType())) {
			return;
		}

		// Stays empty when no branch finds an image to show.
		String imgPath = "";
		// One options object serves the brand-logo load in type 1 and then the shared tagImage
		// load after the switch.
		RequestOptions options = new RequestOptions();

		switch (item.getType()) {

			case "1":
				playView.setVisibility(View.GONE);
				resultBody.setVisibility(View.VISIBLE);
				// The context is cast to Activity, so binding a score item from any other context
				// throws ClassCastException.
				FontManager.changeFonts(resultBody, (Activity) context);
				ScoreInfo scoreInfo = item.getScoreInfo(Constant.isMile());
				if (scoreInfo != null) {
					contentTv.setText(StrUtils.getScoreName3(scoreInfo.getScoreType()));
					timeTv.setText(scoreInfo.getScoreTime() + "s");
					String scoreUrl = scoreInfo.getScoreUrl();
					// Preview priority: the score's own image, then the car icon, then the text
					// panel with the brand logo.
					if (!TextUtils.isEmpty(scoreUrl)) {
						imgPath = scoreUrl;
						tagImage.setVisibility(View.VISIBLE);
						scoreBody.setVisibility(View.INVISIBLE);
						LogUtils.ij("imgPath :" + imgPath);
					} else {
						CarInfo carInfo = scoreInfo.getCarInfo();
						// Without car info neither tagImage nor scoreBody visibility is set, so
						// both keep whatever the last bind left, and imgPath stays empty.
						if (carInfo != null) {
							String icon = carInfo.getIcon();
							LogUtils.ij("info.getIcon():" + icon);
							// The car icon is rejected when empty, when it contains
							// DEFAULT_GARAGEICON anywhere, or when IMG_PATH appears after position
							// 0; an icon that starts with IMG_PATH gives index 0 and is still
							// used.
							if (TextUtils.isEmpty(icon) || icon.indexOf(Constant.DEFAULT_GARAGEICON) >= 0 || icon.indexOf(Constant.IMG_PATH) > 0) {
								imgPath = "";
								tagImage.setVisibility(View.INVISIBLE);

								// A decade of 2018 and models X5 yield the label 2018 X5.
								String garageDec = carInfo.getCarDecade() + " " + carInfo.getModels();

								scoreBody.setVisibility(View.VISIBLE);
								garageInfoTv.setText(garageDec);

								String logoPath = carInfo.getBrandLogo();

								String brandUrl = Constant.IMG_BASE_URL + Constant.IMG_PATH + logoPath;
								brandUrl = Bimp.scaleImage(brandUrl, 500);
								// The brand logo skips both the memory cache and the disk cache.
								options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
								Glide.with(context).load(brandUrl).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(brandImg);
								// This break leaves the whole switch, not just the if, so the
								// tagImage load below still runs with imgPath empty.
								break;

							} else {
								tagImage.setVisibility(View.VISIBLE);
								scoreBody.setVisibility(View.INVISIBLE);
								imgPath = Bimp.scaleImage(icon, 500);
							}
						}
					}

				}
				break;
			case "2":
				tagImage.setVisibility(View.VISIBLE);
				resultBody.setVisibility(View.INVISIBLE);
				scoreBody.setVisibility(View.INVISIBLE);
				playView.setVisibility(View.GONE);
				// Photo items must carry at least one photo; get(0) on an empty list throws.
				PhotoInfo photoInfo = item.getPhotos().get(0);

				// The small URL is preferred and the full URL is used only when it is empty.
				imgPath = photoInfo.getsUrl();
				if (TextUtils.isEmpty(imgPath))
					imgPath = photoInfo.getUrl();
				break;
			case "3":
				tagImage.setVisibility(View.VISIBLE);
				resultBody.setVisibility(View.INVISIBLE);
				scoreBody.setVisibility(View.INVISIBLE);
				playView.setVisibility(View.VISIBLE);
				// A video URL containing .mp4 uses the separate cover URL; any other video URL is
				// itself loaded as the image. getVideoUrl must not return null here.
				if (item.getVideoUrl().contains(".mp4")) {
					imgPath = item.getVideoImgUrl();
					imgPath = Bimp.scaleImage(imgPath, 500);
				} else {
					imgPath = item.getVideoUrl();
					imgPath = Bimp.scaleImage(imgPath, 500);
				}
				break;

			// Other types change no view and load the empty path.
			default:
				break;

		}
		// Every preview gets full disk caching, the rounded transform and no animation.
		options.diskCacheStrategy(DiskCacheStrategy.ALL)
				.transform(new GlideRoundTransform(context, 10, 1))
				.dontAnimate();

		Glide.with(context).load(imgPath).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(tagImage);
	}


}

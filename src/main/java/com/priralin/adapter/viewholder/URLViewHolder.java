/*
 * Score card inside a circle feed row, built from a ViewStub layout with two alternative panels:
 * urlBody for a large image and urlBody2 for an icon with a round avatar or a rank. initSubView
 * inflates the stub and initView looks up the views; every setter dereferences those fields, so
 * they need that step to have found urlBody. setData picks the image panel when the score or its
 * car has a usable image and the icon panel otherwise, while setPersonData always uses the icon
 * panel and shows rank and mode in place of the avatar.
 */
package com.priralin.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.model.CarInfo;
import com.priralin.model.ScoreInfo;
import com.priralin.utils.FontManager;
import com.priralin.utils.GlideCircleTransform;
import com.priralin.utils.LogUtils;
import com.priralin.utils.StrUtils;

public class URLViewHolder extends CircleViewHolder {

	public LinearLayout urlTestLL;
	public FrameLayout urlBody;
	public ImageView urlImageIv;
	public TextView urlContentTv;
	public TextView urlTimeTv;

	public LinearLayout urlBody2;
	public ImageView urlImageIv2;
	public TextView urlContentTv2;
	public TextView urlTimeTv2;
	public boolean isPersonal;
	public ImageView urlMark;
	public TextView urlRankTv;
	public TextView urlModlesTv;
	public LinearLayout scoreBodyll;


	public URLViewHolder(View itemView, boolean isPersonal) {
		super(itemView, 1);
		this.isPersonal = isPersonal;
	}

	@Override
	public void initSubView(int viewType, ViewStub stub) {
		// A missing stub is rejected with IllegalArgumentException rather than leaving the views
		// unbound.
		if (stub != null) {
			stub.setLayoutResource(R.layout.viewstub_urlbody);
			View inflatedView = stub.inflate();
			FrameLayout body = (FrameLayout) inflatedView.findViewById(R.id.urlBody);
			// If the inflated layout lacks urlBody, initView is skipped and every view field stays
			// null.
			if (body != null) {
				initView(inflatedView);
			}
		} else {
			throw new IllegalArgumentException("viewStub is null...");
		}
	}

	public void initView(View inflatedView) {
		scoreBodyll = (LinearLayout) inflatedView.findViewById(R.id.scoreBodyll);
		urlTestLL = (LinearLayout) inflatedView.findViewById(R.id.urlTestLL);
		urlBody = (FrameLayout) inflatedView.findViewById(R.id.urlBody);
		urlImageIv = (ImageView) inflatedView.findViewById(R.id.urlImageIv);
		urlContentTv = (TextView) inflatedView.findViewById(R.id.urlContentTv);
		urlTimeTv = (TextView) inflatedView.findViewById(R.id.urlTimeTv);

		urlBody2 = (LinearLayout) inflatedView.findViewById(R.id.urlBody2);
		urlImageIv2 = (ImageView) inflatedView.findViewById(R.id.urlImageIv2);
		urlContentTv2 = (TextView) inflatedView.findViewById(R.id.urlContentTv2);
		urlTimeTv2 = (TextView) inflatedView.findViewById(R.id.urlTimeTv2);

		urlRankTv = (TextView) inflatedView.findViewById(R.id.urlRankTv);
		urlModlesTv = (TextView) inflatedView.findViewById(R.id.urlModlesTv);

		urlMark = (ImageView) inflatedView.findViewById(R.id.urlMark);
	}

	public void setData(Context context, String headImg, ScoreInfo scoreInfo) {
		LogUtils.i("headImg:" + headImg);
		// A null score returns before touching any view, so a recycled holder keeps its previous
		// content.
		if (scoreInfo == null)
			return;
		// The context is cast to Activity; any other context throws ClassCastException.
		FontManager.changeFonts(urlTestLL, (Activity) context);
		LogUtils.i("scoreInfo:" + scoreInfo.toString());
		String scoreUrl = scoreInfo.getScoreUrl();
		if (!TextUtils.isEmpty(scoreUrl)) {
			showImageScore(context, scoreUrl, scoreInfo);
		} else {
			// The car info must be non-null once the score has no image URL.
			CarInfo carInfo = scoreInfo.getCarInfo();
			String icon = carInfo.getIcon();
			// Same rejection test as the feed card: an icon that is empty, contains
			// DEFAULT_GARAGEICON, or contains IMG_PATH after position 0 sends the score to the
			// avatar panel.
			if (TextUtils.isEmpty(icon) || icon.indexOf(Constant.DEFAULT_GARAGEICON) >= 0
					|| icon.indexOf(Constant.IMG_PATH) > 0) {
				showMarkScore(context, headImg, scoreInfo);
			} else {
				showImageScore(context, icon, scoreInfo);
			}
		}
	}

	public final void showImageScore(Context context, String scoreUrl, ScoreInfo scoreInfo) {
		urlBody.setVisibility(View.VISIBLE);
		urlBody2.setVisibility(View.GONE);
		// The cast needs urlImageIv's parent to be a FrameLayout; the image height is set to
		// Constant.width pixels.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) urlImageIv.getLayoutParams();
		layoutParams.height = Constant.width;
		urlImageIv.setLayoutParams(layoutParams);
		RequestOptions options = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.ALL);
		Glide.with(context).load(scoreUrl).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(urlImageIv);
		urlContentTv.setText(StrUtils.getScoreName3(scoreInfo.getScoreType()));
		urlTimeTv.setText(scoreInfo.getScoreTime() + "s");
	}


	public final void showMarkScore(Context context, String headImg, ScoreInfo scoreInfo) {

		urlBody.setVisibility(View.GONE);
		urlBody2.setVisibility(View.VISIBLE);
		// If isMileTestItem is true for a type of 15, it becomes 5 here and gets the distance
		// icon; the name below still uses the unshifted type.
		int type = scoreInfo.getScoreType();
		if (Constant.isMileTestItem(type))
			type -= 10;
		// Types 2, 5, 6 and 7 after the shift show the distance icon; all others show the
		// speedometer.
		switch (type) {
			case 2:
			case 5:
			case 6:
			case 7:
				urlMark.setImageResource(R.drawable.distance);
				break;
			default:
				urlMark.setImageResource(R.drawable.speedometer);
				break;
		}
		RequestOptions options = new RequestOptions()
				.error(R.drawable.backgrand_head)
				.transform(new GlideCircleTransform(context))
				.diskCacheStrategy(DiskCacheStrategy.ALL);

		Glide.with(context).load(headImg).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(urlImageIv2);
		urlContentTv2.setText(scoreInfo.getScoreName(scoreInfo.getScoreType()));
		urlTimeTv2.setText(scoreInfo.getScoreTime() + "s");
	}


	public void setPersonData(ScoreInfo scoreInfo) {
		urlBody.setVisibility(View.GONE);
		urlBody2.setVisibility(View.VISIBLE);
		// The avatar is hidden and the rank and mode views take its place.
		urlImageIv2.setVisibility(View.GONE);
		urlRankTv.setVisibility(View.VISIBLE);
		urlModlesTv.setVisibility(View.VISIBLE);

		// Concatenation selects the String overload of setText.
		urlRankTv.setText(scoreInfo.getRank() + "");
		urlModlesTv.setText(scoreInfo.getMode());

		int type = scoreInfo.getScoreType();
		// This shift tests type >= 7 instead of isMileTestItem: 17 becomes 7 and shows the
		// distance icon, while 7 itself becomes -3 and shows the speedometer.
		if (type >= 7) {
			type = type - 10;
		}
		switch (type) {
			case 2:
			case 5:
			case 6:
			case 7:
				urlMark.setImageResource(R.drawable.distance);
				break;
			default:
				urlMark.setImageResource(R.drawable.speedometer);
				break;
		}
		urlContentTv2.setText(scoreInfo.getScoreName(scoreInfo.getScoreType()));
		urlTimeTv2.setText(scoreInfo.getScoreTime() + "s");
	}




}

/*
 * Shows a social media screen with a title bar and three tappable cards: one opens a web page
 * through SystemUtils, the other two open the Facebook and Instagram links through LaunchUtil.
 * Each social card has a badge image, and which badges still show is kept as a single digit under
 * Constant.K_FACEBOOK_INSTAGRAM_NEW via SharedPreferenceUtils and mirrored in facebookIns.
 * initView reads that digit to set badge visibility, and goFacebook and goIns clear their own
 * badge and write the reduced state back.
 */
package com.priralin.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import cn.peldatix.ycstatusbarlib.bar.StateAppBar;

import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.utils.LaunchUtil;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.utils.SystemUtils;
import com.priralin.utils.UMsdkUtils;
import com.priralin.widgets.TitleBar;

/**
 * 关于 页面
 *
 */
public class AboutAppActivity extends BaseActivity implements View.OnClickListener {

	public TitleBar titleBar;

	public CardView goDragyBody;

	public RelativeLayout facebookBody,insBody;

	public ImageView messageExFace,messageExIns;

	/**
	 * Tapping a card only moves this value downward: 3 to 1 or 2, and 1 or 2 to 0.
	 */
	public int facebookIns;//0 全隐藏  1 faceBook隐藏  2 ins隐藏  3 都显示

	@Override
	@SuppressLint("ResourceAsColor")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.theme));
		setContentView(R.layout.activity_about_app);
		initTitleBar();
		initView();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	public void goDragy(){
		SystemUtils._openUrl(this,"http://www.vendor.example");
	}
	/**
	 * Hides its badge at once, then updates the stored state only when the Facebook badge was
	 * still counted as shown: for example 3 becomes 1 (Instagram badge still shown) and 2 becomes
	 * 0. From 0 or 1 nothing is written.
	 */
	public void goFacebook(){
		messageExFace.setVisibility(View.INVISIBLE);
		UMsdkUtils.onEvent("Facebook","");
		LaunchUtil.faceBook(this);
		if(facebookIns == 2){
			this.facebookIns=0;
			SharedPreferenceUtils.set(this, Constant.K_FACEBOOK_INSTAGRAM_NEW,"0");
		}else if(facebookIns == 3){
			this.facebookIns=1;
			SharedPreferenceUtils.set(this, Constant.K_FACEBOOK_INSTAGRAM_NEW,"1");
		}
	}
	/**
	 * Mirrors goFacebook: 3 becomes 2 and 1 becomes 0; other values are left unchanged.
	 */
	public void goIns(){
		messageExIns.setVisibility(View.INVISIBLE);
		UMsdkUtils.onEvent("Instagram","");
		LaunchUtil.instagram(this);
		if(facebookIns == 1){
			this.facebookIns=0;
			SharedPreferenceUtils.set(this, Constant.K_FACEBOOK_INSTAGRAM_NEW,"0");
		}else if(facebookIns == 3){
			this.facebookIns=2;
			SharedPreferenceUtils.set(this, Constant.K_FACEBOOK_INSTAGRAM_NEW,"2");
		}
	}
	public final void initView() {

		goDragyBody = (CardView) findViewById(R.id.goDragyBody);
		facebookBody = (RelativeLayout) findViewById(R.id.facebookBody);
		insBody = (RelativeLayout) findViewById(R.id.insBody);
		messageExFace = (ImageView) findViewById(R.id.messageExFace);
		messageExIns = (ImageView) findViewById(R.id.messageExIns);
		goDragyBody.setOnClickListener(this);
		facebookBody.setOnClickListener(this);
		insBody.setOnClickListener(this);
		// The default "0" means a missing key reads as both badges hidden; parseInt below requires
		// the stored value to be a decimal integer.
		String fb_state = SharedPreferenceUtils.get(this, Constant.K_FACEBOOK_INSTAGRAM_NEW,"0");
        boolean fbsIsShow = true;
        boolean insIsShow = true;
		if(!TextUtils.isEmpty(fb_state)){
			facebookIns= Integer.parseInt(fb_state);
			switch (facebookIns) {
			case 0:
				fbsIsShow = false;
				insIsShow = false;
				break;
			case 1:
                fbsIsShow = false;
				insIsShow = true;
				break;
			case 2:
                fbsIsShow = true;
				insIsShow = false;
				break;
			// Any value other than 0, 1 or 2, including 3, shows both badges.
			default:
                fbsIsShow = true;
				insIsShow = true;
				break;
			}
		}else{
			// An empty stored value is replaced with 3, while the local flags keep their initial
			// true so both badges show on this visit.
			SharedPreferenceUtils.set(this, Constant.K_FACEBOOK_INSTAGRAM_NEW,"3");
		}
        if(fbsIsShow){
            messageExFace.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the badge's space in the layout so the row does not
            // shift.
            messageExFace.setVisibility(View.INVISIBLE);
        }
        if(insIsShow){
            messageExIns.setVisibility(View.VISIBLE);
        }else{
            messageExIns.setVisibility(View.INVISIBLE);
        }
	}

	public final void initTitleBar() {
		titleBar = (TitleBar)findViewById(R.id.main_title_bar);
		titleBar.setTitle("Social Media");
		titleBar.setTitleColor(Color.WHITE);
		titleBar.setBackgroundColor(getResources().getColor(R.color.theme));
		titleBar.setLeftImageResource(R.drawable.btn_back_nor);
		titleBar.setLeftVisible(true);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; views not listed fall through with no action.
		switch (v.getId())
		{

		case R.id.goDragyBody:
			goDragy();
			break;
		case R.id.facebookBody:
			goFacebook();
			break;
		case R.id.insBody:
			goIns();
			break;

		}

	}
}

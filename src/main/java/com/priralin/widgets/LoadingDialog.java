/*
 * A themed loading dialog with an optional tip line and title. Its settings come from the
 * constructors and are applied in onCreate, after the layout is set and the views are found. When
 * a title is given, refresh posts dotsRunnable on a Handler; the runnable reposts itself every
 * second and appends zero to three dots to the tips text. dismiss removes the pending post before
 * closing. setTips may change the text before or after creation.
 */
package com.priralin.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.priralin.R;

/**
 * 菊花加载框
 */
public class LoadingDialog extends Dialog {
	/**
	 * Both stay null until onCreate calls findViews, which is why setTips checks tipsView before
	 * using it.
	 */
	private TextView tipsView;
	private TextView titleView;

	/** 提示文本资源 */
	private int tipsResId = 0;
	/** 提示文本 */
	private String tips = null;
	/** 标题 */
	private String title = null;
	/** 是否可取消 */
	private boolean cancelable = false;
	/**
	 * Only created by refresh when a title is set; dismiss uses it to stop the dot ticking.
	 */
	private Handler handler = null;

	public LoadingDialog(Context context, String tips, boolean cancelable) {
		super(context, R.style.dialog_style);
		this.cancelable = cancelable;
		this.tips = tips;
	}

	public void dismiss() {
		if (handler != null)
			handler.removeCallbacks(dotsRunnable);
		super.dismiss();
	}

	private void refresh() {
		// A resource id wins over the string; the tip line is hidden when neither an id nor
		// non-empty text is set.
		if (tipsResId != 0) {
			tipsView.setText(tipsResId);
		} else if (tips != null) {
			tipsView.setText(tips);
		}
		if (tipsResId != 0 || !TextUtils.isEmpty(tips))
			tipsView.setVisibility(View.VISIBLE);
		else
			tipsView.setVisibility(View.GONE);

		if (title != null && titleView != null) {
			titleView.setText(title);
			// 设置点点点动态效果
			dotCount = 0;
			handler = new Handler();
			handler.post(dotsRunnable);
		}
	}

	private void findViews() {
		tipsView = (TextView) findViewById(R.id.tipsLoding);
		titleView = (TextView) findViewById(R.id.title);
	}

	/**
	 * 判断是否弹出带标题
	 */
	public boolean isWithTitle() {
		return title != null;
	}

	public LoadingDialog(Context context) {
		super(context, R.style.dialog_style);
	}

	public LoadingDialog(Context context, int tipsResId) {
		super(context, R.style.dialog_style);
		this.tipsResId = tipsResId;
	}

	public LoadingDialog(Context context, String title, String tips) {
		super(context, R.style.dialog_style);
		this.title = title;
		this.tips = tips;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_loading);
		setCancelable(cancelable);
		findViews();
		refresh();
	}

	/**
	 * 设置提示语
	 */
	public void setTips(String tips) {
		this.tips = tips;
		if (tipsView != null) {
			if (tips != null) {
				tipsView.setText(tips);
			}
			tipsView.setVisibility(tipsResId != 0 || !TextUtils.isEmpty(tips) ? View.VISIBLE : View.GONE);
		}
	}

	/** 点计数器 */
	private int dotCount = 0;

	
	/**
	 * 点击回调接口
	 */
	public interface BlossomDialogListener {
		public void onClick(View view);
	}

	/** 动态点点点 */
	private Runnable dotsRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Reposting first keeps the one-second tick going. With dotCount 5, 5 % 4 = 1, so
				// one dot follows the tips text.
				handler.postDelayed(dotsRunnable, 1000);
				String dots = null;
				switch (dotCount % 4) {
				case 0:
					dots = "";
					break;
				case 1:
					dots = ".";
					break;
				case 2:
					dots = "..";
					break;
				case 3:
					dots = "...";
					break;
				}
				tipsView.setText(tips + dots);
				dotCount++;
			} catch (Exception e) {
			}
		}
	};

}

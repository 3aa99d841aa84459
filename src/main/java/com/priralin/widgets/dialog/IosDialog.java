/*
 * Builds and shows an alert dialog in a fluent style. builder() inflates the layout and hides
 * every part, and the setters fill in text and listeners and record which parts were set. show()
 * turns those records into visibility before displaying. builder() must come before any setter,
 * since the views and the dialog are created there.
 */
package com.priralin.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralin.R;
import com.priralin.utils.StrUtils;

public class IosDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout layoutBg;
	private TextView titleText;
	private TextView msgText;
	private TextView positiveButton, negativeButton;
	private ImageView lineImage;
	private Display display;
	/**
	 * Set by the setters and read only in updateVisibility, which decides what show() displays.
	 */
	private boolean hasTitle = false;
	private boolean hasMsg = false;
	private boolean hasPositive = false, hasNegative = false;

	public IosDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * The content box is sized to 60% of the display width, e.g. 648 px on a 1080 px screen, with
	 * its height wrapping its content.
	 */
	public IosDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_ios, null);

		layoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		titleText = (TextView) view.findViewById(R.id.txt_title);
		titleText.setVisibility(View.GONE);
		msgText = (TextView) view.findViewById(R.id.txt_msg);
		msgText.setVisibility(View.GONE);
		negativeButton = (TextView) view.findViewById(R.id.btn_neg);
		negativeButton.setVisibility(View.GONE);
		positiveButton = (TextView) view.findViewById(R.id.btn_pos);
		positiveButton.setVisibility(View.GONE);
		lineImage = (ImageView) view.findViewById(R.id.img_line);
		lineImage.setVisibility(View.GONE);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// 调整dialog背景大小
		layoutBg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.6), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public IosDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public IosDialog setMsg(String msg) {
		hasMsg = true;
		// An empty string is replaced by fixed placeholder text; setTitle follows the same rule.
		if ("".equals(msg)) {
			msgText.setText("内容");
		} else {
			msgText.setText(msg);
		}

		return this;

	}

	public IosDialog setNegativeButton(String text,
			final View.OnClickListener listener) {
		hasNegative = true;
		// An empty label falls back to the localized cancel string.
		if ("".equals(text)) {
			negativeButton.setText(StrUtils.getLocalText(R.string.cancel));
		} else {
			negativeButton.setText(text);
		}

		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The caller's listener runs before the dialog closes and must not be null.
				listener.onClick(view);
				dialog.dismiss();
			}
		});

		return this;
	}

	public IosDialog setPositiveButton(String text,
			final View.OnClickListener listener) {
		hasPositive = true;

		if ("".equals(text)) {
			positiveButton.setText(StrUtils.getLocalText(R.string.yes));
		} else {
			positiveButton.setText(text);
		}

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onClick(view);
				dialog.dismiss();
			}
		});
		return this;
	}

	public IosDialog setTitle(String title) {
		hasTitle = true;
		if ("".equals(title)) {
			titleText.setText("标题");
		} else {
			titleText.setText(title);
		}
		return this;
	}

	private void updateVisibility() {
		// With neither title nor message, a default title is shown so the dialog is never blank.
		if (!hasTitle && !hasMsg) {
			titleText.setText("提示");
			titleText.setVisibility(View.VISIBLE);
		}

		if (hasTitle) {
			titleText.setVisibility(View.VISIBLE);
		}

		if (hasMsg) {
			msgText.setVisibility(View.VISIBLE);
		}

		// With no button set, a single positive button with the localized yes text appears and
		// only dismisses.
		if (!hasPositive && !hasNegative) {
			positiveButton.setText(StrUtils.getLocalText(R.string.yes));
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		// The divider line is shown only when both buttons are visible.
		if (hasPositive && hasNegative) {
			positiveButton.setVisibility(View.VISIBLE);
			negativeButton.setVisibility(View.VISIBLE);
			lineImage.setVisibility(View.VISIBLE);
		}

		if (hasPositive && !hasNegative) {
			positiveButton.setVisibility(View.VISIBLE);
		}

		if (!hasPositive && hasNegative) {
			negativeButton.setVisibility(View.VISIBLE);
		}
	}

	public void show() {
		updateVisibility();
		dialog.show();
	}
}

/*
 * A centered dialog with a single message line. The layout is set in the constructor, so
 * showDialog can set the text and show at once, and the dialog dismisses itself as soon as its
 * window loses focus.
 */
package com.priralin.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.priralin.R;

/**
 * 自定义ProgressDialog
 */
public class MyProgressDialog extends Dialog {

	private TextView messageView;

	public MyProgressDialog(Context context) {
		this(context, R.style.CustomProgressDialog);
	}

	public MyProgressDialog(Context context, int style) {
		super(context, style);
		this.setContentView(R.layout.loading_item);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		messageView = (TextView) findViewById(R.id.tv_showMesg);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (!hasFocus) {
			dismiss();
		}
	}

	public void showDialog(String message) {
		messageView.setText(message);
		show();
	}


}

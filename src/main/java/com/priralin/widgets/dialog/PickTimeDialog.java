/*
 * Bottom sheet with one year wheel. Builder collects a descending list of years from
 * setTimePickerData and a preselected value from setCurrent. create() inflates the layout, loads
 * the wheel, and keeps currentValue in step with it so the confirm button can pass it to the
 * caller's DialogInterface. setupWindow, called from onCreate, stretches the window across the
 * bottom of the screen.
 */
package com.priralin.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.priralin.R;
import com.priralin.utils.LogUtils;
import com.priralin.widgets.wheelview.OnWheelChangedListener;
import com.priralin.widgets.wheelview.Wheel3DView;
import com.priralin.widgets.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class PickTimeDialog extends Dialog {
	private Context context;

	public PickTimeDialog(Context context) {
		super(context, R.style.comment_dialog);
		this.context = context;
	}

	private void setupWindow() {
		Window window = getWindow();
		Display screen = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = screen.getWidth();
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(params);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private DialogInterface positiveListener;
		private View contentView;
		/**
		 * Value reported on confirm: the one from setCurrent until the wheel is turned, and 0 when
		 * neither happens.
		 */
		private int currentValue;
		private int currentIndex;
		private List<String> entries;
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * setTimePickerData has to run first, since this scans entries. With entries "8", "7",
		 * "6", "5", setCurrent(6) gives index 2. A value not in the list leaves currentIndex as it
		 * was, while still storing currentValue.
		 */
		public Builder setCurrent(int current) {
			this.currentValue =current;
			for (int i = 0; i < entries.size(); i++) {
				if (entries.get(i).equals(current+"")){
					this.currentIndex = i;
				}
			}
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}


		public Builder setPositiveButton(int positiveText, DialogInterface listener) {
			this.positiveText = (String) context.getText(positiveText);
			this.positiveListener = listener;
			return this;
		}

		/**
		 * Builds the years newest first with no "--" entry, e.g. (5, 8) gives "8", "7", "6", "5";
		 * the list is empty when startYear exceeds endYear.
		 */
		public Builder setTimePickerData(int startYear,  int endYear) {
			List<String> list = new ArrayList<>();

			for (int i = 0; i <= endYear-startYear; i++){
				list.add((endYear-i)+"");
			}
			this.entries = list;

			return this;
		}



		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String positiveText, DialogInterface listener) {
			this.positiveText = positiveText;
			this.positiveListener = listener;
			return this;
		}

		public PickTimeDialog create() {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final PickTimeDialog dialog = new PickTimeDialog(context);
			View layout = layoutInflater.inflate(R.layout.dialog_pick_time, null);
			if (positiveText != null) {
				((TextView) layout.findViewById(R.id.timePickerSure)).setText(positiveText);
				if (positiveListener != null) {
					((TextView) layout.findViewById(R.id.timePickerSure)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Passes the value at tap time and leaves dismissing to the listener.
							positiveListener.onClick(dialog, currentValue);
						}
					});
				}
			} else {
				layout.findViewById(R.id.timePickerSure).setVisibility(View.GONE);
			}
			Wheel3DView startWheel = (Wheel3DView) layout.findViewById(R.id.timePickerStart);
			startWheel.setEntries(this.entries);
			// Positions the wheel on the index found by setCurrent, 0 by default.
			startWheel.setCurrentIndex(currentIndex,true);
			startWheel.setOnWheelChangedListener(new OnWheelChangedListener() {
				@Override
				  public void onChanged(WheelView wheelView, int oldPosition, int curPosition) {
					String txt = (String) wheelView.getItem(curPosition);
					// Entries hold only year numbers from setTimePickerData, so the text parses
					// directly into currentValue.
					currentValue = Integer.parseInt(txt);
					LogUtils.ij("text:"+txt);
				}
			});

			dialog.setContentView(layout);

			return dialog;
		}

	}

	public interface DialogInterface {
		void onClick(Dialog dialog, int value);
	}
}

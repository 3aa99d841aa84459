/*
 * Bottom sheet for choosing a year range with two wheels. Builder holds the settings and the
 * selected start and end years. create() inflates the layout, fills both wheels from lists made by
 * buildEntries, and wires listeners that update startTime and endTime as the wheels turn. The
 * confirm button hands the dialog and both values to the caller's DialogInterface. -1 stands for
 * the "--" choice meaning no year.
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
import java.util.Calendar;
import java.util.List;

public class PickTimeAreaDialog extends Dialog {
	private Context context;

	public PickTimeAreaDialog(Context context) {
		super(context, R.style.comment_dialog);
		this.context = context;
	}

	/**
	 * Makes the dialog span the display width and sit at the bottom of the screen.
	 */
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
		private List<String> years;
		private int startTime;
		private int endTime;
		private int maxYear;
		private int minYear;

		public Builder(Context context) {
			this.context = context;
			// Years run from 1900 to two past the current year, newest first after the leading
			// "--".
			maxYear = Calendar.getInstance().get(Calendar.YEAR) + 2;
			minYear = 1900;
			years = buildEntries(minYear, maxYear);
		}

		public Builder setContentView(View v) {
			this.contentView = v;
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
		 * Stores the preset range; -1 for either value means no preset, and create() then sets no
		 * wheel index for that value.
		 */
		public Builder setTimePickerData(int startYear, int endYear) {
			this.startTime = startYear;
			this.endTime = endYear;
			LogUtils.ij("start:"+startYear+",end:"+endYear);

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

		public PickTimeAreaDialog create() {

			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final PickTimeAreaDialog dialog = new PickTimeAreaDialog(context);
			View layout = layoutInflater.inflate(R.layout.dialog_pick_time_area, null);
			if (positiveText != null) {
				((TextView) layout.findViewById(R.id.timePickerSure)).setText(positiveText);
				if (positiveListener != null) {
					((TextView) layout.findViewById(R.id.timePickerSure)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reports the values held at tap time; the dialog is not dismissed
							// here, so the listener has to close it.
							positiveListener.onClick(dialog, startTime, endTime);
						}
					});
				}
			} else {
				layout.findViewById(R.id.timePickerSure).setVisibility(View.GONE);
			}
			Wheel3DView startWheel = (Wheel3DView) layout.findViewById(R.id.timePickerStart);
			final Wheel3DView endWheel = (Wheel3DView) layout.findViewById(R.id.timePickerEnd);
			// When a start year is preset, the end wheel lists only that year up to maxYear;
			// otherwise both wheels get the full list.
			if (this.startTime != -1){
				endWheel.setEntries(buildEntries(startTime, maxYear));
				if(endTime!=-1){
					endWheel.setCurrentIndex(getCurrentIndex(endTime));
					startWheel.setEntries( years);

				}else{
					startWheel.setEntries( years);
				}

				startWheel.setCurrentIndex(getCurrentIndex(this.startTime));
			}else{
				endWheel.setEntries (years);
				if (endTime!=-1){
					endWheel.setCurrentIndex(getCurrentIndex(endTime));
					startWheel.setEntries( years);
				}else {
					startWheel.setEntries( years);
				}

			}


			startWheel.setOnWheelChangedListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheelView, int oldPosition, int curPosition) {
					// "--" clears the start and restores the full end list. A year narrows the end
					// list and moves it to index 1, the newest year, since index 0 is "--".
					String txt = (String) wheelView.getItem(curPosition);
					LogUtils.ij("text:" + txt);
					if (txt.equals("--")) {
						startTime = -1;
						endWheel.setEntries(years);
					} else {
						startTime = Integer.parseInt(txt);
						List<String> entries = buildEntries(startTime, maxYear);
						endWheel.setEntries(entries);
						endWheel.setCurrentIndex(1);
					}
				}
			});

			endWheel.setOnWheelChangedListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheelView, int oldPosition, int curPosition) {
					String txt = (String) wheelView.getItem(curPosition);
					LogUtils.ij("text:" + txt);
					// The end wheel only records its value, -1 for "--"; parseInt relies on every
					// other entry being a year string.
					if (txt.equals("--")) {
						endTime = -1;
					} else {
						endTime = Integer.parseInt(txt);

					}
				}
			});

			dialog.setContentView(layout);

			return dialog;
		}

		/**
		 * Looks up the year in the full years list and falls back to 0, the "--" position, when it
		 * is absent.
		 */
		public int getCurrentIndex(int time){
			for (int i = 0; i < years.size(); i++) {
				if (years.get(i).equals(time+"")){
					return i;
				}
			}
			return 0;
		}

		/**
		 * Returns "--" followed by the years from endYear down to startYear, e.g. (5, 8) gives
		 * "--", "8", "7", "6", "5"; when startYear exceeds endYear only "--" remains.
		 */
		private List<String> buildEntries(int startYear, int endYear) {
			List<String> entries = new ArrayList<>();
			entries.add("--");
			for (int i = 0; i <= endYear - startYear; i++) {
				entries.add("" + (endYear - i));
			}
			return entries;
		}
	}

	public interface DialogInterface {
		void onClick(Dialog dialog, int startTime, int endTime);
	}
}

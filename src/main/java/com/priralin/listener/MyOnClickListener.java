/*
 * Forwards each click at once to MyOnRepeatListener.onClick, then calls onRepeat 500 ms after a
 * click only if no newer click came in meanwhile. onClick stamps currentClickTime and schedules a
 * RepeatCheckTask that holds that stamp, and the task fires only when its stamp still equals
 * currentClickTime. For clicks at 1000 and 1300 ms, the check at 1500 sees 1300 and stays silent,
 * while the check at 1800 matches and fires.
 */
package com.priralin.listener;

import android.view.View;

import com.priralin.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MyOnClickListener implements View.OnClickListener {
	public long previousClickTime = 0;
	public TimerTask repeatCheckTask;
	/**
	 * Stamp of the latest click in ms; every pending check compares against it, so a newer click
	 * silences the older checks.
	 */
	public long currentClickTime = 0;
	public MyOnRepeatListener repeatListener;
	public View clickView;
	public Timer timer;

	public interface MyOnRepeatListener {
		void onRepeat(View v);

		void onClick(View v);
	}

	public MyOnClickListener(MyOnRepeatListener repeatListener) {
		this.repeatCheckTask = new TimerTask() {

			@Override
			public void run() {
				LogUtils.i("perTime:" + previousClickTime + ",curTime:"
						+ currentClickTime);
				if (previousClickTime == currentClickTime) {
					MyOnClickListener.this.repeatListener
							.onRepeat(clickView);
				}
			}
		};
		this.repeatListener = repeatListener;
	}

	@Override
	public void onClick(View sender) {
		clickView = sender;
		currentClickTime = System.currentTimeMillis();
		LogUtils.i("perTime:" + previousClickTime + ",curTime:"
				+ currentClickTime);
		repeatListener.onClick(sender);
		if (timer == null) {
			// The Timer is made once and reused, and its single background thread runs every
			// check, so onRepeat arrives off the UI thread.
			timer = new Timer();
		}
		timer.schedule(new RepeatCheckTask(sender, currentClickTime), 500);
		this.previousClickTime = currentClickTime;
	}

	// Fires onRepeat only if no further click happened after this one
	public class RepeatCheckTask extends TimerTask {
		public Long clickTime = null;
		public View view;

		public RepeatCheckTask(View view, Long clickTime) {
			this.view = view;
			this.clickTime = clickTime;
		}

		@Override
		public void run() {
			LogUtils.i("time:" + clickTime + ",curTime:" + currentClickTime);
			if (clickTime == currentClickTime) {
				repeatListener.onRepeat(clickView);
			}
		}
	}

}

/*
 * Keeps a process-wide list of BaseActivity instances in push order, the last element being the
 * top, and finishes activities by position or class. The list is static and created lazily in
 * pushActivity, so the methods that do not check for null require at least one push first. Every
 * removal both drops the entry and calls finish, except removeCurrentInstance, which only drops
 * it.
 */
package com.priralin.activity;

import android.os.Bundle;

import com.priralin.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {
	public static List<BaseActivity> activityStack;
	public static ActivityManager instance;

	public static ActivityManager getInstance() {
		if (null == instance)
			instance = new ActivityManager();
		return instance;
	}

	public void pushActivity( BaseActivity activity) {
		if (activityStack == null) {
			activityStack = new ArrayList<BaseActivity>();
		}
		activityStack.add(activity);
	}

	public static BaseActivity getTopActivity() {
		if (activityStack.size() > 0) {
			BaseActivity activity = activityStack.get(activityStack.size() - 1);
			if (activity != null) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * Finishes the top activity only while more than one is stacked, so the bottom entry is never
	 * closed here; back behaves identically.
	 */
	public void closeActivity() {
		if (activityStack.size() > 1) {
			BaseActivity baseActivity = activityStack.get(activityStack
					.size() - 1);
			if (baseActivity != null) {
				activityStack.remove(baseActivity);
				baseActivity.finish();
			}
		}
	}

	public void back() {
		if (activityStack.size() > 1) {
			BaseActivity baseActivity = activityStack.get(activityStack
					.size() - 1);
			if (baseActivity != null) {
				activityStack.remove(baseActivity);
				baseActivity.finish();
			}
		}
	}

	public boolean backToAcitity(Class<? extends BaseActivity> cls) {
		return backToAcitity(cls, null);
	}

	/**
	 * Class comparison is exact, so subclasses of cls do not match. Example: with [Main, A, B, C],
	 * backToAcitity(A) finishes C and B, leaves [Main, A] and gives A the bundle. If no match is
	 * found above the bottom, everything above index 0 is finished and false is returned.
	 */
	public boolean backToAcitity(Class<? extends BaseActivity> cls,
								 Bundle resumeBundle) {
		if (activityStack.get(0).getClass() == cls) {

			for (int i = activityStack.size() - 1; i > 0; i--) {
				BaseActivity bActivity = activityStack.get(i);
				activityStack.remove(bActivity);
				bActivity.finish();
			}
			BaseActivity firstActivity = activityStack.get(0);
			firstActivity.resumeBundle = resumeBundle;
			return true;
		}

		// Walking from the top down means each removal never shifts the entries still to be
		// visited.
		for (int i = activityStack.size() - 1; i > 0; i--) {
			BaseActivity bActivity = activityStack.get(i);
			if (bActivity.getClass() == cls) {
				bActivity.resumeBundle = resumeBundle;
				return true;
			}
			activityStack.remove(bActivity);
			bActivity.finish();
		}
		return false;
	}
	public void closeActivity(Class<? extends BaseActivity> cls) {
		// Unwinds to cls and then closes it, so [Main, A, B] becomes [Main]; if cls is absent or
		// is the bottom entry, back does nothing because only one entry remains.
		backToAcitity(cls);
		back();
	}

	public void removeActivity(Class<? extends BaseActivity> cls) {
		if (activityStack != null) {
			for (int i = activityStack.size() - 1; i >= 0; i--) {
				BaseActivity bActivity = activityStack.get(i);
				if (bActivity.getClass() == cls) {
					activityStack.remove(bActivity);
					bActivity.finish();
				}
			}
		}

	}

	/**
	 * Stops after the topmost instance of cls, leaving any lower ones in place.
	 */
	public void removeFirstActivity(Class<? extends BaseActivity> cls) {
		if (activityStack != null) {
			for (int i = activityStack.size() - 1; i >= 0; i--) {
				BaseActivity bActivity = activityStack.get(i);
				if (bActivity.getClass() == cls) {
					activityStack.remove(bActivity);
					bActivity.finish();
					break;
				}
			}
		}

	}

	/**
	 * Keeps only instances of exactly cls, in their original order.
	 */
	public void removeAllActivityExclude(Class<? extends BaseActivity> cls) {
		if (activityStack != null) {
			for (int i = activityStack.size() - 1; i >= 0; i--) {
				BaseActivity bActivity = activityStack.get(i);
				if (bActivity.getClass() != cls) {
					activityStack.remove(bActivity);
					bActivity.finish();
				}
			}
		}

	}

	public void removeToTopActivity() {
		if (activityStack != null) {
			// Starts at size minus 2 so the top activity survives and becomes the only entry.
			for (int i = activityStack.size() - 2; i >= 0; i--) {
				BaseActivity bActivity = activityStack.get(i);
				activityStack.remove(bActivity);
				bActivity.finish();
			}
		}

	}

	/**
	 * Drops the entry only when it is the current top, and does not call finish on it.
	 */
	public void removeCurrentInstance(BaseActivity instance) {
		LogUtils.i("TAG",instance.toString());
		if (activityStack.size() > 0) {
			BaseActivity activity = activityStack.get(activityStack.size() - 1);
			LogUtils.i("TAG",activity.toString() + "||"+instance.toString());
			if (instance == activity) {
				activityStack.remove(activity);
			}
		}
	}
}

/*
 * Process-wide registry of activities: each registered activity stays in a list until exit
 * finishes them all and empties the list.
 */
package com.quaterio.shop.buyer;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that registered themselves, so that exit can close them all.
 */
public class ActivityTack {
	/**
	 * Created eagerly when the class loads and never reassigned, so getInstance always returns the
	 * same object.
	 */
	private static ActivityTack instance = new ActivityTack();

	private List<Activity> activityList = new ArrayList<Activity>();

	private ActivityTack() {
	}

	public static ActivityTack getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有登记的activity，退出程序
	 */
	public void exit(Context context) {
		// Activities already finishing are skipped; the list is cleared afterwards, so a later
		// exit does not finish the same activities again.
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}

/*
 * Holds one process-wide list of activities that register themselves, so a single exit call can
 * finish every registered activity.
 */
package util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so that exit finishes all of them.
 */
public class ExitApplication {

	private static ExitApplication instance = new ExitApplication();

	private List<Activity> activityList = new ArrayList<Activity>();

	private ExitApplication() {
	}

	public static ExitApplication getInstance() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Finishes the activities in the order they registered, then empties the list, so a second
	 * exit finishes nothing.
	 */
	public synchronized void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

}

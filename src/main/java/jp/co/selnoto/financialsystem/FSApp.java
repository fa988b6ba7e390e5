/*
 * Keeps a list of open activities. Screens add themselves to it in onCreate and drop themselves on
 * back, and the list can be closed one screen at a time, all but one class, or all at once.
 */
package jp.co.selnoto.financialsystem;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;

import jp.co.selnoto.financialsystem.data.FSManager;

public class FSApp extends Application {
	private LinkedList<Activity> activityList = new LinkedList<Activity>();

	public FSManager getInstance() {
		return FSManager.getInstance(this);
	}

	public void pushActivity(Activity activity) {
		activityList.add(activity);
	}

	// 移除并关闭
	public void popActivity(Activity activity) {
		activityList.remove(activity);
		activity.finish();
	}

	// 只保留指定类的Activity
	public void popAllActivityExceptOne(Class<?> cls) {
		// Iterates over a copy because popActivity removes from activityList while the loop runs.
		// The class test is exact, so subclasses of cls are closed too.
		for (Activity activity : new LinkedList<Activity>(activityList)) {
			if (!activity.getClass().equals(cls)) {
				popActivity(activity);
			}
		}
	}

	public void exitApp() {
		for (Activity activity : new LinkedList<Activity>(activityList)) {
			popActivity(activity);
		}
	}
}

/*
 * Keeps the running Application in a static field once onCreate has run, so getInstance returns
 * null before that. Activities handed to addActivity are collected in a list.
 */
package net.sydanix.utils;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

//应用入口，保存打开的界面
public class MyApplication extends Application {
	private static MyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}

/*
 * Activities register with addActivity and leave with removeActivity. exit uses the list to finish
 * them all, and fireActivityNotify uses it to pass a message to those implementing ISelfManage.
 * getInstance returns null until onCreate has run.
 */
package telderex.nocacheapplication;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;

import telderex.selfmanageactivity.ISelfManage;

/**
 * Application that keeps the list of its running activities, so that it can notify them all and
 * finish them all on exit.
 */
public class NoCacheApplication extends Application {
	
	private static NoCacheApplication instance = null;
	
	/**
	 * Changed only through the methods below; holds each activity at most once, in the order it
	 * registered.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();
	
	public static NoCacheApplication getInstance() {
		
		return instance;
	}
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		instance = this;
	}
	
	public void addActivity(Activity activity) {
		
		// Duplicates are ignored, so an activity registered twice needs only one removal.
		if (!activityList.contains(activity)) {
			
			activityList.add(activity);
		}
	}
	
	public void removeActivity(Activity activity) {
		
		activityList.remove(activity);
	}
	
	/**
	 * Finishes every registered activity; the list is copied first, since finishing removes them.
	 */
	public void exit() {
		
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			
			activity.finish();
		}
		// Cleared after finishing, so no finished activity stays referenced.
		activityList.clear();
	}
	
	/**
	 * Hands the message to every registered activity that manages itself; a copy is iterated,
	 * since handlers may finish their activity.
	 */
	public void fireActivityNotify(int message, int value1, int value2, String text) {
		
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			
			if (activity instanceof ISelfManage) {
				
				((ISelfManage)activity).onSelfManageNotify(message, value1, value2, text);
			}
		}
	}
}

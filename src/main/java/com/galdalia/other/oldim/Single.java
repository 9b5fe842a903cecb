/*
 * Keeps app-wide state in one lazily created instance: a list of weakly held activities that
 * exit() finishes, and a soft-reference bitmap cache that callers read and fill through
 * getImageCache(). exit() also sends a broadcast, stops the notification service and disconnects
 * the IM client, and only then finishes each activity still alive.
 */
package com.galdalia.other.oldim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.calriza.im.IMClient;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 项目级别的全局变量
 * 
 */
public class Single {
	/**
	 * Activities are only ever added, never removed; they are held weakly so finished activities
	 * can be collected before exit runs.
	 */
	private List<WeakReference<Activity>> activityList = new LinkedList<WeakReference<Activity>>();

	/**
	 * Soft references let the system reclaim cached bitmaps under memory pressure, so callers must
	 * treat a cleared reference as a cache miss.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * volatile makes the double-checked lock in getInstance hand other threads a fully built
	 * instance.
	 */
	private static volatile Single single;

	public static Single getInstance() {
		if (single == null) {
			synchronized (Single.class) {
				// The second check inside the lock stops two threads that both saw null from each
				// creating an instance.
				if (single == null) {
					single = new Single();
				}
			}
		}
		return single;
	}

	public void addActivity(Activity activity) {
		activityList.add(new WeakReference<Activity>(activity));
	}

	public void exit(Context con) {
		// All steps share one try, so an exception in the broadcast, stopService or disconnect
		// skips finishing the activities.
		try {
			Intent it = new Intent("com.syronor.service.ACTION_SIP_CAN_BE_STOPPED");
			con.sendBroadcast(it);
			con.stopService(new Intent("com.galdalia.other.service.NotifiService").setPackage(con.getPackageName()));
			IMClient.disconncet(con);
			for (WeakReference<Activity> ref : activityList) {
				Activity activity = ref.get();
				// A null referent means the activity was already collected, so it is skipped.
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live map, so entries added by one caller are seen by every other caller.
	 */
	public HashMap<String, SoftReference<Bitmap>> getImageCache() {
		return imageCache;
	}

}

/*
 * Reports whether a service with a given class name is among the system's running services.
 */
package com.alrito.mylock.utils.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

public class ServiceUtils {

	/**
	 * className is the service's full class name, e.g. MyLockService.class.getName().
	 */
	public static boolean isMyServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, so no cap hides a match. The loop
		// returns at the first service whose class name is equal.
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (className.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Declares an Android service that does no work of its own.
 */
package com.alrito.mylock.utils.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Nothing in the app starts this service or gives it work; MainActivity only stops it if running.
 */
public class MyLockService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service can only be started or stopped.
		return null;
	}
}

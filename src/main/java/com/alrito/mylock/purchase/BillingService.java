/*
 * A started service whose lifetime sets BillingHelper's connection state. onCreate asks the store
 * whether billing works, and onDestroy clears both flags.
 */
package com.alrito.mylock.purchase;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.vending.billing.MarketBillingService;

/**
 * While this service runs, BillingHelper is connected to the store.
 */
public class BillingService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		BillingHelper.connect(MarketBillingService.checkBillingSupported());
	}

	@Override
	public void onDestroy() {
		BillingHelper.disconnect();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started and stopped.
		return null;
	}
}

/*
 * Keeps the store connection state and the last purchase answer in static fields. BillingService
 * sets connected and supported as it starts and stops. A page registers completedHandler, calls
 * requestPurchase, and on message 0 reads latestPurchase.
 */
package com.alrito.mylock.purchase;

import android.content.Context;
import android.os.Handler;

import com.android.vending.billing.MarketBillingService;

/**
 * Static bridge between the pages and the store. BillingService connects it while it runs; the
 * store's answer to a purchase is kept in latestPurchase and reported to the completed handler.
 */
public class BillingHelper {

	/**
	 * One store answer: which item, and whether the store said it is paid.
	 */
	public static class Purchase {
		public final String itemId;
		private final boolean paid;

		Purchase(String itemId, boolean paid) {
			this.itemId = itemId;
			this.paid = paid;
		}

		public boolean isPurchased() {
			return paid;
		}
	}

	/**
	 * Replaced by each new answer; only the newest is kept.
	 */
	public static Purchase latestPurchase;

	private static Handler completedHandler;
	private static boolean connected = false;
	private static boolean supported = false;

	public static void setCompletedHandler(Handler handler) {
		completedHandler = handler;
	}

	// Called by BillingService with the store's answer on whether billing is supported.
	static void connect(boolean billingSupported) {
		supported = billingSupported;
		connected = true;
	}

	static void disconnect() {
		connected = false;
		supported = false;
	}

	public static boolean isBillingSupported() {
		// Both must hold, so this is false before BillingService starts and after it stops,
		// whatever the store said.
		return connected && supported;
	}

	/**
	 * The store answers later on the main thread; context is not needed by the store here.
	 */
	public static void requestPurchase(Context context, String itemId) {
		MarketBillingService.requestPurchase(itemId,
				new MarketBillingService.PurchaseListener() {
					@Override
					public void onPurchaseStateChange(String itemId, boolean paid) {
						// Stored before the message is sent, so the handler finds the new answer
						// when it runs. completedHandler must be set before the store answers.
						latestPurchase = new Purchase(itemId, paid);
						completedHandler.sendEmptyMessage(0);
					}
				});
	}
}

package com.android.vending.billing;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play's in-app billing service, which can't be had here. It is plain:
 * billing is unsupported and every purchase comes back unpaid, unless a test calls setAnswers.
 */
public class MarketBillingService {

	/**
	 * Told when the store has an answer for a purchase request.
	 */
	public interface PurchaseListener {
		void onPurchaseStateChange(String itemId, boolean paid);
	}

	private static boolean billingSupported = false;
	private static boolean purchasesPaid = false;

	/**
	 * Only a test's own call uses this; no app code, setting or start changes the answers.
	 */
	public static void setAnswers(boolean billingSupported, boolean purchasesPaid) {
		MarketBillingService.billingSupported = billingSupported;
		MarketBillingService.purchasesPaid = purchasesPaid;
	}

	public static boolean checkBillingSupported() {
		return billingSupported;
	}

	/**
	 * The purchase state is answered later, on the main looper, as the real store does.
	 */
	public static void requestPurchase(final String itemId, final PurchaseListener listener) {
		final boolean paid = purchasesPaid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseStateChange(itemId, paid);
			}
		});
	}
}

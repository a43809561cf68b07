/*
 * Checks that a purchase started from the Buy screen reaches BillingHelper.latestPurchase with the
 * store's answer. setAnswers decides whether billing is supported and whether purchases come back
 * paid. The answer is posted to the main looper, so each click is followed by idling it before the
 * check.
 */
package com.alrito.mylock.purchase;

import static org.junit.Assert.*;

import com.alrito.mylock.activity.Buy;
import com.alrito.mylock.db.LockDB;
import com.alrito.mylockscreen.R;
import com.android.vending.billing.MarketBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private ServiceController<BillingService> service;

	@After
	public void tearDown() {
		// The answers are static, so both are set back to false for later tests.
		service.destroy();
		MarketBillingService.setAnswers(false, false);
	}

	/** The Buy handler gets the store's answer: unpaid unless the store says paid. */
	@Test
	public void storeAnswerDecidesPurchase() {
		LockDB.lockDB = null;
		MarketBillingService.setAnswers(true, false);
		service = Robolectric.buildService(BillingService.class).create();
		Buy buy = Robolectric.buildActivity(Buy.class).setup().get();
		buy.findViewById(R.id.wrapper_of_button_60_stars).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("buy_60_stars", BillingHelper.latestPurchase.itemId);
		assertFalse(BillingHelper.latestPurchase.isPurchased());
		// The paid flag is read when the purchase is requested, so this change affects only the
		// next click.
		MarketBillingService.setAnswers(true, true);
		buy.findViewById(R.id.wrapper_of_button_200_stars).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("buy_200_stars", BillingHelper.latestPurchase.itemId);
		assertTrue(BillingHelper.latestPurchase.isPurchased());
	}
}

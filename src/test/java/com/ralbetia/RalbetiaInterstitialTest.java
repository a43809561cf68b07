/*
 * Tests the interstitial's load, show and reset cycle. AdRequest2.offers supplies the offers a
 * load sees. load's listener records each status in got, where null means success.
 * Ralbetia.lastReported holds the status that show reports when nothing is loaded. tearDown clears
 * the offers, the interstitial and lastReported, since these are static and outlive each test.
 */
package com.ralbetia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RalbetiaInterstitialTest {
	private final List<Ralbetia.Status> got = new ArrayList<Ralbetia.Status>();

	/**
	 * Loads for app id "app" with null for the two middle arguments, appending every reported
	 * status to got.
	 */
	private void load() {
		RalbetiaInterstitial.load("app", null, null, new RalbetiaInterstitial.Listener() {
			public void onFinished(Ralbetia.Status status) {
				got.add(status);
			}
		});
	}

	@After
	public void tearDown() {
		AdRequest2.offers.clear();
		RalbetiaInterstitial.reset();
		Ralbetia.lastReported = null;
	}

	/** A load with an offer makes it available, and show opens RalbetiaActivity with its id until reset. */
	@Test
	public void offerLoadedShownAndReset() {
		AdRequest2.offers.add("ad42");
		load();
		assertEquals(1, got.size());
		assertNull(got.get(0));
		assertTrue(RalbetiaInterstitial.isAvailable());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RalbetiaInterstitial.show(activity);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The started activity's content shows the offer id in a text view as its first child.
		ViewGroup shown = (ViewGroup) Robolectric.buildActivity(RalbetiaActivity.class, intent).setup().get()
				.findViewById(android.R.id.content);
		assertEquals("ad42", ((TextView) shown.getChildAt(0)).getText().toString());
		// A successful show reports no status.
		assertNull(Ralbetia.lastReported);
		RalbetiaInterstitial.reset();
		assertFalse(RalbetiaInterstitial.isAvailable());
		// After reset, show reports NotAvailable and starts no activity.
		RalbetiaInterstitial.show(activity);
		assertEquals(Ralbetia.Status.NotAvailable, Ralbetia.lastReported);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** A load without offers reports NotAvailable and leaves nothing available or shown, even after an earlier offer. */
	@Test
	public void loadWithoutOffer() {
		AdRequest2.offers.add("ad42");
		load();
		// The second load finds no offer, reports NotAvailable as got's second entry and drops the
		// offer the first load found.
		AdRequest2.offers.clear();
		load();
		assertEquals(Ralbetia.Status.NotAvailable, got.get(1));
		assertFalse(RalbetiaInterstitial.isAvailable());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RalbetiaInterstitial.show(activity);
		assertEquals(Ralbetia.Status.NotAvailable, Ralbetia.lastReported);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}

// Stand-in for the Google Mobile Ads SDK's PublisherInterstitialAd, which can't be had here: it
// is loaded as soon as it is requested, and showing it only reports it opened.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public final class PublisherInterstitialAd {
	private AdListener adListener;
	private boolean loaded;

	public PublisherInterstitialAd(Context context) {
	}

	// The unit id changes nothing here: every interstitial is the same placeholder.
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Loaded at once, with no fetch.
	 */
	public void loadAd(PublisherAdRequest request) {
		loaded = true;
		final AdListener listener = adListener;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onAdLoaded();
				}
			});
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * No full-screen ad shows and onAdClosed is never called, unlike the SDK.
	 */
	public void show() {
		if (adListener != null) {
			adListener.onAdOpened();
		}
	}
}

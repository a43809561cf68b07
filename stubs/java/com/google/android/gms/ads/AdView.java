// Stand-in for the Google Mobile Ads SDK's banner AdView, which can't be had here: a plain band
// reading "Ad" that reports itself loaded as soon as an ad is requested.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
	}

	// The size and the unit id change nothing here: every banner is the same placeholder.
	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Always reports loaded and never calls onAdFailedToLoad, unlike the SDK, which fetches an ad
	 * first.
	 */
	public void loadAd(AdRequest request) {
		final AdListener listener = adListener;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onAdLoaded();
				}
			});
		}
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}

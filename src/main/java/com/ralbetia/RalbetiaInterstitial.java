/*
 * Fetches one interstitial offer from the ad server, keeps it in static fields and later shows it.
 * load records the source, builds query parameters and headers, and sends an AdRequest2. Its
 * callback clears loaded, expiry and adId, then sets them again only when the response holds an
 * offer. isAvailable reads that shared state, show launches RalbetiaActivity with the stored
 * source and offer id, and reset clears it. All callers share this one slot, so each new load
 * replaces any earlier offer.
 */
package com.ralbetia;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class RalbetiaInterstitial {
	/**
	 * source is set only by load. expiry, loaded and adId are set only by the response callbacks
	 * or by reset. expiry is never set without loaded, which lets isAvailable test expiry first
	 * while loaded is still null before any load.
	 */
	private static String source;
	static Date expiry;
	static String adId;
	static Boolean loaded;

	public interface Listener {
		void onFinished(Ralbetia.Status status);
	}
	
	public static void load(final String _source, String action, Map<String, String> userOptions,
			final Listener listener) {
		RalbetiaUtils.init();
		RalbetiaInterstitial.source = _source;

		List<NameValuePair> additionalParams = new ArrayList<NameValuePair>();
		additionalParams.add(new BasicNameValuePair("src", _source));
		additionalParams.add(new BasicNameValuePair("device_platform", RalbetiaUtils.getDevicePlatform()));
		additionalParams.add(new BasicNameValuePair("format", "interstitial"));
		if (action != null) {
			additionalParams.add(new BasicNameValuePair("action", action));
		}
		additionalParams.add(new BasicNameValuePair("sdk_version", "2.9"));
		// Default parameters follow the fixed ones and user options come last. A user key that
		// repeats an earlier key adds a second pair rather than replacing the first.
		RequestParams.addDefaultParams(additionalParams);

		if (userOptions != null) {
	    	for (Map.Entry<String, String> entry : userOptions.entrySet()) {
	    		additionalParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
	    	}
		}

		List<NameValuePair> headers = new ArrayList<NameValuePair>();
    	headers.add(new BasicNameValuePair("sdk_version", "2.9"));
		
		// The same label is given to AdRequest2 and to checkForOffers; for source "home" it reads
		// "checkInterstitial: home".
		final String interstitialCheckReason = "checkInterstitial: " + _source;

		AdRequest2 request = new AdRequest2(interstitialCheckReason);
		request.send(
			AdRequest2.buildUrl("https://hs.ralbetia.net/adpick" + "/media.json", additionalParams),
			headers,
			new ResponseHandler() {
				public void onComplete(AdRequest2 request, String response) {
					// State is cleared before the response is parsed, so a reply without offers
					// leaves no earlier offer marked as available or kept for show.
					RalbetiaInterstitial.loaded = Boolean.FALSE;
					RalbetiaInterstitial.expiry = null;
					RalbetiaInterstitial.adId = null;
					boolean offers = JSONResponse.checkForOffers(response, interstitialCheckReason);

					if (offers) {
						RalbetiaInterstitial.loaded = Boolean.TRUE;
						// an offer stays valid for one hour
						RalbetiaInterstitial.expiry = new Date(new Date().getTime() + 3600000);
						RalbetiaInterstitial.adId = JSONResponse.getOfferId(response);
					}

					// A null status tells the listener an offer was loaded; otherwise it gets
					// NotAvailable.
					listener.onFinished(offers ? null : Ralbetia.Status.NotAvailable);
				}

				public void onException(AdRequest2 request, Exception exception) {
					RalbetiaInterstitial.loaded = Boolean.FALSE;
					RalbetiaInterstitial.expiry = null;
					RalbetiaInterstitial.adId = null;
					// On a failed request the status comes from Ralbetia.getStatus for that
					// request rather than being fixed to NotAvailable.
					listener.onFinished(Ralbetia.getStatus(request));
				}
			}
		);
	}
	
	public static void show(Activity activity) {
		// show checks only source and adId, not expiry. An offer older than an hour still launches
		// unless reset or a later load has cleared adId.
		if (RalbetiaInterstitial.source == null || RalbetiaInterstitial.adId == null) {
			Ralbetia.reportStatus(Ralbetia.Status.NotAvailable); 
		} else {
			RalbetiaActivity.launch(activity, RalbetiaInterstitial.source, true, RalbetiaInterstitial.adId);
		}
	}

	public static Boolean isAvailable() {
		if (RalbetiaInterstitial.expiry == null) {
			return Boolean.FALSE;
		}
		// With expiry at t+3600000 ms, a check at t+3599999 returns the value of loaded, while one
		// at t+3600000 returns false because before is strict.
		return (Boolean)(((new Date()).before(RalbetiaInterstitial.expiry)) && RalbetiaInterstitial.loaded.booleanValue());
	}

	/**
	 * Leaves the same state as a failed load. source is kept, but show still reports NotAvailable
	 * because adId is null.
	 */
	public static void reset() {
		RalbetiaInterstitial.expiry = null;
		RalbetiaInterstitial.loaded = Boolean.FALSE;
		RalbetiaInterstitial.adId = null;
	}
}

// Stand-in for the Ralbetia ad SDK's JSONResponse, which can't be had here: reads the offers of
// an ad server answer.
package com.ralbetia;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONResponse {
	private JSONResponse() {
	}

	public static boolean checkForOffers(String response, String reason) {
		try {
			return new JSONObject(response).getJSONArray("offers").length() > 0;
		} catch (JSONException e) {
			Log.d("Ralbetia", reason + ": bad response");
			return false;
		}
	}

	// The id of the first offer, or null when the answer has none.
	public static String getOfferId(String response) {
		try {
			return new JSONObject(response).getJSONArray("offers").getJSONObject(0).getString("id");
		} catch (JSONException e) {
			return null;
		}
	}
}

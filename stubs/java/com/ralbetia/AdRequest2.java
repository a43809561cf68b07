// Stand-in for the Ralbetia ad SDK's AdRequest2, which can't be had here. The ad server is not
// rebuilt: a request is answered at once, without the network, with the offers listed in
// `offers`, which is empty unless a test fills it.
package com.ralbetia;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequest2 {
	// Offer ids the stand-in server answers with.
	public static final List<String> offers = new ArrayList<String>();

	// The reason only names the request in the real SDK's logs.
	public AdRequest2(String reason) {
	}

	public void send(String url, List<NameValuePair> headers, ResponseHandler handler) {
		String response;
		try {
			JSONArray array = new JSONArray();
			for (String id : offers) {
				array.put(new JSONObject().put("id", id));
			}
			response = new JSONObject().put("offers", array).toString();
		} catch (JSONException e) {
			handler.onException(this, e);
			return;
		}
		handler.onComplete(this, response);
	}

	public static String buildUrl(String base, List<NameValuePair> params) {
		return base + "?" + URLEncodedUtils.format(params, "UTF-8");
	}
}

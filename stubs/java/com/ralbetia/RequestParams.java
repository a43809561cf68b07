// Stand-in for the Ralbetia ad SDK's RequestParams, which can't be had here: the default query
// parameters describing the device.
package com.ralbetia;

import android.os.Build;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class RequestParams {
	private RequestParams() {
	}

	public static void addDefaultParams(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("os_version", Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("device_model", Build.MODEL));
	}
}

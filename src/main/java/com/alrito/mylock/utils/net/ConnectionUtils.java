/*
 * Checks through ConnectivityManager whether the device currently has a connected network.
 */
package com.alrito.mylock.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtils {

	/**
	 * True when there is an active, connected network; says nothing about a server answering.
	 */
	public static boolean isNetworkConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// When there is no active network the result is null, so the null check yields false
		// instead of throwing.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}

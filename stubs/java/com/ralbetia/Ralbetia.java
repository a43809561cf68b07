// Stand-in for the Ralbetia ad SDK's Ralbetia class, which can't be had here: the status values
// and the status report that RalbetiaInterstitial uses.
package com.ralbetia;

import android.util.Log;

public final class Ralbetia {
	public enum Status {
		NotAvailable,
		RequestFailed
	}

	// The last status reported, so a test can see it.
	public static Status lastReported;

	private Ralbetia() {
	}

	// A request reaches this only when it failed.
	public static Status getStatus(AdRequest2 request) {
		return Status.RequestFailed;
	}

	public static void reportStatus(Status status) {
		Log.d("Ralbetia", "status: " + status);
		lastReported = status;
	}
}

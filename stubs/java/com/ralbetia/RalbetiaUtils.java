// Stand-in for the Ralbetia ad SDK's RalbetiaUtils, which can't be had here.
package com.ralbetia;

public final class RalbetiaUtils {
	private RalbetiaUtils() {
	}

	// The stand-in keeps no state, so there is nothing to set up.
	public static void init() {
	}

	public static String getDevicePlatform() {
		return "android";
	}
}

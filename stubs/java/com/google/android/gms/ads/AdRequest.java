// Stand-in for the Google Mobile Ads SDK's AdRequest, which can't be had here: a plain request
// with the builder, the emulator device id and the error codes the app uses.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

	public static final int ERROR_CODE_INTERNAL_ERROR = 0;
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {
		// Test devices change nothing here: every request is answered with the placeholder.
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		/**
		 * The built request holds nothing, while the SDK's carries what was set on its builder.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}

// Stand-in for the Google Mobile Ads SDK's PublisherAdRequest, which can't be had here: a plain
// request made by its builder.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
	private PublisherAdRequest() {
	}

	public static final class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}

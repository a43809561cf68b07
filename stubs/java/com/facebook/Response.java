// Stand-in for the Facebook SDK's Response, which can't be had here: an answer to a Request,
// carrying an error if the Request failed.
package com.facebook;

/**
 * No Graph result here, unlike the SDK.
 */
public class Response {
	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	// Null when the Request succeeded.
	public FacebookRequestError getError() {
		return error;
	}
}

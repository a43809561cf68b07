// Stand-in for the Facebook SDK's FacebookRequestError, which can't be had here: the error a
// Response carries when its Request failed.
package com.facebook;

public class FacebookRequestError {
	// The message changes nothing here: callers only check whether there is an error.
	public FacebookRequestError(String errorMessage) {
	}
}

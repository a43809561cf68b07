// Stand-in for the Facebook SDK's SessionState, which can't be had here: the states the
// Session stand-in goes through.
package com.facebook;

/**
 * Fewer states than the SDK's enum.
 */
public enum SessionState {
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}
}

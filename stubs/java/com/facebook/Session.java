// Stand-in for the Facebook SDK's Session, which can't be had here: sign-in is plain. Opening
// succeeds at once without publish permission, and a permission request is granted at once.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {
	private static Session activeSession;

	private final StatusCallback callback;
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private Session(StatusCallback callback) {
		this.callback = callback;
	}

	/**
	 * The activity and allowLoginUI are ignored, and no login screen ever shows, unlike the SDK.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		Session session = new Session(callback);
		activeSession = session;
		session.changeState(SessionState.OPENED);
		return session;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public SessionState getState() {
		return state;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	/**
	 * Granted without any dialog, unlike the SDK, which asks the user first.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		permissions.addAll(request.permissions);
		changeState(SessionState.OPENED_TOKEN_UPDATED);
	}

	// No login activity is ever started, so no result belongs to this session.
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void changeState(final SessionState newState) {
		state = newState;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.call(Session.this, newState, null);
			}
		});
	}
}

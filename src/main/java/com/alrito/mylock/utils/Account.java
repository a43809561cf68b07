/*
 * Holds the VK access token and user id in public fields and stores or loads them in the private
 * vk_account preferences. save writes both values, and restore overwrites both.
 */
package com.alrito.mylock.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The VK account used for sharing: its token and user id, kept in the app's preferences.
 */
public class Account {
	private static final String PREFERENCES = "vk_account";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_USER_ID = "user_id";

	public String access_token;
	public long user_id;

	public void save(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES,
				Context.MODE_PRIVATE).edit();
		editor.putString(KEY_ACCESS_TOKEN, access_token);
		editor.putLong(KEY_USER_ID, user_id);
		// commit writes synchronously, and its success flag is not checked.
		editor.commit();
	}

	/**
	 * With nothing saved, access_token is null and user_id is 0.
	 */
	public void restore(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES,
				Context.MODE_PRIVATE);
		access_token = preferences.getString(KEY_ACCESS_TOKEN, null);
		// A user_id of 0 with a null token means no login was saved.
		user_id = preferences.getLong(KEY_USER_ID, 0);
	}
}

/*
 * Shows a message to the user as a long-duration Android toast.
 */
package com.alrito.mylock.utils;

import android.content.Context;
import android.widget.Toast;

public class InfoUtils {

	public static void showWarning(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}

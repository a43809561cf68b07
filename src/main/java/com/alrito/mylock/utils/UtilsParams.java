/*
 * Builds layout params that centre a wrap-content child inside a FrameLayout.
 */
package com.alrito.mylock.utils;

import android.view.Gravity;
import android.widget.FrameLayout;

public class UtilsParams {

	/**
	 * A new wrap-content params object centred in its FrameLayout on every call.
	 */
	public static FrameLayout.LayoutParams getFrameLayoutCenterParams() {
		// The gravity goes in the third argument, so the child is centred on both axes.
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	}
}

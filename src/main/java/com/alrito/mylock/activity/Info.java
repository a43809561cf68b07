/*
 * Shows the info_layout page; it keeps no state and sets no handlers of its own.
 */
package com.alrito.mylock.activity;

import android.app.Activity;
import android.os.Bundle;

import com.alrito.mylockscreen.R;

/**
 * How-to page opened by the info button of the text screens.
 */
public class Info extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_layout);
	}
}

// Stand-in for the Ralbetia ad SDK's RalbetiaActivity, which can't be had here: a plain screen
// showing the id of the offer it was launched for.
package com.ralbetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class RalbetiaActivity extends Activity {
	public static final String EXTRA_AD_ID = "ad_id";

	public static void launch(Activity activity, String source, boolean interstitial, String adId) {
		Intent intent = new Intent(activity, RalbetiaActivity.class);
		intent.putExtra(EXTRA_AD_ID, adId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra(EXTRA_AD_ID));
		setContentView(text);
	}
}

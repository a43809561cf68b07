/*
 * Lists the wallpapers array as numbered rows, using SelectCustomTheme's helpers. A tap decodes
 * the picked drawable into bitmap, stores the current screen size and opens AddTextWallpapers. The
 * pages that follow read these static fields.
 */
package com.alrito.mylock.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alrito.mylockscreen.R;

/**
 * List of the wallpapers. The picked one is kept in the static fields for AddTextWallpapers.
 */
public class SelectWallpapers extends Activity {
	public static Bitmap bitmap;
	// size of the saved file: the screen size
	public static int width;
	public static int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_layout);

		final int[] images = SelectCustomTheme.images(this, R.array.wallpapers);
		String[] texts = new String[images.length];
		for (int i = 0; i < images.length; i++) {
			// Numbers start at 1, so the row at index 0 shows the number 1.
			texts[i] = getString(R.string.wallpaper) + " " + (i + 1);
		}

		ListView list = SelectCustomTheme.fillList(this, images, texts);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						images[position]);
				// FullScreenLockPictureWallpaper resizes the saved file to these values, so they
				// are set before the next page opens.
				width = getResources().getDisplayMetrics().widthPixels;
				height = getResources().getDisplayMetrics().heightPixels;
				startActivity(new Intent(SelectWallpapers.this,
						AddTextWallpapers.class));
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		});
	}
}

/*
 * Lists the lock themes from the themes array, each with its star cost. A tap stores the picked
 * theme's index, its decoded picture and the screen size in static fields, then opens
 * FullScreenLockPicture. Costs come from LockDB, which gets a row with the cost from theme_costs
 * whenever a theme is missing. The two static helpers turn an array resource into drawable ids and
 * bind image and text rows to select_list, and SelectWallpapers uses them as well.
 */
package com.alrito.mylock.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alrito.mylock.db.LockDB;
import com.alrito.mylock.db.tables.Theme;
import com.alrito.mylockscreen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List of the lock themes to put over the picture from AddText. The picked theme is kept in the
 * static fields for FullScreenLockPicture.
 */
public class SelectCustomTheme extends Activity {
	/**
	 * The row position, which equals the theme's index in the themes array because rows are built
	 * in array order.
	 */
	public static int currentTheme;
	public static Bitmap bitmap;
	// size of the saved file: the screen size
	public static int width;
	public static int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_layout);

		LockDB lockDB = LockDB.getInstance(this);
		final int[] images = images(this, R.array.themes);
		// Read only when a theme is not yet in LockDB, so it needs at least as many entries as
		// there are themes, or costs[i] throws while seeding.
		int[] costs = getResources().getIntArray(R.array.theme_costs);
		String[] texts = new String[images.length];
		for (int i = 0; i < images.length; i++) {
			// theme i is stored as "theme" + i, the name FullScreenLockPicture looks up
			Theme theme = lockDB.getTheme("theme" + i, false);
			if (theme == null) {
				theme = new Theme(0, "theme" + i, costs[i], 0, 1, 0, null);
				lockDB.addTheme(theme);
			}
			// Shows the stored cost, so a theme already in LockDB keeps its saved cost even if
			// theme_costs changes.
			texts[i] = theme.getCost() + " " + getString(R.string.stars);
		}

		ListView list = fillList(this, images, texts);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentTheme = position;
				bitmap = BitmapFactory.decodeResource(getResources(),
						images[position]);
				// Read at tap time from the current display metrics.
				width = getResources().getDisplayMetrics().widthPixels;
				height = getResources().getDisplayMetrics().heightPixels;
				startActivity(new Intent(SelectCustomTheme.this,
						FullScreenLockPicture.class));
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		});
	}

	/**
	 * The drawable ids of an array resource. Also used by SelectWallpapers.
	 */
	static int[] images(Activity activity, int arrayId) {
		TypedArray array = activity.getResources().obtainTypedArray(arrayId);
		int[] images = new int[array.length()];
		for (int i = 0; i < images.length; i++) {
			// An entry that is not a resource gives 0.
			images[i] = array.getResourceId(i, 0);
		}
		array.recycle();
		return images;
	}

	/**
	 * Shows one row per picture (image and text) in the select_list of the activity. Also used
	 * by SelectWallpapers.
	 */
	static ListView fillList(Activity activity, int[] images, String[] texts) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < images.length; i++) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("image", images[i]);
			row.put("text", texts[i]);
			data.add(row);
		}
		// select_list must already be in the content view, so callers run this after
		// setContentView. texts needs at least images.length entries.
		ListView list = (ListView) activity.findViewById(R.id.select_list);
		list.setAdapter(new SimpleAdapter(activity, data, R.layout.select_item,
				new String[] { "image", "text" }, new int[] {
						R.id.select_item_image, R.id.select_item_text }));
		return list;
	}
}

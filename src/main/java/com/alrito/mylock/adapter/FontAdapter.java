/*
 * Shows font choices, each drawn in its own typeface loaded from the app's assets.
 */
package com.alrito.mylock.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Each row shows a font's name in that font; fonts holds asset paths, names the parallel names.
 */
public class FontAdapter extends CheckedListAdapter<String> {
	/**
	 * Read at the same position as items, so it must be at least as long as fonts.
	 */
	private final ArrayList<String> names;

	public FontAdapter(Context context, ArrayList<String> fonts, ArrayList<String> names,
			int checked) {
		super(context, fonts, checked);
		this.names = names;
	}

	@Override
	protected String bindRow(TextView row, int position) {
		// A new Typeface is loaded from assets every time a row is bound.
		row.setTypeface(Typeface.createFromAsset(context.getAssets(), items.get(position)));
		return names.get(position);
	}
}

/*
 * Shows colour ints as swatch rows, each labelled with its RGB hex code.
 */
package com.alrito.mylock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Each row is a swatch: its background is the colour and its text the colour's hex code.
 */
public class ColorAdapter extends CheckedListAdapter<Integer> {

	public ColorAdapter(Context context, ArrayList<Integer> colours, int checked) {
		super(context, colours, checked);
	}

	@Override
	protected String bindRow(TextView row, int position) {
		int colour = items.get(position);
		row.setBackgroundColor(colour);
		// Dark text on light swatches, white text on dark ones.
		int brightness = (Color.red(colour) * 299 + Color.green(colour) * 587
				+ Color.blue(colour) * 114) / 1000;
		row.setTextColor(brightness > 128 ? Color.BLACK : Color.WHITE);
		// The mask drops alpha, so 0xFF336699 shows as #336699.
		return String.format("#%06X", colour & 0xFFFFFF);
	}
}

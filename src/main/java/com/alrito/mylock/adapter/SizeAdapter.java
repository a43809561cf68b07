/*
 * Shows integer text sizes, each row drawn at its own size so the list previews them.
 */
package com.alrito.mylock.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Each row shows a text size as a number, drawn in that size (sp).
 */
public class SizeAdapter extends CheckedListAdapter<Integer> {

	public SizeAdapter(Context context, ArrayList<Integer> sizes, int checked) {
		super(context, sizes, checked);
	}

	@Override
	protected String bindRow(TextView row, int position) {
		// The one-argument setTextSize takes sp, so 24 draws at 24sp.
		row.setTextSize(items.get(position));
		return String.valueOf(items.get(position));
	}
}

/*
 * Base adapter for single-choice lists. It holds the items and the marked position and builds or
 * reuses a plain TextView per row. It resets the row's colours, lets the subclass style the row
 * through bindRow, and puts the mark in front when the row is the checked one.
 */
package com.alrito.mylock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List of choices where one row, at position checked, is marked. Rows are TextViews made in
 * code; subclasses only fill a row for their kind of item.
 */
public abstract class CheckedListAdapter<T> extends BaseAdapter {
	private static final String CHECK_MARK = "\u2713 ";
	private static final int PADDING = 16;

	protected final Context context;
	protected final ArrayList<T> items;
	/**
	 * Any value outside 0..count-1, such as -1, marks no row.
	 */
	private int checked;

	public CheckedListAdapter(Context context, ArrayList<T> items, int checked) {
		this.context = context;
		this.items = items;
		this.checked = checked;
	}

	/**
	 * Moves the mark; the caller then calls notifyDataSetChanged.
	 */
	public void setChecked(int checked) {
		this.checked = checked;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay tied to an item when items changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row;
		// instanceof also rejects null, so the first call for a row builds a new view.
		if (convertView instanceof TextView) {
			row = (TextView) convertView;
		} else {
			row = new TextView(context);
			row.setPadding(PADDING, PADDING, PADDING, PADDING);
		}
		// Reset what a reused row may carry from another position.
		row.setBackgroundColor(Color.TRANSPARENT);
		row.setTextColor(Color.BLACK);
		String text = bindRow(row, position);
		row.setText(position == checked ? CHECK_MARK + text : text);
		return row;
	}

	/**
	 * Styles the row for the item at position and returns its text, without the mark.
	 */
	protected abstract String bindRow(TextView row, int position);
}

/*
 * String constants naming picture columns: id, file name, category, web URL, event and cost.
 */
package com.alrito.mylock.db.tablekeys;

public interface DataPictureKey {
	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "filename";
	public static final String KEY_CATEGORY = "category";
	public static final String KEY_WEB_URL = "url";
	public static final String KEY_EVENT = "event";
	public static final String KEY_COST = "cost_";	
}

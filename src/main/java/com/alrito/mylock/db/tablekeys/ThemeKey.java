/*
 * String constants naming theme columns, one for each Theme field; KEY_COST holds the same "cost_"
 * string as DataPictureKey.KEY_COST.
 */
package com.alrito.mylock.db.tablekeys;

public interface ThemeKey {
	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_COST = "cost_";
	public static final String KEY_IS_BUY = "is_buy";
	public static final String KEY_ACCOUNT_ID = "account_id";
	public static final String KEY_IS_OUR = "is_our";
	public static final String KEY_LOCALE_URL = "locale_url";
}

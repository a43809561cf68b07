/*
 * String constants naming the columns of an account record: id, name, money and remove_ads.
 */
package com.alrito.mylock.db.tablekeys;

public interface AccountKey {
	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "name";
	public static final String KEY_MONEY = "money";
	public static final String KEY_REMOVE_ADS = "remove_ads";
}

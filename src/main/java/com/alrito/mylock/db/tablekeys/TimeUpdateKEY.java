/*
 * Two update-record column names, built with new String, so they are not interned literals.
 */
package com.alrito.mylock.db.tablekeys;

public interface TimeUpdateKEY {
	public static final String KEY_ID = new String("id");
	public static final String KEY_DATA = new String("data_update");
}

/*
 * Table names for LockDB queries; account, theme and custom_theme must match LockDB's literal
 * create-table names.
 */
package com.alrito.mylock.db;

public interface TableNames {
	String TABLE_ACCOUNT = "account";
	String TABLE_THEME = "theme";
	String TABLE_CUSTOM_THEME = "custom_theme";
	String TABLE_TIME_UPDATE = "my_time_update";
	String TABLE_DATAPICTURE = "data_picture";
}

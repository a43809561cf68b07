/*
 * Holds one shared account name; compare with equals, since new String makes a distinct object.
 */
package com.alrito.mylock.db;

public interface AccountConstant {
	public static final String account = new String ("alrito");
}

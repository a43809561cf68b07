/*
 * Plain holder for a time_update row: an int id and its update time as text.
 */
package com.alrito.mylock.db.tables;

/**
 * Holder for one time_update row; data is the update time kept as text.
 */
public class TimeUpdate {
	private int id;
	private String data;

	public TimeUpdate() {
		super();
	}

	/**
	 * Takes data first and id second, the reverse of the field order.
	 */
	public TimeUpdate(String data, int id) {
		super();
		setData(data);
		setId(id);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}

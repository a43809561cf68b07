/*
 * Plain holder for a data_picture row with five text fields: filename, cost, url, category and
 * event. Each is null until set.
 */
package com.alrito.mylock.db.tables;

/**
 * Holder for one data_picture row; cost is kept as text, like its column.
 */
public class DataPicture {
	private String filename;
	/**
	 * Because cost is text, whoever needs it as a number must parse it; nothing here checks its
	 * format.
	 */
	private String cost;
	private String url;
	private String category;
	private String event;

	public DataPicture() {
		super();
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}
}

/*
 * Plain data holder for one theme row, with paired getters and setters that store values without
 * checks. The full constructor passes every argument through its setter, and is_buy and is_our are
 * kept as ints. toString joins the fields with spaces but leaves out locale_url.
 */
package com.alrito.mylock.db.tables;

public class Theme {
	private int _id;
	private String name;
	private int cost;
	private int is_buy;
	private int _id_account;
	private int is_our;
	private String locale_url;
	
	/**
	 * The no-argument form leaves the ints at 0 and both strings null until the setters are
	 * called.
	 */
	public Theme(){
		super();
	}
	
	public Theme(int _id, String name, int cost, int is_buy, int _id_account,
			int is_our, String locale_url) {
		super();
		set_id(_id);
		setName(name);
		setCost(cost);
		setIs_buy(is_buy);
		set_id_account(_id_account);
		setIs_our(is_our);
		setLocale_url(locale_url);
	}
	
	@Override
	public String toString() {
		return _id + " " + name + " " + cost + " " + is_buy + " " +  _id_account + " " + is_our;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public int getIs_buy() {
		return is_buy;
	}

	public void setIs_buy(int is_buy) {
		this.is_buy = is_buy;
	}

	public int get_id_account() {
		return _id_account;
	}

	public void set_id_account(int _id_account) {
		this._id_account = _id_account;
	}

	public int getIs_our() {
		return is_our;
	}

	public void setIs_our(int is_our) {
		this.is_our = is_our;
	}

	public String getLocale_url() {
		return locale_url;
	}

	public void setLocale_url(String locale_url) {
		this.locale_url = locale_url;
	}
}

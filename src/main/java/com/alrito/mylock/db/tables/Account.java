/*
 * Plain holder for an account row: id, name, money balance and the remove_ads flag, with getters
 * and setters and no checks.
 */
package com.alrito.mylock.db.tables;

/**
 * Holder for one account row; remove_ads is kept as an int, not a boolean.
 */
public class Account {
	private int _id;
	private String name;
	private int money;
	private int remove_ads;

	/**
	 * Leaves name null and all numbers 0.
	 */
	public Account() {
		super();
	}

	/**
	 * A new account starts with no money and ads shown (remove_ads 0).
	 */
	public Account(int _id, String name) {
		super();
		set_id(_id);
		setName(name);
	}

	/**
	 * Adds through the getter and setter. A negative amount subtracts, and int overflow wraps
	 * without an error.
	 */
	public void addMoney(int money) {
		setMoney(getMoney() + money);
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

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getRemove_ads() {
		return remove_ads;
	}

	public void setRemove_ads(int remove_ads) {
		this.remove_ads = remove_ads;
	}
}

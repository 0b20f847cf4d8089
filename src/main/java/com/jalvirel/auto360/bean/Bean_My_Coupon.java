/*
 * Plain data holder for one coupon: id, amount, name, description, expiry and use state, all as
 * strings.
 */
package com.jalvirel.auto360.bean;

/**
 * 优惠券
 */
public class Bean_My_Coupon {
	private String id;// 优惠券ID
	/**
	 * Kept as text, so any arithmetic needs parsing first.
	 */
	private String money;// 金额
	private String name;// 名称
	private String title;// 说明
	/**
	 * A millisecond count stored as text; it must be parsed before comparing with the current
	 * time.
	 */
	private String expireDate;// 过期时间（毫秒）
	private String state;// 1 为已使用

	public Bean_My_Coupon() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}

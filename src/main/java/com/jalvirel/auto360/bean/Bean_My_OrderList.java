/*
 * Holds one order row of ids, amounts, time, title and state, all as Strings, set through the full
 * constructor or setters. Only getPayMoney differs from a plain getter, because it replaces a null
 * amount with an empty string.
 */
package com.jalvirel.auto360.bean;

public class Bean_My_OrderList {
	/**
	 * Amounts are Strings, so any arithmetic on them needs parsing by the caller.
	 */
	private String auditMoney;
	private String id;
	private String number;
	private String originMoney;
	private String time;
	private String title;
	private String state;
	private String payMoney;

	public Bean_My_OrderList() {
		super();
	}

	public Bean_My_OrderList(String auditMoney, String id, String number,
			String originMoney, String time, String title, String state,
			String payMoney) {
		super();
		this.auditMoney = auditMoney;
		this.id = id;
		this.number = number;
		this.originMoney = originMoney;
		this.time = time;
		this.title = title;
		this.state = state;
		this.payMoney = payMoney;
	}

	public String getAuditMoney() {
		return auditMoney;
	}

	public void setAuditMoney(String auditMoney) {
		this.auditMoney = auditMoney;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getOriginMoney() {
		return originMoney;
	}

	public void setOriginMoney(String originMoney) {
		this.originMoney = originMoney;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * On the first read of a null value this writes the empty string into the field, so the getter
	 * changes state. A new bean's toString shows payMoney=null, but after one getPayMoney() call
	 * it shows payMoney= with nothing after it. Every other getter still returns null when its
	 * field is unset.
	 */
	public String getPayMoney() {
		if(payMoney == null){
			payMoney = "";
		}
		return payMoney;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	@Override
	public String toString() {
		return "Bean_My_OrderList [auditMoney=" + auditMoney + ", id=" + id
				+ ", number=" + number + ", originMoney=" + originMoney
				+ ", time=" + time + ", title=" + title + ", state=" + state
				+ ", payMoney=" + payMoney + "]";
	}

}

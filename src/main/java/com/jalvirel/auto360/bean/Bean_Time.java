/*
 * One bookable day as two display strings, a weekday label and a short date. The two-argument
 * constructor fills both at once.
 */
package com.jalvirel.auto360.bean;

/**
 * 可预约的一天
 */
public class Bean_Time {
	private String weekday;// 今天、明天或星期
	private String date;// 日期，如 3/5

	public Bean_Time() {
		super();
	}

	public Bean_Time(String weekday, String date) {
		super();
		this.weekday = weekday;
		this.date = date;
	}

	public String getWeekday() {
		return weekday;
	}

	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}

/*
 * Holds one order's inspection result as plain strings: three pass flags, the failure reasons, the
 * inspection fee, attached picture paths and two repair plans with their prices. Fields are only
 * stored and returned; no method here splits the delimited fields or checks that flags or prices
 * are well formed.
 */
package com.jalvirel.auto360.bean;

/**
 * 检测结果
 */
public class Bean_Order_CheckList {
	/**
	 * A pass is the string "1", so test it with "1".equals(...). That form also treats a null flag
	 * as not passed.
	 */
	private String result1;// 检测项1，1 为通过
	private String result2;// 检测项2，1 为通过
	private String result3;// 检测项3，1 为通过
	private String reason;// 未通过原因，# 分隔
	/**
	 * Prices are kept as text, so callers parse them before doing any arithmetic.
	 */
	private String checkPrice;// 检测费
	private String pashedFujian;// 附件图片，逗号分隔
	private String solution1;// 方案1，# 分隔
	private String solution2;// 方案2
	private String price1;// 方案1价格
	private String price2;// 方案2价格

	public Bean_Order_CheckList() {
		super();
	}

	public String getResult1() {
		return result1;
	}

	public void setResult1(String result1) {
		this.result1 = result1;
	}

	public String getResult2() {
		return result2;
	}

	public void setResult2(String result2) {
		this.result2 = result2;
	}

	public String getResult3() {
		return result3;
	}

	public void setResult3(String result3) {
		this.result3 = result3;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getCheckPrice() {
		return checkPrice;
	}

	public void setCheckPrice(String checkPrice) {
		this.checkPrice = checkPrice;
	}

	public String getPashedFujian() {
		return pashedFujian;
	}

	public void setPashedFujian(String pashedFujian) {
		this.pashedFujian = pashedFujian;
	}

	public String getSolution1() {
		return solution1;
	}

	public void setSolution1(String solution1) {
		this.solution1 = solution1;
	}

	public String getSolution2() {
		return solution2;
	}

	public void setSolution2(String solution2) {
		this.solution2 = solution2;
	}

	public String getPrice1() {
		return price1;
	}

	public void setPrice1(String price1) {
		this.price1 = price1;
	}

	public String getPrice2() {
		return price2;
	}

	public void setPrice2(String price2) {
		this.price2 = price2;
	}
}

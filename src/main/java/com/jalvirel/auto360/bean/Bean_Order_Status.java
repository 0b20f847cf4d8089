/*
 * One entry of an order's status history: a description, its time, the inspection conclusion and
 * the order it belongs to. All four are stored as text with plain getters and setters.
 */
package com.jalvirel.auto360.bean;

/**
 * 订单状态
 */
public class Bean_Order_Status {
	private String describe;// 描述
	private String time;// 时间
	private String comment;// 检测结论：通过、未通过
	private String orderId;// 订单ID

	public Bean_Order_Status() {
		super();
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}

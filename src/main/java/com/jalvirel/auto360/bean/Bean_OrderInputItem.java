/*
 * Serializable data holder for one field the user fills in on an order. The type string selects
 * what kind of input it is. An attachment item can nest further items of the same class in
 * subItems.
 */
package com.jalvirel.auto360.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单填写项
 */
public class Bean_OrderInputItem implements Serializable {
	private String type;// 类型：USER_NAME、MOBILE、ADDRESS、AUTO_NUM、MOTOR_NUM、BESPEAK_TIME、ATTACHMENT 等
	private String title;// 名称
	private String value;// 填写的值（附件为图片地址）
	/**
	 * Uses this same class, so attachments can nest to any depth; the field stays null until set.
	 */
	private List<Bean_OrderInputItem> subItems;// 附件子项

	public Bean_OrderInputItem() {
		super();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<Bean_OrderInputItem> getSubItems() {
		return subItems;
	}

	public void setSubItems(List<Bean_OrderInputItem> subItems) {
		this.subItems = subItems;
	}
}

/*
 * Serializable data holder for one service: a name, description, image path and its list of order
 * templates. It can be built empty and filled through setters, or built in one step with the
 * four-argument constructor.
 */
package com.jalvirel.auto360.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务（一组订单模板）
 */
public class Bean_OrderGroup implements Serializable {
	private String groupName;// 服务名称
	private String describe;// 描述
	private String imageUrl;// 图片（相对 IMAGEURL）
	private List<Bean_OrderTemplate> orderTemplates;// 订单模板

	public Bean_OrderGroup() {
		super();
	}

	/**
	 * Keeps the given list object itself, so later changes to that list show through this group.
	 */
	public Bean_OrderGroup(String groupName, String describe, String imageUrl, List<Bean_OrderTemplate> orderTemplates) {
		super();
		this.groupName = groupName;
		this.describe = describe;
		this.imageUrl = imageUrl;
		this.orderTemplates = orderTemplates;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public List<Bean_OrderTemplate> getOrderTemplates() {
		return orderTemplates;
	}

	public void setOrderTemplates(List<Bean_OrderTemplate> orderTemplates) {
		this.orderTemplates = orderTemplates;
	}
}

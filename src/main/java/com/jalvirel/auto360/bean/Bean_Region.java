/*
 * Describes one city: its ID and name, whether service is open there, and the service groups it
 * offers. CommonUtil.getPicByOrderType walks these groups to find a service's picture.
 */
package com.jalvirel.auto360.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 开通城市及其服务
 */
public class Bean_Region implements Serializable {
	private String regionId;// 城市ID
	private String regionName;// 城市名
	private boolean isOpen;// 是否开通
	private List<Bean_OrderGroup> orderGroups;// 服务

	public Bean_Region() {
		super();
	}

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public boolean getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	/**
	 * May return null when no groups were set; getPicByOrderType skips such a region.
	 */
	public List<Bean_OrderGroup> getOrderGroups() {
		return orderGroups;
	}

	public void setOrderGroups(List<Bean_OrderGroup> orderGroups) {
		this.orderGroups = orderGroups;
	}
}

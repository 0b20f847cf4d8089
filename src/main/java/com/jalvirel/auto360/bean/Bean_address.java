/*
 * One saved address plus a text flag saying whether it is the default. Values outside "1", "0" and
 * "2" are not rejected, so callers compare the strings exactly.
 */
package com.jalvirel.auto360.bean;

/**
 * 地址
 */
public class Bean_address {
	private String address;// 地址
	private String isDefault;// 1 默认，0 非默认，新增时为 2

	public Bean_address() {
		super();
	}

	public Bean_address(String address, String isDefault) {
		super();
		this.address = address;
		this.isDefault = isDefault;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}

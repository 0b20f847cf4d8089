/*
 * Plain data holder for one agency's name, address and phone number. It implements Serializable so
 * instances can be written with Java serialization.
 */
package com.jalvirel.auto360.bean;

import java.io.Serializable;

/**
 * 机构
 */
public class Bean_My_AgencyQuery_Detail implements Serializable {
	/**
	 * Holds the agency's name despite the field's name.
	 */
	private String location;// 名称
	private String address;// 地址
	private String mobile;// 电话

	public Bean_My_AgencyQuery_Detail() {
		super();
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}

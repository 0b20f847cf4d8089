/*
 * Plain data holder pairing a car brand's id with its name.
 */
package com.jalvirel.auto360.bean;

/**
 * 车品牌
 */
public class Bean_My_CarBrand {
	private String id;// 品牌ID
	private String name;// 品牌

	public Bean_My_CarBrand() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

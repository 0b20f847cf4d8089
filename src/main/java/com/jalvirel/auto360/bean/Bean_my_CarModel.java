/*
 * One car model as an ID and a display name, kept as strings with plain getters and setters.
 */
package com.jalvirel.auto360.bean;

/**
 * 车型
 */
public class Bean_my_CarModel {
	private String id;// 车型ID
	private String style;// 车型

	public Bean_my_CarModel() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
}

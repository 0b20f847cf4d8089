/*
 * One car series as an ID and a display name, kept as strings with plain getters and setters.
 */
package com.jalvirel.auto360.bean;

/**
 * 车系
 */
public class Bean_my_CarStyle {
	private String id;// 车系ID
	private String style;// 车系

	public Bean_my_CarStyle() {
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

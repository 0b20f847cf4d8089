/*
 * Serializable data holder for one step, condition or material line: text that may contain HTML,
 * and an image path.
 */
package com.jalvirel.auto360.bean;

import java.io.Serializable;

/**
 * 办理流程、条件、材料的一条
 */
public class Bean_OrderInfoItem implements Serializable {
	private String message;// 内容（可含 html）
	private String imageUrl;// 图片（相对 IMAGEURL）

	public Bean_OrderInfoItem() {
		super();
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}

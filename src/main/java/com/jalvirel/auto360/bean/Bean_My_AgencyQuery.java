/*
 * Plain data holder for one agency category: an id, a display name and an icon address, all
 * strings set through setters.
 */
package com.jalvirel.auto360.bean;

/**
 * 机构类别
 */
public class Bean_My_AgencyQuery {
	private String id;// 类别ID
	private String typeName;// 类别名
	private String imgUrl;// 图标

	public Bean_My_AgencyQuery() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}

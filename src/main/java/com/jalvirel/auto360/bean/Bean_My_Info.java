/*
 * Plain data holder for the user's profile: avatar address, name, mobile number, identity card
 * number and driving-licence file number, each a string set through its own setter.
 */
package com.jalvirel.auto360.bean;

/**
 * 个人资料
 */
public class Bean_My_Info {
	private String headImagUrl;// 头像
	private String userName;// 姓名
	private String mobile;// 手机号
	private String idCard;// 身份证号
	/**
	 * Holds the licence file number despite the field's name.
	 */
	private String peonyCard;// 驾驶证档案编号

	public Bean_My_Info() {
		super();
	}

	public String getHeadImagUrl() {
		return headImagUrl;
	}

	public void setHeadImagUrl(String headImagUrl) {
		this.headImagUrl = headImagUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getPeonyCard() {
		return peonyCard;
	}

	public void setPeonyCard(String peonyCard) {
		this.peonyCard = peonyCard;
	}
}

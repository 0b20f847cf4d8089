/*
 * Plain data holder for one weather index: its name, index value, short tip and longer
 * explanation, all strings.
 */
package com.jalvirel.auto360.bean;

/**
 * 天气指数
 */
public class Bean_My_Weather_Index {
	private String title;// 名称
	private String zs;// 指数
	private String tipt;// 提示
	private String des;// 说明

	public Bean_My_Weather_Index() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getZs() {
		return zs;
	}

	public void setZs(String zs) {
		this.zs = zs;
	}

	public String getTipt() {
		return tipt;
	}

	public void setTipt(String tipt) {
		this.tipt = tipt;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
}

/*
 * Version record for an update check: an integer build number to compare with the installed
 * versionCode, a display name, and a download path that must be joined to a base address.
 */
package com.jalvirel.auto360.bean;

/**
 * 版本信息
 */
public class Bean_Version {
	private int num;// 版本号 versionCode
	private String version;// 版本名
	private String url;// 下载路径（相对 ID2）

	public Bean_Version() {
		super();
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

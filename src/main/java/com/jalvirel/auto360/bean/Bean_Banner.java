/*
 * Plain data holder for one banner or notice; all three fields are strings with direct getters and
 * setters and stay null until set.
 */
package com.jalvirel.auto360.bean;

/**
 * 广告、公告
 */
public class Bean_Banner {
	private String imageUrl;// 图片（相对 IMAGEURL）
	private String url;// 链接
	private String content;// 公告内容

	public Bean_Banner() {
		super();
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

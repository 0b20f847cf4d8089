/*
 * Plain data holder for one message with id, title, body, creation time and read state, all kept
 * as strings.
 */
package com.jalvirel.auto360.bean;

/**
 * 消息
 */
public class Bean_MyInfoBox {
	private String id;// 消息ID
	private String title;// 标题
	private String discribe;// 内容
	/**
	 * Stored as text, so callers must parse it to a number before formatting it as a date.
	 */
	private String createTime;// 时间（毫秒）
	/**
	 * Compared as text; only the value 0 is given a meaning here.
	 */
	private String state;// 0 为未读

	public Bean_MyInfoBox() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDiscribe() {
		return discribe;
	}

	public void setDiscribe(String discribe) {
		this.discribe = discribe;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}

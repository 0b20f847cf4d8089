/*
 * Holds one question-and-answer entry inside a treasure box. It has its own id, the problem and
 * answer text, and the id and title of the box it belongs to, all as Strings.
 */
package com.jalvirel.auto360.bean;

public class Bean_Treasure_Detail {
	private String id;//宝箱id
	private String problem;//标题
	private String answer;//回答
	/**
	 * The parent is recorded only as an id and a title string, not as a Bean_Treasure reference,
	 * so nothing here keeps them in step with the box itself.
	 */
	private String contentBoxId;//上级分类
	private String boxTitle;//上级标题
	public Bean_Treasure_Detail() {
		super();
	}
	public Bean_Treasure_Detail(String id, String problem, String answer,
			String contentBoxId, String boxTitle) {
		super();
		this.id = id;
		this.problem = problem;
		this.answer = answer;
		this.contentBoxId = contentBoxId;
		this.boxTitle = boxTitle;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProblem() {
		return problem;
	}
	public void setProblem(String problem) {
		this.problem = problem;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getContentBoxId() {
		return contentBoxId;
	}
	public void setContentBoxId(String contentBoxId) {
		this.contentBoxId = contentBoxId;
	}
	public String getBoxTitle() {
		return boxTitle;
	}
	public void setBoxTitle(String boxTitle) {
		this.boxTitle = boxTitle;
	}
	@Override
	public String toString() {
		return "Bean_Treasure_Detail [id=" + id + ", problem="
				+ problem + ", answer=" + answer + ", contentBoxId="
				+ contentBoxId + ", boxTitle=" + boxTitle + "]";
	}
	
	
}

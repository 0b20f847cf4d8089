/*
 * Describes an orderable item: its id, title, price and remark, a check flag, three lists of info
 * items and one list of input items. Values arrive through the nine-argument constructor or the
 * setters.
 */
package com.jalvirel.auto360.bean;

import java.io.Serializable;
import java.util.List;

public class Bean_OrderTemplate implements Serializable {
	private String id;// 项目ID
	private String title;// 名称
	/**
	 * Price is a String; nothing here parses it.
	 */
	private String price;// 价格
	private String remark;// 描述
	/**
	 * Two setters, setCheckOrder and setIsCheckOrder, write this field, so either name updates the
	 * value that getIsCheckOrder reads.
	 */
	private boolean isCheckOrder;
	private List<Bean_OrderInfoItem> flows;
	private List<Bean_OrderInfoItem> conditions;
	private List<Bean_OrderInfoItem> materials;
	private List<Bean_OrderInputItem> inputData;
	
	/**
	 * Leaves all four lists null and the flag false, so callers that iterate the lists must check
	 * for null after using this constructor.
	 */
	public Bean_OrderTemplate() {
	}

	public Bean_OrderTemplate(String id, String title, String price,
			String remark, boolean isCheckOrder,
			List<Bean_OrderInfoItem> flows,
			List<Bean_OrderInfoItem> conditions,
			List<Bean_OrderInfoItem> materials, List<Bean_OrderInputItem> inputData) {
		super();
		this.id = id;
		this.title = title;
		this.price = price;
		this.remark = remark;
		this.isCheckOrder = isCheckOrder;
		this.flows = flows;
		this.conditions = conditions;
		this.materials = materials;
		this.inputData = inputData;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCheckOrder(boolean isCheckOrder) {
		this.isCheckOrder = isCheckOrder;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean getIsCheckOrder() {
		return isCheckOrder;
	}

	public void setIsCheckOrder(boolean isCheckOrder) {
		this.isCheckOrder = isCheckOrder;
	}

	/**
	 * The list getters return the stored reference without copying, so edits through the returned
	 * list change this template.
	 */
	public List<Bean_OrderInfoItem> getFlows() {
		return flows;
	}

	public void setFlows(List<Bean_OrderInfoItem> flows) {
		this.flows = flows;
	}

	public List<Bean_OrderInfoItem> getConditions() {
		return conditions;
	}

	public void setConditions(List<Bean_OrderInfoItem> conditions) {
		this.conditions = conditions;
	}

	public List<Bean_OrderInfoItem> getMaterials() {
		return materials;
	}

	public void setMaterials(List<Bean_OrderInfoItem> materials) {
		this.materials = materials;
	}

	public List<Bean_OrderInputItem> getInputData() {
		return inputData;
	}

	public void setInputData(List<Bean_OrderInputItem> inputData) {
		this.inputData = inputData;
	}

	@Override
	public String toString() {
		// Concatenating the lists calls their toString, which in turn prints each element using
		// its own toString.
		return "Bean_OrderTemplate [id=" + id + ", title=" + title + ", price="
				+ price + ", remark=" + remark + ", isCheckOrder="
				+ isCheckOrder + ", flows=" + flows + ", conditions="
				+ conditions + ", materials=" + materials + ", inputData="
				+ inputData + "]";
	}

	
}

/*
 * Holds one car's registration, inspection, insurance and alert settings as plain fields. They are
 * set either all at once through the fourteen-argument constructor or one by one through setters,
 * and read back through getters. The class implements Serializable with a fixed version id, so
 * instances can go through Java serialization, since every field is a String or a boolean.
 */
package com.jalvirel.auto360.bean;

import java.io.Serializable;

/**
 * 车
 */
public class Bean_My_Car implements Serializable {

	/**
	 * Java serialization compares this value when reading, so changing it makes previously
	 * serialized cars fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	String  autoNum ;// 车牌号
	String  brandName;// 车品牌
	/**
	 * Dates and mileage are kept as Strings exactly as given; nothing here parses or validates
	 * them.
	 */
	String   checkCarDate;// 车检日期
	String   insureDate;//保险日期
	/**
	 * Because this boolean field is named isRestriced, its accessors are isRestriced() and
	 * setRestriced(). A JavaBeans introspector therefore sees the property as restriced, while
	 * tools that read fields see isRestriced.
	 */
	boolean   isRestriced;// 是否限号
	String  frameNum;// 车架号
	String motorNum;// 发动机号
	String mileage;// 行驶里程
	String isAlertCheck;// 1开 2关 车检提醒
	String isAlertInsure;// 1开 2关 保险提醒
	String className;
	String typeName;
	String insureNum;
	String id;
	public Bean_My_Car() {
		super();
	}
	/**
	 * Thirteen of the fourteen parameters are Strings, so passing two in the wrong order compiles
	 * without error and only shows up as swapped values.
	 */
	public Bean_My_Car(String autoNum, String brandName, String checkCarDate, String insureDate, boolean isRestriced,
			String frameNum, String motorNum, String mileage, String isAlertCheck, String isAlertInsure,
			String className, String typeName, String insureNum, String id) {
		super();
		this.autoNum = autoNum;
		this.brandName = brandName;
		this.checkCarDate = checkCarDate;
		this.insureDate = insureDate;
		this.isRestriced = isRestriced;
		this.frameNum = frameNum;
		this.motorNum = motorNum;
		this.mileage = mileage;
		this.isAlertCheck = isAlertCheck;
		this.isAlertInsure = isAlertInsure;
		this.className = className;
		this.typeName = typeName;
		this.insureNum = insureNum;
		this.id = id;
	}
	public String getAutoNum() {
		return autoNum;
	}
	public void setAutoNum(String autoNum) {
		this.autoNum = autoNum;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public String getCheckCarDate() {
		return checkCarDate;
	}
	public void setCheckCarDate(String checkCarDate) {
		this.checkCarDate = checkCarDate;
	}
	public String getInsureDate() {
		return insureDate;
	}
	public void setInsureDate(String insureDate) {
		this.insureDate = insureDate;
	}
	public boolean isRestriced() {
		return isRestriced;
	}
	public void setRestriced(boolean isRestriced) {
		this.isRestriced = isRestriced;
	}
	public String getFrameNum() {
		return frameNum;
	}
	public void setFrameNum(String frameNum) {
		this.frameNum = frameNum;
	}
	public String getMotorNum() {
		return motorNum;
	}
	public void setMotorNum(String motorNum) {
		this.motorNum = motorNum;
	}
	public String getMileage() {
		return mileage;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	public String getIsAlertCheck() {
		return isAlertCheck;
	}
	public void setIsAlertCheck(String isAlertCheck) {
		this.isAlertCheck = isAlertCheck;
	}
	public String getIsAlertInsure() {
		return isAlertInsure;
	}
	public void setIsAlertInsure(String isAlertInsure) {
		this.isAlertInsure = isAlertInsure;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getInsureNum() {
		return insureNum;
	}
	public void setInsureNum(String insureNum) {
		this.insureNum = insureNum;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Returns the same constant as serialVersionUID; it is static, so it needs no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		// Prints every field in declaration order, including the registration, frame and engine
		// numbers.
		return "Bean_My_Car [autoNum=" + autoNum + ", brandName=" + brandName + ", checkCarDate=" + checkCarDate
				+ ", insureDate=" + insureDate + ", isRestriced=" + isRestriced + ", frameNum=" + frameNum
				+ ", motorNum=" + motorNum + ", mileage=" + mileage + ", isAlertCheck=" + isAlertCheck
				+ ", isAlertInsure=" + isAlertInsure + ", className=" + className + ", typeName=" + typeName
				+ ", insureNum=" + insureNum + ", id=" + id + "]";
	}

}

/*
 * Holds the full detail record of one order: money amounts, audit and check results, driver and
 * checker, payment, coupon, traffic fields, user data and a list of input items. Thirty-two fields
 * are Strings and one is a list. They are filled through the thirty-three-argument constructor or
 * through setters and read through getters, none of which converts, validates or defaults a value.
 * The accessors are not in field order: those for the driver, checker, payment and related fields
 * come after the user fields.
 */
package com.jalvirel.auto360.bean;

import java.util.List;

public class Bean_Order_Details {
	/**
	 * All amounts, including auditMoney, payMoney, discountMoney and originMoney, are Strings, so
	 * sums or comparisons need parsing by the caller.
	 */
	private String auditMoney;
	private String auditRemark;
	/**
	 * createTime and time are separate Strings, and no format is enforced on either here.
	 */
	private String createTime;
	private String driverState;
	private String driverId;
	private String checkerId;
	/**
	 * checkResult is declared here, but its accessors are the last pair before toString.
	 */
	private String checkResult;// 修改订单
	private String driver;
	private String checker;
	private String payMethod;
	private String payMoney;
	private String discountMoney;
	private String couponId;
	/**
	 * The codes beside trafficType are stored as text, so a caller checking them compares against
	 * "1", not the number 1.
	 */
	private String trafficType; // 0:无订单，1:路险，2:意险
	private String remark;
	private String parentId;
	private String billTitle;
	private String time;
	private String flag;
	private String id;
	/**
	 * inputData is a single String while orderInputList is a typed list; the class keeps both and
	 * links neither to the other.
	 */
	private String inputData; //摇号时期
	private String mobile;
	private String number;
	private String originMoney;
	private String state;
	private String subTitle;
	private String title;//名称
	private String trafficNum;
	private String type;
	private String userAccess;
	private String userId;
	private String userName;
	/**
	 * Holds the list reference given to the constructor or setter, without making a copy.
	 */
	private List<Bean_OrderInputItem>orderInputList;//属性
	/**
	 * Leaves every field null, including orderInputList.
	 */
	public Bean_Order_Details() {
		super();
	}
	/**
	 * Parameters follow field declaration order, and the first thirty-two are all Strings. A
	 * swapped pair therefore still compiles and only shows up as misplaced values, so named
	 * setters are easier to check when adding a field.
	 */
	public Bean_Order_Details(String auditMoney, String auditRemark,
			String createTime, String driverState, String driverId,
			String checkerId, String checkResult, String driver,
			String checker, String payMethod, String payMoney,
			String discountMoney, String couponId, String trafficType,
			String remark, String parentId, String billTitle, String time,
			String flag, String id, String inputData, String mobile,
			String number, String originMoney, String state, String subTitle,
			String title, String trafficNum, String type, String userAccess,
			String userId, String userName,
			List<Bean_OrderInputItem> orderInputList) {
		super();
		this.auditMoney = auditMoney;
		this.auditRemark = auditRemark;
		this.createTime = createTime;
		this.driverState = driverState;
		this.driverId = driverId;
		this.checkerId = checkerId;
		this.checkResult = checkResult;
		this.driver = driver;
		this.checker = checker;
		this.payMethod = payMethod;
		this.payMoney = payMoney;
		this.discountMoney = discountMoney;
		this.couponId = couponId;
		this.trafficType = trafficType;
		this.remark = remark;
		this.parentId = parentId;
		this.billTitle = billTitle;
		this.time = time;
		this.flag = flag;
		this.id = id;
		this.inputData = inputData;
		this.mobile = mobile;
		this.number = number;
		this.originMoney = originMoney;
		this.state = state;
		this.subTitle = subTitle;
		this.title = title;
		this.trafficNum = trafficNum;
		this.type = type;
		this.userAccess = userAccess;
		this.userId = userId;
		this.userName = userName;
		this.orderInputList = orderInputList;
	}
	/**
	 * Each getter returns the field as stored, or null if it was never set.
	 */
	public String getAuditMoney() {
		return auditMoney;
	}
	/**
	 * Setters overwrite the field with no check, so null or empty input is stored as given.
	 */
	public void setAuditMoney(String auditMoney) {
		this.auditMoney = auditMoney;
	}
	public String getAuditRemark() {
		return auditRemark;
	}
	public void setAuditRemark(String auditRemark) {
		this.auditRemark = auditRemark;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getDriverState() {
		return driverState;
	}
	public void setDriverState(String driverState) {
		this.driverState = driverState;
	}
	
	
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Returns the raw inputData text; nothing here parses it into orderInputList entries.
	 */
	public String getInputData() {
		return inputData;
	}
	public void setInputData(String inputData) {
		this.inputData = inputData;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getOriginMoney() {
		return originMoney;
	}
	public void setOriginMoney(String originMoney) {
		this.originMoney = originMoney;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTrafficNum() {
		return trafficNum;
	}
	public void setTrafficNum(String trafficNum) {
		this.trafficNum = trafficNum;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUserAccess() {
		return userAccess;
	}
	public void setUserAccess(String userAccess) {
		this.userAccess = userAccess;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * Returns the stored list itself, so changes made through it alter this order.
	 */
	public List<Bean_OrderInputItem> getOrderInputList() {
		return orderInputList;
	}
	/**
	 * Stores the given list reference; a null argument leaves the order with no list.
	 */
	public void setOrderInputList(List<Bean_OrderInputItem> orderInputList) {
		this.orderInputList = orderInputList;
	}
	/**
	 * Accessors from here down cover driverId through time and then checkResult, the fields
	 * declared between driverState and flag.
	 */
	public String getDriverId() {
		return driverId;
	}
	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}
	public String getCheckerId() {
		return checkerId;
	}
	public void setCheckerId(String checkerId) {
		this.checkerId = checkerId;
	}
	public String getDriver() {
		return driver;
	}
	public void setDriver(String driver) {
		this.driver = driver;
	}
	public String getChecker() {
		return checker;
	}
	public void setChecker(String checker) {
		this.checker = checker;
	}
	public String getPayMethod() {
		return payMethod;
	}
	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}
	/**
	 * Unlike getPayMoney in Bean_My_OrderList, this getter returns null when payMoney was never
	 * set.
	 */
	public String getPayMoney() {
		return payMoney;
	}
	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}
	public String getDiscountMoney() {
		return discountMoney;
	}
	public void setDiscountMoney(String discountMoney) {
		this.discountMoney = discountMoney;
	}
	public String getCouponId() {
		return couponId;
	}
	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}
	public String getTrafficType() {
		return trafficType;
	}
	public void setTrafficType(String trafficType) {
		this.trafficType = trafficType;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getBillTitle() {
		return billTitle;
	}
	public void setBillTitle(String billTitle) {
		this.billTitle = billTitle;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getCheckResult() {
		return checkResult;
	}
	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}
	@Override
	public String toString() {
		// Prints all thirty-three fields in declaration order, printing the list through its own
		// toString and each element's toString.
		return "Bean_Order_Details [auditMoney=" + auditMoney
				+ ", auditRemark=" + auditRemark + ", createTime=" + createTime
				+ ", driverState=" + driverState + ", driverId=" + driverId
				+ ", checkerId=" + checkerId + ", checkResult=" + checkResult
				+ ", driver=" + driver + ", checker=" + checker
				+ ", payMethod=" + payMethod + ", payMoney=" + payMoney
				+ ", discountMoney=" + discountMoney + ", couponId=" + couponId
				+ ", trafficType=" + trafficType + ", remark=" + remark
				+ ", parentId=" + parentId + ", billTitle=" + billTitle
				+ ", time=" + time + ", flag=" + flag + ", id=" + id
				+ ", inputData=" + inputData + ", mobile=" + mobile
				+ ", number=" + number + ", originMoney=" + originMoney
				+ ", state=" + state + ", subTitle=" + subTitle + ", title="
				+ title + ", trafficNum=" + trafficNum + ", type=" + type
				+ ", userAccess=" + userAccess + ", userId=" + userId
				+ ", userName=" + userName + ", orderInputList="
				+ orderInputList + "]";
	}
	
	
	
}

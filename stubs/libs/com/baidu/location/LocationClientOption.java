// Stand-in for the Baidu location SDK's LocationClientOption.
package com.baidu.location;

/**
 * 定位参数：模式、坐标类型、是否需要地址
 */
public class LocationClientOption {

	/** 定位模式（常量名照 SDK 的拼写） */
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	/**
	 * Unlike the SDK, only isNeedAddress affects fixes here.
	 */
	LocationMode mode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}

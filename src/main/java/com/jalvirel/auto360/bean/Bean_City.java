/*
 * Holds one city or region record whose field names match the keys of the sample object in the
 * class comment. Values come in through the no-argument or full constructor and the per-field
 * setters, and go out through the getters. The fields have package access, so other classes in
 * this package can also read and write them directly.
 */
package com.jalvirel.auto360.bean;

public class Bean_City {
	/*
	 * { "regionId":"13001", "regionalName":"哈尔滨", "enable":0, "support":0,
	 * "isPraise":0 }
	 */
	String regionId;
	String regionalName;
	int enable;
	/**
	 * support is a long while enable and isPraise are ints, so only support can hold a value above
	 * the int range.
	 */
	long support;
	int isPraise;

	public Bean_City() {
		super();
	}

	public Bean_City(String regionId, String regionalName, int enable,
			long support, int isPraise) {
		super();
		this.regionId = regionId;
		this.regionalName = regionalName;
		this.enable = enable;
		this.support = support;
		this.isPraise = isPraise;
	}

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getRegionalName() {
		return regionalName;
	}

	public void setRegionalName(String regionalName) {
		this.regionalName = regionalName;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public long getSupport() {
		return support;
	}

	public void setSupport(long support) {
		this.support = support;
	}

	public int getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}
	@Override
	public String toString() {
		// Lists all five fields in declaration order, printing null for an unset regionId or
		// regionalName.
		return "Bean_City [regionId=" + regionId + ", regionalName="
				+ regionalName + ", enable=" + enable + ", support=" + support
				+ ", isPraise=" + isPraise + "]";
	}
}

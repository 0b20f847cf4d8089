/*
 * Pairs a list of regions with a version string. It implements Serializable, so Java serialization
 * also writes the list and each of its elements.
 */
package com.jalvirel.auto360.bean;

import java.io.Serializable;
import java.util.List;

public class Bean_OrderConfig implements Serializable {
	private List<Bean_Region> regions;
	private String version;
	
	/**
	 * Returns the stored list itself, so changes made through it affect this config.
	 */
	public List<Bean_Region> getRegions() {
		return regions;
	}
	public Bean_OrderConfig() {
		super();
	}
	public Bean_OrderConfig(List<Bean_Region> regions, String version) {
		super();
		this.regions = regions;
		this.version = version;
	}
	public void setRegions(List<Bean_Region> regions) {
		this.regions = regions;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
}

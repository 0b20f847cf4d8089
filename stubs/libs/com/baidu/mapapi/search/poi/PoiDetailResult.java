// Stand-in for the Baidu search SDK's PoiDetailResult.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * 一个 POI 的详情；没找到时各项为 null
 */
public class PoiDetailResult extends SearchResult {

	private final PoiInfo poi;

	PoiDetailResult(ERRORNO error, PoiInfo poi) {
		this.error = error;
		this.poi = poi;
	}

	public String getAddress() {
		return poi == null ? null : poi.address;
	}

	public LatLng getLocation() {
		return poi == null ? null : poi.location;
	}

	/** 百度的详情网页，替身没有 */
	public String getDetailUrl() {
		return null;
	}

	/** 百度用户的收藏数，替身没有用户，为 0 */
	public int getFavoriteNum() {
		return 0;
	}

	@Override
	public String toString() {
		return "PoiDetailResult: " + error + (poi == null ? "" : ", " + poi.name + ", " + poi.address + ", " + poi.location);
	}
}

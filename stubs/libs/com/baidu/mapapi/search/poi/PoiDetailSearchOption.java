// Stand-in for the Baidu search SDK's PoiDetailSearchOption.
package com.baidu.mapapi.search.poi;

/**
 * 详情检索参数：POI 的 uid
 */
public class PoiDetailSearchOption {

	String uid;

	public PoiDetailSearchOption poiUid(String uid) {
		this.uid = uid;
		return this;
	}
}

// Stand-in for the Baidu search SDK's PoiResult.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * 城市内检索的一页结果
 */
public class PoiResult extends SearchResult {

	private final List<PoiInfo> allPoi;

	PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
		this.error = error;
		this.allPoi = allPoi;
	}

	/** 本页的 POI；没找到时为 null */
	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}

// Stand-in for the Baidu search SDK's OnGetPoiSearchResultListener.
package com.baidu.mapapi.search.poi;

/**
 * POI 检索结果回调，在主线程调用
 */
public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}

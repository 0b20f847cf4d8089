// Stand-in for the Baidu search SDK's PoiSearch: searches the PoiPlaces table and answers on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * POI 检索。城市内检索：城市相同（"北京" 与 "北京市" 视为同一城市），
 * 名称或地址含关键字、或关键字含名称的地点，按表中顺序取前 pageCapacity 个；
 * 关键字为空或没有匹配时 error 为 RESULT_NOT_FOUND。详情检索按 uid 查。
 */
public class PoiSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (option == null || option.city == null || option.keyword == null) {
			return false;
		}
		String city = trimCity(option.city);
		String key = option.keyword.trim();
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo p : PoiPlaces.ALL) {
			if (key.isEmpty() || found.size() >= option.pageCapacity) {
				break;
			}
			if (trimCity(p.city).equals(city)
					&& (p.name.contains(key) || p.address.contains(key) || key.contains(p.name))) {
				found.add(p);
			}
		}
		final PoiResult result = found.isEmpty()
				? new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
				: new PoiResult(SearchResult.ERRORNO.NO_ERROR, found);
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		if (option == null || option.uid == null) {
			return false;
		}
		PoiInfo poi = null;
		for (PoiInfo p : PoiPlaces.ALL) {
			if (p.uid.equals(option.uid)) {
				poi = p;
			}
		}
		final PoiDetailResult result = new PoiDetailResult(
				poi == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR, poi);
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiDetailResult(result);
				}
			}
		});
		return true;
	}

	/** 释放检索，之后不再回调 */
	public void destroy() {
		listener = null;
	}

	private static String trimCity(String city) {
		city = city.trim();
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}
}

// Stand-in for PoiOverlay, which Baidu ships as source with its map demo: puts a PoiResult's places on a BaiduMap.
package com.baidu.mapapi.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * POI 图层：每个 POI 一个标注（附加信息 "index" 为它在 getAllPoi() 中的下标），
 * 点标注时调用 onPoiClick(index)。要把它设为地图的 OnMarkerClickListener。
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap baiduMap;
	private final List<Marker> markers = new ArrayList<Marker>();
	private PoiResult poiResult;

	public PoiOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(PoiResult poiResult) {
		this.poiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	/** 先去掉本图层原有的标注，再加上结果里的每个 POI */
	public void addToMap() {
		for (Marker m : markers) {
			m.remove();
		}
		markers.clear();
		if (poiResult == null || poiResult.getAllPoi() == null) {
			return;
		}
		List<PoiInfo> pois = poiResult.getAllPoi();
		for (int i = 0; i < pois.size(); i++) {
			PoiInfo p = pois.get(i);
			if (p.location == null) {
				continue;
			}
			Bundle extra = new Bundle();
			extra.putInt("index", i);
			markers.add(baiduMap.addOverlay(new MarkerOptions().position(p.location).title(p.name).extraInfo(extra)));
		}
	}

	/** 缩放地图，使本图层的标注都在视野内 */
	public void zoomToSpan() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Marker m : markers) {
			builder.include(m.getPosition());
		}
		LatLngBounds bounds = builder.build();
		if (bounds != null) {
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
		}
	}

	/** 点了第 index 个 POI，子类覆盖；返回是否已处理 */
	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (!markers.contains(marker) || marker.getExtraInfo() == null) {
			return false;
		}
		return onPoiClick(marker.getExtraInfo().getInt("index"));
	}
}

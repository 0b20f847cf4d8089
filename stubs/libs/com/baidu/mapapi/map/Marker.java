// Stand-in for the Baidu map SDK's Marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图上的一个标注，由 BaiduMap.addOverlay 生成
 */
public class Marker {

	private final BaiduMap map;
	private final LatLng position;
	private final String title;
	private final Bundle extraInfo;

	Marker(BaiduMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
		this.title = options.title;
		this.extraInfo = options.extraInfo;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void remove() {
		map.removeMarker(this);
	}
}

// Stand-in for the Baidu map SDK's MapStatusUpdate.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

/**
 * 地图状态的一次变化，由 MapStatusUpdateFactory 生成
 */
public class MapStatusUpdate {

	final LatLngBounds bounds;

	MapStatusUpdate(LatLngBounds bounds) {
		this.bounds = bounds;
	}
}

// Stand-in for the Baidu search SDK's PoiInfo.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * 一个兴趣点：名称、uid、地址、城市、电话、坐标
 */
public class PoiInfo {

	public String name;
	public String uid;
	public String address;
	public String city;
	public String phoneNum;
	public LatLng location;
}

// Stand-in data for the Baidu POI search: the small table of places that PoiSearch searches.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 替身检索用的地点表（gcj02 坐标）
 */
class PoiPlaces {

	static final List<PoiInfo> ALL = new ArrayList<PoiInfo>();

	static {
		// 名称, 城市, 地址, 纬度, 经度, 电话
		add("天安门", "北京市", "北京市东城区东长安街", 39.908823, 116.397470, "010-63095745");
		add("王府井", "北京市", "北京市东城区王府井大街", 39.914691, 116.411150, "");
		add("北京西站", "北京市", "北京市丰台区莲花池东路118号", 39.894920, 116.321290, "010-51826273");
		add("北京南站", "北京市", "北京市丰台区永外大街车站路12号", 39.865170, 116.378980, "010-51836273");
		add("首都国际机场", "北京市", "北京市顺义区首都机场路", 40.080111, 116.584556, "010-96158");
		add("中关村", "北京市", "北京市海淀区中关村大街", 39.983424, 116.322987, "");
		add("国家体育场", "北京市", "北京市朝阳区国家体育场南路1号", 39.992900, 116.396600, "010-84373008");
		add("北京市车辆管理所", "北京市", "北京市丰台区南四环西路188号", 39.830010, 116.290900, "010-83765000");
		add("北京东区机动车检测场", "北京市", "北京市朝阳区东四环中路88号", 39.904300, 116.487500, "010-85761234");
		add("北京西区机动车检测场", "北京市", "北京市海淀区西四环北路160号", 39.959800, 116.281000, "010-88451234");
		add("北京亚运村汽车交易市场", "北京市", "北京市朝阳区安立路甲52号", 40.004300, 116.410900, "010-64930000");
		add("中国石化加油站(三元桥)", "北京市", "北京市朝阳区三元桥东北角", 39.961200, 116.456800, "010-64651234");
		add("上海市车辆管理所", "上海市", "上海市闵行区华宁路1200号", 31.035700, 121.416300, "021-64021234");
		add("东方明珠", "上海市", "上海市浦东新区世纪大道1号", 31.239700, 121.499800, "021-58791888");
		add("广州塔", "广州市", "广州市海珠区阅江西路222号", 23.106600, 113.324500, "020-89338222");
	}

	private static void add(String name, String city, String address, double lat, double lng, String phone) {
		PoiInfo p = new PoiInfo();
		p.uid = "poi" + (ALL.size() + 1);
		p.name = name;
		p.city = city;
		p.address = address;
		p.location = new LatLng(lat, lng);
		p.phoneNum = phone;
		ALL.add(p);
	}
}

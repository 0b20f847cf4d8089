// Stand-in for the Baidu map SDK's MapPoi (a POI drawn on the base map).
package com.baidu.mapapi.map;

/**
 * 底图上的兴趣点。替身底图是空白的，没有这种点可点。
 */
public class MapPoi {
}

// Stand-in for the Baidu map SDK's SDKInitializer.
package com.baidu.mapapi;

import android.content.Context;

/**
 * 地图 SDK 初始化。替身地图不需要引擎和密钥校验，这里什么也不做。
 */
public class SDKInitializer {

	/**
	 * Does nothing here; the real one starts the map engine.
	 */
	public static void initialize(Context context) {
	}
}

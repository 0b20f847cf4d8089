// Stand-in for the Baidu location SDK's LocationClient: the fix comes from Java system properties.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位客户端。start() 之后在主线程把一次定位结果交给每个已注册的监听。
 * 位置取自系统属性（本机没有定位设备）：
 * auto360.location.lat / .lng（默认 39.915 / 116.404），
 * auto360.location.city（默认 "北京市"），
 * auto360.location.address（默认 "北京市东城区东长安街1号"；设为空串则没有地址）。
 */
public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	/**
	 * The context is unused here, unlike the Baidu SDK's client.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {

			@Override
			public void run() {
				// 停止后不再回调
				if (!started) {
					return;
				}
				BDLocation location = locate();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private BDLocation locate() {
		// The fix ignores the option's mode and coorType, which the Baidu SDK applies.
		double lat = Double.parseDouble(System.getProperty("auto360.location.lat", "39.915"));
		double lng = Double.parseDouble(System.getProperty("auto360.location.lng", "116.404"));
		String city = null;
		String address = null;
		// 只有要求地址时才反查城市和地址
		if (option.isNeedAddress) {
			city = System.getProperty("auto360.location.city", "北京市");
			address = System.getProperty("auto360.location.address", "北京市东城区东长安街1号");
			if (address.isEmpty()) {
				address = null;
			}
		}
		return new BDLocation(lat, lng, city, address);
	}
}

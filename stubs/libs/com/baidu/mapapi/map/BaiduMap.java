// Stand-in for the Baidu map SDK's BaiduMap: keeps status, listeners, markers and the info window, drawn as plain views.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控制器。没有底图：点空白处回调 OnMapClickListener（坐标为地图中心），
 * 每个标注画成一行文字（标题，tag 为 Marker），点它回调 OnMarkerClickListener，
 * 信息窗的 View 叠在地图中间。
 */
public class BaiduMap {

	public interface OnMapClickListener {

		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private InfoWindow infoWindow;
	private FrameLayout mapView;
	private LinearLayout markerLayer;

	/** 点地图空白处 */
	final View.OnClickListener mapClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mapClickListener != null) {
				// Reports the map centre rather than the tapped point the Baidu SDK passes;
				// onMapPoiClick is never called here.
				mapClickListener.onMapClick(mapStatus.target);
			}
		}
	};

	BaiduMap() {
	}

	/** SupportMapFragment 建好视图后交给地图 */
	void attach(FrameLayout view) {
		mapView = view;
		markerLayer = new LinearLayout(view.getContext());
		markerLayer.setOrientation(LinearLayout.VERTICAL);
		view.addView(markerLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setOnClickListener(mapClick);
		for (Marker m : markers) {
			drawMarker(m);
		}
		drawInfoWindow();
	}

	void detach() {
		if (infoWindow != null && infoWindow.view.getParent() == mapView) {
			mapView.removeView(infoWindow.view);
		}
		mapView = null;
		markerLayer = null;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** 加一个标注 */
	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		if (markerLayer != null) {
			drawMarker(marker);
		}
		return marker;
	}

	void removeMarker(Marker marker) {
		markers.remove(marker);
		if (markerLayer != null) {
			View v = markerLayer.findViewWithTag(marker);
			if (v != null) {
				markerLayer.removeView(v);
			}
		}
	}

	/** 地图上现有的标注（按加入的顺序） */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		drawInfoWindow();
	}

	public void hideInfoWindow() {
		if (infoWindow != null && mapView != null && infoWindow.view.getParent() == mapView) {
			mapView.removeView(infoWindow.view);
		}
		infoWindow = null;
	}

	/** 正在显示的信息窗，没有则为 null */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	/** 中心移到范围中心，级别取能看全范围的最大级别（3 到 19） */
	public void setMapStatus(MapStatusUpdate update) {
		// Only bounds-based updates change the status; the SDK also applies centre and zoom
		// updates, which this stub ignores.
		if (update == null || update.bounds == null) {
			return;
		}
		LatLngBounds b = update.bounds;
		double span = Math.max(b.northeast.latitude - b.southwest.latitude,
				b.northeast.longitude - b.southwest.longitude);
		// 19 级约能看到 0.002 度
		float zoom = 19;
		while (zoom > 3 && span > 0.002 * Math.pow(2, 19 - zoom)) {
			zoom--;
		}
		mapStatus = new MapStatus(b.getCenter(), zoom);
	}

	private void drawMarker(final Marker marker) {
		TextView tv = new TextView(markerLayer.getContext());
		tv.setText(marker.getTitle());
		tv.setTag(marker);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		markerLayer.addView(tv);
	}

	private void drawInfoWindow() {
		if (infoWindow == null || mapView == null) {
			return;
		}
		View v = infoWindow.view;
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		// The info window sits at the view's centre raised by yOffset, not at its LatLng as in the
		// SDK.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		lp.bottomMargin = infoWindow.yOffset;
		mapView.addView(v, lp);
	}
}

/*
 * Shows a Baidu map and marks one place taken from the "bean" extra. onCreate reads the extra,
 * then runs setContentView, initViews and initListeners in that order. initViews fetches the
 * BaiduMap and starts a city POI search for the bean's location, and initListeners needs that map
 * to attach its click handler. The search result arrives in onGetPoiResult, which draws a
 * MyPoiOverlay; tapping a marker starts a detail search, and onGetPoiDetailResult then opens an
 * info window with the bean's text. The same PoiSearch serves both searches and is destroyed in
 * onDestroy.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseFragmentActivity;
import com.jalvirel.auto360.bean.Bean_My_AgencyQuery_Detail;
import com.jalvirel.auto360.utils.CommonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class BaiduMapActivity extends BaseFragmentActivity implements View.OnClickListener, OnGetPoiSearchResultListener {

	@ViewInject(R.id.head_title_left)
	private RelativeLayout head_title_left;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	@ViewInject(R.id.am_rl_all)
	private RelativeLayout am_rl_all;
	private PopupWindow popupWindow;
	private PoiSearch mpoiSearch;
	private BaiduMap baiduMap;
	/**
	 * Stays empty when no bean is passed, so the search is then sent with an empty keyword.
	 */
	private String searchKey = "";
	private Context context;
	/**
	 * The detail-result handler reads its location and address, so the info window shows these
	 * fields rather than the address returned by the search.
	 */
	private Bean_My_AgencyQuery_Detail bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must be read before initViews, because initMap builds its search from searchKey.
		bean = (Bean_My_AgencyQuery_Detail) getIntent().getSerializableExtra("bean");
		if (bean != null) {
			searchKey = bean.getLocation();
		}
		setContentView();
		initViews();
		initListeners();
		initData();
	}

	public void setContentView() {
		setContentView(R.layout.activity_map);
		ViewUtils.inject(this);
		context = this;
	}

	public void initListeners() {
		head_title_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);

		// Any tap on the plain map surface hides the info window opened by onGetPoiDetailResult;
		// onMapPoiClick returns false, so taps on the map's own POIs are not marked handled here.
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				baiduMap.hideInfoWindow();
			}
		});

	}

	public void initViews() {
		head_title_left.setVisibility(View.VISIBLE);
		head_title_right.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		View view = View.inflate(getApplicationContext(), R.layout.popupwindow, null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		CommonUtil.initPopupwindow(view, popupWindow, this);

		// 初始化地图
		baiduMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getBaiduMap();
		initMap();
	}

	private void initMap() {
		// 初始化搜索模块，注册事件监听
		mpoiSearch = PoiSearch.newInstance();
		mpoiSearch.setOnGetPoiSearchResultListener(this);
		// The listener is registered before searching so the reply reaches onGetPoiResult; the
		// city is a fixed string and pageCapacity(1) asks for one result per page.
		mpoiSearch.searchInCity(new PoiCitySearchOption().city("北京").keyword(searchKey).pageCapacity(1));
	}

	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_center_iv:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		// 右边服务弹窗
		case R.id.head_title_right:
			popupWindow.showAsDropDown(v);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the search object before the activity is torn down; it is created in initViews,
		// so this relies on initViews having run.
		mpoiSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Any error code other than NO_ERROR ends with a toast and no info window.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			System.err.println("=========result:====" + result.toString());
			System.err.println("=========result:DetailUrl====" + result.getDetailUrl());// 百度详请
			System.err.println("=========result:Address====" + result.getAddress());
			System.err.println("=========result:getFavoriteNum====" + result.getFavoriteNum());

			View view = View.inflate(context, R.layout.pop_baidumap, null);
			TextView popupText = (TextView) view.findViewById(R.id.pb_tv01);
			popupText.setTextColor(Color.BLACK);
			popupText.setText(bean.getLocation() + ": " +bean.getAddress());
			// The window is placed at the coordinates returned by the detail search, with a
			// vertical offset of 0.
			baiduMap.showInfoWindow(new InfoWindow(view, result.getLocation(), 0));

		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or RESULT_NOT_FOUND shows a toast; any code other than these and NO_ERROR
		// falls through with no change to the map.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {

			Toast.makeText(BaiduMapActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			MyPoiOverlay poiOverlay = new MyPoiOverlay(baiduMap);
			// Registering the overlay as marker-click listener is what routes marker taps to
			// onPoiClick; zoomToSpan then fits the view to the added markers.
			baiduMap.setOnMarkerClickListener(poiOverlay);
			poiOverlay.setData(result);
			poiOverlay.addToMap();
			poiOverlay.zoomToSpan();

			return;
		}
	}

	/**
	 * Turns a tap on a marker index into a detail search for that POI's uid, reading the PoiResult
	 * stored by setData.
	 */
	private class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			mpoiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));
			// Returning true marks the marker tap as handled.
			return true;
		}
	}

}

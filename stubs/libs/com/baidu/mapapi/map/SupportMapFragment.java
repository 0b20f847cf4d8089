// Stand-in for the Baidu map SDK's SupportMapFragment: a support-v4 Fragment showing a plain view.
package com.baidu.mapapi.map;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 地图碎片：一块浅色底的 FrameLayout，标注和信息窗画在上面
 */
public class SupportMapFragment extends Fragment {

	private final BaiduMap baiduMap = new BaiduMap();

	public BaiduMap getBaiduMap() {
		return baiduMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(Color.rgb(0xEE, 0xEA, 0xDF));
		baiduMap.attach(view);
		return view;
	}

	/** 碎片管理器会给视图再套一层（布局里的 id 在外层），外层也当作地图来点 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setOnClickListener(baiduMap.mapClick);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		baiduMap.detach();
	}
}

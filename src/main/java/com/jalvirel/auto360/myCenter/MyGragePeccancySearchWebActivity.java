/*
 * Reuses the tracking-page screen for a fixed peccancy-search address. It swaps in its own layout
 * and url, ignoring the trafficNum extra, and retitles the bar after the parent sets it up.
 */
package com.jalvirel.auto360.myCenter;

import com.jalvirel.auto360.R;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.ViewUtils;

/**
 * 违章查询(网页)：和物流查询一样的网页页面，打开违章查询地址
 */
public class MyGragePeccancySearchWebActivity extends LogisticsWebActivity {

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_grage_web);
		ViewUtils.inject(this);
		url = StaticUtil.PECCANCYURL;
	}

	@Override
	public void initViews() {
		super.initViews();
		head_title_center.setText("违章查询");
	}
}

/*
 * Shows one order across two pages of a ViewPager: page 0 holds a MyOrderStatusFragment and page 1
 * a MyOrderDetailFragment, and both are built with the "orderId" intent extra. Other intent extras
 * choose the starting page and decide whether leaving opens MainActivity ("isPaySuccess") or just
 * finishes. Setup, tab taps and swipes all go through setTitleLeftRight for the tab look and
 * through initData, which asks a fragment to load only while its isLoadSuccess flag is false.
 * onResume checks a shared "isRefresh" preference to clear both flags and reload the detail page.
 */
package com.jalvirel.auto360.myCenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseFragmentActivity;
import com.jalvirel.auto360.helper.FragmentViewPagerAdapter;
import com.jalvirel.auto360.helper.LogUtils;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.SharePrefUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyOrderDetailFragmentActivity extends BaseFragmentActivity
		implements View.OnClickListener {

	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.vPager)
	private ViewPager vPager;
	@ViewInject(R.id.myorder_tv_11)
	private TextView myorder_tv_11;
	@ViewInject(R.id.myorder_tv_21)
	private TextView myorder_tv_21;
	@ViewInject(R.id.myorder_tv_12)
	private TextView myorder_tv_12;
	@ViewInject(R.id.myorder_tv_22)
	private TextView myorder_tv_22;
	@ViewInject(R.id.main_fl)
	private FrameLayout fl;
	@ViewInject(R.id.myorder_rv1)
	private RelativeLayout myorder_rv1;
	@ViewInject(R.id.myorder_rv2)
	private RelativeLayout myorder_rv2;

	private PopupWindow popupWindow;// 弹出窗
	private MyOrderStatusFragment fragment1;
	private MyOrderDetailFragment fragment2;
	private FragmentViewPagerAdapter adapter2;

	private FragmentManager fm;
	/**
	 * Starting page; initViews overwrites it from isOrderDetail (true gives 1, the detail page;
	 * false gives 0, the status page).
	 */
	private int index = 1;
	private Context context;
	private boolean isOrderDetail = false;
	/**
	 * The intent value is replaced in onResume by the stored preference before anything reads it.
	 */
	private boolean isRefresh;
	private boolean isPaySuccess;
	/**
	 * Replaced in onCreate by the "orderId" extra, which is null when that extra is absent; both
	 * fragments are constructed with this value.
	 */
	private String orderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_detail);
		ViewUtils.inject(this);
		context = this;
		// Extras must be read before initViews, because initFragment passes orderId to the
		// fragments and the page choice depends on isOrderDetail.
		isOrderDetail = this.getIntent().getBooleanExtra("isOrderDetail", false);
		isRefresh = this.getIntent().getBooleanExtra("isRefresh", false);
		isPaySuccess = this.getIntent().getBooleanExtra("isPaySuccess", false);
		orderId = this.getIntent().getStringExtra("orderId");
		LogUtils.e("TAG", "isPaySuccess=====" + isPaySuccess);
		initViews();
		initListeners();
	}

	@SuppressLint("InflateParams")
	public void initViews() {
		top_left.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);

		// 初始化popupWindow
		View view = View.inflate(this.getApplicationContext(),
				R.layout.popupwindow, null);
		// The last argument makes the popup focusable; it is shown anchored below the right header
		// button in onClick.
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// 初始化popupwindow
		CommonUtil.initPopupwindow(view, popupWindow, this);

		// fm must be set before initFragment, since the adapter is built from it.
		fm = getSupportFragmentManager();
		initFragment();
		if (isOrderDetail) {
			index = 1;
		} else {
			index = 0;
		}
		setTitleLeftRight(index);
		// The page listener is attached later in initListeners, so this call does not reach
		// onPageSelected; the first load is therefore started explicitly on the next line.
		vPager.setCurrentItem(index);
		initData(index);
	}

	@SuppressWarnings("deprecation")
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);

		myorder_tv_11.setOnClickListener(this);
		myorder_tv_21.setOnClickListener(this);

		// 对ViewPagere设置监听
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setTitleLeftRight(position);
				initData(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * 加载数据
	 * 
	 * @param position
	 *            要加载的页号
	 */
	private void initData(int position) {
		// Positions other than 0 and 1 load nothing.
		switch (position) {
		case 0:
			// The flag check stops a reload every time the user swipes back to a page that has
			// already loaded.
			if (!fragment1.isLoadSuccess) {
				fragment1.initData();
			}
			break;
		case 1:
			if (!fragment2.isLoadSuccess) {
				fragment2.initData();
			}
			break;
		default:
			break;
		}
	}

	List<Fragment> fragments;

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		fragments = new ArrayList<Fragment>();
		fragments.clear();
		fragment1 = new MyOrderStatusFragment(context, orderId);
		fragment2 = new MyOrderDetailFragment(context, orderId);
		fragments.add(fragment1);
		fragments.add(fragment2);

		// With only two pages, an offscreen limit of 1 keeps both fragments alive while either one
		// is shown.
		vPager.setOffscreenPageLimit(1);
		adapter2 = new FragmentViewPagerAdapter(fm, vPager, fragments);
		adapter2.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener());

	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.head_title_center_iv:
			Intent intent0 = new Intent(this, MainActivity.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.myorder_tv_11:
			// Tab taps set the tab look and then move the pager; the page listener then repeats
			// setTitleLeftRight and triggers initData for the new page.
			index = 0;
			setTitleLeftRight(index);
			vPager.setCurrentItem(index);
			break;
		case R.id.myorder_tv_21:
			index = 1;
			setTitleLeftRight(index);
			vPager.setCurrentItem(index);

			break;
		case R.id.head_title_left:
			// After a payment, the left button opens MainActivity instead of finishing; this
			// activity is not finished on that path.
			if(isPaySuccess){
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}else{
				finish();
			}
			break;
		case R.id.head_title_right:
			popupWindow.showAsDropDown(v);
			break;
		}
	}

	/**
	 * 隐藏碎片
	 * 
	 * @param transaction
	 *            碎片管理
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (fragment1 != null)
			transaction.hide(fragment1);
		if (fragment2 != null)
			transaction.hide(fragment2);
	}

	/**
	 * 设置标签颜色和下划线效果
	 * 
	 * @param position
	 *            当前页号
	 */
	@SuppressLint("ResourceAsColor")
	private void setTitleLeftRight(int position) {
		// Position 1, for example, turns the second label red and the first black, and shows only
		// the second underline view; any other value leaves the tabs unchanged.
		switch (position) {
		case 0:
			myorder_tv_11.setTextColor(getResources().getColor(
					R.color.red_all));
			myorder_tv_21.setTextColor(getResources().getColor(R.color.black));
			myorder_tv_12.setVisibility(View.VISIBLE);
			myorder_tv_22.setVisibility(View.GONE);
			break;
		case 1:
			myorder_tv_11.setTextColor(getResources().getColor(R.color.black));
			myorder_tv_21.setTextColor(getResources().getColor(
					R.color.red_all));
			myorder_tv_12.setVisibility(View.GONE);
			myorder_tv_22.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume");
		// The "isRefresh" preference is written elsewhere; it is cleared at once, so a later
		// resume does not reload again.
		isRefresh = SharePrefUtil.getBoolean(context, "isRefresh", false);
		if (isRefresh) {
			isRefresh = false;
			SharePrefUtil.saveBoolean(context, "isRefresh", false);
			System.out.println("isRefresh======" + isRefresh);
			// Both flags are cleared, but only page 1 reloads now; page 0 reloads through the page
			// listener's initData(0) the next time it is selected.
			fragment1.isLoadSuccess = false;
			fragment2.isLoadSuccess = false;
			initData(1);
			// Both preferences are raised for other readers; nothing in this class reads them.
			SharePrefUtil.saveBoolean(context, "isNeedRefresh1", true);
			SharePrefUtil.saveBoolean(context, "isNeedRefresh2", true);
		}
	}
	
	//监听物理键的点击事件
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK://返回键
				// The back key behaves like the left header button, and in both branches the event
				// is still passed to super.onKeyDown.
				if(isPaySuccess){
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}else{
					finish();
				}
				break;
			}
			return super.onKeyDown(keyCode, event);
		}
}

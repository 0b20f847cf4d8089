/*
 * Lists the user's orders across two pages of a ViewPager: page 0 holds a MyOrderItemFragment and
 * page 1 a MyOrderItemFragment2, and the screen opens on page 1. Tapping either tab row or swiping
 * calls setTitleLeftRight to recolour the tab labels and switch the underline. It then calls
 * initData, which runs the selected fragment's initData(1) only while that fragment's
 * isLoadSuccess flag is false. The centre header image opens MainActivity and the left header
 * closes the screen.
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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseFragmentActivity;
import com.jalvirel.auto360.helper.FragmentViewPagerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MyOrderFragmentActivity extends BaseFragmentActivity implements
		View.OnClickListener {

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

	private MyOrderItemFragment fragment1;
	private MyOrderItemFragment2 fragment2;
	private FragmentViewPagerAdapter adapter2;

	private FragmentManager fm;
	/**
	 * initFragment calls setCurrentItem with this value before initViews reassigns it, so this
	 * initializer alone sets the pager's first page.
	 */
	private int index = 1;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		ViewUtils.inject(this);
		context = this;
		initViews();
		initListeners();
	}

	AQuery aq;

	@SuppressLint("InflateParams")
	public void initViews() {
		aq = new AQuery(this);
		top_left.setVisibility(View.VISIBLE);

		fm = getSupportFragmentManager();
		initFragment();
		// Set to the same value as the initializer, so the highlighted tab matches the page chosen
		// in initFragment.
		index = 1;
		setTitleLeftRight(index);
		// Listeners are attached only later in initListeners, so the first page's load has to be
		// started here.
		initData(index);

	}

	@SuppressWarnings("deprecation")
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		// Taps are handled on the row containers rather than on the labels themselves.
		myorder_rv1.setOnClickListener(this);
		myorder_rv2.setOnClickListener(this);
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
		switch (position) {
		case 0:
			// The isLoadSuccess guard keeps a swipe back to a page from fetching it again;
			// positions other than 0 and 1 do nothing.
			if (!fragment1.isLoadSuccess) {
				fragment1.initData(1);
			}
			break;
		case 1:
			if (!fragment2.isLoadSuccess) {
				fragment2.initData(1);
			}
			break;
		default:
			break;
		}
	}

	private ArrayList<Fragment> fragments;

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		fragments = new ArrayList<Fragment>();
		fragments.clear();
		fragment1 = new MyOrderItemFragment(context);
		fragment2 = new MyOrderItemFragment2(context);
		fragments.add(fragment1);
		fragments.add(fragment2);

		// With two pages, a limit of 1 keeps both fragments alive while either is shown.
		vPager.setOffscreenPageLimit(1);
		adapter2 = new FragmentViewPagerAdapter(fm, vPager, fragments);
		adapter2.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener());

		// This runs after the adapter is created, so the pager already has both pages when it
		// moves to the start page.
		vPager.setCurrentItem(index);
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
		case R.id.myorder_rv1:
			index = 0;
			setTitleLeftRight(index);
			vPager.setCurrentItem(index);
			break;
		case R.id.myorder_rv2:
			index = 1;
			setTitleLeftRight(index);
			vPager.setCurrentItem(index);
			break;
		case R.id.head_title_left:
			finish();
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
		// Position 0 makes the first label red and shows its underline while hiding the second;
		// any value other than 0 or 1 leaves the tabs unchanged.
		switch (position) {
		case 0:
			myorder_tv_11.setTextColor(getResources()
					.getColor(R.color.red_all));
			myorder_tv_21.setTextColor(getResources().getColor(R.color.black));
			myorder_tv_12.setVisibility(View.VISIBLE);
			myorder_tv_22.setVisibility(View.GONE);
			break;
		case 1:
			myorder_tv_11.setTextColor(getResources().getColor(R.color.black));
			myorder_tv_21.setTextColor(getResources().getColor(R.color.red_all));
			myorder_tv_12.setVisibility(View.GONE);
			myorder_tv_22.setVisibility(View.VISIBLE);
			break;
		}
	}

}

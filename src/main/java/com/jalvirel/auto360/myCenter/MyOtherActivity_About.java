/*
 * Shows an about screen: the same header as the other settings screens, with back, home and a
 * service popup, above a ViewPager of four fixed images. initViews builds four separate pages from
 * one image layout and keeps them in a list. An anonymous PagerAdapter then adds and removes those
 * same view objects as the pager needs them. setContentView must run first, because it injects the
 * views and sets mContext, which initViews uses to inflate the pages.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.utils.CommonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 关于我们 的activity
 */
public class MyOtherActivity_About extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set in setContentView; initViews uses it for the LayoutInflater, so it is null before that.
	 */
	private Context mContext;
	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout top_right;
	@ViewInject(R.id.viewpager)
	private ViewPager mViewPager;

	private PopupWindow popupWindow;
	private ImageView iv_1;
	private ImageView iv_2;
	private ImageView iv_3;
	private ImageView iv_4;


	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_other_about);
		ViewUtils.inject(this);// 某个Activity里调用注解
		mContext = this;
	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		top_right.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		top_left.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		View view = View.inflate(getApplicationContext(),
				R.layout.popupwindow, null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		CommonUtil.initPopupwindow(view, popupWindow, this);

		LayoutInflater mLi = LayoutInflater.from(mContext);
		// The same layout is inflated four times, because each page needs its own view instance;
		// one view cannot have two parents.
		View view1 = mLi.inflate(R.layout.activity_my_other_about_image, null);
		View view2 = mLi.inflate(R.layout.activity_my_other_about_image, null);
		View view3 = mLi.inflate(R.layout.activity_my_other_about_image, null);
		View view4 = mLi.inflate(R.layout.activity_my_other_about_image, null);
		iv_1 = (ImageView) view1.findViewById(R.id.image);
		iv_2 = (ImageView) view2.findViewById(R.id.image);
		iv_3 = (ImageView) view3.findViewById(R.id.image);
		iv_4 = (ImageView) view4.findViewById(R.id.image);
		iv_1.setBackgroundResource(R.drawable.welcome_iv1);
		iv_2.setBackgroundResource(R.drawable.welcome_iv2);
		iv_3.setBackgroundResource(R.drawable.welcome_iv3);
		// The fourth page shows welcome_iv5.
		iv_4.setBackgroundResource(R.drawable.welcome_iv5);

		// Declared final so the anonymous adapter can capture it, and the page count follows its
		// size (4).
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);

		PagerAdapter mPagerAdapter = new PagerAdapter() {// 数据适配器

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is the view itself, because instantiateItem returns the
				// view; so the check is plain identity.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			// Removes the view from the pager but keeps it in views, so a later instantiateItem
			// re-adds the same instance.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// No page titles are provided.
				return null;
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				// The returned view becomes the page key passed to isViewFromObject and
				// destroyItem.
				return views.get(position);
			}
		};
		mViewPager.setAdapter(mPagerAdapter);
	}

	@Override
	public void initData() {

	}

	/**
	 * Handles the three header buttons this screen registers: back closes it, the center icon
	 * opens the main screen with a slide animation, and the right button shows the popup.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_center_iv:// 跳转到首页
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.head_title_right:	
			popupWindow.showAsDropDown(v);
	
		default:
			break;
		}

	}
}

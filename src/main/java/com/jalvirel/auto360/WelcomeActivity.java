/*
 * Shows a first-run guide of four full-screen images in a ViewPager. A "welcome" value in the
 * "my_message" preferences marks a later launch: the screen then opens LoginActivity and finishes.
 * The value is written as soon as the guide is prepared for display. Tapping the fourth image is
 * the way forward from the guide to LoginActivity.
 */
package com.jalvirel.auto360;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.jalvirel.auto360.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 启动欢迎页
 */
public class WelcomeActivity extends BaseActivity {

	private Context mContext;

	@ViewInject(R.id.viewpager)
	private ViewPager mViewPager;
	private ImageView iv1, iv2, iv3, iv4;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	String mwelcome;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_welcome);
		ViewUtils.inject(this);
		mContext = this;
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initViews() {

		preferences = getSharedPreferences("my_message", Context.MODE_PRIVATE);
		editor = preferences.edit();
		// 判断是否再次进入
		mwelcome = preferences.getString("welcome", mwelcome);
		if (mwelcome != null) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		// The guide is marked as seen before the user reaches the end. Leaving early still skips
		// it on the next launch. commit writes synchronously.
		editor.putString("welcome", "1");
		editor.commit();

		LayoutInflater mLi = LayoutInflater.from(mContext);
		// The same layout is inflated four times because each page needs its own view instance.
		// One view can sit in only one parent.
		View view1 = mLi.inflate(R.layout.activity_welcome_iv, null);
		View view2 = mLi.inflate(R.layout.activity_welcome_iv, null);
		View view3 = mLi.inflate(R.layout.activity_welcome_iv, null);
		View view4 = mLi.inflate(R.layout.activity_welcome_iv, null);
		iv1 = (ImageView) view1.findViewById(R.id.welcome_iv);
		iv2 = (ImageView) view2.findViewById(R.id.welcome_iv);
		iv3 = (ImageView) view3.findViewById(R.id.welcome_iv);
		iv4 = (ImageView) view4.findViewById(R.id.welcome_iv);

		iv1.setBackgroundResource(R.drawable.welcome_iv1);
		iv2.setBackgroundResource(R.drawable.welcome_iv2);
		iv3.setBackgroundResource(R.drawable.welcome_iv3);
		iv4.setBackgroundResource(R.drawable.welcome_iv4);

		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);

		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself, so a plain identity check matches
				// a page to its key.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			// Removes the same list entry that instantiateItem added for this position. This keeps
			// the pager's children in step with the four views.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return null;
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};

		mViewPager.setAdapter(mPagerAdapter);

		// Only the last page has a click handler, so the guide can only be left forward from page
		// four.
		iv4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	public void initData() {

	}

}

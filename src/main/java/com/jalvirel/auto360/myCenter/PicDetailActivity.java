/*
 * Full-screen picture viewer. The intent supplies an array of image addresses and a starting
 * index, a ViewPager shows one image per page, and a counter tracks the current page. The adapter
 * inflates a fresh item for each page and hands the address to the shared BitmapUtils for display.
 * It removes the view when the pager drops the page.
 */
package com.jalvirel.auto360.myCenter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 查看大图：左右滑动翻看订单的附件图片
 */
public class PicDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.main_left)
	private TextView main_left;// 返回
	@ViewInject(R.id.my_viewpager)
	private ViewPager my_viewpager;
	@ViewInject(R.id.tv_number)
	private TextView tv_number;// 第几张/共几张

	private String[] ids;// 图片地址
	private int position;// 打开时显示的图片

	@Override
	public void setContentView() {
		setContentView(R.layout.detail_pager);
		ViewUtils.inject(this);
		ids = getIntent().getStringArrayExtra("ids");
		// A missing extra becomes an empty array, so the adapter count and the counter work
		// without null checks. The pager then has no pages and shows 0/0.
		if (ids == null) {
			ids = new String[0];
		}
		position = getIntent().getIntExtra("position", 0);
	}

	@Override
	public void initViews() {
		my_viewpager.setAdapter(new MyPagerAdapter());
		// An out-of-range start index is reset to 0 so the counter matches the page actually
		// shown. For example, index 5 with 3 images shows 1/3.
		if (position >= 0 && position < ids.length) {
			my_viewpager.setCurrentItem(position);
		} else {
			position = 0;
		}
		showNumber(position);
	}

	@Override
	public void initListeners() {
		main_left.setOnClickListener(this);
		my_viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				showNumber(arg0);
			}
		});
	}

	@Override
	public void initData() {

	}

	private void showNumber(int index) {
		if (ids.length == 0) {
			tv_number.setText("0/0");
		} else {
			// Converts the zero-based page to one-based: page index 1 of 3 images shows 2/3.
			tv_number.setText((index + 1) + "/" + ids.length);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			finish();
			break;
		default:
			break;
		}
	}

	private class MyPagerAdapter extends PagerAdapter {
		private BitmapUtils bitmapUtils = AppAuto.getBitmapUtils();

		@Override
		public int getCount() {
			return ids.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// This position is the page index and shadows the start-index field.
			View view = View.inflate(PicDetailActivity.this, R.layout.viewpager_item, null);
			ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			bitmapUtils.display(iv_pic, ids[position]);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}

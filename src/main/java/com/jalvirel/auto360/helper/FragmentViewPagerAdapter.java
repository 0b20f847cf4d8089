/*
 * Pages a ViewPager with a fixed list of Fragments. Each Fragment is added to the FragmentManager
 * the first time its page is needed; after that, only its View is attached to or detached from the
 * pager. The adapter also registers itself as the pager's page listener and forwards every paging
 * event to an optional OnExtraPageChangeListener. Callers therefore register through
 * setOnExtraPageChangeListener: setting a listener on the pager directly would replace this
 * adapter as listener.
 */
package com.jalvirel.auto360.helper;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 以Fragment为页面的ViewPager适配器。构造时即设为ViewPager的适配器和翻页监听，
 * Fragment只添加一次，翻页时不重建，只把它的View放进或移出ViewPager。
 */
public class FragmentViewPagerAdapter extends PagerAdapter implements
		ViewPager.OnPageChangeListener {

	/**
	 * Page order follows this list. It is held by reference, so changing it needs
	 * notifyDataSetChanged.
	 */
	private List<Fragment> fragments;
	private FragmentManager fragmentManager;
	private OnExtraPageChangeListener onExtraPageChangeListener;

	public FragmentViewPagerAdapter(FragmentManager fragmentManager,
			ViewPager viewPager, List<Fragment> fragments) {
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the Fragment's View itself, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		// isAdded prevents a second add when a page comes back after destroyItem. The tag joins
		// the class name and the position, so two pages of the same class still get distinct tags.
		if (!fragment.isAdded()) {
			// 不指定容器添加，Fragment的View由这里放进ViewPager
			fragmentManager.beginTransaction()
					.add(fragment, fragment.getClass().getSimpleName() + position)
					.commit();
			// Runs the commit at once, so getView below already sees the created View instead of
			// waiting for a later pass.
			fragmentManager.executePendingTransactions();
		}
		View view = fragment.getView();
		// A View that still has a parent is not added again, since addView throws for a child that
		// already has one.
		if (view != null && view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 只移出View，Fragment保留
		container.removeView((View) object);
	}

	public void setOnExtraPageChangeListener(
			OnExtraPageChangeListener onExtraPageChangeListener) {
		this.onExtraPageChangeListener = onExtraPageChangeListener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageScrolled(position,
					positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageScrollStateChanged(state);
		}
	}

	/**
	 * 额外的翻页监听，按需重写
	 */
	public static class OnExtraPageChangeListener {
		public void onExtraPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onExtraPageSelected(int position) {
		}

		public void onExtraPageScrollStateChanged(int state) {
		}
	}
}

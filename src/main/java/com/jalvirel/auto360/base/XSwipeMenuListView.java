/*
 * Swipe-menu list from the baoyz library that gains the same refresh and load-more behaviour as
 * XListView by feeding each touch event to a shared helper first. Its listener interface only
 * re-declares XListView's callbacks, so an implementation can be handed straight to the helper.
 */
package com.jalvirel.auto360.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * 带侧滑菜单的XListView：下拉刷新、加载更多同XListView。
 * 列表头占位置0，所以行点击位置从1开始；菜单点击的位置是数据位置，从0开始。
 */
public class XSwipeMenuListView extends SwipeMenuListView {

	public interface IXListViewListener extends XListView.IXListViewListener {
	}

	private final XListViewHelper mHelper;

	public XSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Adds the header at position 0, which shifts row click positions but not menu positions.
		mHelper = new XListViewHelper(this);
	}

	public void setPullLoadEnable(boolean enable) {
		mHelper.setPullLoadEnable(enable);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mHelper.setListener(listener);
	}

	public void stopRefresh() {
		mHelper.stopRefresh();
	}

	public void stopLoadMore() {
		mHelper.stopLoadMore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The helper's direction test keeps horizontal menu swipes from counting as pulls.
		mHelper.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}

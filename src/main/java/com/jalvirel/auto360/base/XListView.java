/*
 * ListView that passes every touch event to a shared helper before normal list handling. The
 * helper adds the refresh header and load-more footer and decides when to call the listener.
 * Callers end each refresh or load with stopRefresh or stopLoadMore, which reset the helper's
 * state.
 */
package com.jalvirel.auto360.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 下拉刷新、上拉或点击列表尾加载更多的ListView。
 * 列表头占位置0，数据行的点击位置从1开始。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final XListViewHelper mHelper;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The helper adds its header and footer to this list as soon as it is built.
		mHelper = new XListViewHelper(this);
	}

	/**
	 * 开启后显示列表尾“查看更多”
	 */
	public void setPullLoadEnable(boolean enable) {
		mHelper.setPullLoadEnable(enable);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mHelper.setListener(listener);
	}

	/**
	 * 数据返回后收起刷新头部
	 */
	public void stopRefresh() {
		mHelper.stopRefresh();
	}

	public void stopLoadMore() {
		mHelper.stopLoadMore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The helper only watches the event; the list still scrolls and clicks as usual.
		mHelper.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}

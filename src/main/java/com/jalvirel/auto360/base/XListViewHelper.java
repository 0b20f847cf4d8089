/*
 * Adds pull-to-refresh and load-more to a ListView by watching its raw touch events. Dragging down
 * at the top grows the header container's height directly. Releasing past the content height
 * starts a refresh and parks the header there until stopRefresh collapses it. Dragging up at the
 * list's end builds a damped footer pull. Releasing it beyond the threshold, or tapping the
 * footer, starts loading until stopLoadMore. The mRefreshing and mLoading flags keep each callback
 * from firing again while one is running, and updateHeader and updateFooter redraw the hints from
 * the current state.
 */
package com.jalvirel.auto360.base;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirel.auto360.R;

/**
 * XListView和XSwipeMenuListView共用的下拉刷新、加载更多。
 * 列表头（位置0）是下拉提示，列表尾是“查看更多”：顶部下拉超过头部高度松手即刷新；
 * 底部上拉超过一段距离松手或点击列表尾即加载更多。
 */
class XListViewHelper {

	/**
	 * Finger travel is divided by this, so a 90 px downward move opens the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 拉动阻尼
	/**
	 * Compared against the already damped pull, so loading needs more than 90 px of upward finger
	 * travel.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉加载更多的距离(px)

	private final ListView mListView;
	private XListView.IXListViewListener mListener;

	/**
	 * Starts at height 0, so the header stays hidden until pulled.
	 */
	private final View mHeaderContainer; // 它的高度就是头部露出的高度
	private final ImageView mHeaderArrow;
	private final View mHeaderProgressBar;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	/**
	 * Read from the layout's content height and used as a pixel value, so the layout must give
	 * that view a fixed height.
	 */
	private final int mHeaderHeight; // 露出超过此高度松手刷新
	private boolean mRefreshing;

	private final View mFooterContent;
	private final View mFooterProgressBar;
	private final TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mLoading;

	private float mDownX;
	private float mDownY;
	private float mLastY;
	/**
	 * Reset on each down and on release, and never below zero.
	 */
	private float mFooterPull; // 本次手势在底部上拉的距离

	XListViewHelper(ListView listView) {
		mListView = listView;
		Context context = listView.getContext();

		// 头部：外层随内容高度，内层高度即露出高度，内容贴底
		LinearLayout header = new LinearLayout(context);
		// The inner container's zero height hides the header; setVisibleHeight later changes only
		// this height.
		mHeaderContainer = View.inflate(context, R.layout.xlistview_header, null);
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		// Compared with the container height to decide both the ready hint and whether release
		// refreshes.
		mHeaderHeight = mHeaderContainer.findViewById(R.id.xlistview_header_content)
				.getLayoutParams().height;
		// The header is not selectable and occupies list position 0.
		listView.addHeaderView(header, null, false);

		// 列表尾：未开启加载更多时隐藏
		View footer = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		// Hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		// A tap goes through startLoadMore, which ignores it while disabled or already loading.
		footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		listView.addFooterView(footer, null, false);
		// Sets the initial arrow, hint and footer text before any touch arrives.
		updateHeader();
		updateFooter();
	}

	void setListener(XListView.IXListViewListener listener) {
		mListener = listener;
	}

	void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	void stopRefresh() {
		// The header collapses only if a refresh was running.
		if (mRefreshing) {
			mRefreshing = false;
			setVisibleHeight(0);
		}
		// The last-refresh time label is updated on every call, even when no refresh was running.
		mHeaderTime.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date()));
	}

	void stopLoadMore() {
		// Redraws only when loading was actually on.
		if (mLoading) {
			mLoading = false;
			updateFooter();
		}
	}

	/**
	 * 列表的每个触摸事件先经过这里，列表随后照常处理
	 */
	void onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The down point is kept for the direction test and the footer pull is cleared for the
			// new gesture.
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			mLastY = mDownY;
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// The step since the last event; positive means the finger moved down.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 横向滑动（侧滑菜单）不算下拉或上拉
			boolean vertical = Math.abs(ev.getRawY() - mDownY) > Math.abs(ev.getRawX() - mDownX);
			int visibleHeight = mHeaderContainer.getLayoutParams().height;
			// Once the header is open it follows moves either way, so pushing up closes it.
			// Example: height 40 with an upward step of 18 px gives 40 - 10 = 30.
			if (mListView.getFirstVisiblePosition() == 0
					&& (visibleHeight > 0 || vertical && deltaY > 0)) {
				// 顶部下拉，露出头部
				setVisibleHeight((int) (visibleHeight + deltaY / OFFSET_RADIO));
				// Keeps the list pinned at its top while the header resizes.
				mListView.setSelection(0);
			} else if (mFooterPull > 0 || mEnablePullLoad && !mLoading && vertical && deltaY < 0
					&& mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
				// 底部上拉
				mFooterPull = Math.max(0, mFooterPull - deltaY / OFFSET_RADIO);
				// Pulling up (negative deltaY) adds to the pull and moving back down subtracts,
				// clamped at zero. Example: a 36 px upward step adds 20. Once positive, the pull
				// keeps tracking until release, even after the first test fails.
				updateFooter();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release affects the header only if it is showing.
			if (mHeaderContainer.getLayoutParams().height > 0) {
				// Strictly taller than the content height is required. A release during a running
				// refresh does not call the listener again, and a missing listener is skipped.
				if (!mRefreshing && mHeaderContainer.getLayoutParams().height > mHeaderHeight) {
					mRefreshing = true;
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				// 刷新中停在头部高度，否则收回
				setVisibleHeight(mRefreshing ? mHeaderHeight : 0);
			}
			// Read before clearing, so the footer hint returns to normal text once loading ends.
			boolean loadMore = mFooterPull > PULL_LOAD_MORE_DELTA;
			mFooterPull = 0;
			if (loadMore) {
				startLoadMore();
			} else {
				// Turns a leftover ready hint back to normal when the pull fell short.
				updateFooter();
			}
			break;
		}
	}

	private void startLoadMore() {
		// Both the gesture and the footer tap arrive here, so onLoadMore fires at most once until
		// stopLoadMore clears the flag.
		if (mEnablePullLoad && !mLoading) {
			mLoading = true;
			updateFooter();
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Negative heights, from dragging up past closed, are clamped to 0.
		lp.height = Math.max(0, height);
		// Reassigning the layout params makes the new height take effect.
		mHeaderContainer.setLayoutParams(lp);
		// Keeps the arrow and hint in step with every height change.
		updateHeader();
	}

	/**
	 * 刷新中显示进度条；否则显示箭头，拉过头部高度时箭头朝上、提示松开刷新
	 */
	private void updateHeader() {
		// Uses the same strict test as the release check, so ready means a release now would
		// refresh.
		boolean ready = mHeaderContainer.getLayoutParams().height > mHeaderHeight;
		mHeaderArrow.setVisibility(mRefreshing ? View.INVISIBLE : View.VISIBLE);
		// The arrow flips upside down once the pull is far enough.
		mHeaderArrow.setRotation(ready ? 180 : 0);
		mHeaderProgressBar.setVisibility(mRefreshing ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(mRefreshing ? R.string.xlistview_header_hint_loading
				: ready ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
	}

	/**
	 * 加载中显示进度条；否则显示提示，上拉够远时提示松开载入
	 */
	private void updateFooter() {
		mFooterProgressBar.setVisibility(mLoading ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(mLoading ? View.GONE : View.VISIBLE);
		// The ready text shows only while the current pull exceeds the threshold; it resets with
		// mFooterPull on release.
		mFooterHint.setText(mFooterPull > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}
}

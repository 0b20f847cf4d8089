/*
 * Makes a ListView report its full content height by measuring with a very large AT_MOST bound.
 */
package com.jalvirel.auto360.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView：按全部内容的高度显示，用在ScrollView里
 */
public class NoScrollListview extends ListView {

	public NoScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不设上限，所有行都测量并布局
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The size is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits.
		// A larger size would corrupt the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

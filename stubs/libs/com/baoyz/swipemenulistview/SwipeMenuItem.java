// Stand-in for baoyz SwipeMenuListView's SwipeMenuItem (com.baoyz.swipemenulistview), written from the app's calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项：背景、宽度(px)、图标
 */
public class SwipeMenuItem {

	private final Context context;
	Drawable background;
	Drawable icon;
	int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int resId) {
		this.icon = context.getResources().getDrawable(resId);
	}
}

// Stand-in for baoyz SwipeMenuListView's SwipeMenuCreator (com.baoyz.swipemenulistview), written from the app's calls.
package com.baoyz.swipemenulistview;

/**
 * 为每一行建立侧滑菜单
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}

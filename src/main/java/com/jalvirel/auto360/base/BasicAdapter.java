/*
 * Base adapter that serves rows from a list given at construction; subclasses supply getView and
 * read rows through the shared list field.
 */
package com.jalvirel.auto360.base;

import java.util.List;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * 列表适配器基类：子类只需实现getView，行数据取自list
 */
public abstract class BasicAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;

	public BasicAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		// Expects a non-null list and a position below getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Each row's id is its position in the list.
		return position;
	}
}

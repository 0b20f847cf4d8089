/*
 * Bottom-sheet dialog that shows a fixed list of 31 one-character province labels in a grid and
 * hands the tapped one to a listener. onCreate builds the grid through an adapter whose positions
 * index the province array. A tap passes province[position] to the DiaDismissListener and then
 * closes the dialog. The listener should be set before the user taps: with none set, taps do
 * nothing and the dialog stays open.
 */
package com.jalvirel.auto360.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirel.auto360.R;

public class SelectCarNumber extends Dialog {

	private Context context;
	private GridView dcns_gv;
	private MyAdapter adapter;
	private String[] province = { "京", "沪", "浙", "苏", "粤", "鲁", "晋", "冀", "豫",
			"川", "渝", "辽", "吉", "黑", "皖", "鄂", "湘", "赣", "闽", "陕", "甘",
			"宁", "蒙", "津", "贵", "云", "桂", "琼", "青", "新", "藏" };

	private DiaDismissListener diaDismissListener;

	public SelectCarNumber(Context context) {
		super(context, R.style.Theme_Dialog_From_Bottom);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_car_number_select);

		dcns_gv = (GridView) findViewById(R.id.dcns_gv);
		adapter = new MyAdapter();
		dcns_gv.setAdapter(adapter);

		dcns_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (diaDismissListener != null) {
					diaDismissListener.DismissListener(province[position]);
					dismiss();
				}
			}
		});
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Fixed to the 31 entries of province, so every position the grid asks for is a valid
			// array index.
			return 31;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled cell already carries its ViewHolder in its tag, so inflation and
			// findViewById run only for new cells. The text is set on every call because a
			// recycled cell still shows its old entry.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_car_number_select, null);
				holder = new ViewHolder();

				holder.textView1 = (TextView) convertView
						.findViewById(R.id.icns_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView1.setText(province[position]);
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView textView1;
		}
	}

	public DiaDismissListener getDiaDismissListener() {
		return diaDismissListener;
	}

	public void setdiaDismissListener(DiaDismissListener diaDismissListener) {
		this.diaDismissListener = diaDismissListener;
	}

	public interface DiaDismissListener {
		public void DismissListener(String arg);
	}

}

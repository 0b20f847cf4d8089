/*
 * Shows an order detail screen whose list holds five blank order items drawn from a row layout,
 * with no item data bound. Two bottom buttons lead to the payment screen and the main screen. The
 * header offers back and a shortcut home.
 */
package com.jalvirel.auto360.agents;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.bean.Bean_OrderInputItem;
import com.jalvirel.auto360.helper.NoScrollListview;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	@ViewInject(R.id.aod_lv_detail)
	private NoScrollListview aod_lv_detail;
	@ViewInject(R.id.aod_battom_tv01)
	private TextView aod_battom_tv01;
	@ViewInject(R.id.aod_battom_tv02)
	private TextView aod_battom_tv02;
	private List<Bean_OrderInputItem> mlist;
	private Context context;
	private MyAdapter adapter;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_order_detail);
		ViewUtils.inject(this);
		context = this;
	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		aod_battom_tv01.setOnClickListener(this);
		aod_battom_tv02.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		top_left.setVisibility(View.VISIBLE);
		head_title_center.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData() {
		// Fills the list with five default-constructed beans, so exactly five rows appear.
		mlist = new ArrayList<Bean_OrderInputItem>();
		mlist.clear();
		for (int i = 0; i < 5; i++) {
			Bean_OrderInputItem tempt = new Bean_OrderInputItem();
			mlist.add(tempt);
		}
		adapter = new MyAdapter(context, mlist);
		aod_lv_detail.setAdapter(adapter);
	}
	
	private class MyAdapter extends BasicAdapter<Bean_OrderInputItem>{

		public MyAdapter(Context context, List<Bean_OrderInputItem> list) {
			super(context, list);
		}

		/**
		 * Inflates a row and caches its child views, or reuses the cached holder for a recycled
		 * row. No bean fields are written to the views, so each row shows the layout's own
		 * content.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_order_input, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.ioi_iv01);
				holder.textView1 = (TextView) convertView.findViewById(R.id.ioi_tv01);
				holder.textView2 = (TextView) convertView.findViewById(R.id.ioi_tv02);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}
		class ViewHolder{
			ImageView imageView = null;
			TextView textView1 = null;
			TextView textView2 = null;
		}
		
	}

	/**
	 * 按键监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_center_iv:
			Intent intent0 = new Intent(this, MainActivity.class);
		    startActivity(intent0);
		    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		// The first bottom button opens the payment screen on top of this one.
		case R.id.aod_battom_tv01:
			Intent intent1 = new Intent(this,PayActivity.class);
			startActivity(intent1);
			break;
		// The second bottom button opens the main screen without the slide transition used by the
		// header icon.
		case R.id.aod_battom_tv02:
			Intent intent2 = new Intent(this,MainActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
}

/*
 * Lists the conditions of an order template as numbered rows, each with a message and an image.
 * The template travels in the arguments bundle under "bean", so onCreate can read it again when
 * the system recreates the fragment. onCreate also registers a permission-guarded broadcast
 * receiver, which onDestroy unregisters. A broadcast with position 0 restores the snapshot taken
 * in initView. Any other position loads the conditions of the template carried in the broadcast,
 * and the list view is given a new adapter.
 */
package com.jalvirel.auto360.agents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseFragment;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.bean.Bean_OrderInfoItem;
import com.jalvirel.auto360.bean.Bean_OrderTemplate;
import com.jalvirel.auto360.helper.NoScrollListview;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 所需条件
 */
public class RequiredConditionsFragment extends BaseFragment {
	@ViewInject(R.id.frag_manager_lv)
	private NoScrollListview frag_manager_lv;
	private View view;
	private MyAdapter adapter;
	private Bean_OrderTemplate mOrderTemplate;
	private List<Bean_OrderInfoItem> mConditionList;
	private Context context;

	private MyReceiver receiver;

	/**
	 * Stores the template both in fields and in the arguments; onCreate reloads the fields from
	 * the arguments anyway.
	 */
	public RequiredConditionsFragment(Bean_OrderTemplate mOrderTemplate) {
		this.mOrderTemplate = mOrderTemplate;
		mConditionList = mOrderTemplate.getConditions();
		Bundle args = new Bundle();
		args.putSerializable("bean", mOrderTemplate);
		setArguments(args);
	}

	/**
	 * Used by getinstance and by Android when it recreates the fragment, which requires a public
	 * no-argument constructor.
	 */
	public RequiredConditionsFragment() {

	}

	public static RequiredConditionsFragment getinstance(
			Bean_OrderTemplate mOrderTemplate) {
		RequiredConditionsFragment fragment = new RequiredConditionsFragment();
		fragment.mOrderTemplate = mOrderTemplate;
		fragment.mConditionList = mOrderTemplate.getConditions();
		Bundle args = new Bundle();
		args.putSerializable("bean", mOrderTemplate);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The inflated view is cached in a field and reused on later calls, so it is detached from
		// any previous parent before being returned; a view can have only one parent.
		if (view == null) {
			view = inflater.inflate(
					R.layout.fragment_management_process, null);
		}
		ViewUtils.inject(this, view); 
		
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		initView(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 模板从参数里取，系统重建的Fragment也有
		mOrderTemplate = (Bean_OrderTemplate) getArguments().getSerializable("bean");
		mConditionList = mOrderTemplate.getConditions();
		IntentFilter filter = new IntentFilter("com.auto360.validate.send.receiver");

		receiver = new MyReceiver();
		// Only broadcasts for this action from senders holding
		// ValidateCarFragmentActivity.VALIDATE_PERMISSION are delivered; the matching unregister
		// is in onDestroy.
		getActivity().registerReceiver(receiver, filter, ValidateCarFragmentActivity.VALIDATE_PERMISSION, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * Copy of the conditions as first shown, used when a broadcast asks for position 0.
	 */
	private List<Bean_OrderInfoItem> mConditionListFirst;

	// 初始化
	private void initView(View view) {
		mConditionListFirst = new ArrayList<Bean_OrderInfoItem>();
		mConditionListFirst.clear();
		// Copies the items so that later clear() calls on mConditionList leave the snapshot
		// intact; the adapter is given mConditionList itself.
		mConditionListFirst.addAll(mConditionList);
		adapter = new MyAdapter(context, mConditionList);
		frag_manager_lv.setAdapter(adapter);
	}

	private class MyAdapter extends BasicAdapter<Bean_OrderInfoItem> {
		private Context context;
		BitmapUtils bitmapUtils;
		public MyAdapter(Context context, List<Bean_OrderInfoItem> list) {
			super(context, list);
			this.context = context;
			bitmapUtils = AppAuto.getBitmapUtils();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context,R.layout.item_required_condition, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.irc_iv01);
				holder.textView1 = (TextView) convertView.findViewById(R.id.irc_tv1);
				holder.textView2 = (TextView) convertView.findViewById(R.id.irc_tv2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are numbered from 1, so position 0 shows "1".
			holder.textView2.setText(position + 1 + "");
			holder.textView1.setText(mConditionList.get(position).getMessage());
			// Image URLs are relative paths appended to StaticUtil.IMAGEURL.
			bitmapUtils.display(holder.imageView, StaticUtil.IMAGEURL + mConditionList.get(position).getImageUrl());
			return convertView;
		}
		class ViewHolder {
			ImageView imageView;
			TextView textView1;
			TextView textView2;
		}
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra key is "postion", spelled exactly as written; when it is absent it
			// defaults to 0, which restores the snapshot.
			int postion = intent.getIntExtra("postion", 0);
			mOrderTemplate = (Bean_OrderTemplate) intent.getSerializableExtra("bean");
			List<Bean_OrderInfoItem> mConditionListTemp = mOrderTemplate.getConditions();
			if (postion == 0) {
				mConditionList.clear();
				mConditionList.addAll(mConditionListFirst);
			} else {
				mConditionList.clear();
				mConditionList.addAll(mConditionListTemp);
			}
			// A new adapter, built with the receiver's context, replaces the old one so the list
			// redraws with the swapped items.
			adapter = new MyAdapter(context, mConditionList);
			frag_manager_lv.setAdapter(adapter);
		}
	}
}

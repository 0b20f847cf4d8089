/*
 * Shows the required materials of an order template as a numbered list, each row with an image and
 * HTML-formatted text. The list shown is the template's materials list held in mConditionList, and
 * initView copies its items into mConditionListFirst before the adapter is built. A receiver
 * registered in onCreate and unregistered in onDestroy later refills mConditionList, either from
 * that copy or from a template carried by the broadcast, and then rebinds the list. Tapping a row
 * whose text names an identity document or a power of attorney opens the matching detail screen.
 */
package com.jalvirel.auto360.agents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
 * 办理前准备fragment
 */
public class RequiredMaterialsFragment extends BaseFragment {
	@ViewInject(R.id.frag_manager_lv)
	private NoScrollListview frag_manager_lv;
	private MyAdapter adapter;
	private Context context;
	private View view;
	private MyReceiver receiver;

	private Bean_OrderTemplate mOrderTemplate;

	private List<Bean_OrderInfoItem> mConditionList;
	/**
	 * Copy of the items as first shown, filled in initView; the receiver restores the list from it
	 * when a broadcast carries position 0.
	 */
	private List<Bean_OrderInfoItem> mConditionListFirst;

	/**
	 * Also stores the template in the arguments, because onCreate reads it back from there and
	 * overwrites the fields set here.
	 */
	public RequiredMaterialsFragment(Bean_OrderTemplate bean) {
		mOrderTemplate = bean;
		mConditionList = mOrderTemplate.getMaterials();
		Bundle args = new Bundle();
		args.putSerializable("bean", bean);
		setArguments(args);
	}

	/**
	 * Used when the system recreates the fragment; such an instance depends on the saved
	 * arguments, and onCreate requires them to hold the template under "bean".
	 */
	public RequiredMaterialsFragment() {

	}

	/**
	 * Builds the fragment through the no-argument constructor and puts the template in the
	 * arguments that onCreate reads.
	 */
	public static RequiredMaterialsFragment getInstance(Bean_OrderTemplate bean) {
		RequiredMaterialsFragment fragment = new RequiredMaterialsFragment();
		fragment.mOrderTemplate = bean;
		fragment.mConditionList = bean.getMaterials();
		Bundle args = new Bundle();
		args.putSerializable("bean", bean);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		isVisible();
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//解决返回会出现重复调用OnCreateView的问题
		if(view==null){
			view = inflater.inflate(R.layout.fragment_management_process, null);
		}
		ViewUtils.inject(this, view); //注入view和事件
		// The cached view may still be attached to the container from an earlier onCreateView
		// call; a view can have only one parent, so it is detached before being returned.
		ViewGroup p = (ViewGroup) view.getParent();  
        if (p != null) {  
            p.removeView(view);  
        } 
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		initView(view);
		initListener();
	}

	private void initListener() {
		frag_manager_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows are routed by a substring of their message: the identity-document wording
				// opens IdCardDetailActivity, the power-of-attorney wording opens ProxyActivity,
				// and any other row does nothing.
				if(mConditionList.get(position).getMessage().contains("身份证明原件")){
					Intent i = new Intent(context,IdCardDetailActivity.class);
					startActivity(i);
				}else if(mConditionList.get(position).getMessage().contains("委托书")){
					Intent i = new Intent(context,ProxyActivity.class);
					startActivity(i);
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 模板从参数里取，系统重建的Fragment也有
		mOrderTemplate = (Bean_OrderTemplate) getArguments().getSerializable("bean");
		// Replaces the list set by the constructor or factory with the one from the arguments, so
		// recreated and new instances behave alike.
		mConditionList = mOrderTemplate.getMaterials();
        //接收验证状态改变的广播接收者 
          IntentFilter filter = new IntentFilter();
          filter.addAction("com.auto360.validate.send.receiver");
          receiver = new MyReceiver();
          // Only broadcasts from senders holding VALIDATE_PERMISSION are delivered; the same
          // activity must unregister the receiver, which onDestroy does.
          getActivity().registerReceiver(receiver, filter, ValidateCarFragmentActivity.VALIDATE_PERMISSION, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        //接收验证状态改变的广播接收者 
        getActivity().unregisterReceiver(receiver);
	}

	private void initView(View view) {
		//复制未更改状态的数据
		mConditionListFirst = new ArrayList<Bean_OrderInfoItem>();
		mConditionListFirst.clear();
		// The copy holds the same item objects, but it is a separate list, so clearing
		// mConditionList later leaves it intact.
		mConditionListFirst.addAll(mConditionList);
		
		adapter = new MyAdapter(context,mConditionList);
		frag_manager_lv.setAdapter(adapter);
	}

	// 创建自定义适配器
	private class MyAdapter extends BasicAdapter<Bean_OrderInfoItem> {
		private BitmapUtils bitmapUtils;
		private Context context;
		public MyAdapter(Context context, List<Bean_OrderInfoItem> list) {
			super(context, list);
			this.context = context;
			bitmapUtils = AppAuto.getBitmapUtils();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,R.layout.item_required_condition,null);
				// 初始化holder
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.irc_iv01);
				holder.textView1 = (TextView) convertView.findViewById(R.id.irc_tv1);
				holder.textView2 = (TextView) convertView.findViewById(R.id.irc_tv2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row numbers are one-based: position 0 shows 1.
			holder.textView2.setText(position + 1 + "");
			// The two detail links in the message become colored font tags, so the "(详情)" marker
			// is shown as colored text and navigation is left to the row click handler.
			holder.textView1.setText(Html.fromHtml(mConditionList.get(position).getMessage().replace("<a href='/wechat/order/idCardDetail' style='color:#f0871a;'>(详情)</a>", "<font color=#f0871a>(详情)</font>").replace("<a href='/wechat/order/proxy' style='color:#f0871a;'>(详情)</a>", "<font color=#f0871a>(详情)</font>")));
			// The item's image path is appended to the IMAGEURL base.
			bitmapUtils.display(holder.imageView, StaticUtil.IMAGEURL+mConditionList.get(position).getImageUrl());
			return convertView;
		}
		class ViewHolder {
			ImageView imageView;
			TextView textView1, textView2;
		}
	}
	
    public class MyReceiver extends BroadcastReceiver{  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	// The "postion" extra defaults to 0 when absent, which restores the first copy.
        	int postion = intent.getIntExtra("postion", 0);
        	// The broadcast's template replaces mOrderTemplate in both branches, even when its
        	// materials are not shown.
        	mOrderTemplate = (Bean_OrderTemplate) intent.getSerializableExtra("bean");
        	List<Bean_OrderInfoItem> mConditionListTemp = mOrderTemplate.getMaterials();
        	// 为0时恢复初始数据，否则使用广播传来的数据
        	if(postion==0){
        		mConditionList.clear();
        		mConditionList.addAll(mConditionListFirst);
        		
        	}else{
        		mConditionList.clear();
        		mConditionList.addAll(mConditionListTemp);
        	}
        	adapter = new MyAdapter(context,mConditionList);
			frag_manager_lv.setAdapter(adapter);
        }  
    }  
}

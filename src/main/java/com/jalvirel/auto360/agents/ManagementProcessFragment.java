/*
 * Lists the flow steps of an order template as image-and-text rows inside a non-scrolling list.
 * The template travels in the arguments Bundle under "bean", and onCreate reads it back from
 * there, so an instance built by either constructor or by getInstance gets its list the same way.
 * initView keeps a copy of the first list. A broadcast receiver, registered in onCreate and
 * removed in onDestroy, replaces the shown steps: position 0 restores the copy, and any other
 * position takes the flows of the template sent with the broadcast.
 */
package com.jalvirel.auto360.agents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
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
import java.util.StringTokenizer;

/**
 * 委托代办-管理流程
 */
public class ManagementProcessFragment extends BaseFragment {
	@ViewInject(R.id.frag_manager_lv)
	private NoScrollListview frag_manager_lv;
	private MyAdapter adapter;
	private Context context;
	private List<Bean_OrderInfoItem> mConditionList;
	private List<Bean_OrderInfoItem> mConditionListFirst;
	private Bean_OrderTemplate mOrderTemplate;
    private MyReceiver receiver;
    private View view;
    
    /**
     * Needed when the system recreates the fragment; onCreate then reads the template from the
     * saved arguments.
     */
    public ManagementProcessFragment(){
    	
    }
	public ManagementProcessFragment(Bean_OrderTemplate mOrderTemplate) {
		
		super();
		this.mOrderTemplate = mOrderTemplate;
		mConditionList = mOrderTemplate.getFlows();
		Bundle args = new Bundle();
		args.putSerializable("bean", mOrderTemplate);
		setArguments(args);
	}
	/**
	 * 外部实例化
	 * @param mOrderTemplate
	 * @return
	 */
    public static ManagementProcessFragment getInstance(Bean_OrderTemplate  mOrderTemplate) { 
    	ManagementProcessFragment sf = new ManagementProcessFragment(); 
    	sf.mOrderTemplate=mOrderTemplate;
    	sf.mConditionList=mOrderTemplate.getFlows();
    	Bundle args = new Bundle();
    	args.putSerializable("bean", mOrderTemplate);
    	sf.setArguments(args);
		return sf; 
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached in the field and reused; because a view can have only one
		// parent, it is detached from any earlier container before being returned again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_management_process, null);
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

		// 初始化界面
		initView(view);
	}
	/**
	 * 广播接收者的注册
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 模板从参数里取，系统重建的Fragment也有
		mOrderTemplate = (Bean_OrderTemplate) getArguments().getSerializable("bean");
		mConditionList = mOrderTemplate.getFlows();
	      IntentFilter filter=new IntentFilter("com.auto360.validate.send.receiver");       
	      receiver=new MyReceiver();       
	      // Only senders holding ValidateCarFragmentActivity.VALIDATE_PERMISSION can reach this
	      // receiver; it stays registered until onDestroy.
	      getActivity().registerReceiver(receiver,filter,ValidateCarFragmentActivity.VALIDATE_PERMISSION,null); 
		
	}
	/**
	 * 销毁广注册的广播接收者
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * 初始化界面
	 */
	private void initView(View view) {
		//选择第一个的时候 可以就这个容器的值回原 因为在广播中第一个改变的是第一个集合的属性
		mConditionListFirst=new ArrayList<Bean_OrderInfoItem>();
		mConditionListFirst.clear();
		mConditionListFirst.addAll(mConditionList);
		System.out.println(mConditionListFirst.size());
		adapter = new MyAdapter(context, mConditionList);
		frag_manager_lv.setAdapter(adapter);
	}

	/**
	 * 管理流程列表的适配器
	 */
	private class MyAdapter extends BasicAdapter<Bean_OrderInfoItem> {
		private Context context;
		private BitmapUtils bitmapUtils;

		public MyAdapter(Context context, List<Bean_OrderInfoItem> list) {
			super(context, list);
			this.context = context;
			bitmapUtils = AppAuto.getBitmapUtils();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_management_process, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imp_iv01);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.imp_tv01);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.imp_tv02);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Rows read the fragment's mConditionList directly, the same list the adapter was
			// given.
			final String allMessage = mConditionList.get(position)
						.getMessage();
				
			// The text is cleared first because recycled rows keep old text; only the part before
			// the first '*' is shown, so "Step one*details" shows "Step one", and a message made
			// only of '*' leaves it empty.
			holder.textView2.setText("");
			if(!TextUtils.isEmpty(allMessage)){
				StringTokenizer stringTokenizer = new StringTokenizer(allMessage,"*");
				if(stringTokenizer.hasMoreElements()){
					String nextToken = stringTokenizer.nextToken();
					holder.textView2.setText(nextToken);
				}
			}
			bitmapUtils.display(holder.imageView, StaticUtil.IMAGEURL+mConditionList.get(position).getImageUrl());

			return convertView;

		}

		class ViewHolder {
			ImageView imageView;
			TextView textView1;
			TextView textView2;
		}

	}

	
	 public class MyReceiver extends BroadcastReceiver{        
	  	  @Override         
	  	  public void onReceive(Context context, Intent intent) {
	  		  
	  		// The extra key is spelled postion and must match the sender; a missing key defaults
	  		// to 0, which restores the initial list.
	  		int position = intent.getIntExtra("postion", 0);
	    	 mOrderTemplate = (Bean_OrderTemplate) intent.getSerializableExtra("bean");
	    	 List<Bean_OrderInfoItem> mConditionListTemp = mOrderTemplate.getFlows();
	    	 if(position==0){
	    		 	mConditionList.clear();
	    		 	mConditionList.addAll(mConditionListFirst);
	    	
	    	 }else{
	    		 	// mConditionList stays the original list object and is refilled in place; a
	    		 	// fresh adapter is set afterwards so the list redraws.
	    		 	mConditionList.clear();
	    		 	mConditionList.addAll(mConditionListTemp);
	    	 }
	    	 adapter = new MyAdapter(context, mConditionList);
	    	 frag_manager_lv.setAdapter(adapter);

	  }        
	  }
	
	
}

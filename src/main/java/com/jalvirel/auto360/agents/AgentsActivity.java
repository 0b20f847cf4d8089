/*
 * Builds the agent-services menu and routes taps on it. initData copies the order groups cached in
 * AppAuto, drops the one named "车辆年检", appends two local entries ("车户分离备案" and "其他"), binds them
 * to MyAdapter and requests the banner text. The item listener and MyAdapter both rely on those
 * two local entries being the last two rows. Earlier rows are server groups: they open
 * ValidateCarFragmentActivity and show their lowest template price. The last two rows choose their
 * screen by group name, some only after login, and onResume closes the screen when
 * CommonUtil.isQuit says so.
 */
package com.jalvirel.auto360.agents;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.LoginActivity;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.bean.Bean_Banner;
import com.jalvirel.auto360.bean.Bean_OrderGroup;
import com.jalvirel.auto360.bean.Bean_OrderTemplate;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.helper.NoScrollListview;
import com.jalvirel.auto360.myCenter.MyCenterActivity;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.DialogUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AgentsActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.agents_lv_function)
	private NoScrollListview agents_lv_function;
	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	@ViewInject(R.id.aa_iv_top)
	private ImageView aa_iv_top;
	@ViewInject(R.id.main_tv_message)
	private TextView main_tv_message;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;

	private MyAdapter adapter;
	private List<String> mFunctionList;// 功能数组
	private Context mContext;
	/**
	 * Shared by the item listener and MyAdapter and filled once in initData; indexes in it are the
	 * list view's row positions.
	 */
	private List<Bean_OrderGroup> morderGroupList;

	@Override
	public void setContentView() {
		// 绑定界面
		setContentView(R.layout.activity_agents);
		// 注入
		ViewUtils.inject(this);
		// 初始化Context
		mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Checked on every resume, not only at creation, so the screen also closes when the user
        // comes back to it.
        if(CommonUtil.isQuit(mContext)){
        	finish();
        }
	}

	@Override
	public void initViews() {
		top_left.setVisibility(View.VISIBLE);
		head_title_right.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setImageResource(R.drawable.ic_mycenter1);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Sizes the top image to the full screen width with a 640:300 ratio. A 1080-pixel width
		// gives 1080*300/640 = 506 pixels of height after integer division; multiplying first
		// keeps the precision, since 1080/640 alone would be 1.
		int width = wm.getDefaultDisplay().getWidth();
		int height = width * 300 / 640;
		ViewGroup.LayoutParams params1 = aa_iv_top.getLayoutParams();
		params1.width = width;
		params1.height = height;
		aa_iv_top.setLayoutParams(params1);
	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		
		agents_lv_function.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last two rows are the locally appended entries, so position < size-2 selects
				// a server group. With 5 server groups the list has 7 rows, and rows 0 to 4 open
				// the validation screen with that row's bean.
				if(position < morderGroupList.size()-2){
					Intent intent = new Intent(mContext,
							ValidateCarFragmentActivity.class);
					intent.putExtra("bean", morderGroupList.get(position));
					startActivity(intent);
				}else{
					// The local rows are told apart by name rather than by position.
					String groupName = morderGroupList.get(position).getGroupName();
					if(groupName.equals("车户分离备案")){
						Intent intent = new Intent(mContext,
								CheHuSeparation.class);
						startActivity(intent);
					}else if(groupName.equals("发动机号或车架号变更")){
						// Without login this opens the login screen with LoginAgain=1 instead of
						// the target screen; the same pattern repeats in the other login-gated
						// branches.
						if (CommonUtil.isLogin(mContext)) {
							Intent intent = new Intent(mContext,
									Change.class);
							startActivity(intent);
						} else {
							// 如果没有登录，把状态传到登录界面
							Intent intent = new Intent(mContext,
									LoginActivity.class);
							intent.putExtra("LoginAgain", 1);
							startActivity(intent);
						}
					}else if(groupName.equals("车辆颜色变更")){

						if (CommonUtil.isLogin(mContext)) {
							Intent intent = new Intent(mContext,
									VehicleColor.class);
							startActivity(intent);
						} else {
							// 如果没有登录，把状态传到登录界面
							Intent intent = new Intent(mContext,
									LoginActivity.class);
							intent.putExtra("LoginAgain", 1);
							startActivity(intent);
						}
					}else if(groupName.equals("其他")){
						if (CommonUtil.isLogin(mContext)) {
							Intent intent = new Intent(mContext,
									Else.class);
							startActivity(intent);
						} else {
							// 如果没有登录，把状态传到登录界面
							Intent intent = new Intent(mContext,
									LoginActivity.class);
							intent.putExtra("LoginAgain", 1);
							startActivity(intent);
						}
					}
					
				}
			
			}
		});

	}

	@Override
	public void initData() {
		morderGroupList = new ArrayList<Bean_OrderGroup>();
		morderGroupList.clear();
		// With no cached groups the menu holds only the two local entries.
		if(AppAuto.getOrderGroup()!=null){
			morderGroupList.addAll(AppAuto.getOrderGroup());
			// Removes by name from this copy only; AppAuto's own list is not changed, because
			// addAll put the elements into a new list.
			for(int i=0; i<morderGroupList.size(); i++){
				if(morderGroupList.get(i).getGroupName().equals("车辆年检")){
					morderGroupList.remove(i);
				}
			}
		}
		Bean_OrderGroup bean1 = new Bean_OrderGroup("车户分离备案", "免费备案车主和车辆、免费对接等", "", null);
		Bean_OrderGroup bean2 = new Bean_OrderGroup("发动机号或车架号变更",
				"车务360为您提供360一站式验车服务", "", null);
		Bean_OrderGroup bean3 = new Bean_OrderGroup("车辆颜色变更", "车务360为您提供360一站式验车服务", "", null);
		Bean_OrderGroup bean4 = new Bean_OrderGroup("其他", "各种复杂车务的综合解决方案", "", null);
		// Appended in this order, so "车户分离备案" is second to last and "其他" is last; the item
		// listener and MyAdapter depend on those two positions.
		morderGroupList.add(bean1);
		morderGroupList.add(bean4);
		adapter = new MyAdapter(mContext, morderGroupList);
		agents_lv_function.setAdapter(adapter);
		// Requested after the adapter is set, so the list appears before the banner text arrives.
		getBanner("2");
	}

	/**
	 * getView reads the activity's morderGroupList. It is the same list object the constructor
	 * passes to BasicAdapter.
	 */
	private class MyAdapter extends BasicAdapter<Bean_OrderGroup> {

		private Context context;
		BitmapUtils bitmapUtils;

		public MyAdapter(Context context,
				List<Bean_OrderGroup> morderGroupList) {
			super(context, morderGroupList);
			this.context = context;
			bitmapUtils = AppAuto.getBitmapUtils();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycles rows: a row is inflated and its views cached in a ViewHolder tag only when
			// convertView is null.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_agents_function_lv, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.item_agents_coulmn_pic);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.item_agents_coulmn_name);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.item_agents_coulmn_price);
				holder.imageView2 = (ImageView) convertView
						.findViewById(R.id.item_agents_coulmn_other);
				holder.textView3 = (TextView) convertView
						.findViewById(R.id.item_agents_coulmn_description);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView1.setText(morderGroupList.get(position).getGroupName());
			holder.textView3.setText(morderGroupList.get(position).getDescribe());
			// The last two rows use fixed local icons and hide the price. Each branch sets the
			// visibility of textView2 and imageView2 explicitly, because a recycled row keeps
			// whatever state its previous row left.
			if(position == morderGroupList.size()-2){
				holder.imageView.setImageResource(R.drawable.icon_06);
				holder.textView2.setVisibility(View.GONE);
				holder.imageView2.setVisibility(View.VISIBLE);
				holder.imageView2.setImageResource(R.drawable.ic_agents_item03);
				
			}else if(position == morderGroupList.size()-1){
				holder.textView2.setVisibility(View.GONE);
				holder.imageView.setImageResource(R.drawable.icon_09);
				holder.imageView2.setVisibility(View.VISIBLE);
				holder.imageView2.setImageResource(R.drawable.ic_agents_item04);
				
			}else{
				holder.textView2.setVisibility(View.VISIBLE);
				// The badge is hidden by default, then shown with a group-specific icon for
				// "驾驶证业务" or "车辆过户".
				holder.imageView2.setVisibility(View.GONE);
				if("驾驶证业务".equals(morderGroupList.get(position).getGroupName())){
					holder.imageView2.setVisibility(View.VISIBLE);
					holder.imageView2.setImageResource(R.drawable.ic_agents_item01);
				}
				if("车辆过户".equals(morderGroupList.get(position).getGroupName())){
					holder.imageView2.setVisibility(View.VISIBLE);
					holder.imageView2.setImageResource(R.drawable.ic_agents_item02);
				}
				// Server rows load their image from IMAGEURL plus the group's image URL through
				// the shared BitmapUtils.
				bitmapUtils.display(holder.imageView,
						StaticUtil.IMAGEURL + morderGroupList.get(position).getImageUrl());
				// Shows the lowest template price. Each price must be an integer string, because
				// Integer.parseInt throws on anything else. For example, prices "80", "50" and
				// "120" display as ¥50. A group without templates shows no price.
				if(morderGroupList.get(position).getOrderTemplates().size() >= 1){
					int minPrice = Integer.parseInt(morderGroupList.get(position).getOrderTemplates().get(0).getPrice());
					for(int i=0; i<morderGroupList.get(position).getOrderTemplates().size(); i++){
						int tempPrice = Integer.parseInt(morderGroupList.get(position).getOrderTemplates().get(i).getPrice());
						if(minPrice > tempPrice){
							minPrice = tempPrice;
						}
					}
					holder.textView2.setText("¥" + minPrice);
				}else{
					holder.textView2.setText("");
				}
				
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView textView1;
			TextView textView2;
			TextView textView3;
			ImageView imageView2;
		}

	}

	/**
	 * Fetches banners for classId from URL1_10 and shows the first banner's content in
	 * main_tv_message. A missing or empty list leaves the text as it was.
	 */
	private void getBanner(String classId) {
		String url = StaticUtil.URL1_10;
		String[] paras = { "classId=" + classId };
		// This overload also takes the URL when computing the AppSecret header.
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("classId", classId);
		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				System.out.println(response.result);
				String meta = JSON.parseObject(response.result).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");
				String data = JSON.parseObject(response.result).getString("data");
				// errorCode "1" means success; any other code shows the server's message as a
				// toast.
				if(errorCode.equals("1")){
					List<Bean_Banner> mBannerList = JSON.parseArray(data, Bean_Banner.class);
					if(mBannerList != null && mBannerList.size() > 0){
						String mMessage = mBannerList.get(0).getContent();
						main_tv_message.setText(mMessage);
					}
					
				}else{
					CustomToast.showToast(mContext,
							message, 0);
				}
						
			}

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				DialogUtil.dismissMyDialog();
				CustomToast.showToast(mContext,
						R.string.service_error_message, 0);
			}
		});
	}
	
	/**
	 * Puts the plain string from the response's data field into main_tv_message; a non-success
	 * code leaves the text unchanged and shows nothing.
	 */
	private void getMessage() {
		String url = StaticUtil.URL1_8;
		String AppSecret = CommonUtil.getAppSecret(null, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				String meta = JSON.parseObject(result).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");
				if(errorCode.equals("1")){
					String mMessage = JSON.parseObject(result).getString("data");
					main_tv_message.setText(mMessage);
				}
						
			}

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				CustomToast.showToast(mContext,
						R.string.service_error_message, 0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_center_iv:
			// Opens MainActivity with a right-slide animation; this screen is not finished, so it
			// stays beneath it.
			Intent intent = new Intent(AgentsActivity.this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.head_title_left:
			finish();
			break;
		// Login-gated like the menu rows: without login it opens the login screen with
		// LoginAgain=1.
		case R.id.head_title_right:
			if (CommonUtil.isLogin(mContext)) {
				Intent intent2 = new Intent(AgentsActivity.this, MyCenterActivity.class);
				startActivity(intent2);
			} else {
				// 如果没有登录，把状态传到登录界面
				Intent intent2 = new Intent(AgentsActivity.this, LoginActivity.class);
				intent2.putExtra("LoginAgain", 1);
				startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}

}

/*
 * Shows the entries the server returns for a category id passed in the launching intent, and lets
 * the user replace them with the results of a server-side search typed into a full-screen dialog.
 * Both requests take the same path: build a signed AppSecret header from the parameter string and
 * URL, POST through loadDataPost, check meta.errorCode, parse data into beans, then copy them into
 * the one list the adapter holds. Because both requests write that shared list, whichever response
 * arrives last decides what is shown. Each row offers a call button and a map button for its
 * entry.
 */
package com.jalvirel.auto360.myCenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.bean.Bean_My_AgencyQuery_Detail;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/*************************************
 * 查询结果详情页面
 *************************************/
public class MyAgencyQueryDetail extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	@ViewInject(R.id.query_detail_lv)
	private ListView listview;
	//背景
	@ViewInject(R.id.query_detail_iv)
	private ImageView iv_bg;
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place, never replaced, so
	 * the adapter keeps the same instance and notifyDataSetChanged is enough to redraw.
	 */
	private List<Bean_My_AgencyQuery_Detail> mlistdata;
    private Context mContext;                   //上下文
	AQuery aq;
	/**
	 * Latest parsed response, used only as the source copied into mlistdata.
	 */
	private List<Bean_My_AgencyQuery_Detail> listdata;
	private MyAdapter adapter;
	/**
	 * Category id read from the TYPE extra in initViews; initData sends it, so initViews must run
	 * before initData.
	 */
	String type;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_agencyquery_detail);
		// Binds the @ViewInject fields, so it must follow setContentView; otherwise the lookups
		// find no views and the fields stay null.
		ViewUtils.inject(this);
		mContext=this;
	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		head_title_right_iv.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		top_left.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.sou_cion);
		aq = new AQuery(this);
		// Created here, before any request, so the success callbacks can always clear and refill
		// it.
		mlistdata = new ArrayList<Bean_My_AgencyQuery_Detail>();
		//类别id
		type = (String) getIntent().getSerializableExtra("TYPE");
	}

	@Override
	public void initData() {
		//检测场详情
		initAgencyQueryDetail(type);
	}
	
	/***************************************************
	 * 检测场详情
	 ***************************************************/
	private void initAgencyQueryDetail(final String type) {
		String url = StaticUtil.URL6_5;
		// The signed string pairs the name and value as sent in the body, e.g. type 3 gives
		// "type=3"; CommonUtil.getAppSecret combines it with the URL to make the header value.
		String[] params_s ={"type="+type};
		//加密
		String AppSecret = CommonUtil.getAppSecret(params_s,url);
		RequestParams params=new RequestParams();
		params.addHeader("AppSecret",AppSecret);
		params.addBodyParameter("type", type);
		loadDataPost(url, params, new RequestCallBack<String>() {
				@Override
                public void onSuccess(ResponseInfo<String> arg0) {
					if(arg0.statusCode==200){
						if(arg0.result!=null){
							// The response is read as an object holding a meta object (errorCode,
							// message) and a data array; errorCode "1" counts as success, and any
							// other value shows the server's message in a toast.
							String meta = JSON.parseObject(arg0.result).getString("meta");
							String message = JSON.parseObject(meta).getString("message");
							if (JSON.parseObject(meta).getString("errorCode").equals("1")){
								String data = JSON.parseObject(arg0.result).getString("data");
								Log.e("TAG","==检测场=="+data);
								listdata = JSON.parseArray(data, Bean_My_AgencyQuery_Detail.class);
								// The first successful response creates the adapter around
								// mlistdata and attaches it through AQuery; later responses,
								// including searches, refill the same list and notify.
								if(adapter==null){
									mlistdata.clear();
									mlistdata.addAll(listdata);
									adapter = new MyAdapter(mContext, mlistdata);
									aq.id(R.id.query_detail_lv).adapter(adapter);
								}else{
									mlistdata.clear();
									mlistdata.addAll(listdata);
									adapter.notifyDataSetChanged();
								}
								if(adapter==null){
									iv_bg.setVisibility(View.GONE);
				                }else{
				                	iv_bg.setVisibility(View.VISIBLE);
				                }
								listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										
									}
								});
							}else{
								CustomToast.showToast(getApplicationContext(), "返回数据失败:"+message,3);
							}
						}else{
							CustomToast.showToast(getApplicationContext(), "返回数据为空",3);
						}
					}else{
						CustomToast.showToast(getApplicationContext(), "服务器返回错误",3);
					}
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
					// A transport failure on this request is only logged; the search request below
					// also shows a toast.
					Log.e("TAG", "===arg1===" + arg1);
                }
        });
	}

	/***************************************************
	 * 检测场详情搜索
	 ***************************************************/
	private void initAgencyQueryDetailSou(final String search) {
		String url = StaticUtil.URL6_6;
		// Same signing scheme as the category request, built from the search text instead of the
		// type.
		String[] params_s ={"search="+search};
		//加密
		String AppSecret = CommonUtil.getAppSecret(params_s,url);
		RequestParams params=new RequestParams();
		params.addHeader("AppSecret",AppSecret);
		params.addBodyParameter("search", search);
		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(arg0.statusCode==200){
					if(arg0.result!=null){
						String meta = JSON.parseObject(arg0.result).getString("meta");
						String message = JSON.parseObject(meta).getString("message");
						if (JSON.parseObject(meta).getString("errorCode").equals("1")){
							String data = JSON.parseObject(arg0.result).getString("data");
							Log.e("TAG","==检测场搜索=="+data);
							listdata = JSON.parseArray(data, Bean_My_AgencyQuery_Detail.class);
							// Say the category list showed 10 entries and the search returns 2:
							// the list is cleared and refilled with those 2, so a search replaces
							// the shown entries rather than filtering them.
							if(adapter==null){
								mlistdata.clear();
								mlistdata.addAll(listdata);
								adapter = new MyAdapter(mContext, mlistdata);
								aq.id(R.id.query_detail_lv).adapter(adapter);
							}else{
								mlistdata.clear();
								mlistdata.addAll(listdata);
								adapter.notifyDataSetChanged();
							}
							if(adapter==null){
								iv_bg.setVisibility(View.GONE);
							}else{
								iv_bg.setVisibility(View.VISIBLE);
							}
						}else{
							CustomToast.showToast(getApplicationContext(), "返回数据失败:"+message,3);
						}
					}else{
						CustomToast.showToast(getApplicationContext(), "返回数据为空",3);
					}
				}else{
					CustomToast.showToast(getApplicationContext(), "服务器返回错误",3);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("TAG", "===arg1===" + arg1);
				CustomToast.showToast(mContext, R.string.service_error_message,0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_center_iv:
			// Opens MainActivity with a slide animation without finishing this screen, so it stays
			// on the back stack.
			Intent intent0 = new Intent(this,MainActivity.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_right_iv:
			sou();
			break;
		}
	}
	
	//搜索
	private void sou() {
		// The dialog cannot be cancelled by back or an outside touch; it closes only after a
		// non-empty search or a tap on the start area.
		final Dialog  dlg = new Dialog(this, R.style.my_dialog1);
		dlg.setCanceledOnTouchOutside(false);//单击弹窗外时不消失
		dlg.setCancelable(false);//不可取消
		dlg.show();
		Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width and height are taken from the whole display, so the search layout covers the
        // screen.
        lp.width = getWindowManager().getDefaultDisplay().getWidth();
        lp.height = getWindowManager().getDefaultDisplay().getHeight();
		window.setAttributes(lp);
		window.setContentView(R.layout.activity_my_agencyquery_detail_sou);
		final EditText et = (EditText)window.findViewById(R.id.sou_et_content);
		final ImageView iv_sou = (ImageView) window.findViewById(R.id.sou_iv);
        //自动显示键盘
		et.setFocusable(true);
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// SHOW_FORCED opens the keyboard for the edit text at once, so the user can type without
		// tapping the field first.
		inputManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);
		iv_sou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String serch = et.getText().toString();
				// Empty text keeps the dialog open and shows a prompt; otherwise the request is
				// started and the dialog closes without waiting for the result.
				if(TextUtils.isEmpty(serch)){
					CustomToast.showToast(mContext, "请输入搜索内容", 0);
				}else{
					//发送
					initAgencyQueryDetailSou(serch);
					dlg.dismiss();
				}
			}
		});
		LinearLayout ll_top = (LinearLayout) window.findViewById(R.id.start);
		ll_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/** 内部适配器 */
	private class MyAdapter extends BasicAdapter<Bean_My_AgencyQuery_Detail> {

		/**
		 * The list passed in is kept by BasicAdapter as the list field that getView reads by
		 * position.
		 */
		public MyAdapter(Context context,List<Bean_My_AgencyQuery_Detail> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; a recycled row reuses the
			// ViewHolder stored in its tag instead of finding its child views again.
			if (convertView == null) {
				convertView = View.inflate(context,R.layout.activity_my_agencyquery_detail_item, null);
				holder = new ViewHolder();
				/** 得到各个控件的对象 */
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.inquiry_detail_item_iv_1);
				holder.imageView2 = (ImageView) convertView.findViewById(R.id.inquiry_detail_item_iv_2);
				holder.textView1 = (TextView) convertView.findViewById(R.id.inquiry_detail_item_tv_1);
				holder.textView2 = (TextView) convertView.findViewById(R.id.inquiry_detail_item_tv_2);
				holder.textView3 = (TextView) convertView.findViewById(R.id.inquiry_detail_item_tv_3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Bean_My_AgencyQuery_Detail home = list.get(position);
			holder.textView1.setText(home.getLocation().trim());
			holder.textView2.setText(home.getAddress().trim());
			holder.textView3.setText(home.getMobile().trim());
			// Listeners are set on every call, not only when the row is inflated, because a
			// recycled row must act on the entry it now shows, captured here as home.
			holder.imageView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtil.Tel(MyAgencyQueryDetail.this,home.getMobile());
				}
			});
			holder.imageView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyAgencyQueryDetail.this,BaiduMapActivity.class);
					// The whole bean travels as an intent extra, so the map screen receives the
					// same fields the row displays.
					intent.putExtra("bean",home);
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Holds a row's child views so later getView calls on a recycled row can skip the
		 * findViewById lookups.
		 */
		class ViewHolder {
			ImageView imageView1;
			ImageView imageView2;
			TextView textView1;
			TextView textView2;
			TextView textView3;
		}

	}


}

/*
 * Shows the signed-in user's coupons in a paged pull-to-refresh list. Depending on the
 * "selectCoupon" intent extra, the user either picks an unused coupon to hand back to the caller,
 * or ticks coupons and deletes them. initCoupon fetches each page with a POST signed through an
 * AppSecret header. Page 1 rebuilds mlistdata, the adapter and the selected flag array, while
 * later pages append to them. The row click handler, getView and getIds all read selected, so its
 * indices must track mlistdata. A successful delete, like a refresh, drops the adapter and reloads
 * page 1.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.base.XListView;
import com.jalvirel.auto360.bean.Bean_My_Coupon;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.SharePrefUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	private Context mContext;
	
	@ViewInject(R.id.head_title_left)//左
    private RelativeLayout top_left;
	
	@ViewInject(R.id.head_title_right)//右
    private RelativeLayout head_title_right;
	
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	
	@ViewInject(R.id.coupon_lv)
	private XListView listview;
	
	private MyAdapter adapter;
	
	private String accessToken;
	
	/**
	 * Holds only the most recently parsed page; mlistdata accumulates every loaded page and is the
	 * list the adapter shows.
	 */
	private List<Bean_My_Coupon> listdata;
	
	private Boolean isEdit = false;//表示还未点击编辑
	
	private List<Bean_My_Coupon> mlistdata;
	
	/**
	 * Number of the last page requested; onLoadMore raises it before the request and the failure
	 * paths step it back.
	 */
	private int mPage = 1;
	
	private boolean selectCoupon;
	private String orderPrice;
	
	/**
	 * One tick flag per coupon in mlistdata at the same index, plus one spare slot at the end; set
	 * to null after an empty page-1 reply.
	 */
	private boolean [] selected ;
	
	/**
	 * View injection must happen here, before initListeners or initViews use the injected fields,
	 * which stay null until ViewUtils.inject fills them.
	 */
	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_my_coupon);
    	ViewUtils.inject(this); // 注入view和事件
		
		selectCoupon = getIntent().getBooleanExtra("selectCoupon", false);
		
		orderPrice = getIntent().getStringExtra("orderPrice");
		
		mContext = this;
	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
	}
	
	AQuery aq;
	
	@Override
	public void initViews() {
		top_left.setVisibility(View.VISIBLE);
		if(selectCoupon){//点击预约到店指定优惠券传递
			head_title_right_iv.setVisibility(View.GONE);
			// The flag is stored in shared preferences only when true; nothing in this class
			// writes it back to false.
			SharePrefUtil.saveBoolean(mContext, "selectCoupon", selectCoupon);
		}else{//用户点击我的优惠券跳转则进行编辑
			head_title_right_iv.setVisibility(View.VISIBLE);
			head_title_right_iv.setBackgroundResource(R.drawable.info_coupon_title_right);
		}
		aq = new AQuery(MyCouponActivity.this);
		// Read once here; every list request reuses this token.
		accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
		
		mlistdata = new ArrayList<Bean_My_Coupon>();
		// Turns on the footer load-more gesture that drives onLoadMore.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.e("TAG", "===po==="+position);
				// Edit mode flips the flag and the icon on the visible row without notifying the
				// adapter; getView reads the same flags, so a tick survives row recycling.
				if(isEdit){
					ImageView im = (ImageView)view.findViewById(R.id.imc_iv);
					// The click position is one past the data index, so selected[position-1] and
					// mlistdata.get(position-1) refer to the same coupon as the adapter row.
					if(selected[(position-1)]){
						selected[(position-1)] = false;
						im.setImageResource(R.drawable.ic_unselect);
					}else{
						selected[(position-1)] = true;
						im.setImageResource(R.drawable.ic_selected);
					}
				}else if(selectCoupon && !"1".equals(mlistdata.get(position-1).getState())){//优惠券未使用返回信息
					Intent intent = new Intent();
					intent.putExtra("price", mlistdata.get(position-1).getMoney());
					intent.putExtra("couponId",mlistdata.get(position-1).getId()+"");
					setResult(RESULT_OK,intent);
					finish();
				}
			}
		});
	}

	@Override
	public void initData() {
		initCoupon(mPage);
	}
	
	/**
	 * Requests ten coupons for the given page, choosing the endpoint by selectCoupon. tempPage,
	 * not mPage, decides whether the list is rebuilt or appended.
	 */
	private void initCoupon(int tempPage) {
		String length="10";
		String page=String.valueOf(tempPage);
		String url = selectCoupon? StaticUtil.URL6_17:StaticUtil.URL6_3;
		// The signature is computed from these same name=value strings, so the body parameters
		// below must carry identical values.
		String[] paras = { "accessToken=" + accessToken, "page="+ page, "length="+length };
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("page", page);
		params.addBodyParameter("length", length);

		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			// 数据返回成功调用的方法
			public void onSuccess(ResponseInfo<String> arg0) {
				// Indicators stop first so they end whatever the reply turns out to be.
				onLoad();
				if (arg0.statusCode == 200) { // 数据返回成功
					if (arg0.result != null) {// 数据返回不为空
						// 获取返回数据
						
						String meta = JSON.parseObject(arg0.result).getString("meta");	
						String message = JSON.parseObject(meta).getString("message");
						String errorCode = JSON.parseObject(meta).getString("errorCode");
						// "1" in the "errorCode" field of meta marks success.
						if (errorCode.equals("1")) { // 服务返回成功
							String data = JSON.parseObject(arg0.result).getString("data");
							Log.e("TAG", "==优惠券=="+data);
							listdata = JSON.parseArray(data, Bean_My_Coupon.class);
							// Page 1 (or a page that lands while no adapter is set) rebuilds the
							// list, the adapter and the flag array from scratch; later pages append
							// to all three.
							if(tempPage == 1 || adapter == null){
								mlistdata.clear();
								mlistdata.addAll(listdata);
								adapter = new MyAdapter(mContext, mlistdata);
								aq.id(R.id.coupon_lv).adapter(adapter);
								selected = new boolean[mlistdata.size()+1];
								for(int i=0;i<mlistdata.size();i++){
									selected[i] = false;
								}
							}else{
								mlistdata.addAll(listdata);
								adapter.notifyDataSetChanged();
								// Grows the flag array while keeping earlier ticks. Example: page
								// 1 gives 10 coupons, so selected has 11 slots; page 2 adds 10, so
								// 11 flags are copied and slots 11 to 20 of the new 21-slot array
								// start false.
								boolean[] temp = new boolean[selected.length];
								for(int i=0;i<temp.length;i++){
									temp[i] = selected[i];
								}
								selected = new boolean[mlistdata.size()+1];
								for(int i=0;i<(mlistdata.size()+1);i++){
									if(i<temp.length){
										selected[i] = temp[i];
									}else{
										selected[i] = false;
									}
								}
							}
							
						} else { // 服务返回错误
							// A non-success reply on page 1 means an empty list, so the old rows and
							// tick flags go. On later pages, the page counter is stepped back so the
							// next load-more asks for the same page again.
							if(tempPage == 1){
								mlistdata.clear();
								selected = null;
								adapter = new MyAdapter(mContext, mlistdata);
								aq.id(R.id.coupon_lv).adapter(adapter);
								CustomToast.showToast(getApplicationContext(), "暂无数据",3);
							}else{
								mPage--;
								CustomToast.showToast(getApplicationContext(), "无更多数据",3);
							}
							
						}
					} else { // 数据返回为空
						CustomToast.showToast(getApplicationContext(), "返回数据为空",3);
					}
				} else { // 服务器返回错误
					CustomToast.showToast(getApplicationContext(), "服务器返回错误",3);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) { // 请求失败调用
				Log.e("TAG", "===arg1==="+arg1);
				onLoad();
				CustomToast.showToast(mContext, R.string.service_error_message , 0);
				// Works on mPage rather than tempPage, and never drops the counter below 1.
				if (mPage != 1) {
					mPage--;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_center_iv://跳转首页
			Intent intent0 = new Intent(this,MainActivity.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_right:
			// Leaving edit mode keeps the tick flags; only the page-1 reload after a successful
			// delete rebuilds them.
			if(isEdit){//点击完成，
				isEdit = false;
				if(adapter!=null){
					String ids = getIds();
					Log.e("TAG", "===ids==="+ids);
					if(ids.length()>=1){
						delete(ids);
					}
					adapter.notifyDataSetChanged();
				}
			}else{//点击编辑
				isEdit = true;
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	/**
	 * Joins the ids of ticked coupons with commas and drops the trailing comma. For example, ticks
	 * at indices 0 and 2 with ids 5 and 9 give "5,9". It returns an empty string when nothing is
	 * ticked or selected is null, and onClick then skips the delete.
	 */
	private String getIds(){
		String ids = "";
		if(selected!=null){
			for(int i=0;i<selected.length;i++){
				if(selected[i]){
					ids+=mlistdata.get(i).getId()+",";
				}
			}
			if(ids!=null && ids.length()>0){
				ids =  ids.substring(0, ids.length() - 1); 
			}
			return ids;
		}else{
			return ids;
		}
	}
	
	/**
	 * Posts the comma-joined ids, signed the same way as the list request. On a success reply it
	 * reloads the list from page 1.
	 */
	private void delete(String ids){
		String url = StaticUtil.URL6_10;
		String[] paras = {  "ids=" + ids };
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("ids", ids);

		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			// 数据返回成功调用的方法
			public void onSuccess(ResponseInfo<String> arg0) {
				if (arg0.statusCode == 200) { // 数据返回成功
					if (arg0.result != null) {// 数据返回不为空
						// 获取返回数据
						
						String meta = JSON.parseObject(arg0.result).getString("meta");	
						String message = JSON.parseObject(meta).getString("message");
						String errorCode = JSON.parseObject(meta).getString("errorCode");
						Log.e("TAG", "===errorCode==="+errorCode);
						if (errorCode.equals("1")) { // 服务返回成功
							CustomToast.showToast(getApplicationContext(), "删除成功",3);
							// Clearing the adapter sends the reload into the rebuild branch, so
							// the list and flags start fresh.
							adapter = null;
							mPage = 1;
							initCoupon(1);
						} else { // 服务返回错误
							CustomToast.showToast(getApplicationContext(), "返回数据失败:"+message,3);
						}
					} else { // 数据返回为空
						CustomToast.showToast(getApplicationContext(), "返回数据为空",3);
					}
				} else { // 服务器返回错误
					CustomToast.showToast(getApplicationContext(), "服务器返回错误",3);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) { // 请求失败调用
				Log.e("TAG", "===arg1==="+arg1);
				CustomToast.showToast(mContext, R.string.service_error_message , 0);
			}
		});
	}
	
	/**
	 * Renders one coupon row, reusing inflated rows through a ViewHolder stored in the view tag.
	 */
	private class MyAdapter extends BasicAdapter<Bean_My_Coupon>{
		public MyAdapter(Context context, List<Bean_My_Coupon> list) {
        	super(context, list);
        }


        @Override
        public View getView( int position, View convertView, ViewGroup arg2) {
        	ViewHolder holder;
        	if (convertView == null) {
        		convertView = View.inflate(context, R.layout.item_my_coupon, null);
        		holder = new ViewHolder();
        		holder.imageView = (ImageView) convertView.findViewById(R.id.imc_iv);
        		holder.textView1 = (TextView) convertView.findViewById(R.id.imc_tv01);
        		holder.textView2 = (TextView) convertView.findViewById(R.id.imc_tv02);
        		holder.textView3 = (TextView) convertView.findViewById(R.id.imc_tv03);
        		holder.textView4 = (TextView) convertView.findViewById(R.id.imc_tv04);
        		holder.textView5 = (TextView) convertView.findViewById(R.id.imc_tv05);
        		holder.textView6 = (TextView) convertView.findViewById(R.id.imc_tv06);
        		holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.imc_ll);
        		
        		convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
        	Bean_My_Coupon home = list.get(position);
        	
        	holder.textView1.setText("￥"+home.getMoney());
        	holder.textView2.setText(home.getName());
        	holder.textView3.setText(home.getTitle());
        	// expireDate is read as epoch milliseconds and shown through the sdf pattern.
        	String sd = sdf.format(new Date(Long.parseLong(home.getExpireDate())));
        	holder.textView5.setText("使用期限："+sd);
        	if(home.getState().equals("1")){//已使用
        		holder.linearLayout.setBackgroundResource(R.drawable.info_coupon_item_bg2);
        		holder.textView6.setText("已使用");
        	}else{
        		holder.linearLayout.setBackgroundResource(R.drawable.info_coupon_item_bg1);
        		holder.textView6.setText("未使用");
        	}
        	
        	 if(isEdit){
        		 holder.imageView.setVisibility(View.VISIBLE);
        		 // Here position is the plain data index, with no offset, unlike the click
        		 // handler's position-1.
        		 if(selected[position]){
        			 System.out.println("checked"+position);
        			 holder.imageView.setImageResource(R.drawable.ic_selected);
        		 }else{
        			 System.out.println("unchecked"+position);
        			 holder.imageView.setImageResource(R.drawable.ic_unselect);
        		 }
        	 }else{
        		 holder.imageView.setVisibility(View.GONE);
        	 }
        	return convertView;
        }
        
        /**
         * One formatter per adapter instance, shared by every row it draws.
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        
        class ViewHolder{

        	ImageView imageView;
        	TextView textView1;
        	TextView textView2;
        	TextView textView3;
        	TextView textView4;
        	TextView textView5;
        	TextView textView6;
        	LinearLayout linearLayout;
        }
        
       
    }


	@Override
	public void onRefresh() {
		// Dropping the adapter and resetting the page makes the reply take the rebuild branch,
		// which discards all appended pages and tick flags.
		adapter = null;
		mPage = 1;
		System.out.println("onRefresh()");
		initCoupon(mPage);
	}


	@Override
	public void onLoadMore() {
		// The counter moves before the request; the no-data and failure paths undo this step so
		// the same page is asked for next time.
		mPage++;
		initCoupon(mPage);
	}
	
	/**
	 * Ends both the pull-refresh and load-more indicators; every list callback calls this, since
	 * either gesture may have started the request.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}
	
}

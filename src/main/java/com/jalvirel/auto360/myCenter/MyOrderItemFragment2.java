/*
 * Shows the user's orders in a pull-to-refresh list, loading ten at a time through a POST that
 * carries an AppSecret header built from the same parameters. onRefresh resets to page 1 and
 * onLoadMore moves to the next page; both call initData. Its callback either rebuilds the list and
 * adapter for page 1 or appends to the shared list for later pages, and steps mPage back when a
 * later page fails or returns no data. The adapter turns each order's numeric state into a label,
 * background and amount, and its two buttons open the order detail screen. onResume reloads from
 * page 1 when a stored flag asks for it.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseFragment;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.base.XListView;
import com.jalvirel.auto360.bean.Bean_My_OrderList;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.DialogUtil;
import com.jalvirel.auto360.utils.SharePrefUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:我的订单列表item页面展示
 */
public class MyOrderItemFragment2 extends BaseFragment implements
		XListView.IXListViewListener {
	private MyAdapter adapter;
	@ViewInject(R.id.myorder_item_listview)
	private XListView myorder_item_listview;
	/**
	 * Shared by the request callback, which clears or appends to it, and by the adapter, which
	 * reads rows from it by position; created once in initView and never replaced.
	 */
	private List<Bean_My_OrderList> mlist;
	/**
	 * Incremented by onLoadMore before the request and decremented again when a later page fails
	 * or is empty, so the next pull-up asks for the same page again.
	 */
	private int mPage = 1;// 默认是第一页
	private String accessToken;
	private Context context;
	/**
	 * Set to true by any response that reaches onSuccess, including one whose errorCode is not
	 * "1"; nothing here sets it back to false.
	 */
	public boolean isLoadSuccess;

	/**
	 * Used by the system when it recreates the fragment; onCreate then takes the context from the
	 * activity.
	 */
	public MyOrderItemFragment2() {
	}

	public MyOrderItemFragment2(Context context) {
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-argument constructor leaves context null, so the hosting activity is used
		// instead.
		if (context == null) {
			context = getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_myorder_item2, null);
		ViewUtils.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initListeners();
	}

	private void initView(View view) {
		mlist = new ArrayList<Bean_My_OrderList>();
		myorder_item_listview.setPullLoadEnable(true);
		myorder_item_listview.setXListViewListener(this);
	}

	private void initListeners() {
	}

	/**
	 * The request sends tempPage, but the callback's branches read mPage; onRefresh and onLoadMore
	 * both pass mPage, so the two agree.
	 */
	public void initData(int tempPage) {
		if (mPage == 1) {
			adapter = null;
		}
		String page = String.valueOf(tempPage);
		String length = "10";
		// Needs a logged-in user, because the user info and its token are dereferenced without
		// checks.
		accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
		DialogUtil.showMyDialog(context, "正在加载...");
		String url = StaticUtil.URL5_2;
		String strings[] = { "accessToken=" + accessToken, "page=" + page,
				"length=" + length };
		// The same three values go into these strings for getAppSecret and into the body
		// parameters below, so a change to one set belongs in the other.
		String AppSecret = CommonUtil.getAppSecret(strings, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("page", page);
		params.addBodyParameter("length", length);
		CommonUtil.loadDataPost(context, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						isLoadSuccess = true;
						DialogUtil.dismissMyDialog();
						System.out.println(responseInfo.result);
						// Stops both the refresh and the load-more indicators, whichever one
						// started this request.
						onLoad();
						// 分析json
						String meta = JSON.parseObject(responseInfo.result)
								.getString("meta");
						String errorCode = JSON.parseObject(meta)
								.getString("errorCode");
						JSON.parseObject(meta).getString("message");
						String data = JSON.parseObject(responseInfo.result)
								.getString("data");
						// Only errorCode "1" parses data into rows; any other code takes the
						// no-data path.
						if (errorCode.equals("1")) {
							List<Bean_My_OrderList> temp = JSON.parseArray(
									data, Bean_My_OrderList.class);
							myorder_item_listview.setVisibility(View.VISIBLE);
							// Page 1 builds a fresh adapter over the cleared list. Later pages
							// append to the same list and only notify the adapter that page 1, or
							// its failure, set.
							if (mPage == 1) {
								mlist.clear();
								mlist.addAll(temp);
								adapter = new MyAdapter(context, mlist);
								myorder_item_listview.setAdapter(adapter);
							} else {
								mlist.addAll(temp);
								adapter.notifyDataSetChanged();
							}
						} else {
							// On a later page, for example mPage 3 with no data, mPage drops back
							// to 2 and the rows already shown stay.
							if (1 == mPage) {// 当第一次加载的时候没数据的话
								myorder_item_listview.setVisibility(View.GONE);
								CustomToast.showToast(context, "暂无数据",
										Toast.LENGTH_SHORT);
								mlist.clear();
								adapter = new MyAdapter(context, mlist);
								myorder_item_listview.setAdapter(adapter);
							} else {
								mPage--;
								CustomToast.showToast(context, "无更多数据",
										Toast.LENGTH_SHORT);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println(error.getExceptionCode());
						System.out.println(error.getMessage());
						DialogUtil.dismissMyDialog();
						// Page 1 is never decremented, so mPage stays at least 1 after a failed
						// request; its failure sets an adapter over the rows kept so far, so
						// later pages can append.
						if (mPage != 1) {
							mPage--;
						} else {
							adapter = new MyAdapter(context, mlist);
							myorder_item_listview.setAdapter(adapter);
						}
						CustomToast.showToast(context,
								R.string.service_error_message,
								Toast.LENGTH_SHORT);
						onLoad();
					}
				});
	}

	@Override
	public void onRefresh() {
		// With mPage set to 1 before the request, the callback takes the page-1 branch, which
		// clears mlist and sets a new adapter.
		adapter = null;
		mPage = 1;
		initData(mPage);
	}

	@Override
	public void onLoadMore() {
		// Example: on page 2 a pull-up makes mPage 3 and requests page 3; if that fails, the
		// callback returns mPage to 2.
		mPage++;
		initData(mPage);
	}

	/**
	 * 停止加载
	 */
	private void onLoad() {
		// Called on success and on failure, so the list never stays in its loading state after a
		// response.
		myorder_item_listview.stopRefresh();
		myorder_item_listview.stopLoadMore();
	}

	/**
	 * 自定义的适配器
	 */
	private class MyAdapter extends BasicAdapter<Bean_My_OrderList> {

		public MyAdapter(Context context, List<Bean_My_OrderList> list) {
			super(context, list);
		}

		/**
		 * Stored as the row view's tag, so a recycled row reuses its looked-up views instead of
		 * searching the layout again.
		 */
		private class ViewHolder {
			ImageView imageView;
			TextView textView1;
			TextView textView2;
			TextView textView3;
			TextView textView4;
			TextView textView5;
			TextView textView6;
			TextView textView7;
			TextView textView8;
			TextView textView9;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_myorder_lv_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.item_myorderlv_iv_piv);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.item_myorderlv_tv_name);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.item_myorderlv_tv_status);
				holder.textView3 = (TextView) convertView
						.findViewById(R.id.item_myorderlv_tv_price);
				holder.textView4 = (TextView) convertView
						.findViewById(R.id.item_myorderlv_tv_all_price);
				holder.textView5 = (TextView) convertView
						.findViewById(R.id.item_myorderlv_tv_order_number);
				holder.textView6 = (TextView) convertView
						.findViewById(R.id.item_myorderlv_tv_creat_time);

				holder.textView7 = (TextView) convertView
						.findViewById(R.id.item_myorderlv_tv2);// 订单状态
				holder.textView8 = (TextView) convertView
						.findViewById(R.id.item_myorderlv_tv1);// 订单详情
				holder.textView9 = (TextView) convertView
						.findViewById(R.id.iml_tv_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The state string must be numeric or parseInt throws. A state outside the listed
			// cases matches no branch, so the label and total keep whatever the recycled row last
			// showed.
			int status = Integer.parseInt(mlist.get(position).getState());
			switch (status) {
			case 1: // 审核中
				holder.textView2.setText("待审核");
				holder.textView2.setBackgroundResource(R.drawable.bg_oreder_green);
				// Total shown by state: 1, 6, -1 and -2 use the original amount, 2 uses the
				// audited amount, and 3, 4 and 5 use the paid amount.
				holder.textView4.setText("¥" + mlist.get(position).getOriginMoney());
				break;
			case 2: // 审核通过
				holder.textView2.setText("待付款");
				holder.textView2.setBackgroundResource(R.drawable.bg_oreder_green);
				holder.textView4.setText("¥" + mlist.get(position).getAuditMoney());
				break;
			case 3: // 用户已支付
				holder.textView2.setText("已付款");
				holder.textView2.setBackgroundResource(R.drawable.bg_oreder_green);
				holder.textView4.setText("¥" + mlist.get(position).getPayMoney());
				break;
			case 4: // 支付完成
				holder.textView2.setText("待完成");
				holder.textView2.setBackgroundResource(R.drawable.bg_oreder_green);
				holder.textView4.setText("¥" + mlist.get(position).getPayMoney());
				break;
			case 5: // 完成
				holder.textView2.setText("已完成");
				holder.textView2.setBackgroundResource(R.drawable.bg_oreder_green);
				holder.textView4.setText("¥" + mlist.get(position).getPayMoney());
				break;
			case 6: // 取消
				holder.textView2.setText("已取消");
				holder.textView2.setBackgroundResource(R.drawable.bg_oreder_red);
				holder.textView4.setText("¥" + mlist.get(position).getOriginMoney());
				break;
			case -1: // 未通过
				holder.textView2.setText("未通过");
				holder.textView2.setBackgroundResource(R.drawable.bg_oreder_red);
				holder.textView4.setText("¥" + mlist.get(position).getOriginMoney());
				break;
			case -2: // 删除
				holder.textView2.setText("已删除");
				holder.textView2.setBackgroundResource(R.drawable.bg_oreder_red);
				holder.textView4.setText("¥" + mlist.get(position).getOriginMoney());
				break;
			}
			holder.textView1.setText(mlist.get(position).getTitle());

			// This price field always shows the original amount, whatever the state.
			holder.textView3.setText("¥" + mlist.get(position).getOriginMoney());
			holder.textView5.setText(mlist.get(position).getNumber());
			holder.textView6.setText(mlist.get(position).getTime());

			holder.textView7.setText("订单状态");
			holder.textView8.setVisibility(View.VISIBLE);
			holder.textView8.setText("订单详情");
			// Both buttons open the same detail activity with this row's id. isOrderDetail is
			// false here and true for the detail button. A new listener is set each time the row
			// is bound, so a recycled row opens its current order.
			holder.textView7.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							MyOrderDetailFragmentActivity.class);
					intent.putExtra("orderId", mlist.get(position).getId());
					intent.putExtra("isOrderDetail", false);
					startActivity(intent);
				}
			});
			holder.textView8.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							MyOrderDetailFragmentActivity.class);
					intent.putExtra("orderId", mlist.get(position).getId());
					intent.putExtra("isOrderDetail", true);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume222");
		// The flag is cleared before the refresh, so each time it is set causes exactly one reload
		// from page 1.
		boolean isNeedRefresh = SharePrefUtil.getBoolean(context,
				"isNeedRefresh2", false);
		System.out.println("isNeedRefresh2:" + isNeedRefresh);
		if (isNeedRefresh) {
			SharePrefUtil.saveBoolean(context, "isNeedRefresh2", false);
			onRefresh();
		}

	}
}

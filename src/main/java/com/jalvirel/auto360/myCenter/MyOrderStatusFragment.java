/*
 * Shows the status history of one order as a list fetched from the server, and lets a row with a
 * check result open a passed or not-passed screen. initData starts two independent signed POST
 * requests. The status request fills the shared list mlist and sets a new MyAdapter on the list
 * view. The details request only sets hasChild, which the adapter's click listener reads at click
 * time and forwards with the row's order id. initData has to run after onViewCreated, because the
 * status callback writes into mlist (created in initView) and into the injected mos_listview.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseFragment;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.bean.Bean_Order_Details;
import com.jalvirel.auto360.bean.Bean_Order_Status;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.DialogUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyOrderStatusFragment extends BaseFragment {
	@ViewInject(R.id.mos_listview)
	private ListView mos_listview;
	private MyAdapter adapter;// 数据适配器
	private Context context;
	/**
	 * Shared by the fragment and the adapter: the status callback replaces its contents, and
	 * getView reads its size and items to style and fill each row.
	 */
	private List<Bean_Order_Status> mlist;
	/**
	 * Set true in both success callbacks, even when the server's errorCode is not "1"; it is not
	 * set on failure.
	 */
	public boolean isLoadSuccess;// 判断是否已经加载数据
	public boolean isRefresh;// 判断是否重新加载数据
	private String orderId;
	/**
	 * Only ever set to true here, when the details flag has bit 0x0100; it is passed to both
	 * check-result screens.
	 */
	private boolean hasChild;

	/**
	 * Used by the system when it recreates the fragment; onCreate then reads the order id from the
	 * arguments and takes the context from the activity.
	 */
	public MyOrderStatusFragment() {
	}

	/**
	 * Takes the context and order id through the constructor; the order id is also kept in the
	 * arguments, so a recreated fragment still has it.
	 */
	public MyOrderStatusFragment(Context context, String orderId) {
		this.context = context;
		this.orderId = orderId;
		Bundle args = new Bundle();
		args.putString("orderId", orderId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderId = getArguments().getString("orderId");
		// The no-argument constructor leaves context null, so the hosting activity is used
		// instead.
		if (context == null) {
			context = getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout is not attached here and the fragment system
		// adds the returned view.
		View view = inflater.inflate(R.layout.my_order_status, null);
		// Fills the @ViewInject fields, such as mos_listview, from this view; they stay null until
		// this runs.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	public void initView(View view) {
		// A new list is made each time the view is created, so the status callback always writes
		// into the list of the current view.
		mlist = new ArrayList<Bean_Order_Status>();
		mlist.clear();
	}

	/**
	 * Entry point for loading; fetches the status list and the details (for hasChild) of the
	 * orderId given to the constructor.
	 */
	public void initData() {
		getData(orderId);
		getDetailData(orderId);
	}

	private void getData(String orderId) {
		// The loading dialog is shown only for the status request and is dismissed in both of its
		// callbacks.
		DialogUtil.showMyDialog(context, "正在加载...");
		String url = StaticUtil.URL5_4;
		String[] paras = new String[] { "orderId" + "=" + orderId };
		// The signature is computed from the same "name=value" pairs that go into the body, so
		// header and body must be changed together.
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("orderId", orderId);
		CommonUtil.loadDataPost(this.context, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						isLoadSuccess = true;
						DialogUtil.dismissMyDialog();
						System.out.println(responseInfo.result);
						// The response is expected as {"meta":{"errorCode","message"},"data":...},
						// and errorCode "1" means success; meta and data are parsed separately
						// from the raw string.
						String meta = JSON.parseObject(responseInfo.result)
								.getString("meta");
						String errorCode = JSON.parseObject(meta).getString(
								"errorCode");
						String message = JSON.parseObject(meta).getString(
								"message");
						String data = JSON.parseObject(responseInfo.result)
								.getString("data");
						if (errorCode.equals("1")) {
							List<Bean_Order_Status> temp = JSON.parseArray(data,
									Bean_Order_Status.class);
							// Clearing before addAll replaces rather than appends on a reload; a
							// new adapter is then set over the same list.
							mlist.clear();
							mlist.addAll(temp);
							adapter = new MyAdapter(context, mlist);
							mos_listview.setAdapter(adapter);

						} else {
							// Shows a fixed "no status" notice rather than the server message, and
							// the list keeps whatever it showed before.
							CustomToast.showToast(context, "暂无订单状态信息",
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						System.out.println(exception.getExceptionCode());
						System.out.println(exception.getMessage());
						DialogUtil.dismissMyDialog();
						CustomToast.showToast(context,
								R.string.service_error_message,
								Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * 获取订单详情
	 */
	private void getDetailData(String orderId) {
		// The access token of the logged-in user is both signed and sent, together with the order
		// id.
		String accessToken = AppAuto.getUserInfo().getAccessToken()
				.getAccessToken();
		String url = StaticUtil.URL5_3;
		String[] paras = new String[] { "accessToken" + "=" + accessToken,
				"orderId" + "=" + orderId };
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("orderId", orderId);

		CommonUtil.loadDataPost(this.context, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						isLoadSuccess = true;
						System.out.println(responseInfo.result);
						String meta = JSON.parseObject(responseInfo.result)
								.getString("meta");
						String errorCode = JSON.parseObject(meta).getString(
								"errorCode");
						String message = JSON.parseObject(meta).getString(
								"message");
						String data = JSON.parseObject(responseInfo.result)
								.getString("data");
						if (errorCode.equals("1")) {
							Bean_Order_Details mOrder_Details = JSON
									.parseObject(data,
											Bean_Order_Details.class);
							// The flag arrives as a decimal string and is tested against bit
							// 0x0100 (256). For example, "260" = 256 + 4 has the bit, so hasChild
							// becomes true, while "4" leaves it unchanged.
							int flag = Integer.parseInt(mOrder_Details
									.getFlag());
							if ((flag & 0x0100) == 0x0100) {
								hasChild = true;
							}
						} else {
							// Unlike the status request, this shows the server's own message on a
							// non-success code.
							CustomToast.showToast(context, message,
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						System.out.println(exception.getExceptionCode());
						System.out.println(exception.getMessage());
						CustomToast.showToast(context,
								R.string.service_error_message,
								Toast.LENGTH_SHORT);
					}
				});
	}

	/************************** 适配器 start *******************************/
	private class MyAdapter extends BasicAdapter<Bean_Order_Status> {

		public MyAdapter(Context context, List<Bean_Order_Status> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its views are looked up once, and
			// reused rows get their ViewHolder back from the tag.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_order_status, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.ios_iv_pic);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.ios_tv_line1);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.ios_tv_line2);
				holder.textView3 = (TextView) convertView
						.findViewById(R.id.ios_tv_desc);
				holder.textView4 = (TextView) convertView
						.findViewById(R.id.ios_tv_time);
				holder.textView5 = (TextView) convertView
						.findViewById(R.id.ios_tv5);
				holder.textView6 = (TextView) convertView
						.findViewById(R.id.ios_tv6);
				holder.textView7 = (TextView) convertView
						.findViewById(R.id.ios_tv7);
				holder.rl = (RelativeLayout) convertView
						.findViewById(R.id.ios_ll1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A final copy of the position for the click listener, which only logs it.
			final int mposition = position;

			// 这里要根据列表的顺序和列表的个数设置颜色

			if (position == 0) {
				// First row: big icon, textView1 hidden and textView2 red. Every branch sets both
				// visibilities and colors, so a recycled row carries no state from its last
				// position.
				holder.imageView.setImageResource(R.drawable.ic_logistics_big);
				holder.textView1.setVisibility(View.INVISIBLE);
				holder.textView2.setVisibility(View.VISIBLE);
				holder.textView2.setBackgroundColor(MyOrderStatusFragment.this
						.getResources().getColor(R.color.red_all));
			} else if (position == 1) {
				// Second row: textView1 red and textView2 grey.
				holder.imageView.setImageResource(R.drawable.ic_logistics_small);
				holder.textView1.setVisibility(View.VISIBLE);
				holder.textView2.setVisibility(View.VISIBLE);
				holder.textView1.setBackgroundColor(MyOrderStatusFragment.this
						.getResources().getColor(R.color.red_all));
				holder.textView2
						.setBackgroundColor(MyOrderStatusFragment.this
								.getResources().getColor(
										R.color.grey_logistics_line));
			} else {
				// Rows from the third on: both textView1 and textView2 grey.
				holder.imageView.setImageResource(R.drawable.ic_logistics_small);
				holder.textView1.setVisibility(View.VISIBLE);
				holder.textView2.setVisibility(View.VISIBLE);
				holder.textView1
						.setBackgroundColor(MyOrderStatusFragment.this
								.getResources().getColor(
										R.color.grey_logistics_line));
				holder.textView2
						.setBackgroundColor(MyOrderStatusFragment.this
								.getResources().getColor(
										R.color.grey_logistics_line));
			}
			// Runs after the position branches and overrides their visibility for the last row.
			// With 3 rows, row 2 keeps textView1 and hides textView2; with 1 row, row 0 is also
			// the last and hides both.
			if (position == mlist.size() - 1) {
				// 单独处理一个的情况
				if (mlist.size() == 1) {
					holder.textView1.setVisibility(View.INVISIBLE);
					holder.textView2.setVisibility(View.INVISIBLE);
				} else {
					holder.textView1.setVisibility(View.VISIBLE);
					holder.textView2.setVisibility(View.INVISIBLE);
				}
			}

			holder.textView3.setText(mlist.get(position).getDescribe());
			holder.textView4.setText(mlist.get(position).getTime());
			// Captured as finals for the listener, so each click uses this position's comment and
			// order id even after the row is recycled.
			final String chechResult = mlist.get(position).getComment();
			final String orderId = mlist.get(position).getOrderId();
			// The result area is shown only when the comment is exactly one of the two literal
			// check results; empty or null, and any other text, hide it.
			if (TextUtils.isEmpty(chechResult)) {
				holder.rl.setVisibility(View.GONE);
			} else if ((chechResult.equals("通过"))
					|| (chechResult.equals("未通过"))) {
				holder.rl.setVisibility(View.VISIBLE);
				holder.textView6.setText(chechResult);
			} else {
				holder.rl.setVisibility(View.GONE);
			}

			// A new listener is set on every bind so that it matches the current item; while rl is
			// GONE it receives no clicks.
			holder.rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the passed or not-passed screen with the row's own order id and the
					// fragment's current hasChild, so a details response that arrives later still
					// counts.
					if (chechResult.equals("通过")) {
						Intent intent = new Intent(getActivity(),
								TestPassedActivity.class);
						intent.putExtra("orderId", orderId);
						intent.putExtra("hasChild", hasChild);
						startActivity(intent);
					} else if (chechResult.equals("未通过")) {
						Intent intent = new Intent(getActivity(),
								TestNotPassActivity.class);
						intent.putExtra("orderId", orderId);
						intent.putExtra("hasChild", hasChild);
						startActivity(intent);
					}
					System.out.println("mposition:" + mposition);
				}
			});
			return convertView;
		}

		/**
		 * Holds the row's child views, looked up once when the row is inflated and kept in the
		 * row's tag.
		 */
		class ViewHolder {
			ImageView imageView;
			TextView textView1;
			TextView textView2;
			TextView textView3;
			TextView textView4;
			TextView textView5;
			TextView textView6;
			TextView textView7;
			RelativeLayout rl;
		}
	}
}
/************************** 适配器 end *******************************/

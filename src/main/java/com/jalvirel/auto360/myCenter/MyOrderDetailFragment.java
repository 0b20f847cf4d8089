/*
 * Shows one order's details and the actions allowed on it. getData posts a signed request for the
 * order id. fillData parses the reply into mOrder_Details, sets the status text and the bottom
 * buttons, and splits the order's input items into plain rows and attachment groups, each shown in
 * its own grid. The bottom buttons open other screens, or ask for confirmation before posting a
 * cancel or delete request; a successful cancel or delete finishes the activity and raises two
 * shared-preference refresh flags. The click handlers and the cancel and delete requests read
 * accessToken, mlist and mOrder_Details, which only a successful getData fills.
 */
package com.jalvirel.auto360.myCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.agents.OrderConfirmActivity;
import com.jalvirel.auto360.agents.PayActivity;
import com.jalvirel.auto360.base.BaseFragment;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.bean.Bean_OrderInputItem;
import com.jalvirel.auto360.bean.Bean_OrderTemplate;
import com.jalvirel.auto360.bean.Bean_Order_Details;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.helper.NoScrollGridView;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.DialogUtil;
import com.jalvirel.auto360.utils.SharePrefUtil;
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

/**
 * Serves as the click listener for all eight bottom buttons; initListeners registers this fragment
 * on each one and onClick dispatches on the view id.
 */
public class MyOrderDetailFragment extends BaseFragment implements
		OnClickListener {

	/**
	 * Shows a picture that CommonUtil picks from the order title in fillData.
	 */
	@ViewInject(R.id.aod_iv_ordergroup_pic)
	private ImageView aod_iv_ordergroup_pic;
	@ViewInject(R.id.aod_tv_service_name)
	private TextView aod_tv_service_name;
	@ViewInject(R.id.aod_tv_order_status)
	private TextView aod_tv_order_status;
	/**
	 * Both grids are NoScrollGridView. This one lists the non-attachment items; the next one lists
	 * the attachment groups and is hidden when the order has none.
	 */
	@ViewInject(R.id.aod_lv_detail)
	private NoScrollGridView aod_lv_detail;
	@ViewInject(R.id.aod_lv_detail_attachment)
	private NoScrollGridView aod_lv_detail_attachment;
	/**
	 * Each bottom button is shown or hidden by one bit of the user-access mask in setBattomButton
	 * and handled by its own branch in onClick.
	 */
	@ViewInject(R.id.aod_battom_tv01)
	private TextView aod_battom_tv01;
	@ViewInject(R.id.aod_battom_tv02)
	private TextView aod_battom_tv02;
	@ViewInject(R.id.aod_battom_tv03)
	private TextView aod_battom_tv03;
	@ViewInject(R.id.aod_battom_tv4)
	private TextView aod_battom_tv4;
	@ViewInject(R.id.aod_battom_tv05)
	private TextView aod_battom_tv05;
	@ViewInject(R.id.aod_battom_tv06)
	private TextView aod_battom_tv06;
	@ViewInject(R.id.aod_battom_tv07)
	private TextView aod_battom_tv07;
	@ViewInject(R.id.aod_battom_tv08)
	private TextView aod_battom_tv08;
	
	/**
	 * Set in getData and reused by DeleteOrder and cancelOrder, so those two requests depend on
	 * getData having run first.
	 */
	private String accessToken;
	/**
	 * Null until the first successful load; onClick reads title, prices, flag and remark from it.
	 */
	private Bean_Order_Details mOrder_Details;
	private MyAdapter adapter;
	private MyAdapter2 adapter2;
	/**
	 * The full input list from the order; it is passed whole to PayActivity and
	 * OrderConfirmActivity.
	 */
	private List<Bean_OrderInputItem> mlist;
	/**
	 * mlistTemp1 holds the non-ATTACHMENT items and mlistTemp2 the ATTACHMENT items; the adapters'
	 * getView reads these fields directly.
	 */
	private List<Bean_OrderInputItem> mlistTemp1;
	private List<Bean_OrderInputItem> mlistTemp2;
	private String orderPrice;
	/**
	 * Taken from the order in fillData and passed to the logistics screen by the tv03 button.
	 */
	private String trafficNum;
	
	private String orderId;
	private Context context;
	private Dialog dlg;
	/**
	 * Compared against two exact strings when the tv08 button is clicked.
	 */
	private String checkResult;
	
	/**
	 * Set true in any onSuccess of getData, including a reply whose errorCode is not "1".
	 */
	public boolean isLoadSuccess;//头布局看 数据是否加载成功
	/**
	 * fillData sets this to true when bit 0x100 of the order flag is set; no code here sets it
	 * back to false. It is passed on to the check-result screens.
	 */
	private Boolean hasChild = false;//是否有子节点
	public boolean isRefresh;
	
	/**
	 * Used by the system when it recreates the fragment; onCreate then reads the order id from the
	 * arguments and takes the context from the activity.
	 */
	public MyOrderDetailFragment() {
	}

	/**
	 * Puts the order id into the arguments as well as the field, so onCreate can read it back
	 * after the system recreates the fragment through the empty constructor.
	 */
	public MyOrderDetailFragment(Context context, String orderId) {
		this.context = context;
		this.orderId = orderId;
		Bundle args = new Bundle();
		args.putString("orderId", orderId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are the source of the order id, so it is the same whichever constructor
		// built the fragment.
		orderId = getArguments().getString("orderId");
		// After recreation no context was passed in, so the hosting activity is used instead.
		if (context == null) {
			context = getActivity();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_order_detail, null);
		// Fills the @ViewInject fields; initListeners, which runs later in onViewCreated, needs
		// them to be non-null.
		ViewUtils.inject(this, view); // 注入view和事件
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must create the two lists before any fillData, because fillData clears and
		// refills them.
		initView(view);
		initListeners();
	}

	public void initListeners() {
		aod_battom_tv01.setOnClickListener(this);
		aod_battom_tv02.setOnClickListener(this);
		aod_battom_tv03.setOnClickListener(this);
		aod_battom_tv4.setOnClickListener(this);
		aod_battom_tv05.setOnClickListener(this);
		aod_battom_tv06.setOnClickListener(this);
		aod_battom_tv07.setOnClickListener(this);
		aod_battom_tv08.setOnClickListener(this);
	}

	public void initView(View view) {
		mlistTemp1 = new ArrayList<Bean_OrderInputItem>();
		mlistTemp2 = new ArrayList<Bean_OrderInputItem>();
	}
	
	/**
	 * Starts loading the order; nothing is shown until the reply arrives in fillData.
	 */
	public void initData() {
		getData(orderId);
	}
	//获得订单详情信息(接口5.3)
	private void getData(String orderId) {
		// The token is read from AppAuto on each load and stored for the later cancel and delete
		// requests.
		accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
		DialogUtil.showMyDialog(context, "正在加载...");
		// URL
		String url = StaticUtil.URL5_3;
		// 获取AppSecret
		String[] paras = { "accessToken=" + accessToken,
				"orderId=" + orderId };
		// The AppSecret header is computed from the same key=value pairs that are sent as body
		// parameters, together with the URL.
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		// RequestParams对象
		RequestParams params = new RequestParams();
		// 放入AppSecret
		params.addHeader("AppSecret", AppSecret);
		// 将参数存入params
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("orderId", orderId);
		// The reply is expected to hold a meta object with errorCode and message, and a data part.
		// An errorCode of "1" means success; any other code shows the server message as a toast.
		CommonUtil.loadDataPost(context, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						isLoadSuccess = true;
						DialogUtil.dismissMyDialog();
						System.out.println(response.result);
						// 对返回的数据进行解析
						String meta = JSON.parseObject(response.result).getString("meta");
							String errorCode = JSON.parseObject(meta).getString("errorCode");
							String message = JSON.parseObject(meta).getString("message");
							String data = JSON.parseObject(response.result).getString("data");
							if (errorCode.equals("1")) {
								fillData(data);
							} else {
								CustomToast.showToast(context, message,Toast.LENGTH_SHORT);
							}
					}
					@Override
					public void onFailure(HttpException exception, String msg) {
						System.out.println(exception.getExceptionCode());
						System.out.println(exception.getMessage());
						DialogUtil.dismissMyDialog();
						CustomToast.showToast(context,R.string.service_error_message,Toast.LENGTH_SHORT);
					}
				});
	}
	//填充数据
	private void fillData(String data) {
		// Deserialises the data part; all later steps run only if this gives a non-null order.
		mOrder_Details = JSON.parseObject(data,Bean_Order_Details.class);
		if(mOrder_Details!=null){
			mlist = mOrder_Details.getOrderInputList();
			// Both lists are cleared so that a reload, for example after a successful comment,
			// does not duplicate rows.
			mlistTemp1.clear();
			mlistTemp2.clear();
			//状态    -2：已删除  -1：未通过  1：待审核   2：待付款  3：已付款  4：待完成  5：已完成  6：已取消
			int state = Integer.parseInt(mOrder_Details.getState());
			//用户操作权限位图
			int status = Integer.parseInt(mOrder_Details.getUserAccess());
			trafficNum = mOrder_Details.getTrafficNum();
			checkResult = mOrder_Details.getCheckResult();
			//设置底部按钮的文字和状态
			setBattomButton(state, status, trafficNum);
			
			if(mlist !=null){
				for (int i = 0; i < mlist.size(); i++) {
					// Items are routed by type. For example, [A text, B ATTACHMENT, C text] gives
					// mlistTemp1 = [A, C] and mlistTemp2 = [B].
					if(mlist.get(i).getType().equals("ATTACHMENT")){
						mlistTemp2.add(mlist.get(i));
					} else {
						mlistTemp1.add(mlist.get(i));
					}
				}
			}
			// With no attachment items the attachment grid is only hidden, and any adapter2 set on
			// an earlier load stays attached.
			if(mlistTemp2.size()<1){
				aod_lv_detail_attachment.setVisibility(View.GONE);
			} else {
				aod_lv_detail_attachment.setVisibility(View.VISIBLE);
				adapter2 = new MyAdapter2(context, mlistTemp2);
				aod_lv_detail_attachment.setAdapter(adapter2);
			}
			// The plain-item adapter is always rebuilt, even when mlistTemp1 is empty.
			adapter = new MyAdapter(context, mlistTemp1);
			aod_lv_detail.setAdapter(adapter);
			
			aod_tv_service_name.setText(mOrder_Details.getTitle());
			String pic = CommonUtil.getPicByOrderType(mOrder_Details.getTitle());
			BitmapUtils bitmapUtils = AppAuto.getBitmapUtils();
			bitmapUtils.display(aod_iv_ordergroup_pic, pic);
			
			String tempFlag = mOrder_Details.getFlag();
			if(!TextUtils.isEmpty(tempFlag)){
				// The flag is a bitmask. For example, flag "258" (0x102) has bit 0x100 set, so
				// hasChild becomes true; its bit 2 is read separately in onClick.
				int flag = Integer.parseInt(tempFlag);
				if ((flag & 0x100) == 0x100) {
					hasChild = true;
				}
			}
		}
	}
	//设置底部按钮的文字和状态
	private void setBattomButton(int state, int status, String trafficNum) {
		//状态    -2：已删除  -1：未通过  1：待审核   2：待付款  3：已付款  4：待完成  5：已完成  6：已取消
		switch (state) {
		// Each known state code gets its own label; any other code leaves the status text as it
		// was.
		case -2:
			aod_tv_order_status.setText("已删除");
			break;
		case -1:
			aod_tv_order_status.setText("未通过");
			break;
		case 1:
			aod_tv_order_status.setText("待审核");
			break;
		case 2:
			aod_tv_order_status.setText("待付款");
			break;
		case 3:
			aod_tv_order_status.setText("已付款");
			break;
		case 4:
			aod_tv_order_status.setText("待完成");
			break;
		case 5:
			aod_tv_order_status.setText("已完成");
			break;
		case 6:
			aod_tv_order_status.setText("已取消");
			break;

		default:
			break;
		}
		// Each bit is tested on its own, so any mix of buttons can show: 2 cancel (tv05), 4 modify
		// (tv06), 8 delete (tv07), 0x10 logistics (tv03), 0x20 pay (tv02), 0x100 comment (tv01),
		// 0x200 refund (tv4), 0x400 check result (tv08). For example, status 34 (0x22) shows only
		// tv05 and tv02. Bits 1, 0x40 and 0x80 are not read.
		if ((status & 2) == 2) {
			aod_battom_tv05.setVisibility(View.VISIBLE);
		} else {
			aod_battom_tv05.setVisibility(View.GONE);
		}
		if ((status & 4) == 4) {
			aod_battom_tv06.setVisibility(View.VISIBLE);
		} else {
			aod_battom_tv06.setVisibility(View.GONE);
		}
		if ((status & 8) == 8) {
			aod_battom_tv07.setVisibility(View.VISIBLE);
		} else {
			aod_battom_tv07.setVisibility(View.GONE);
		}
		if ((status & 0x10) == 0x10) {
			aod_battom_tv03.setVisibility(View.VISIBLE);
		} else {
			aod_battom_tv03.setVisibility(View.GONE);
		}
		if ((status & 0x20) == 0x20) {
			aod_battom_tv02.setVisibility(View.VISIBLE);
		} else {
			aod_battom_tv02.setVisibility(View.GONE);
		}
		if ((status & 0x100) == 0x100) {
			aod_battom_tv01.setVisibility(View.VISIBLE);
		} else {
			aod_battom_tv01.setVisibility(View.GONE);
		}
		if ((status & 0x200) == 0x200) {
			aod_battom_tv4.setVisibility(View.VISIBLE);
		} else {
			aod_battom_tv4.setVisibility(View.GONE);
		}
		if ((status & 0x400) == 0x400) {
			aod_battom_tv08.setVisibility(View.VISIBLE);
		} else {
			aod_battom_tv08.setVisibility(View.GONE);
		}
		
		
		
	}
	
	//提示确认或取消取消订单、删除订单
	private void showHint(String hint, final int flag){
		// The dialog cannot be closed by a touch outside or by the back key, so only its two
		// buttons close it.
		dlg = new Dialog(getActivity(), R.style.my_dialog1);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// The dialog window is stretched to the full display size.
		layoutParams.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		layoutParams.height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		window.setAttributes(layoutParams);
		// Content is set on the window after show(), and the views are then found through the
		// window.
		window.setContentView(R.layout.dia_call);

		TextView iV_tishi = (TextView) window.findViewById(R.id.tv_tishi);
		iV_tishi.setText(hint);
		TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
		tv_yes.setText("确认");
		tv_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flag 1 cancels the order and flag 2 deletes it; any other value only closes the
				// dialog.
				switch (flag) {
				case 1:
					cancelOrder(orderId);
					break;
				case 2:
					DeleteOrder(orderId);
					break;
				}
				// The dialog closes as soon as the request starts; the DialogUtil progress dialog
				// covers the wait.
				dlg.dismiss();
			}
		});
		TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
		tv_no.setText("取消");
		tv_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	//删除订单(接口5.7)
	private void DeleteOrder(String orderId){
		// Signs and posts the same two parameters as getData, to URL5_7, using the accessToken
		// stored by getData.
		DialogUtil.showMyDialog(context, "正在删除...");
		// URL
		String url = StaticUtil.URL5_7;
		// 获取AppSecret
		String[] paras = { "accessToken=" + accessToken, "orderId=" + orderId };
		String AppSecret = CommonUtil.getAppSecret(paras, url);

		// RequestParams对象
		RequestParams params = new RequestParams();
		// 放入AppSecret
		params.addHeader("AppSecret", AppSecret);
		// 将参数存入params
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("orderId", orderId);

		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				DialogUtil.dismissMyDialog();
				System.out.println(response.result);
				// 对返回的数据进行解析
				String meta = JSON.parseObject(response.result).getString("meta");
					String errorCode = JSON.parseObject(meta).getString("errorCode");
					String message = JSON.parseObject(meta).getString("message");
					JSON.parseObject(response.result).getString("data");
					if (errorCode.equals("1")) {
						// On success the activity is finished and both refresh flags are saved, so
						// that other screens reading them know to reload. finish() does not stop
						// this callback, so both writes still run.
						getActivity().finish();
						SharePrefUtil.saveBoolean(context, "isNeedRefresh1", true);//刷新2个fragment布局
						SharePrefUtil.saveBoolean(context, "isNeedRefresh2", true);
					} else {
						CustomToast.showToast(context, message,Toast.LENGTH_SHORT);
					}
			}
			@Override
			public void onFailure(HttpException exception, String msg) {
				System.out.println(exception.getExceptionCode());
				System.out.println(exception.getMessage());
				DialogUtil.dismissMyDialog();
				CustomToast.showToast(context,R.string.service_error_message,Toast.LENGTH_SHORT);
			}
		});
	}
	//取消订单(接口5.9)
	private void cancelOrder(String orderId){
		// Follows the same steps as DeleteOrder but posts to URL5_9; success has the same effect
		// of finishing and setting both refresh flags.
		DialogUtil.showMyDialog(context, "正在取消订单...");
		// URL
		String url = StaticUtil.URL5_9;
		// 获取AppSecret
		String[] paras = { "accessToken=" + accessToken, "orderId=" + orderId };
		String AppSecret = CommonUtil.getAppSecret(paras, url);

		// RequestParams对象
		RequestParams params = new RequestParams();
		// 放入AppSecret
		params.addHeader("AppSecret", AppSecret);
		// 将参数存入params
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("orderId", orderId);

		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				DialogUtil.dismissMyDialog();
				System.out.println(response.result);
				// 对返回的数据进行解析
				String meta = JSON.parseObject(response.result).getString("meta");
					String errorCode = JSON.parseObject(meta).getString("errorCode");
					String message = JSON.parseObject(meta).getString("message");
					JSON.parseObject(response.result).getString("data");
					if (errorCode.equals("1")) {
						getActivity().finish();
						SharePrefUtil.saveBoolean(context, "isNeedRefresh1", true);
						SharePrefUtil.saveBoolean(context, "isNeedRefresh2", true);
					} else {
						CustomToast.showToast(context, message,Toast.LENGTH_SHORT);
					}
			}
			@Override
			public void onFailure(HttpException exception, String msg) {
				System.out.println(exception.getExceptionCode());
				System.out.println(exception.getMessage());
				DialogUtil.dismissMyDialog();
				CustomToast.showToast(context,R.string.service_error_message,Toast.LENGTH_SHORT);
			}
		});
	}
	//第一个listView的适配器
	private class MyAdapter extends BasicAdapter<Bean_OrderInputItem> {
		public MyAdapter(Context context, List<Bean_OrderInputItem> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_order_input,
						null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.ioi_iv01);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.ioi_tv01);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.ioi_tv02);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView1.setText(mlistTemp1.get(position).getTitle());
			holder.textView2.setText(mlistTemp1.get(position).getValue());
			// The row layout has an icon, which is hidden for every plain item.
			holder.imageView.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder {
			TextView textView1, textView2;
			ImageView imageView;
		}
	}
	//第二个listView的适配器
	private class MyAdapter2 extends BasicAdapter<Bean_OrderInputItem> {
		public MyAdapter2(Context context, List<Bean_OrderInputItem> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_order_attachment2, null);
				holder = new ViewHolder();
				holder.gridView = (GridView) convertView.findViewById(R.id.ioa_gv);
				holder.textView1 = (TextView) convertView.findViewById(R.id.ioa_tv01);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener keeps this final copy because onItemClick's own position parameter, the
			// tapped cell, hides the row position.
			final int mposition = position;
			holder.textView1.setText(mlistTemp2.get(mposition).getTitle());
			MyGridViewAdapter gridViewAdapter = new MyGridViewAdapter(context, mlistTemp2.get(position).getSubItems());
			holder.gridView.setAdapter(gridViewAdapter);

			//点击格子时，把这一行所有图片地址传给大图页面
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Collects every sub-item value of the row and passes them with the tapped
					// index to PicDetailActivity. For example, with three sub-items, tapping the
					// second sends an array of length 3 and position 1.
					String[] ids = new String[mlistTemp2.get(mposition).getSubItems().size()];
					for (int i = 0; i < mlistTemp2.get(mposition).getSubItems().size(); i++) {
						ids[i] = mlistTemp2.get(mposition).getSubItems().get(i).getValue();
					}
					Intent intent = new Intent(context, PicDetailActivity.class);
					intent.putExtra("ids", ids);
					intent.putExtra("position", position);
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView textView1;
			GridView gridView;
		}
	}
	//附件图片格子的适配器
	private class MyGridViewAdapter extends BasicAdapter<Bean_OrderInputItem> {
		private BitmapUtils bitmapUtils;
		public MyGridViewAdapter(Context context,List<Bean_OrderInputItem> list) {
			super(context, list);
			bitmapUtils = AppAuto.getBitmapUtils();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_order_attachment_gv,null);
				holder = new ViewHolder();
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.ioag_iv);
				holder.textView1 = (TextView) convertView.findViewById(R.id.ioag_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView1.setText(list.get(position).getTitle());
			// An image is loaded only for a non-empty value, and CommonUtil.getLittlePic converts
			// that value into the thumbnail address first.
			if (!TextUtils.isEmpty(list.get(position).getValue())) {
				String smallImageUrl = list.get(position).getValue();
				smallImageUrl = CommonUtil.getLittlePic(smallImageUrl);
				bitmapUtils.display(holder.imageView1, smallImageUrl);
			}
			return convertView;
		}

		class ViewHolder {
			TextView textView1;
			ImageView imageView1, imageView2;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 matches the comment screen started by tv01. The order reloads only when
		// the result is RESULT_OK and the "success" extra is true.
		if(requestCode == 10 && resultCode ==  Activity.RESULT_OK){//返回时，若评论成功，刷新订单详情
			boolean success = data.getBooleanExtra("success", false);
			if(success){
				getData(orderId);
			}
		} 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aod_battom_tv01:
			Intent intent1 = new Intent(context,CommentActivity.class);
			intent1.putExtra("orderId", orderId);
			intent1.putExtra("title", mOrder_Details.getTitle());
			intent1.putExtra("price", mOrder_Details.getAuditMoney());
			startActivityForResult(intent1, 10); // 请求码为10
			break;
		case R.id.aod_battom_tv02:
			//再次付款  跳转到PayActivity界面
			String inputData = JSON.toJSONString(mlist);
			Intent intent2 = new Intent(context,PayActivity.class);
			intent2.putExtra("orderId", orderId);
			intent2.putExtra("inputData", inputData);
			intent2.putExtra("orderPrice", mOrder_Details.getAuditMoney());
			intent2.putExtra("title", mOrder_Details.getTitle());
			intent2.putExtra("isFromOrderDetail", true);
			startActivity(intent2);
			break;
		case R.id.aod_battom_tv03:
			Intent intent3  = new Intent(context,LogisticsWebActivity.class);
			intent3.putExtra("trafficNum", trafficNum);
			startActivity(intent3);
			break;
		case R.id.aod_battom_tv4:
			Intent intent4 = new Intent(context,RefundActivity.class);
			intent4.putExtra("orderId", orderId);
			startActivity(intent4);
		    break;
		case R.id.aod_battom_tv05:
			showHint("确定取消当前订单吗？", 1);
			break;
		case R.id.aod_battom_tv06:
			// Builds a template for editing the order, using the original amount as the price. Bit
			// 2 of the flag marks a check order: flag "2" gives true, while an empty flag is read
			// as 0 and gives false. The template id is set to "".
			Bean_OrderTemplate orderTemplate = new Bean_OrderTemplate();
			boolean isCheckOrder = false;
			int flag = 0;
			String orderFlag = mOrder_Details.getFlag();
			if(!TextUtils.isEmpty(orderFlag)){
				flag = Integer.parseInt(orderFlag);
			}
			if((flag&2)==2){
				isCheckOrder= true;
			}
			orderTemplate.setInputData(mlist);
			orderTemplate.setIsCheckOrder(isCheckOrder);
			orderTemplate.setRemark(mOrder_Details.getRemark());
			orderTemplate.setPrice(mOrder_Details.getOriginMoney());
			orderTemplate.setId("");
			Intent intent  = new Intent(getActivity(),OrderConfirmActivity.class);
			intent.putExtra("isModifyOrder", true);
			intent.putExtra("title", mOrder_Details.getTitle());
			intent.putExtra("orderId", orderId);
			intent.putExtra("bean", orderTemplate);
			startActivity(intent);
			break;
		case R.id.aod_battom_tv07:
			showHint("确定删除当前订单吗？", 2);
			break;
		case R.id.aod_battom_tv08:
			// Only the exact values "通过" and "未通过" open a result screen; any other value does
			// nothing.
			if(checkResult.equals("通过")){
				Intent intent6 = new Intent(getActivity(), TestPassedActivity.class);
				intent6.putExtra("orderId", orderId);
				intent6.putExtra("hasChild", hasChild);
				startActivity(intent6);
			} else if(checkResult.equals("未通过")){
				Intent intent6 = new Intent(getActivity(), TestNotPassActivity.class);
				intent6.putExtra("orderId", orderId);
				intent6.putExtra("hasChild", hasChild);
				startActivity(intent6);
			} 
			break;


		default:
			break;
		}
	}
}

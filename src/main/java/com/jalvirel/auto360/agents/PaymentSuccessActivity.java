/*
 * Shows the confirmation screen after an order is submitted or paid, filling it from the server's
 * order details. The "flag" intent extra picks the mode: 1 means submission, and the order id
 * comes from the intent. Any other value means payment, and the order id comes from shared
 * preferences. initViews sizes the header image and calls getOrderInfo, which posts a signed
 * request. On success it hands the "data" JSON to fillDataByPay, which fills the views and clears
 * the saved order id. The header buttons, the home button and the back key open MainActivity,
 * while the detail button opens the order detail screen with orderId.
 */
package com.jalvirel.auto360.agents;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.bean.Bean_OrderInputItem;
import com.jalvirel.auto360.bean.Bean_Order_Details;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.myCenter.MyOrderDetailFragmentActivity;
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

import java.util.List;

public class PaymentSuccessActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;// 返回主页
	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;// 返回主页
	@ViewInject(R.id.aps_iv_top)
	private ImageView aps_iv_top;// 顶部背景图
	@ViewInject(R.id.ps_name)
	private TextView ps_name;// 联系人
	@ViewInject(R.id.ps_tel_number)
	private TextView ps_tel_number;// 电话号码
	@ViewInject(R.id.ps_order_address)
	private TextView ps_order_address;// 地址
	@ViewInject(R.id.ps_order_number)
	private TextView ps_order_number;// 订单编号
	@ViewInject(R.id.aps_tv_top_desc)
	private TextView aps_tv_top_desc;// 支付成功或订单提交成功
	@ViewInject(R.id.aps_iv_ordergroup_pic)
	private ImageView aps_iv_ordergroup_pic;// 获取订单图片
	@ViewInject(R.id.ps_service_name)
	private TextView ps_service_name;// 服务名称
	@ViewInject(R.id.sp_order_detail)
	private TextView sp_order_detail;// 查看订单详情
	@ViewInject(R.id.sp_to_main)
	private TextView sp_to_main;// 返回主页
	@ViewInject(R.id.ps_all_price)
	private TextView ps_all_price;// 总计/状态
	@ViewInject(R.id.ps_all_price1)
	private TextView ps_all_price1;// 总计/状态

	private Context context;
	/**
	 * 1 means order submission and anything else means payment. setContentView overwrites this
	 * value from the intent, and a missing extra reads as 0, which is payment mode.
	 */
	private int flag = 1;// 1是订单提交，其他是支付
	private String inputData;
	/**
	 * Input items of the last loaded order; a null list means the order carries only the top-level
	 * name and mobile fields.
	 */
	private List<Bean_OrderInputItem> mlist;
	private String title;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_payment_success);
		ViewUtils.inject(this);
		context = this;
		// flag has to be set before initViews branches on it and before fillDataByPay and onClick
		// read it.
		flag = getIntent().getIntExtra("flag", 0);
		
	}

	/**
	 * Set in initViews from the intent or preferences, then passed on as the "orderId" extra when
	 * opening the order detail screen.
	 */
	private String orderId;

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		sp_order_detail.setOnClickListener(this);
		sp_to_main.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		top_left.setVisibility(View.VISIBLE);
		head_title_center.setVisibility(View.VISIBLE);
		// 适配
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Keeps the header image at a 640:228 ratio using integer division; a 1080 px wide screen
		// gives 1080*228/640 = 246240/640 = 384 px high.
		int height = width * 228 / 640;
		ViewGroup.LayoutParams params1 = aps_iv_top.getLayoutParams();
		params1.width = width;
		params1.height = height;
		aps_iv_top.setLayoutParams(params1);
		// end
		if (flag == 1) {
			orderId = getIntent().getStringExtra("orderId");
			getOrderInfo(orderId);
		} else {
			// Payment mode takes the id saved under "orderId" in shared preferences, or an empty
			// string if none is saved; fillDataByPay clears that entry after a successful load.
			orderId = SharePrefUtil.getString(context, "orderId", "");
			getOrderInfo(orderId);
		}
	}

	/**
	 * 获取订单详情
	 * @param orderid
	 */
	private void getOrderInfo(String orderid) {
		// Needs a logged-in user whose access token is present, since every call in this chain is
		// dereferenced.
		String accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
		DialogUtil.showMyDialog(context, "正在加载...");
		final String URL = StaticUtil.URL5_3;	// 获取订单详情
		String[] paras = { "accessToken=" + accessToken, "orderId=" + orderid };
		// The signature is computed from the same name=value pairs that are sent as body
		// parameters below, together with the URL, and is sent in the "AppSecret" header.
		String AppSecret = CommonUtil.getAppSecret(paras, URL);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		// ----------------添加请求头--------------
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("orderId", orderid);
		CommonUtil.loadDataPost(context, URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				DialogUtil.dismissMyDialog();
				String meta = JSON.parseObject(arg0.result).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");
				String data = JSON.parseObject(arg0.result).getString("data");
				if (errorCode.equals("1")) {
					fillDataByPay(data);
				} else {
					CustomToast.showToast(context, message, 0);
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				DialogUtil.dismissMyDialog();
				CustomToast.showToast(context, R.string.service_error_message, 0);
			}
		});
	} 
	
	/**
	 * 支付成功，填写数据
	 * @param data
	 */
	private void fillDataByPay(String data) {
		// Empties the saved id so a later payment-mode opening does not reload this order; this
		// runs in both modes.
		SharePrefUtil.saveString(context, "orderId", "");//删除orderId
		
		Bean_Order_Details mOrder_Details = JSON.parseObject(data, Bean_Order_Details.class);
		if (mOrder_Details != null) {
			title = mOrder_Details.getTitle();
			ps_service_name.setText(title);// 设置服务名称
			//获取图片
			String pic = CommonUtil.getPicByOrderType(title);
			BitmapUtils bitmapUtils = AppAuto.getBitmapUtils();
			bitmapUtils.display(aps_iv_ordergroup_pic, pic);
			ps_order_number.setText(mOrder_Details.getNumber());// 设置订单编号
			// Submission mode shows a fixed status label and the value "审核中" in the price row;
			// payment mode shows the total prefixed with "¥".
			if (flag==1) {
				aps_tv_top_desc.setText("订单提交成功");// 设置支付标题
				ps_all_price1.setText("状态：");
				ps_all_price.setText("审核中");// 设置总计
			}
			else{
				aps_tv_top_desc.setText("支付成功");// 设置支付标题
				ps_all_price1.setText("总计：");
				ps_all_price.setText("¥"+mOrder_Details.getPayMoney());// 设置总计
			}
			mlist = mOrder_Details.getOrderInputList();
			// For these two fee titles the contact comes from the top-level userName and mobile,
			// and the address view is left as it was.
			if (title.equals("检测费")||title.equals("检测修理费")) {
				ps_name.setText(mOrder_Details.getUserName());// 设置联系人
				ps_tel_number.setText(mOrder_Details.getMobile());// 设置电话号码
			}
			else{
				// Each input item is matched on its type, so if two items share a type, the later
				// one wins; a null list falls back to the top-level fields.
				if (mlist!=null) {//新的
					for (int i=0;i<mlist.size();i++) {
						if (mlist.get(i).getType().equals("USER_NAME")) {
							ps_name.setText(mlist.get(i).getValue());// 设置联系人
						}
						if (mlist.get(i).getType().equals("MOBILE")) {
							ps_tel_number.setText(mlist.get(i).getValue());// 设置电话号码
						}
						if (mlist.get(i).getType().equals("ADDRESS")) {
							ps_order_address.setText(mlist.get(i).getValue());// 设置地址
						}
					}
				}else{//老的
					ps_name.setText(mOrder_Details.getUserName());// 设置联系人
					ps_tel_number.setText(mOrder_Details.getMobile());// 设置电话号码
				}
			}
		}
	}   

	// 提交成功：填写订单数据
	private void fillDataBySubmit() {
		aps_tv_top_desc.setText("订单提交成功");// 设置支付标题
		ps_all_price1.setText("状态：");
		ps_all_price.setText("审核中");// 设置总计 
		orderId = getIntent().getStringExtra("orderId");
		inputData = getIntent().getStringExtra("inputData");
		title = getIntent().getStringExtra("title");
		
		ps_service_name.setText(title);// 设置服务名称
		//获取图片
		String pic = CommonUtil.getPicByOrderType(title);
		BitmapUtils bitmapUtils = AppAuto.getBitmapUtils();
		bitmapUtils.display(aps_iv_ordergroup_pic, pic);
		ps_order_number.setText(orderId);// 设置订单编号
		// Parses inputData as a list; the loop below matches items on type in the same way as
		// fillDataByPay.
		mlist = JSON.parseArray(inputData, Bean_OrderInputItem.class);
		for (int i=0;i<mlist.size();i++) {
			if (mlist.get(i).getType().equals("USER_NAME")) {
				ps_name.setText(mlist.get(i).getValue());// 设置联系人
			}
			if (mlist.get(i).getType().equals("MOBILE")) {
				ps_tel_number.setText(mlist.get(i).getValue());// 设置电话号码
			}
			if (mlist.get(i).getType().equals("ADDRESS")) {
				ps_order_address.setText(mlist.get(i).getValue());// 设置地址
			}
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_center_iv:
		case R.id.sp_to_main:
		case R.id.head_title_left:
			Intent intent0 = new Intent(this, MainActivity.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.sp_order_detail:
			// In payment mode this sets "isRefresh" in preferences before the detail screen opens;
			// finish() then closes this screen in both modes.
			if (flag!=1) {
				SharePrefUtil.saveBoolean(context, "isRefresh", true);
			}
			Intent intent1 = new Intent(this, MyOrderDetailFragmentActivity.class);
			intent1.putExtra("orderId", orderId);
			intent1.putExtra("isOrderDetail", true);
			intent1.putExtra("isPaySuccess", true);
			startActivity(intent1);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity with a slide animation and still passes the key to the
		// superclass for its own handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}

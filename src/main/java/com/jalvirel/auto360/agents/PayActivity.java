/*
 * Shows an order to be paid: it reads the order id, entered data, price and title from the
 * launching Intent, splits the entered items into plain rows and uploaded attachment pictures, and
 * shows the total after any coupon picked on the coupon screen. The pay button asks the server at
 * URL3_6 for WeChat payment parameters, posting fields that are also signed into an AppSecret
 * header, and hands the reply to the WeChat SDK. Before that it stores the order id, plus a
 * refresh flag when opened from the order detail, in shared preferences. initData needs
 * setContentView and initViews to have run first, since it fills the views and lists they set up.
 */
package com.jalvirel.auto360.agents;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.bean.Bean_OrderInputItem;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.myCenter.MyCouponActivity;
import com.jalvirel.auto360.myCenter.PicDetailActivity;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.DialogUtil;
import com.jalvirel.auto360.utils.SharePrefUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.jalvirel.auto360.view.SelectPayWay;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单支付页面：订单信息、优惠券、支付方式、微信支付
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
	// ---------------------------------头部
	@ViewInject(R.id.head_title_left)
	private RelativeLayout head_title_left;
	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	/**
	 * Menu shown under the right header button; built in initViews and configured by
	 * CommonUtil.initPopupwindow.
	 */
	private PopupWindow popupWindow;

	@ViewInject(R.id.ap_iv_ordergroup_pic)
	private ImageView ap_iv_ordergroup_pic;// 服务图片
	@ViewInject(R.id.ap_tv_service_name)
	private TextView ap_tv_service_name;// 服务名称
	@ViewInject(R.id.ap_lv)
	private ListView ap_lv;// 订单信息
	@ViewInject(R.id.ap_lv_attachment)
	private ListView ap_lv_attachment;// 附件
	@ViewInject(R.id.ap_ll02)
	private LinearLayout ap_ll02;// 支付方式
	@ViewInject(R.id.ap_iv02)
	private ImageView ap_iv02;// 支付方式图标
	@ViewInject(R.id.ap_ll03)
	private LinearLayout ap_ll03;// 优惠券
	@ViewInject(R.id.ap_tv03)
	private TextView ap_tv03;// 已选优惠券
	@ViewInject(R.id.ap_tv_coupon_price)
	private TextView ap_tv_coupon_price;// 优惠金额
	@ViewInject(R.id.ap_tv_all_price)
	private TextView ap_tv_all_price;// 总计
	@ViewInject(R.id.ap_ll_paynow)
	private LinearLayout ap_ll_paynow;// 立即支付
	@ViewInject(R.id.ap_tv_pay)
	private TextView ap_tv_pay;

	/**
	 * onActivityResult reads a coupon only for this request code.
	 */
	private static final int REQUEST_COUPON = 1;

	private Context context;
	/**
	 * The string extras are null when the launching Intent lacks them; toMoney turns a missing
	 * orderPrice into 0.
	 */
	private String orderId;
	private String inputData;
	private String orderPrice;
	private String title;
	private boolean isFromOrderDetail;// 从订单详情"再次付款"进入

	private String couponId;// 选中的优惠券，没选为null
	/**
	 * Discount as text; toMoney reads anything that is not a number as 0.
	 */
	private String couponPrice = "0";
	private int payWay = 1;// 1微信 2支付宝

	private List<Bean_OrderInputItem> mlistTemp1;// 普通信息
	/**
	 * Parallel to attachUrls: index i of both describes the same attachment, and MyAdapter2 reads
	 * titles by list position.
	 */
	private List<String> attachTitles;// 附件名称
	private List<String> attachUrls;// 附件图片地址

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_pay);
		// Fills the @ViewInject fields; it has to follow setContentView so the views exist.
		ViewUtils.inject(this);
		context = this;
		orderId = getIntent().getStringExtra("orderId");
		inputData = getIntent().getStringExtra("inputData");
		orderPrice = getIntent().getStringExtra("orderPrice");
		title = getIntent().getStringExtra("title");
		isFromOrderDetail = getIntent().getBooleanExtra("isFromOrderDetail", false);
	}

	@Override
	public void initViews() {
		head_title_left.setVisibility(View.VISIBLE);
		head_title_center.setVisibility(View.VISIBLE);
		head_title_center.setText("订单支付");
		head_title_right.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		View view = View.inflate(getApplicationContext(), R.layout.popupwindow, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		CommonUtil.initPopupwindow(view, popupWindow, this);

		// Created here so initData can append to them.
		mlistTemp1 = new ArrayList<Bean_OrderInputItem>();
		attachTitles = new ArrayList<String>();
		attachUrls = new ArrayList<String>();
	}

	@Override
	public void initListeners() {
		head_title_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		ap_ll02.setOnClickListener(this);
		ap_ll03.setOnClickListener(this);
		ap_ll_paynow.setOnClickListener(this);

		// 点击附件看大图
		ap_lv_attachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, PicDetailActivity.class);
				// Passes every attachment URL with the tapped position; positions match attachUrls
				// because MyAdapter2 is built on that list.
				intent.putExtra("ids", attachUrls.toArray(new String[attachUrls.size()]));
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		ap_tv_service_name.setText(title);
		if (!TextUtils.isEmpty(title)) {
			// The service picture is looked up from the title only when one was given.
			String pic = CommonUtil.getPicByOrderType(title);
			BitmapUtils bitmapUtils = AppAuto.getBitmapUtils();
			bitmapUtils.display(ap_iv_ordergroup_pic, pic);
		}

		// 订单填写的信息：附件单独列出(只列出已上传的图片)
		if (!TextUtils.isEmpty(inputData)) {
			// Items of type ATTACHMENT are expanded into their sub-items, keeping only those with
			// a value (an uploaded picture); every other item becomes a plain row.
			List<Bean_OrderInputItem> mlist = JSON.parseArray(inputData, Bean_OrderInputItem.class);
			if (mlist != null) {
				for (int i = 0; i < mlist.size(); i++) {
					Bean_OrderInputItem item = mlist.get(i);
					if ("ATTACHMENT".equals(item.getType())) {
						if (item.getSubItems() == null) {
							continue;
						}
						for (int j = 0; j < item.getSubItems().size(); j++) {
							Bean_OrderInputItem sub = item.getSubItems().get(j);
							if (!TextUtils.isEmpty(sub.getValue())) {
								// Item title A and sub-item title B give the row title "A B".
								attachTitles.add(item.getTitle() + " " + sub.getTitle());
								attachUrls.add(sub.getValue());
							}
						}
					} else {
						mlistTemp1.add(item);
					}
				}
			}
		}
		// An empty list hides its ListView instead of showing an empty one.
		if (mlistTemp1.size() < 1) {
			ap_lv.setVisibility(View.GONE);
		} else {
			ap_lv.setAdapter(new MyAdapter(context, mlistTemp1));
		}
		if (attachUrls.size() < 1) {// 无附件
			ap_lv_attachment.setVisibility(View.GONE);
		} else {
			ap_lv_attachment.setAdapter(new MyAdapter2(context, attachUrls));
		}

		// Shows the default WeChat way and the price with no coupon yet.
		showPayWay();
		showPrice();
	}

	// 支付方式
	private void showPayWay() {
		if (payWay == 1) {
			ap_iv02.setImageResource(R.drawable.ic_weixin);
			ap_tv_pay.setText("微信支付");
		} else {
			ap_iv02.setImageResource(R.drawable.ic_zhifubao);
			ap_tv_pay.setText("支付宝支付");
		}
	}

	// 优惠金额和总计(订单金额减去优惠券，最少为0)
	private void showPrice() {
		// Price "100.50" minus coupon "20" shows 80.5; minus coupon "120" goes negative and is
		// shown as 0.
		BigDecimal price = toMoney(orderPrice);
		BigDecimal coupon = toMoney(couponPrice);
		BigDecimal all = price.subtract(coupon);
		if (all.signum() < 0) {
			all = BigDecimal.ZERO;
		}
		// The coupon text depends only on couponId; the discount row is always shown, as "-¥0"
		// with no coupon.
		if (couponId == null) {
			ap_tv03.setText("选择优惠券");
		} else {
			ap_tv03.setText("已优惠¥" + plain(coupon));
		}
		ap_tv_coupon_price.setText("-¥" + plain(coupon));
		ap_tv_all_price.setText("¥" + plain(all));
	}

	private BigDecimal toMoney(String s) {
		try {
			// A null string (missing extra) throws on trim() and is caught as well, so it also
			// counts as 0.
			return new BigDecimal(s.trim());
		} catch (Exception e) {// 空或不是数字
			return BigDecimal.ZERO;
		}
	}

	// 去掉多余的0：100.0 → 100
	private String plain(BigDecimal b) {
		// Zero of any scale prints as "0"; otherwise 100.0 strips to 1E+2, which toPlainString
		// prints as "100".
		return b.signum() == 0 ? "0" : b.stripTrailingZeros().toPlainString();
	}

	// 选择支付方式
	private void selectPayWay() {
		// A bottom dialog widened to the display width after show(); its callback sets payWay and
		// refreshes the row.
		SelectPayWay dialog = new SelectPayWay(context);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();

		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);

		dialog.setdiaDismissListener(new SelectPayWay.DiaDismissListener2() {
			@Override
			public void DismissListener2(int arg) {
				// 1 shows the WeChat icon and text; any other value shows the other way.
				payWay = arg;
				showPayWay();
			}
		});
	}

	// 获取微信支付参数(接口3.6)，再调起微信支付
	private void pay() {
		// Only WeChat goes on to the server request.
		if (payWay != 1) {
			CustomToast.showToast(context, "支付宝支付暂不可用", Toast.LENGTH_SHORT);
			return;
		}
		// Needs a logged-in user with an access token, since this chain is read without checks.
		String accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
		String url = StaticUtil.URL3_6;
		String way = String.valueOf(payWay);
		// 签名的参数要和请求体的参数一致
		String[] paras;
		// couponId is left out of both the signed strings and the posted body when no coupon was
		// picked.
		if (couponId == null) {
			paras = new String[] { "accessToken=" + accessToken, "orderId=" + orderId,
					"payWay=" + way };
		} else {
			paras = new String[] { "accessToken=" + accessToken, "orderId=" + orderId,
					"payWay=" + way, "couponId=" + couponId };
		}
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("payWay", way);
		if (couponId != null) {
			params.addBodyParameter("couponId", couponId);
		}
		// The progress dialog is dismissed in both callbacks.
		DialogUtil.showMyDialog(context, "正在提交...");
		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				DialogUtil.dismissMyDialog();
				// Expects meta.errorCode, meta.message and data; errorCode "1" goes on to payment,
				// anything else shows the server's message.
				String meta = JSON.parseObject(response.result).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");
				String data = JSON.parseObject(response.result).getString("data");
				if ("1".equals(errorCode)) {
					sendPayReq(data);
				} else {
					CustomToast.showToast(context, message, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				DialogUtil.dismissMyDialog();
				// Network failures show a generic service error instead of the server's message.
				CustomToast.showToast(context, R.string.service_error_message, Toast.LENGTH_SHORT);
			}
		});
	}

	// 调起微信支付，结果由 wxapi.WXPayEntryActivity 接收
	private void sendPayReq(String data) {
		JSONObject json = JSON.parseObject(data);
		// A missing or unparsable data object stops here, before anything is stored.
		if (json == null) {
			CustomToast.showToast(context, R.string.service_error_message, Toast.LENGTH_SHORT);
			return;
		}
		// 支付成功页面从这里读取订单号
		SharePrefUtil.saveString(context, "orderId", orderId);
		if (isFromOrderDetail) {// 回到订单详情时刷新
			SharePrefUtil.saveBoolean(context, "isRefresh", true);
		}
		PayReq req = new PayReq();
		// The server's lowercase keys map one to one onto PayReq fields.
		req.appId = json.getString("appid");
		req.partnerId = json.getString("partnerid");
		req.prepayId = json.getString("prepayid");
		req.packageValue = json.getString("package");
		req.nonceStr = json.getString("noncestr");
		req.timeStamp = json.getString("timestamp");
		req.sign = json.getString("sign");
		IWXAPI api = WXAPIFactory.createWXAPI(this, StaticUtil.APPID_WEIXIN);
		// The app id is registered with the SDK before the request is sent.
		api.registerApp(StaticUtil.APPID_WEIXIN);
		if (!api.sendReq(req)) {// 参数不全
			CustomToast.showToast(context, "调起微信支付失败", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_COUPON && resultCode == RESULT_OK && data != null) {
			// The price is read as any extra type and turned into text, so an int, double or
			// string extra all work.
			Object price = data.getExtras() == null ? null : data.getExtras().get("price");
			// A missing couponId leaves it null, so showPrice shows the choose-coupon text again.
			couponId = data.getStringExtra("couponId");
			couponPrice = price == null ? "0" : String.valueOf(price);
			showPrice();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_center_iv:
			Intent intent0 = new Intent(this, MainActivity.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.head_title_right:
			// Drops the menu under the tapped header button.
			popupWindow.showAsDropDown(v);
			break;
		case R.id.ap_ll02:
			selectPayWay();
			break;
		case R.id.ap_ll03:
			Intent intent1 = new Intent(this, MyCouponActivity.class);
			// Opens the coupon list in selection mode with the order price; the pick comes back
			// through onActivityResult.
			intent1.putExtra("selectCoupon", true);
			intent1.putExtra("orderPrice", orderPrice);
			startActivityForResult(intent1, REQUEST_COUPON);
			break;
		case R.id.ap_ll_paynow:
			pay();
			break;
		default:
			break;
		}
	}

	// 订单信息的适配器
	private class MyAdapter extends BasicAdapter<Bean_OrderInputItem> {
		public MyAdapter(Context context, List<Bean_OrderInputItem> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and reused through the ViewHolder in the view's tag.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_order_input, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.ioi_iv01);
				holder.textView1 = (TextView) convertView.findViewById(R.id.ioi_tv01);
				holder.textView2 = (TextView) convertView.findViewById(R.id.ioi_tv02);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView1.setText(list.get(position).getTitle());
			holder.textView2.setText(list.get(position).getValue());
			// Plain order rows never show the image view.
			holder.imageView.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder {
			TextView textView1, textView2;
			ImageView imageView;
		}
	}

	// 附件的适配器：名称和缩略图
	private class MyAdapter2 extends BasicAdapter<String> {
		/**
		 * Shared image loader from AppAuto, used for every attachment thumbnail.
		 */
		private BitmapUtils bitmapUtils = AppAuto.getBitmapUtils();

		public MyAdapter2(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_order_attachment, null);
				holder = new ViewHolder();
				holder.textView1 = (TextView) convertView.findViewById(R.id.ioa_tv01);
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.ioa_iv01);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The title comes from attachTitles at the same position as the URL in list.
			holder.textView1.setText(attachTitles.get(position));
			// Shows the thumbnail for the URL that CommonUtil.getLittlePic derives from the full
			// picture URL.
			bitmapUtils.display(holder.imageView1, CommonUtil.getLittlePic(list.get(position)));
			return convertView;
		}

		class ViewHolder {
			TextView textView1;
			ImageView imageView1;
		}
	}

}

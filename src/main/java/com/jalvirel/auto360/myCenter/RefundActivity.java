/*
 * Collects a refund request for the order whose "orderId" arrives by Intent. The user picks a
 * reason from a three-option popup and types an explanation and an amount. Submit checks that all
 * three are filled and then posts a signed request. On success a large dialog is shown, and
 * dismissing it stores the "isRefresh" flag and closes the screen. The dismiss listener is
 * registered through DialogUtil's static setter, so onDestroy clears it.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.DialogUtil;
import com.jalvirel.auto360.utils.DialogUtil.onDialogDismissListener;
import com.jalvirel.auto360.utils.EditTextUtils;
import com.jalvirel.auto360.utils.SharePrefUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 *
 * 退款页面
 */
public class RefundActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.head_title_left)
	private RelativeLayout head_title_left;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;

	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	/**
	 * popupWindow is the header service menu; popupWindow2 is the refund reason picker built in
	 * initPopupWindow.
	 */
	private PopupWindow popupWindow;
	private PopupWindow popupWindow2;
	@ViewInject(R.id.ar_tv_reason)
	private TextView ar_tv_reason;

	@ViewInject(R.id.ar_iv_open)
	private ImageView ar_iv_open;

	@ViewInject(R.id.ar_et_explain)
	private EditText ar_et_explain;

	@ViewInject(R.id.ar_et_count)
	private EditText ar_et_count;

	private Context context;

	private TextView pr_tv01;
	private TextView pr_tv02;
	private TextView pr_tv03;

	private String orderId;

	@ViewInject(R.id.ar_tv_submit)
	private TextView ar_tv_submit;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_refund);
		ViewUtils.inject(this);

		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");

	}

	@Override
	public void initListeners() {
		head_title_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);

		ar_iv_open.setOnClickListener(this);
		ar_tv_submit.setOnClickListener(this);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The registered listener captures this activity and calls finish; clearing it stops a
		// later dialog dismissal from reaching this destroyed screen.
		DialogUtil.setDialogDismissListener(null);
	}

	@Override
	public void initViews() {
		// context is assigned here rather than in setContentView, so refund and refundMoney rely
		// on initViews having run first.
		context = this;
		head_title_left.setVisibility(View.VISIBLE);
		head_title_right.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);

		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		View view = View.inflate(getApplicationContext(), R.layout.popupwindow,
				null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		CommonUtil.initPopupwindow(view, popupWindow, this);

		EditTextUtils.setPricePoint(ar_et_count);

		initPopupWindow();

	}

	private void initPopupWindow() {

		View view = View.inflate(getApplicationContext(),
				R.layout.popupwindow_refund, null);
		// A background drawable is set so that outside touches can dismiss the
		// popup.
		popupWindow2 = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		popupWindow2.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		// The three option views send their clicks to this activity's onClick, which copies the
		// tapped text into the reason field.
		pr_tv01 = (TextView) view.findViewById(R.id.pr_tv01);
		pr_tv02 = (TextView) view.findViewById(R.id.pr_tv02);
		pr_tv03 = (TextView) view.findViewById(R.id.pr_tv03);

		pr_tv01.setOnClickListener(this);
		pr_tv02.setOnClickListener(this);
		pr_tv03.setOnClickListener(this);

	}

	@Override
	public void initData() {

	}

	/**
	 * Shows a progress dialog, then signs the five pairs with getAppSecret(params) without a URL,
	 * unlike the detail screen, and posts the same values as body fields through the base class
	 * loadDataPost.
	 */
	private void refund(String orderId, String reMoney, String remark, String reason) {
		DialogUtil.showMyDialog(context, "正在提交申请...");
		
		String url = StaticUtil.URL5_8;
		
		String accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();

		String[] params = { "accessToken=" + accessToken, "orderId=" + orderId, "reMoney=" + reMoney, "remark=" + remark, "reason=" + reason };
		String AppSecret = CommonUtil.getAppSecret(params);
		RequestParams params1 = new RequestParams();
		params1.addHeader("AppSecret", AppSecret);
		params1.addBodyParameter("accessToken", accessToken);
		params1.addBodyParameter("orderId", orderId);
		params1.addBodyParameter("reMoney", reMoney);
		params1.addBodyParameter("remark", remark);
		params1.addBodyParameter("reason", reason);

		loadDataPost(url, params1, new RequestCallBack<String>() {

			public void onSuccess(ResponseInfo<String> responseInfo) {

				// The progress dialog is dismissed first on both success and failure, so it never
				// outlives the request.
				DialogUtil.dismissMyDialog();
				
				System.out.println(responseInfo.result);

				String meta = JSON.parseObject(responseInfo.result).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");
				String data = JSON.parseObject(responseInfo.result).getString("data");

				// errorCode "1" means the request was accepted; any other code shows the server
				// message and keeps the form open for another try.
				if (errorCode.equals("1")) {
					/**
					 * 自定义Dialog，需要改变字样的话，请使用下面第二个方法
					 */
					DialogUtil.showBigDialog(RefundActivity.this, "您的退款申请已经提交，工作人员会对您的订单进行审核，请耐心等待！",
							R.drawable.bg_dialog_refund);
					DialogUtil.changeDiaTextAndDismiss("您的退款申请已经提交，工作人员会对您的订单进行审核，请耐心等待！");
					
					// Registered after the success dialog is shown; its dismissal saves isRefresh
					// = true in shared preferences and then closes this screen.
					DialogUtil.setDialogDismissListener(new onDialogDismissListener() {
						
						@Override
						public void onDialogDismiss() {
							SharePrefUtil.saveBoolean(context, "isRefresh", true);
							finish();
						}
					});
				} else {
					CustomToast.showToast(context, message, Toast.LENGTH_SHORT);
				}

			}


			// Logs the exception code and message, then shows the generic service error toast; the
			// form keeps its input.
			public void onFailure(HttpException exception, String msg) {
				
				System.out.println(exception.getExceptionCode());
				System.out.println(exception.getMessage());
				
				DialogUtil.dismissMyDialog();
				
				CustomToast.showToast(context, R.string.service_error_message, Toast.LENGTH_SHORT);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_right:
			popupWindow.showAsDropDown(v);
			break;
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_center_iv:
			Intent intent0 = new Intent(this,MainActivity.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.ar_iv_open:
			// The reason picker drops down under the open arrow; choosing an option below closes
			// it.
			popupWindow2.showAsDropDown(v);
			break;
		case R.id.ar_tv_submit:
			refundMoney();
			break;
		case R.id.pr_tv01:
			// Copies the chosen option's label into the reason field and closes the picker.
			ar_tv_reason.setText(pr_tv01.getText().toString());
			popupWindow2.dismiss();
			break;
		case R.id.pr_tv02:
			ar_tv_reason.setText(pr_tv02.getText().toString());
			popupWindow2.dismiss();
			break;
		case R.id.pr_tv03:
			ar_tv_reason.setText(pr_tv03.getText().toString());
			popupWindow2.dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * Checks amount, then explanation, then reason; the first empty one gets a toast and nothing
	 * is sent. For example, amount "12.5" with an empty explanation shows the explanation prompt
	 * and skips the request.
	 */
	private void refundMoney() {
		String reason = ar_tv_reason.getText().toString();
		String explain = ar_et_explain.getText().toString();
		String price = ar_et_count.getText().toString();
		if (TextUtils.isEmpty(price)) {
			CustomToast.showToast(context, "请输入退款金额", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(explain)) {
			CustomToast.showToast(context, "请输入退款说明", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(reason)) {
			CustomToast.showToast(context, "请选择退款理由！", Toast.LENGTH_SHORT);
		} else {
			// The amount is sent as reMoney and the explanation as remark.
			refund(orderId, price, explain, reason);
		}

	}

}

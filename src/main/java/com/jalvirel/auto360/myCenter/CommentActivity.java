/*
 * Lets the user rate a finished order and submit a text review. Order id, title and price arrive
 * as intent extras and the access token comes from the stored user info, all read in initViews.
 * Ten star images form two rows of five; each tap goes through setXingCount, which updates
 * driverAttitude or serveAttitude and redraws that row. Submit checks the text, then
 * submitCommentInfo posts everything, signed with an AppSecret header, and on success returns
 * RESULT_OK with a "success" extra to the caller. ViewUtils.inject in setContentView must run
 * before the other init methods touch the fields.
 */
package com.jalvirel.auto360.myCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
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

/**
 * 评价订单页面
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.head_title_left)
	private RelativeLayout head_title_left;
	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;

	@ViewInject(R.id.amc_tv_title)
	private TextView amc_tv_title;
	@ViewInject(R.id.amc_tv_price)
	private TextView amc_tv_price;
	@ViewInject(R.id.amc_et_comments)
	private EditText amc_et_comments;
	@ViewInject(R.id.amc_tv_submit)
	private TextView amc_tv_submit;

	@ViewInject(R.id.amc_iv_11)
	private ImageView amc_iv_11;
	@ViewInject(R.id.amc_iv_12)
	private ImageView amc_iv_12;
	@ViewInject(R.id.amc_iv_13)
	private ImageView amc_iv_13;
	@ViewInject(R.id.amc_iv_14)
	private ImageView amc_iv_14;
	@ViewInject(R.id.amc_iv_15)
	private ImageView amc_iv_15;

	@ViewInject(R.id.amc_iv_21)
	private ImageView amc_iv_21;
	@ViewInject(R.id.amc_iv_22)
	private ImageView amc_iv_22;
	@ViewInject(R.id.amc_iv_23)
	private ImageView amc_iv_23;
	@ViewInject(R.id.amc_iv_24)
	private ImageView amc_iv_24;
	@ViewInject(R.id.amc_iv_25)
	private ImageView amc_iv_25;

	private PopupWindow popupWindow;
	private Context context;
	private String accessToken;
	private String orderId;
	private String title;
	private String price;
	/**
	 * Scores are kept as strings from "1" to "5" and are sent unchanged if the user never taps a
	 * star in that row.
	 */
	private String driverAttitude = "5";// 司机态度
	private String serveAttitude = "5";// 服务态度

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_mycenter_comment);
		ViewUtils.inject(this);
		context = this;
	}

	@Override
	public void initListeners() {
		head_title_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);

		amc_iv_11.setOnClickListener(this);
		amc_iv_12.setOnClickListener(this);
		amc_iv_13.setOnClickListener(this);
		amc_iv_14.setOnClickListener(this);
		amc_iv_15.setOnClickListener(this);
		amc_iv_21.setOnClickListener(this);
		amc_iv_22.setOnClickListener(this);
		amc_iv_23.setOnClickListener(this);
		amc_iv_24.setOnClickListener(this);
		amc_iv_25.setOnClickListener(this);

		amc_tv_submit.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		head_title_left.setVisibility(View.VISIBLE);
		head_title_right.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setImageResource(R.drawable.ic_service);
		View view = View.inflate(getApplicationContext(), R.layout.popupwindow, null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		CommonUtil.initPopupwindow(view, popupWindow, this);

		// 获取存储的accessToken
		accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
		orderId = getIntent().getStringExtra("orderId");
		title = getIntent().getStringExtra("title");
		price = getIntent().getStringExtra("price");

		amc_tv_title.setText(title);
		// The price extra is shown as received, only prefixed with the ¥ sign.
		amc_tv_price.setText("¥" + price);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_left:
			finish();
			break;
		// 中间按钮，返回到首页
		case R.id.head_title_center_iv:
			// 直接回到MainActivity
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		// The first row (ids 11 to 15) maps to counts 1 to 5 and the second row (21 to 25) to 6 to
		// 10, so setXingCount can tell the rows apart by the count alone.
		case R.id.amc_iv_11:
			setXingCount(1);
			break;
		case R.id.amc_iv_12:
			setXingCount(2);
			break;
		case R.id.amc_iv_13:
			setXingCount(3);
			break;
		case R.id.amc_iv_14:
			setXingCount(4);
			break;

		case R.id.amc_iv_15:
			setXingCount(5);
			break;

		case R.id.amc_iv_21:
			setXingCount(6);
			break;
		case R.id.amc_iv_22:
			setXingCount(7);
			break;
		case R.id.amc_iv_23:
			setXingCount(8);
			break;
		case R.id.amc_iv_24:
			setXingCount(9);
			break;

		case R.id.amc_iv_25:
			setXingCount(10);
			break;
		case R.id.amc_tv_submit:
			String comments = amc_et_comments.getText().toString();
			// Empty text stops here with a toast, so neither the loading dialog nor the request
			// happens.
			if (TextUtils.isEmpty(comments)) {
				CustomToast.showToast(context, "请写下您的评价！", 0);
				return;
			}
			// Passes the current field values, so the ratings sent are whatever the last star taps
			// left.
			submitCommentInfo(comments, driverAttitude, serveAttitude);
			break;
		// 右边服务弹窗
		case R.id.head_title_right:
			popupWindow.showAsDropDown(v);
			break;
		default:
			break;
		}
	}

	// 提交信息
	private void submitCommentInfo(String comments, String driverAttitude, String serveAttitude) {
		// Shown before the request and dismissed in both onSuccess and onFailure.
		DialogUtil.showMyDialog(context, "正在提交...");
		String url = StaticUtil.URL5_6;
		// These name=value strings and the URL feed CommonUtil.getAppSecret, and the body below
		// carries the same five values, so a change to the submitted fields belongs in both
		// places.
		String[] paras = { "accessToken=" + accessToken, "orderId=" + orderId,
				"driverAttitude=" + driverAttitude, "serveAttitude=" + serveAttitude,
				"comments=" + comments };
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("driverAttitude", driverAttitude);
		params.addBodyParameter("serveAttitude", serveAttitude);
		params.addBodyParameter("comments", comments);
		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtil.dismissMyDialog();
				System.out.println(responseInfo.result);
				// The reply is read as JSON with a meta object holding errorCode and message;
				// errorCode "1" counts as success.
				String meta = JSON.parseObject(responseInfo.result).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");
				JSON.parseObject(responseInfo.result).getString("data");
				if (errorCode.equals("1")) {
					CustomToast.showToast(context, "评价成功", 0);
					Intent intent = new Intent();
					intent.putExtra("success", true);
					// The caller gets RESULT_OK with success=true and this screen closes; any
					// other code shows the server's message and keeps the screen open for another
					// try.
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					CustomToast.showToast(context, message, 0);
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				System.out.println(exception.getExceptionCode());
				System.out.println(exception.getMessage());
				DialogUtil.dismissMyDialog();
				// A network or HTTP failure shows a generic service error string rather than the
				// exception text.
				CustomToast.showToast(context, R.string.service_error_message, 0);
			}
		});
	}

	// 重置评价的星星
	private void setXingCount(int i) {
		// Counts above 5 belong to the second row and are shifted back to 1 to 5: tapping
		// amc_iv_23 passes 8, so serveAttitude becomes "3"; counts 1 to 5 set driverAttitude
		// directly.
		if (i > 5) {
			serveAttitude = (i - 5) + "";
		} else {
			driverAttitude = i + "";
		}
		// Each case sets the first n images of one row to ic_xing2 and the rest to ic_xing1,
		// touching only that row; for 8, amc_iv_21 to 23 get ic_xing2 and 24 and 25 get ic_xing1.
		// A count outside 1 to 10 would change a score field but no image.
		switch (i) {
		case 1:
			amc_iv_11.setImageResource(R.drawable.ic_xing2);
			amc_iv_12.setImageResource(R.drawable.ic_xing1);
			amc_iv_13.setImageResource(R.drawable.ic_xing1);
			amc_iv_14.setImageResource(R.drawable.ic_xing1);
			amc_iv_15.setImageResource(R.drawable.ic_xing1);
			break;
		case 2:
			amc_iv_11.setImageResource(R.drawable.ic_xing2);
			amc_iv_12.setImageResource(R.drawable.ic_xing2);
			amc_iv_13.setImageResource(R.drawable.ic_xing1);
			amc_iv_14.setImageResource(R.drawable.ic_xing1);
			amc_iv_15.setImageResource(R.drawable.ic_xing1);
			break;
		case 3:
			amc_iv_11.setImageResource(R.drawable.ic_xing2);
			amc_iv_12.setImageResource(R.drawable.ic_xing2);
			amc_iv_13.setImageResource(R.drawable.ic_xing2);
			amc_iv_14.setImageResource(R.drawable.ic_xing1);
			amc_iv_15.setImageResource(R.drawable.ic_xing1);
			break;
		case 4:
			amc_iv_11.setImageResource(R.drawable.ic_xing2);
			amc_iv_12.setImageResource(R.drawable.ic_xing2);
			amc_iv_13.setImageResource(R.drawable.ic_xing2);
			amc_iv_14.setImageResource(R.drawable.ic_xing2);
			amc_iv_15.setImageResource(R.drawable.ic_xing1);
			break;

		case 5:
			amc_iv_11.setImageResource(R.drawable.ic_xing2);
			amc_iv_12.setImageResource(R.drawable.ic_xing2);
			amc_iv_13.setImageResource(R.drawable.ic_xing2);
			amc_iv_14.setImageResource(R.drawable.ic_xing2);
			amc_iv_15.setImageResource(R.drawable.ic_xing2);
			break;

		// Second-row cases mirror the first, with n minus 5 images set to ic_xing2.
		case 6:
			amc_iv_21.setImageResource(R.drawable.ic_xing2);
			amc_iv_22.setImageResource(R.drawable.ic_xing1);
			amc_iv_23.setImageResource(R.drawable.ic_xing1);
			amc_iv_24.setImageResource(R.drawable.ic_xing1);
			amc_iv_25.setImageResource(R.drawable.ic_xing1);
			break;
		case 7:
			amc_iv_21.setImageResource(R.drawable.ic_xing2);
			amc_iv_22.setImageResource(R.drawable.ic_xing2);
			amc_iv_23.setImageResource(R.drawable.ic_xing1);
			amc_iv_24.setImageResource(R.drawable.ic_xing1);
			amc_iv_25.setImageResource(R.drawable.ic_xing1);
			break;
		case 8:
			amc_iv_21.setImageResource(R.drawable.ic_xing2);
			amc_iv_22.setImageResource(R.drawable.ic_xing2);
			amc_iv_23.setImageResource(R.drawable.ic_xing2);
			amc_iv_24.setImageResource(R.drawable.ic_xing1);
			amc_iv_25.setImageResource(R.drawable.ic_xing1);
			break;

		case 9:
			amc_iv_21.setImageResource(R.drawable.ic_xing2);
			amc_iv_22.setImageResource(R.drawable.ic_xing2);
			amc_iv_23.setImageResource(R.drawable.ic_xing2);
			amc_iv_24.setImageResource(R.drawable.ic_xing2);
			amc_iv_25.setImageResource(R.drawable.ic_xing1);
			break;
		case 10:
			amc_iv_21.setImageResource(R.drawable.ic_xing2);
			amc_iv_22.setImageResource(R.drawable.ic_xing2);
			amc_iv_23.setImageResource(R.drawable.ic_xing2);
			amc_iv_24.setImageResource(R.drawable.ic_xing2);
			amc_iv_25.setImageResource(R.drawable.ic_xing2);
			break;

		default:
			break;
		}
	}
}

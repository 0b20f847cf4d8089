/*
 * Activity that receives the result of a WeChat payment through the WeChat SDK and routes the user
 * by outcome. onCreate and onNewIntent each pass the delivering intent to IWXAPI.handleIntent,
 * which calls back onReq or onResp on this class. For pay results, onResp opens
 * PaymentSuccessActivity on success, just closes on a code of -2, and for any other code shows a
 * failure toast and closes. JudgePaySuccess posts the stored order to the server with an AppSecret
 * header and closes the activity once the server answers.
 */
package com.jalvirel.auto360.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.agents.PaymentSuccessActivity;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.SharePrefUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "com.jalvirel.auto360.WXPayEntryActivity";

	private IWXAPI api;

	private Context context;

	private String orderId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		context = this;

		// The IWXAPI is created with the app's WeChat app id and kept in a field so onNewIntent
		// can reuse it.
		api = WXAPIFactory.createWXAPI(this, StaticUtil.APPID_WEIXIN);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery when the running activity is
		// reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: 微信支付结果
		if (resp.getType() == 5) {
			String code = String.valueOf(resp.errCode);

			// Read from shared preferences, with an empty default when no order was saved.
			orderId = SharePrefUtil.getString(context, "orderId", "");

			if (code.equals("0")) {
				Intent intent = new Intent(this, PaymentSuccessActivity.class);
				startActivity(intent);
				finish();

			} else if (code.equals("-2")) {
				finish();
			} else {
				CustomToast.showToast(context, "支付失败", Toast.LENGTH_SHORT);
				finish();
			}
		}
	}

	private void JudgePaySuccess(final String orderId, String errCode) {
		final String accessToken = AppAuto.getUserInfo().getAccessToken()
				.getAccessToken();
		String url = StaticUtil.URL3_7;
		String[] paras = { "accessToken=" + accessToken, "orderId=" + orderId };
		// The header value is derived from the URL and the same accessToken and orderId pairs that
		// are sent in the body.
		String AppSecret = CommonUtil.getAppSecret(paras, url);

		RequestParams params = new RequestParams();// 定义传递参数
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("orderId", orderId);
		CommonUtil.loadDataPost(context, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println(arg0.result);

						// Expects a JSON body whose meta object carries errorCode and message,
						// next to a data field.
						String meta = JSON.parseObject(arg0.result).getString(
								"meta");
						final String errorCode = JSON.parseObject(meta)
								.getString("errorCode");
						String message = JSON.parseObject(meta).getString(
								"message");
						String data = JSON.parseObject(arg0.result).getString(
								"data");
						if (errorCode.equals("1")) {
							finish();
						} else {
							finish();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						// Network or HTTP failures are only printed, and the activity stays open.
						System.out.println(arg0.getExceptionCode());
						System.out.println(arg0.getMessage());
					}
				});
	}
}

// Stand-in for the WeChat SDK's IWXAPI implementation: plays WeChat's part of a payment.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * sendReq(PayReq) 像微信一样按组件名打开本应用的 <包名>.wxapi.WXPayEntryActivity，
 * 结果放在 Intent 里；handleIntent 取出结果交给 onResp。
 */
class WXApi implements IWXAPI {

	private static final String EXTRA_TYPE = "wxstub_resp_type";
	private static final String EXTRA_ERR_CODE = "wxstub_resp_errcode";

	private final Context context;

	WXApi(Context context) {
		this.context = context;
	}

	/** 向微信登记本应用；替身没有微信，总是成功 */
	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (!(req instanceof PayReq) || !req.checkArgs()) {
			return false;
		}
		// 用掉测试设的结果
		int errCode = WXAPIFactory.nextPayResult;
		WXAPIFactory.nextPayResult = -2;

		String pkg = context.getPackageName();
		final Intent intent = new Intent();
		intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_TYPE, req.getType());
		intent.putExtra(EXTRA_ERR_CODE, errCode);
		// 用户在微信里操作完才回到本应用
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				context.startActivity(intent);
			}
		});
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
			return false;
		}
		PayResp resp = new PayResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
		handler.onResp(resp);
		return true;
	}
}

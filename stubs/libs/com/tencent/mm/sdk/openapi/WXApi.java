// Stand-in for the WeChat SDK's IWXAPI implementation: plays WeChat's part of a payment.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.jalvirel.auto360.utils.StaticUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * sendReq(PayReq) 像微信一样按组件名打开本应用的 <包名>.wxapi.WXPayEntryActivity，
 * 结果放在 Intent 里；handleIntent 取出结果交给 onResp。已付款时先像微信的服务器那样
 * 把预支付单号通知到 StaticUtil.BASEURL 下的 /wxpay/notify。
 */
class WXApi implements IWXAPI {

	private static final String EXTRA_TYPE = "wxstub_resp_type";
	private static final String EXTRA_ERR_CODE = "wxstub_resp_errcode";
	/** 服务器接收微信支付结果通知的路径 */
	private static final String NOTIFY_PATH = "/wxpay/notify";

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
		final String prepayId = ((PayReq) req).prepayId;
		final boolean paid = errCode == 0;
		// 用户在微信里操作完才回到本应用；付了款时微信的服务器先通知商户后台（本应用的服务器）
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (paid) {
					notifyPaid(prepayId);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						context.startActivity(intent);
					}
				});
			}
		}).start();
		return true;
	}

	/** 像微信支付的结果通知那样告诉服务器：这个预支付单已付款 */
	private static void notifyPaid(String prepayId) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(StaticUtil.BASEURL + NOTIFY_PATH).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(("prepayId=" + URLEncoder.encode(prepayId, "UTF-8") + "&result=SUCCESS").getBytes("UTF-8"));
			out.close();
			conn.getResponseCode();
			conn.disconnect();
		} catch (IOException e) {
			// 通知不到：订单在服务器上仍是未付款
		}
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		// Only pay results reach the handler, read back from the extras that sendReq put in the
		// Intent; the WeChat SDK also passes requests from WeChat to onReq and other response
		// types to onResp.
		if (intent == null || handler == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
			return false;
		}
		PayResp resp = new PayResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
		handler.onResp(resp);
		return true;
	}
}

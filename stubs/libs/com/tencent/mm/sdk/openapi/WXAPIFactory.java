// Stand-in for the WeChat SDK's WXAPIFactory, plus a test-only switch for the next pay result.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * 生成 IWXAPI。本机没有微信：支付请求由替身当作用户在微信里取消（errCode -2）。
 */
public class WXAPIFactory {

	/** 下一次支付的结果，默认 -2（用户取消） */
	static int nextPayResult = -2;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context);
	}

	/**
	 * 仅供测试：让下一次 sendReq(PayReq) 以 errCode 结束（0 为已支付），用过一次后恢复为 -2。
	 */
	public static void setNextPayResult(int errCode) {
		nextPayResult = errCode;
	}
}

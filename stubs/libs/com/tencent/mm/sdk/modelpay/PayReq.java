// Stand-in for the WeChat SDK's PayReq.
package com.tencent.mm.sdk.modelpay;

import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * 微信支付请求，各字段取自服务器下单返回的预支付参数
 */
public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;

	@Override
	public int getType() {
		return 5;
	}

	@Override
	public boolean checkArgs() {
		return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(partnerId) && !TextUtils.isEmpty(prepayId)
				&& !TextUtils.isEmpty(nonceStr) && !TextUtils.isEmpty(timeStamp)
				&& !TextUtils.isEmpty(packageValue) && !TextUtils.isEmpty(sign);
	}
}

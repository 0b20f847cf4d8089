// Stand-in for the WeChat SDK's PayResp.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信支付结果
 */
public class PayResp extends BaseResp {

	@Override
	public int getType() {
		return 5;
	}
}

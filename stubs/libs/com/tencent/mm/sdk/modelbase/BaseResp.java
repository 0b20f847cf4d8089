// Stand-in for the WeChat SDK's BaseResp.
package com.tencent.mm.sdk.modelbase;

/**
 * 微信返回的结果。errCode：0 成功，-1 出错，-2 用户取消
 */
public abstract class BaseResp {

	/**
	 * Only errCode here; the SDK's BaseResp also has errStr and transaction.
	 */
	public int errCode;

	/** 结果类型，支付为 5 */
	public abstract int getType();
}

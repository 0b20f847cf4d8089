// Stand-in for the WeChat SDK's BaseReq.
package com.tencent.mm.sdk.modelbase;

/**
 * 发给微信的请求
 */
public abstract class BaseReq {

	/** 请求类型，支付为 5 */
	public abstract int getType();

	/** 参数是否齐全 */
	public abstract boolean checkArgs();
}

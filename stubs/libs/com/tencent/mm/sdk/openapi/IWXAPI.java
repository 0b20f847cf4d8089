// Stand-in for the WeChat SDK's IWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * 与微信通信的接口，由 WXAPIFactory.createWXAPI 得到
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	/** 发请求给微信；参数不全或不支持的请求返回 false */
	boolean sendReq(BaseReq req);

	/** 处理微信启动本应用的 Intent，是微信的结果则交给 handler，返回 true */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

// Stand-in for xUtils 2 (com.lidroid.xutils) RequestCallBack: what a request reports, always on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	// 下载进度；total 未知时为 -1
	public void onLoading(long total, long current, boolean isUploading) {
	}

	/**
	 * This stub has no onStart or onCancelled, which xUtils 2 callbacks also get.
	 */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	// msg 不为 null
	public abstract void onFailure(HttpException error, String msg);
}

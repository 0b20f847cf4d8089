// Stand-in for xUtils 2 (com.lidroid.xutils) HttpUtils: starts requests and downloads on background threads.
package com.lidroid.xutils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "xUtils-http");
			thread.setDaemon(true);
			return thread;
		}
	});

	// GET 结果的缓存时长（毫秒）
	private long currentRequestExpiry = 60 * 1000;

	public HttpUtils configCurrentHttpCacheExpiry(long currentRequestExpiry) {
		this.currentRequestExpiry = currentRequestExpiry;
		return this;
	}

	public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		return start(new HttpHandler<String>(method, url, params, null, false, currentRequestExpiry, callBack));
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		return download(url, target, false, callBack);
	}

	// autoResume：目标文件已存在时从它的末尾续传
	public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
		return start(new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, target, autoResume, 0, callBack));
	}

	private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
		EXECUTOR.execute(handler);
		return handler;
	}
}

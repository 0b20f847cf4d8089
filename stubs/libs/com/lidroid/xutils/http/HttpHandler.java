// Stand-in for xUtils 2 (com.lidroid.xutils) HttpHandler: runs one request or download with HttpURLConnection on a worker thread, reports on the main thread; cancel() stops it.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpHandler<T> implements Runnable {

	private static final int TIMEOUT = 15 * 1000;
	// 下载进度最多每 200 毫秒报一次
	private static final long LOADING_INTERVAL = 200;
	// GET 结果缓存：完整 url -> 结果
	private static final Map<String, CacheEntry> CACHE = new ConcurrentHashMap<String, CacheEntry>();

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final File target;
	private final boolean autoResume;
	private final long cacheExpiry;
	private final RequestCallBack<T> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	/** target 为 null 时是普通请求（结果为 String），否则是下载到 target（结果为 File）。 */
	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, String target,
			boolean autoResume, long cacheExpiry, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params != null ? params : new RequestParams();
		this.target = target != null ? new File(target) : null;
		this.autoResume = autoResume;
		this.cacheExpiry = cacheExpiry;
		this.callBack = callBack;
	}

	// 停止请求，之后不再回调
	public void cancel() {
		cancelled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		try {
			if (target == null) {
				request();
			} else {
				download();
			}
		} catch (Exception e) {
			fail(new HttpException(e), e.toString());
		}
	}

	@SuppressWarnings("unchecked")
	private void request() throws IOException {
		String fullUrl = withQuery(url);
		boolean useCache = method == HttpRequest.HttpMethod.GET && cacheExpiry > 0;
		if (useCache) {
			CacheEntry entry = CACHE.get(fullUrl);
			if (entry != null && entry.expires > System.currentTimeMillis()) {
				succeed((T) entry.result, entry.statusCode);
				return;
			}
		}
		HttpURLConnection conn = open(fullUrl);
		conn.setRequestMethod(method.name());
		if (method == HttpRequest.HttpMethod.POST) {
			// 表单编码，UTF-8
			byte[] body = encode(params.bodyParams).getBytes("UTF-8");
			if (conn.getRequestProperty("Content-Type") == null) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			}
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
		}
		int status = conn.getResponseCode();
		if (status < 200 || status >= 300) {
			failStatus(conn, status);
			return;
		}
		String result = new String(readAll(conn.getInputStream()), "UTF-8");
		if (useCache) {
			CACHE.put(fullUrl, new CacheEntry(result, status, System.currentTimeMillis() + cacheExpiry));
		}
		succeed((T) result, status);
	}

	@SuppressWarnings("unchecked")
	private void download() throws IOException {
		HttpURLConnection conn = open(withQuery(url));
		// 断点续传：从已有文件的末尾接着下
		long existing = autoResume && target.isFile() ? target.length() : 0;
		if (existing > 0) {
			conn.setRequestProperty("Range", "bytes=" + existing + "-");
		}
		int status = conn.getResponseCode();
		if (status == 416 && existing > 0) {
			// 文件已下载完整
			conn.disconnect();
			succeed((T) target, status);
			return;
		}
		if (status < 200 || status >= 300) {
			failStatus(conn, status);
			return;
		}
		boolean append = existing > 0 && status == HttpURLConnection.HTTP_PARTIAL;
		long current = append ? existing : 0;
		long length = conn.getContentLengthLong();
		long total = length < 0 ? -1 : current + length;
		File dir = target.getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		InputStream in = conn.getInputStream();
		OutputStream out = null;
		try {
			out = new FileOutputStream(target, append);
			byte[] buffer = new byte[8192];
			long last = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (cancelled) {
					return;
				}
				out.write(buffer, 0, n);
				current += n;
				long now = System.currentTimeMillis();
				if (now - last >= LOADING_INTERVAL) {
					last = now;
					loading(total, current);
				}
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
		if (current > 0) {
			loading(total, current);
		}
		succeed((T) target, status);
	}

	private HttpURLConnection open(String fullUrl) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
		connection = conn;
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		for (Map.Entry<String, String> header : params.headers) {
			conn.addRequestProperty(header.getKey(), header.getValue() == null ? "" : header.getValue());
		}
		return conn;
	}

	private String withQuery(String base) throws IOException {
		if (params.queryParams.isEmpty()) {
			return base;
		}
		return base + (base.indexOf('?') < 0 ? "?" : "&") + encode(params.queryParams);
	}

	private static String encode(List<Map.Entry<String, String>> pairs) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> pair : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair.getKey(), "UTF-8")).append('=');
			if (pair.getValue() != null) {
				sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private void failStatus(HttpURLConnection conn, int status) throws IOException {
		String msg = conn.getResponseMessage();
		if (msg == null || msg.length() == 0) {
			msg = "HTTP " + status;
		}
		conn.disconnect();
		fail(new HttpException(status, msg), msg);
	}

	private void loading(final long total, final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					// Progress is sent only while downloading, and always with isUploading false;
					// xUtils 2 also reports upload progress, with isUploading true.
					callBack.onLoading(total, current, false);
				}
			}
		});
	}

	private void succeed(final T result, final int statusCode) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					callBack.onSuccess(new ResponseInfo<T>(result, statusCode));
				}
			}
		});
	}

	private void fail(final HttpException error, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Once cancel() has run, no callback is delivered at all, while xUtils 2 calls
				// RequestCallBack.onCancelled instead.
				if (!cancelled) {
					callBack.onFailure(error, msg);
				}
			}
		});
	}

	private static final class CacheEntry {
		final String result;
		final int statusCode;
		final long expires;

		CacheEntry(String result, int statusCode, long expires) {
			this.result = result;
			this.statusCode = statusCode;
			this.expires = expires;
		}
	}
}

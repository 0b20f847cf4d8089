// 代替 app 的后台服务器（真实的无法获得）：本机上的小服务器，状态来自 seed.json
package com.jalvirel.auto360.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台服务器：POST /api/x_y（StaticUtil.URLx_y）由 Endpoints 注册的接口处理，其余 GET 由 Web 处理。
 * 启动：start(port)，port 为 0 时用空闲端口；单独运行：main（端口参数，默认 8360）。
 */
public class StubServer {

	/** 一个接口：返回 data（成功，errorCode "1"），失败时抛出 Call.Fail */
	public interface Api {
		Object handle(Call c);
	}

	/** 接口及客户端用 UrlEncode 预先编码过（要再解码一次）的字段 */
	static class Route {
		final Api api;
		final Set<String> encoded;

		Route(Api api, String[] encoded) {
			this.api = api;
			this.encoded = new HashSet<String>(Arrays.asList(encoded));
		}
	}

	final Store store;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	/** 下一次调用要回复 500 的接口（测试用，像服务器出错或网络断了一次） */
	private final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());

	StubServer(Store store) {
		this.store = store;
		Endpoints.register(this);
	}

	/** 注册接口 URLx_y，name 为 "x_y" */
	void route(String name, Api api, String... encodedFields) {
		routes.put(name, new Route(api, encodedFields));
	}

	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer(Store.load());
		s.alsoListen(port);
		return s;
	}

	/** 在另一个端口上也提供同样的服务（例如天气接口的主机解析到本机时的 80 端口） */
	public void alsoListen(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		// 工作线程是守护线程，测试结束时不拖住 JVM
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "auto360-server");
				t.setDaemon(true);
				return t;
			}
		}));
		server.start();
		servers.add(server);
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + servers.get(0).getAddress().getPort();
	}

	public void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
	}

	/** 服务器的数据（用户、验证码、城市、车辆……），测试用它检查状态 */
	public Store getStore() {
		return store;
	}

	/** 接口 URLx_y（name 为 "x_y"）的下一次调用回复 500，之后照常 */
	public void failNext(String name) {
		failing.add(name);
	}

	/** 最后一次发给该手机的登录验证码，没有时为 null */
	public String getLoginCode(String mobile) {
		return store.lastCode(mobile);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8360;
		StubServer s = start(port);
		System.out.println("auto360 stub server: " + s.getBaseUrl() + " (-Dauto360.server=" + s.getBaseUrl() + ")");
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.startsWith("/api/")) {
				api(ex, path.substring(5));
			} else if (!Web.get(this, ex, path)) {
				send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, String name) throws IOException {
		Route route = routes.get(name);
		if (failing.remove(name)) {
			send(ex, 500, "text/plain; charset=utf-8", "Server Error".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (route == null) {
			reply(ex, 404, "0", "接口不存在", null);
			return;
		}
		// 请求体总按表单解析，不管 Content-Type 是什么
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String key = decode(i < 0 ? pair : pair.substring(0, i));
			String value = i < 0 ? "" : decode(pair.substring(i + 1));
			if (route.encoded.contains(key) && value.matches("[A-Za-z0-9.*_+%-]*")) {
				value = decode(value);
			}
			params.put(key, value);
		}
		String url = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getRawPath();
		String secret = ex.getRequestHeaders().getFirst("AppSecret");
		if (secret == null || !(secret.equals(sign(params, url, store.appKey)) || secret.equals(sign(params, "", store.appKey)))) {
			reply(ex, 200, "0", "签名错误", null);
			return;
		}
		Call call = new Call(store, "http://" + ex.getRequestHeaders().getFirst("Host"), params);
		Object data;
		try {
			synchronized (store) {
				data = route.api.handle(call);
			}
		} catch (Call.Fail f) {
			reply(ex, 200, f.code, f.getMessage(), null);
			return;
		}
		reply(ex, 200, "1", "成功", data);
	}

	/** 同 CommonUtil.getAppSecret：name=value 按名字排序后用 & 连接，接上 URL（或不接）和密钥，取 MD5 */
	static String sign(Map<String, String> params, String url, String key) {
		List<String[]> pairs = new ArrayList<String[]>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			pairs.add(new String[] { e.getKey(), e.getValue() });
		}
		Collections.sort(pairs, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				return a[0].compareTo(b[0]);
			}
		});
		StringBuilder sb = new StringBuilder();
		for (String[] p : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(p[0]).append('=').append(p[1]);
		}
		sb.append(url).append(key);
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : md5) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void reply(HttpExchange ex, int status, String errorCode, String message, Object data) throws IOException {
		JSONObject meta = new JSONObject(true);
		meta.put("errorCode", errorCode);
		meta.put("message", message);
		JSONObject json = new JSONObject(true);
		json.put("meta", meta);
		json.put("data", data);
		String text = JSON.toJSONString(json, SerializerFeature.WriteMapNullValue,
				SerializerFeature.DisableCircularReferenceDetect);
		send(ex, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}

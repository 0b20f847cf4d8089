// 代替 app 的后台服务器：一次接口调用（已解码的表单参数、当前用户、失败回复）
package com.jalvirel.auto360.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 接口处理时用的请求。用户只按请求体的 accessToken 识别（请求头 Token 可能为空）。
 */
public class Call {

	/** 失败回复：errorCode 不是 "1"，message 给用户看 */
	public static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		public Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	public final Store store;
	/** 客户端连上的地址，如 http://127.0.0.1:8360（= StaticUtil.BASEURL） */
	public final String base;
	public final Map<String, String> params;

	Call(Store store, String base, Map<String, String> params) {
		this.store = store;
		this.base = base;
		this.params = params;
	}

	/** 参数值，没有时为 null */
	public String get(String name) {
		return params.get(name);
	}

	/** 必填参数，空时回复失败 */
	public String need(String name) {
		String value = params.get(name);
		if (value == null || value.trim().isEmpty()) {
			throw fail("缺少参数" + name);
		}
		return value;
	}

	/** accessToken 对应的用户 */
	public JSONObject user() {
		JSONObject user = store.userByToken(get("accessToken"));
		if (user == null) {
			throw fail("登录已失效，请重新登录");
		}
		return user;
	}

	/** 图片的完整地址（已是完整地址的不变） */
	public String imageUrl(String path) {
		if (path == null || path.isEmpty() || path.startsWith("http")) {
			return path == null ? "" : path;
		}
		return base + "/images/" + path;
	}

	public static Fail fail(String message) {
		return new Fail("0", message);
	}
}

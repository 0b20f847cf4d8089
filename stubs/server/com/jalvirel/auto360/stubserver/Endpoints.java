// 代替 app 的后台服务器：各接口 StaticUtil.URLx_y 的处理
package com.jalvirel.auto360.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 注册每个接口："x_y" 对应 StaticUtil.URLx_y。返回值是回复的 data，失败时 throw Call.fail(...)。
 * 客户端用 UrlEncode 预先编码的字段写在 route 的最后几个参数里。
 */
class Endpoints {

	static void register(StubServer s) {
		login(s);
		config(s);
		city(s);
		myCenter(s);
		OrderEndpoints.register(s);
		GarageEndpoints.register(s);
		DirectoryEndpoints.register(s);
		WorkOrderEndpoints.register(s);
		MyOrderEndpoints.register(s);
		AgentEndpoints.register(s);
	}

	// ---- 登录 ----
	private static void login(StubServer s) {
		// 发送登录验证码（短信网关无法获得，验证码打印出来）
		s.route("1_1", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				String mobile = c.need("mobile");
				if (!mobile.matches("1\\d{10}")) {
					throw Call.fail("手机号码格式不正确");
				}
				String code = c.store.issueCode(mobile);
				System.out.println("[auto360 server] 登录验证码 " + mobile + ": " + code);
				return null;
			}
		});
		// 验证码登录，第一次登录时建立用户
		s.route("1_2", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				String mobile = c.need("mobile");
				String code = c.get("code");
				if (code == null || !code.equals(c.store.lastCode(mobile))) {
					throw Call.fail("验证码错误");
				}
				c.store.useCode(mobile);
				JSONObject user = c.store.user(mobile);
				if (user == null) {
					user = new JSONObject(true);
					user.put("userId", c.store.newId());
					user.put("mobile", mobile);
					user.put("userName", "");
					user.put("accessToken", c.store.newToken());
					user.put("headImagUrl", "");
					user.put("idCard", "");
					user.put("peonyCard", "");
					user.put("cars", new JSONArray());
					c.store.users().add(user);
				}
				JSONObject token = new JSONObject(true);
				token.put("accessToken", user.getString("accessToken"));
				token.put("userId", user.getString("userId"));
				JSONObject info = new JSONObject(true);
				info.put("userId", user.getString("userId"));
				info.put("userName", user.getString("userName"));
				info.put("mobile", user.getString("mobile"));
				info.put("accessToken", token);
				return info;
			}
		});
	}

	// ---- 配置、横幅、版本 ----
	private static void config(StubServer s) {
		// 配置版本，与 1_7 的 version 相同
		s.route("1_6", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				return c.store.seed.getString("configVersion");
			}
		});
		// 配置：城市及开通城市的服务分组和模板
		s.route("1_7", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONArray regions = new JSONArray();
				for (int i = 0; i < c.store.regions().size(); i++) {
					JSONObject r = c.store.regions().getJSONObject(i);
					JSONObject region = new JSONObject(true);
					region.put("regionId", r.getString("regionId"));
					region.put("regionName", r.getString("regionName"));
					region.put("isOpen", r.getBooleanValue("isOpen"));
					region.put("orderGroups", r.getBooleanValue("isOpen") ? c.store.orderGroups() : new JSONArray());
					regions.add(region);
				}
				JSONObject config = new JSONObject(true);
				config.put("version", c.store.seed.getString("configVersion"));
				config.put("regions", regions);
				return config;
			}
		});
		// 横幅：classId 3 首页轮播，2 委托代办页的提示
		s.route("1_10", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONArray banners = c.store.seed.getJSONObject("banners").getJSONArray(c.need("classId"));
				JSONArray list = new JSONArray();
				if (banners != null) {
					for (int i = 0; i < banners.size(); i++) {
						JSONObject b = banners.getJSONObject(i).clone();
						b.put("url", b.getString("url").replace("{base}", c.base));
						list.add(b);
					}
				}
				return list;
			}
		});
		// 最新版本（type 1 = Android）
		s.route("1_11", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject version = c.store.seed.getJSONObject("version").getJSONObject(c.need("type"));
				if (version == null) {
					throw Call.fail("暂无版本信息");
				}
				return version;
			}
		});
	}

	// ---- 城市 ----
	private static void city(StubServer s) {
		// 城市列表：已开通的和可点赞的
		s.route("2_1", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				String userId = c.user().getString("userId");
				JSONArray list = new JSONArray();
				for (int i = 0; i < c.store.regions().size(); i++) {
					JSONObject r = c.store.regions().getJSONObject(i);
					JSONObject city = new JSONObject(true);
					city.put("regionId", r.getString("regionId"));
					city.put("regionalName", r.getString("regionName"));
					city.put("enable", r.getBooleanValue("isOpen") ? 1 : 0);
					city.put("support", r.getLongValue("support"));
					city.put("isPraise", r.getJSONArray("praisedBy").contains(userId) ? 1 : 0);
					list.add(city);
				}
				return list;
			}
		});
		// 为未开通的城市点赞
		s.route("2_2", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				String userId = c.user().getString("userId");
				JSONObject r = c.store.region(c.need("regionId"));
				if (r == null) {
					throw Call.fail("城市不存在");
				}
				if (r.getBooleanValue("isOpen")) {
					throw Call.fail("该城市已开通");
				}
				if (r.getJSONArray("praisedBy").contains(userId)) {
					throw Call.fail("您已经赞过该城市");
				}
				r.getJSONArray("praisedBy").add(userId);
				r.put("support", r.getLongValue("support") + 1);
				return null;
			}
		});
	}

	// ---- 个人中心 ----
	private static void myCenter(StubServer s) {
		// 个人资料
		s.route("6_1", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject user = c.user();
				JSONObject info = new JSONObject(true);
				info.put("headImagUrl", c.imageUrl(user.getString("headImagUrl")));
				info.put("userName", user.getString("userName"));
				info.put("mobile", user.getString("mobile"));
				info.put("idCard", user.getString("idCard"));
				info.put("peonyCard", user.getString("peonyCard"));
				return info;
			}
		});
		// 我的车辆；没有车时回复失败（调用方这样判断“暂无车辆”）
		s.route("6_7", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONArray cars = c.user().getJSONArray("cars");
				if (cars.isEmpty()) {
					throw Call.fail("暂无车辆");
				}
				return cars;
			}
		});
	}
}

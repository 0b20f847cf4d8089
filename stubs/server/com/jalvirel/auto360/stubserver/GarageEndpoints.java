// 代替 app 的后台服务器：我的车库（URL6_8、6_22、6_23）、车型库（URL6_12/13/14）、个人资料修改（URL6_2）、
// 消息（URL6_15、6_21、6_24）和违章查询网页（/peccancy）
package com.jalvirel.auto360.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 车辆存在各用户的 cars 里（URL6_7 的字段），消息存在各用户的 messages 里（id、title、discribe、createTime、
 * state："0" 未读），车型库是 seed.json 的 carBrands（品牌 → series 车系 → models 车型），违章记录是 peccancies。
 */
class GarageEndpoints {

	/** URL6_8、6_22 保存的车辆字段（都必填） */
	private static final String[] CAR_FIELDS = { "typeName", "brandName", "className", "autoNum", "motorNum", "frameNum",
			"insureNum", "insureDate", "checkCarDate", "mileage" };

	/** URL6_2 可修改的资料项，一次改一项 */
	private static final String[] PROFILE_FIELDS = { "headImagUrl", "userName", "mobile", "idCard", "peonyCard" };

	static void register(StubServer s) {
		// 修改个人资料的一项
		s.route("6_2", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject user = c.user();
				for (String field : PROFILE_FIELDS) {
					String value = c.get(field);
					if (value == null) {
						continue;
					}
					if (value.trim().isEmpty()) {
						throw Call.fail("内容不能为空");
					}
					// 手机号也是登录用的号码，不能和别人的重复
					if (field.equals("mobile")) {
						JSONObject other = c.store.user(value);
						if (other != null && other != user) {
							throw Call.fail("该手机号已被使用");
						}
					}
					user.put(field, value);
					return null;
				}
				throw Call.fail("缺少要修改的内容");
			}
		});
		// 添加车辆
		s.route("6_8", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject user = c.user();
				JSONObject car = new JSONObject(true);
				car.put("id", c.store.newId());
				for (String field : CAR_FIELDS) {
					car.put(field, c.need(field));
				}
				car.put("isAlertCheck", "0");
				car.put("isAlertInsure", "0");
				car.put("restriced", false);
				user.getJSONArray("cars").add(car);
				return null;
			}
		});
		// 修改车辆（提醒开关和编辑都发整条记录；请求里没有 accessToken，按 id 找）
		s.route("6_22", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject car = car(c.store, c.need("id"));
				String check = flag(c.need("isAlertCheck"));
				String insure = flag(c.need("isAlertInsure"));
				JSONObject changed = new JSONObject(true);
				for (String field : CAR_FIELDS) {
					changed.put(field, c.need(field));
				}
				car.putAll(changed);
				car.put("isAlertCheck", check);
				car.put("isAlertInsure", insure);
				return null;
			}
		});
		// 删除车辆（按 id）
		s.route("6_23", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject car = car(c.store, c.need("id"));
				for (int i = 0; i < c.store.users().size(); i++) {
					c.store.users().getJSONObject(i).getJSONArray("cars").remove(car);
				}
				return null;
			}
		});
		// 品牌
		s.route("6_12", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONArray list = new JSONArray();
				for (int i = 0; i < brands(c.store).size(); i++) {
					JSONObject brand = brands(c.store).getJSONObject(i);
					JSONObject row = new JSONObject(true);
					row.put("id", brand.getString("id"));
					row.put("name", brand.getString("name"));
					list.add(row);
				}
				return list;
			}
		});
		// 品牌的车系
		s.route("6_13", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				String pid = c.need("pid");
				for (int i = 0; i < brands(c.store).size(); i++) {
					JSONObject brand = brands(c.store).getJSONObject(i);
					if (brand.getString("id").equals(pid)) {
						return styles(brand.getJSONArray("series"));
					}
				}
				throw Call.fail("品牌不存在");
			}
		});
		// 车系的车型
		s.route("6_14", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				String ppid = c.need("ppid");
				for (int i = 0; i < brands(c.store).size(); i++) {
					JSONArray series = brands(c.store).getJSONObject(i).getJSONArray("series");
					for (int j = 0; j < series.size(); j++) {
						if (series.getJSONObject(j).getString("id").equals(ppid)) {
							return styles(series.getJSONObject(j).getJSONArray("models"));
						}
					}
				}
				throw Call.fail("车系不存在");
			}
		});
		// 我的消息（分页；空页回复失败，调用方这样判断“暂无消息/无更多消息”）
		s.route("6_15", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				return OrderEndpoints.page(c, messages(c.user()));
			}
		});
		// 标为已读
		s.route("6_21", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				String id = c.need("messageId");
				JSONArray messages = messages(c.user());
				for (int i = 0; i < messages.size(); i++) {
					if (messages.getJSONObject(i).getString("id").equals(id)) {
						messages.getJSONObject(i).put("state", "1");
						return null;
					}
				}
				throw Call.fail("消息不存在");
			}
		});
		// 删除消息（按 id，请求里没有 accessToken）
		s.route("6_24", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				String id = c.need("id");
				for (int i = 0; i < c.store.users().size(); i++) {
					JSONArray messages = messages(c.store.users().getJSONObject(i));
					for (int j = 0; j < messages.size(); j++) {
						if (messages.getJSONObject(j).getString("id").equals(id)) {
							messages.remove(j);
							return null;
						}
					}
				}
				throw Call.fail("消息不存在");
			}
		});
	}

	/** 该 id 的车辆（不论哪个用户的），没有时回复失败 */
	static JSONObject car(Store store, String id) {
		for (int i = 0; i < store.users().size(); i++) {
			JSONArray cars = store.users().getJSONObject(i).getJSONArray("cars");
			for (int j = 0; j < cars.size(); j++) {
				if (cars.getJSONObject(j).getString("id").equals(id)) {
					return cars.getJSONObject(j);
				}
			}
		}
		throw Call.fail("车辆不存在");
	}

	private static String flag(String value) {
		if (!value.equals("0") && !value.equals("1")) {
			throw Call.fail("提醒设置不正确");
		}
		return value;
	}

	private static JSONArray brands(Store store) {
		return store.carBrands();
	}

	/** 车系或车型的列表：id、style */
	private static JSONArray styles(JSONArray all) {
		JSONArray list = new JSONArray();
		for (int i = 0; i < all.size(); i++) {
			JSONObject row = new JSONObject(true);
			row.put("id", all.getJSONObject(i).getString("id"));
			row.put("style", all.getJSONObject(i).getString("style"));
			list.add(row);
		}
		return list;
	}

	/** 用户的消息（新的在前），没有时先建一个空表 */
	private static JSONArray messages(JSONObject user) {
		JSONArray messages = user.getJSONArray("messages");
		if (messages == null) {
			messages = new JSONArray();
			user.put("messages", messages);
		}
		return messages;
	}

	/** 违章查询网页：输入车牌号查询，列出该车牌的违章记录 */
	static void peccancy(StubServer s, HttpExchange ex, Map<String, String> query) throws IOException {
		String autoNum = query.containsKey("autoNum") ? query.get("autoNum").trim().toUpperCase() : "";
		StringBuilder body = new StringBuilder();
		body.append("<form action=\"/peccancy\" method=\"get\"><input id=\"autoNum\" name=\"autoNum\" placeholder=\"车牌号，如京A12345\" value=\"")
				.append(esc(autoNum)).append("\"><button type=\"submit\">查询</button></form>");
		if (!autoNum.isEmpty()) {
			int found = 0;
			synchronized (s.store) {
				JSONArray all = s.store.seed.getJSONArray("peccancies");
				for (int i = 0; i < all.size(); i++) {
					JSONObject p = all.getJSONObject(i);
					if (p.getString("autoNum").equals(autoNum)) {
						found++;
						body.append("<div class=\"peccancy\"><p>").append(esc(p.getString("time"))).append(" ")
								.append(esc(p.getString("place"))).append("</p><p>").append(esc(p.getString("act")))
								.append("</p><p>罚款").append(esc(p.getString("money"))).append("元，记")
								.append(esc(p.getString("score"))).append("分</p></div>");
					}
				}
			}
			body.append("<p id=\"result\">").append(esc(autoNum))
					.append(found == 0 ? " 暂无违章记录" : " 共有" + found + "条违章记录").append("</p>");
		}
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>违章查询</title></head><body><h3>违章查询</h3>"
				+ body + "</body></html>";
		StubServer.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

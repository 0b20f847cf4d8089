// 代替 app 的后台服务器：机构查询（URL6_4、6_5、6_6）、车务百宝箱（URL6_18、6_19、6_20）、我要提问（URL6_11）
package com.jalvirel.auto360.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * seed.json 的 agencyTypes（机构类别）、stations（检测场，type 为类别 id）、
 * treasures（百宝箱文章：useFul/unUseFul 票数，items 为问答）、questions（用户的提问）。
 */
class DirectoryEndpoints {

	static void register(StubServer s) {
		// 文章图片在 ID2 + "/img/" + imgUrl 下
		JSONArray treasures = s.store.seed.getJSONArray("treasures");
		for (int i = 0; i < treasures.size(); i++) {
			String img = treasures.getJSONObject(i).getString("imgUrl");
			s.store.putFile("/img/" + img, Store.png(img));
		}
		agencies(s);
		treasure(s);
		// 我要提问：存下标题和内容
		s.route("6_11", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject user = c.user();
				JSONObject q = new JSONObject(true);
				q.put("id", c.store.newId());
				q.put("userId", user.getString("userId"));
				q.put("header", c.need("header"));
				q.put("content", c.need("content"));
				q.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				c.store.questions().add(q);
				return null;
			}
		});
	}

	// ---- 机构查询 ----
	private static void agencies(StubServer s) {
		// 机构类别，图标是完整地址
		s.route("6_4", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONArray types = c.store.seed.getJSONArray("agencyTypes");
				JSONArray list = new JSONArray();
				for (int i = 0; i < types.size(); i++) {
					JSONObject t = types.getJSONObject(i);
					JSONObject type = new JSONObject(true);
					type.put("id", t.getString("id"));
					type.put("typeName", t.getString("typeName"));
					type.put("imgUrl", c.imageUrl(t.getString("imgUrl")));
					list.add(type);
				}
				return list;
			}
		});
		// 某类别的检测场
		s.route("6_5", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				String type = c.need("type");
				boolean known = false;
				JSONArray types = c.store.seed.getJSONArray("agencyTypes");
				for (int i = 0; i < types.size(); i++) {
					known |= type.equals(types.getJSONObject(i).getString("id"));
				}
				if (!known) {
					throw Call.fail("机构类别不存在");
				}
				return stations(c.store, type, null);
			}
		});
		// 按名称或地址搜索检测场（所有类别），找不到时是空列表
		s.route("6_6", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				return stations(c.store, null, c.need("search").trim());
			}
		});
	}

	/** type 为 null 时不限类别；key 不为 null 时名称或地址要含 key */
	private static JSONArray stations(Store store, String type, String key) {
		JSONArray all = store.seed.getJSONArray("stations");
		JSONArray list = new JSONArray();
		for (int i = 0; i < all.size(); i++) {
			JSONObject st = all.getJSONObject(i);
			if (type != null && !type.equals(st.getString("type"))) {
				continue;
			}
			if (key != null && !st.getString("location").contains(key) && !st.getString("address").contains(key)) {
				continue;
			}
			JSONObject row = new JSONObject(true);
			row.put("location", st.getString("location"));
			row.put("address", st.getString("address"));
			row.put("mobile", st.getString("mobile"));
			list.add(row);
		}
		return list;
	}

	// ---- 车务百宝箱 ----
	private static void treasure(StubServer s) {
		// 文章列表（含有用/没用的票数）
		s.route("6_18", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONArray all = c.store.seed.getJSONArray("treasures");
				JSONArray list = new JSONArray();
				for (int i = 0; i < all.size(); i++) {
					JSONObject t = all.getJSONObject(i);
					JSONObject row = new JSONObject(true);
					row.put("id", t.getString("id"));
					row.put("title", t.getString("title"));
					row.put("imgUrl", t.getString("imgUrl"));
					row.put("useFul", t.getString("useFul"));
					row.put("unUseFul", t.getString("unUseFul"));
					list.add(row);
				}
				return list;
			}
		});
		// 一篇文章的问答，每条带上文章现在的票数
		s.route("6_19", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject t = article(c.store, c.need("id"));
				JSONArray items = t.getJSONArray("items");
				JSONArray list = new JSONArray();
				for (int i = 0; i < items.size(); i++) {
					JSONObject row = new JSONObject(true);
					row.put("id", items.getJSONObject(i).getString("id"));
					row.put("problem", items.getJSONObject(i).getString("problem"));
					row.put("answer", items.getJSONObject(i).getString("answer"));
					row.put("contentBoxId", t.getString("id"));
					row.put("boxTitle", t.getString("title"));
					row.put("useFul", t.getString("useFul"));
					row.put("unUseFul", t.getString("unUseFul"));
					list.add(row);
				}
				return list;
			}
		});
		// 投票：isUseful 1 有用，2 没用
		s.route("6_20", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject t = article(c.store, c.need("id"));
				String isUseful = c.need("isUseful");
				String key = "1".equals(isUseful) ? "useFul" : "2".equals(isUseful) ? "unUseFul" : null;
				if (key == null) {
					throw Call.fail("参数isUseful不正确");
				}
				t.put(key, String.valueOf(t.getIntValue(key) + 1));
				return null;
			}
		});
	}

	private static JSONObject article(Store store, String id) {
		JSONObject t = store.treasure(id);
		if (t == null) {
			throw Call.fail("文章不存在");
		}
		return t;
	}

	/** 百宝箱文章网页的正文：标题和各条问答；没有这篇文章时为 null */
	static String treasurePage(Store store, String id) {
		JSONObject t = store.treasure(id);
		if (t == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<h4 id=\"title\">" + t.getString("title") + "</h4>");
		JSONArray items = t.getJSONArray("items");
		for (int j = 0; j < items.size(); j++) {
			sb.append("<p><b>").append(items.getJSONObject(j).getString("problem")).append("</b><br>")
					.append(items.getJSONObject(j).getString("answer")).append("</p>");
		}
		return sb.toString();
	}
}

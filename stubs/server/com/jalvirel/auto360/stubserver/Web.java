// 代替 app 的后台服务器和百度天气接口：图片、下载文件、活动和百宝箱网页、天气（GET 请求）
package com.jalvirel.auto360.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * GET 路径：/images/...（IMAGEURL）和其他存着的文件（ID2 + 路径），/event 和 /activity/...（活动页），
 * /treasure（百宝箱文章页），/logistics（物流页），/peccancy（违章查询页），/telematics/v3/weather（百度天气，城市表在 seed.json 的 weather）。
 */
class Web {

	/** 天气图片的名字 */
	private static final String[][] PICTURES = { { "晴", "qing" }, { "多云", "duoyun" }, { "阴", "yin" },
			{ "小雨", "xiaoyu" } };

	/** 处理了返回 true */
	static boolean get(StubServer s, HttpExchange ex, String rawPath) throws IOException {
		String path = StubServer.decode(rawPath);
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		byte[] file;
		synchronized (s.store) {
			file = s.store.file(path);
		}
		if (file != null) {
			StubServer.send(ex, 200, type(path), file);
		} else if (path.equals("/telematics/v3/weather")) {
			String text = JSON.toJSONString(weather(s.store, base, query.get("location")),
					SerializerFeature.DisableCircularReferenceDetect);
			StubServer.send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/event") || path.startsWith("/activity/")) {
			String userId = query.containsKey("userId") ? query.get("userId") : "";
			html(ex, "车务360活动", "<p>" + (userId.isEmpty() ? "未登录" : "用户 " + esc(userId)) + "</p>"
					+ "<p><a id=\"share\" href=\"javascript:share.share('" + base + "/activity/share?userId=" + esc(userId)
					+ "','车务360','车务360，车主的一站式车务服务')\">分享给好友</a></p>"
					+ "<p><a id=\"close\" href=\"javascript:share.finish()\">关闭</a></p>");
		} else if (path.equals("/logistics")) {
			String page;
			synchronized (s.store) {
				page = MyOrderEndpoints.logistics(s.store, query.get("trafficNum"));
			}
			html(ex, "物流信息", page);
		} else if (path.equals(AgentEndpoints.NOTIFY_PATH)) {
			AgentEndpoints.notify(s, ex);
		} else if (path.equals("/treasure")) {
			String id = query.containsKey("id") ? query.get("id") : "";
			String article;
			synchronized (s.store) {
				article = DirectoryEndpoints.treasurePage(s.store, id);
			}
			html(ex, "百宝箱", (article == null ? "<p>文章 " + esc(id) + " 不存在</p>" : article)
					+ "<p><a id=\"close\" href=\"javascript:finish.finish()\">返回</a></p>");
		} else if (path.equals("/peccancy")) {
			GarageEndpoints.peccancy(s, ex, query);
		} else {
			return false;
		}
		return true;
	}

	/** 百度天气的回复：results[0] 有 currentCity、pm25、index（[1] 是洗车指数）、weather_data */
	static JSONObject weather(Store store, String base, String location) {
		String city = location == null ? "" : location.replace("市", "");
		JSONObject row = store.seed.getJSONObject("weather").getJSONObject(city);
		JSONObject reply = new JSONObject(true);
		Calendar day = Calendar.getInstance();
		if (row == null) {
			reply.put("error", -3);
			reply.put("status", "No result available");
			reply.put("date", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
			return reply;
		}
		JSONArray index = new JSONArray();
		index.add(index("穿衣", row.getString("dress"), "穿衣指数", "建议根据气温增减衣物。"));
		index.add(index("洗车", row.getString("wash"), "洗车指数", "未来天气对洗车的影响。"));
		JSONArray data = new JSONArray();
		JSONArray days = row.getJSONArray("days");
		for (int i = 0; i < days.size(); i++) {
			JSONArray d = days.getJSONArray(i);
			String picture = picture(store, d.getString(0));
			JSONObject w = new JSONObject(true);
			String date = new SimpleDateFormat("EEE", Locale.CHINA).format(day.getTime());
			if (i == 0) {
				date += new SimpleDateFormat(" MM月dd日", Locale.CHINA).format(day.getTime()) + " (实时："
						+ d.getString(1).replaceAll(".*~ ?", "") + ")";
			}
			w.put("date", date);
			w.put("dayPictureUrl", base + "/images/weather/day/" + picture);
			w.put("nightPictureUrl", base + "/images/weather/night/" + picture);
			w.put("weather", d.getString(0));
			w.put("wind", d.getString(2));
			w.put("temperature", d.getString(1));
			data.add(w);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		JSONObject result = new JSONObject(true);
		result.put("currentCity", city);
		result.put("pm25", row.getString("pm25"));
		result.put("index", index);
		result.put("weather_data", data);
		JSONArray results = new JSONArray();
		results.add(result);
		reply.put("error", 0);
		reply.put("status", "success");
		reply.put("date", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
		reply.put("results", results);
		return reply;
	}

	private static JSONObject index(String title, String zs, String tipt, String des) {
		JSONObject o = new JSONObject(true);
		o.put("title", title);
		o.put("zs", zs);
		o.put("tipt", tipt);
		o.put("des", des);
		return o;
	}

	/** 天气图片名，图片第一次用到时生成 */
	private static String picture(Store store, String weather) {
		String name = "qing.png";
		for (String[] p : PICTURES) {
			if (p[0].equals(weather)) {
				name = p[1] + ".png";
			}
		}
		synchronized (store) {
			if (store.file("/images/weather/day/" + name) == null) {
				store.putImage("weather/day/" + name, Store.png("day" + name));
				store.putImage("weather/night/" + name, Store.png("night" + name));
			}
		}
		return name;
	}

	/** 查询串的参数。城市名可能未编码：服务器按 ISO-8859-1 读出的字节还原成 UTF-8 */
	static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null) {
			return map;
		}
		if (raw.matches("[\\x00-\\xff]*")) {
			raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(StubServer.decode(pair.substring(0, i)), StubServer.decode(pair.substring(i + 1)));
			}
		}
		return map;
	}

	private static void html(HttpExchange ex, String title, String body) throws IOException {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>";
		StubServer.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	private static String type(String path) {
		if (path.endsWith(".png")) {
			return "image/png";
		} else if (path.endsWith(".jpg")) {
			return "image/jpeg";
		} else if (path.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		} else if (path.endsWith(".doc")) {
			return "application/msword";
		}
		return "application/octet-stream";
	}
}

// 代替 app 的后台服务器：委托代办的地址（URL3_1、URL3_2）、预约时间（URL3_3）、微信支付下单（URL3_6）及微信的支付结果通知
package com.jalvirel.auto360.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 地址存在各用户的 addresses 里（整表替换）；预约时间段由 seed.json 的 bespeak 给出，
 * 已被订单（BESPEAK_TIME）约满的时间段不可约；微信支付的商户参数在 seed.json 的 weixin 里，
 * 下单时把预支付单记在订单的 prepay 里，微信通知已支付（POST /wxpay/notify）时订单才变为已付款。
 */
class AgentEndpoints {

	/** 微信支付结果通知的路径（微信的服务器通知商户后台） */
	static final String NOTIFY_PATH = "/wxpay/notify";

	static void register(StubServer s) {
		// 我的地址（accessToken 由客户端预先编码）
		s.route("3_1", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				return addresses(c.user());
			}
		}, "accessToken");
		// 用新的地址表替换全部地址（新增时客户端预先编码两个值）
		s.route("3_2", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject user = c.user();
				JSONArray list;
				try {
					list = JSON.parseArray(c.need("address"));
				} catch (RuntimeException e) {
					throw Call.fail("地址格式不正确");
				}
				if (list == null) {
					throw Call.fail("地址格式不正确");
				}
				JSONArray saved = new JSONArray();
				for (int i = 0; i < list.size(); i++) {
					JSONObject a = list.getJSONObject(i);
					if (a == null || a.getString("address") == null || a.getString("address").trim().isEmpty()) {
						throw Call.fail("地址不能为空");
					}
					JSONObject row = new JSONObject(true);
					row.put("address", a.getString("address").trim());
					row.put("isDefault", a.getString("isDefault") == null ? "0" : a.getString("isDefault"));
					saved.add(row);
				}
				user.put("addresses", saved);
				return null;
			}
		}, "accessToken", "address");
		// 可预约的时间段：startDate 到 endDate 每天一项（日期形如 2016-3-5）
		s.route("3_3", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				Date start = day(c.need("startDate"));
				Date end = day(c.need("endDate"));
				JSONArray days = new JSONArray();
				Calendar cal = Calendar.getInstance();
				cal.setTime(start);
				while (!cal.getTime().after(end) && days.size() < 31) {
					days.add(bespeakDay(c.store, cal));
					cal.add(Calendar.DAY_OF_MONTH, 1);
				}
				if (days.isEmpty()) {
					throw Call.fail("日期不正确");
				}
				return days;
			}
		});
		// 微信支付下单：待付款的订单（可用一张优惠券），回复调起微信支付的参数
		s.route("3_6", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject user = c.user();
				JSONObject order = OrderEndpoints.mine(c.store, user, c.need("orderId"));
				if (!"1".equals(c.need("payWay"))) {
					throw Call.fail("暂不支持该支付方式");
				}
				if (!"2".equals(order.getString("state"))) {
					throw Call.fail("订单当前不能付款");
				}
				BigDecimal price = money(order.getString("auditMoney"));
				if (price.signum() == 0) {
					price = money(order.getString("originMoney"));
				}
				BigDecimal discount = BigDecimal.ZERO;
				String couponId = c.get("couponId");
				if (couponId != null && !couponId.isEmpty()) {
					JSONObject coupon = usableCoupon(user, couponId);
					if (coupon == null) {
						throw Call.fail("优惠券不可用");
					}
					discount = money(coupon.getString("money")).min(price);
				}
				JSONObject weixin = c.store.seed.getJSONObject("weixin");
				JSONObject prepay = new JSONObject(true);
				// The prepay id is made up locally, whereas a real WeChat Pay merchant server gets
				// it from WeChat's unified order API.
				prepay.put("prepayId", "wx" + UUID.randomUUID().toString().replace("-", ""));
				prepay.put("couponId", discount.signum() > 0 ? couponId : "");
				prepay.put("discountMoney", discount.toPlainString());
				prepay.put("payMoney", price.subtract(discount).toPlainString());
				order.put("prepay", prepay);

				JSONObject req = new JSONObject(true);
				req.put("appid", weixin.getString("appId"));
				req.put("partnerid", weixin.getString("partnerId"));
				req.put("prepayid", prepay.getString("prepayId"));
				req.put("package", "Sign=WXPay");
				req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
				req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				req.put("sign", wxSign(req, weixin.getString("key")));
				return req;
			}
		});
	}

	/** 用户的地址表（没有时为空表） */
	static JSONArray addresses(JSONObject user) {
		JSONArray list = user.getJSONArray("addresses");
		if (list == null) {
			list = new JSONArray();
			user.put("addresses", list);
		}
		return list;
	}

	/** 日期 yyyy-M-d；超出当月天数的（如 2-30）顺延 */
	static Date day(String text) {
		try {
			return new SimpleDateFormat("yyyy-M-d").parse(text.trim());
		} catch (ParseException e) {
			throw Call.fail("日期不正确");
		}
	}

	/** 一天的时间段：工作日和周末各有自己的表；休息的时间段、已约满的时间段不可约 */
	static JSONObject bespeakDay(Store store, Calendar cal) {
		JSONObject bespeak = store.seed.getJSONObject("bespeak");
		int week = cal.get(Calendar.DAY_OF_WEEK);
		boolean weekend = week == Calendar.SATURDAY || week == Calendar.SUNDAY;
		JSONArray times = bespeak.getJSONArray(weekend ? "weekend" : "weekday");
		JSONArray closed = bespeak.getJSONArray("closed");
		int perSlot = bespeak.getIntValue("perSlot");
		String date = new SimpleDateFormat("yyyy-M-d").format(cal.getTime());
		JSONArray slots = new JSONArray();
		for (int i = 0; i < times.size(); i++) {
			String time = times.getString(i);
			String usable = "1";
			if (closed.contains(time)) {
				usable = "0";
			} else if (booked(store, date + " " + time) >= perSlot) {
				usable = "2";
			}
			JSONObject slot = new JSONObject(true);
			slot.put("time", time);
			slot.put("isUsable", usable);
			slots.add(slot);
		}
		JSONObject day = new JSONObject(true);
		day.put("date", date);
		day.put("bespeakInfo", slots);
		return day;
	}

	/** 预约在该时间（yyyy-M-d HH:mm）的有效订单数 */
	static int booked(Store store, String when) {
		int count = 0;
		for (int i = 0; i < store.orders().size(); i++) {
			JSONObject order = store.orders().getJSONObject(i);
			String state = order.getString("state");
			if ("6".equals(state) || "-2".equals(state)) {
				continue;
			}
			JSONArray inputs = JSON.parseArray(order.getString("inputData"));
			for (int j = 0; inputs != null && j < inputs.size(); j++) {
				JSONObject input = inputs.getJSONObject(j);
				if ("BESPEAK_TIME".equals(input.getString("type")) && when.equals(input.getString("value"))) {
					count++;
				}
			}
		}
		return count;
	}

	static BigDecimal money(String s) {
		try {
			return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/** 用户未使用、未过期的这张优惠券，没有时为 null */
	static JSONObject usableCoupon(JSONObject user, String couponId) {
		JSONArray usable = OrderEndpoints.coupons(user, true);
		for (int i = 0; i < usable.size(); i++) {
			if (couponId.equals(usable.getJSONObject(i).getString("id"))) {
				return usable.getJSONObject(i);
			}
		}
		return null;
	}

	/** 微信支付的签名：参数按名字排序，key=value 用 & 连接，接上 &key=商户密钥，取 MD5 大写 */
	static String wxSign(JSONObject params, String key) {
		List<String> names = new ArrayList<String>(params.keySet());
		Collections.sort(names);
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			// Every parameter is signed here, even one with an empty value, while WeChat Pay's
			// signing rule leaves parameters with empty values out.
			sb.append(name).append('=').append(params.getString(name)).append('&');
		}
		sb.append("key=").append(key);
		// 没有参数时 StubServer.sign 就是 MD5(url + key)
		return StubServer.sign(Collections.<String, String>emptyMap(), sb.toString(), "").toUpperCase();
	}

	/**
	 * 微信通知支付结果（POST，表单 prepayId、result）：SUCCESS 时把预支付单的订单记为已付款
	 * （状态 3、实付金额、优惠券），用掉优惠券并记一条状态。回复 SUCCESS 或 FAIL。
	 */
	static void notify(StubServer s, HttpExchange ex) throws IOException {
		// Here the notice is a form with prepayId and result, and no signature is checked; WeChat
		// Pay sends an XML body with a result code and a sign that the merchant must verify, and
		// it expects an XML reply rather than plain SUCCESS or FAIL.
		String body = new String(StubServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		Map<String, String> form = Web.query(body);
		boolean done = false;
		synchronized (s.store) {
			JSONObject order = byPrepay(s.store, form.get("prepayId"));
			if (order != null && "SUCCESS".equals(form.get("result"))) {
				JSONObject prepay = order.getJSONObject("prepay");
				order.put("state", "3");
				order.put("payMoney", prepay.getString("payMoney"));
				order.put("couponId", prepay.getString("couponId"));
				order.put("discountMoney", prepay.getString("discountMoney"));
				order.put("payTime", OrderEndpoints.now());
				order.remove("prepay");
				JSONArray coupons = s.store.userById(order.getString("userId")).getJSONArray("coupons");
				for (int i = 0; coupons != null && i < coupons.size(); i++) {
					if (coupons.getJSONObject(i).getString("id").equals(prepay.getString("couponId"))) {
						coupons.getJSONObject(i).put("state", "1");
					}
				}
				OrderEndpoints.log(order, "订单已支付", "");
				done = true;
			}
		}
		StubServer.send(ex, 200, "text/plain; charset=utf-8", (done ? "SUCCESS" : "FAIL").getBytes(StandardCharsets.UTF_8));
	}

	/** 待付款且预支付单号相同的订单，没有时为 null */
	static JSONObject byPrepay(Store store, String prepayId) {
		for (int i = 0; prepayId != null && i < store.orders().size(); i++) {
			JSONObject order = store.orders().getJSONObject(i);
			JSONObject prepay = order.getJSONObject("prepay");
			if (prepay != null && "2".equals(order.getString("state")) && prepayId.equals(prepay.getString("prepayId"))) {
				return order;
			}
		}
		return null;
	}
}

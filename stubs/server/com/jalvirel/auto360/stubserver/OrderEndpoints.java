// 代替 app 的后台服务器：订单的建立和详情（URL3_5、URL5_3）、图片上传（URL3_4）、优惠券（URL6_3、URL6_17、URL6_10）
package com.jalvirel.auto360.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**
 * 订单存在 seed.json 的 orders 里，每个订单就是 URL5_3 回复的字段（Bean_Order_Details），
 * 另有 inputData（字符串）、commented（已评价）和 statusLog（URL5_4 的状态记录，新的在前）。
 * 优惠券存在各用户的 coupons 里。
 */
class OrderEndpoints {

	static void register(StubServer s) {
		// 上传图片（base64，可能带换行），回复相对 IMAGEURL 的路径
		s.route("3_4", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				c.user();
				byte[] bytes;
				try {
					bytes = Base64.getMimeDecoder().decode(c.need("imgBase64"));
				} catch (IllegalArgumentException e) {
					throw Call.fail("图片格式不正确");
				}
				String path = "upload/" + c.store.newId() + ".jpg";
				c.store.putImage(path, bytes);
				return path;
			}
		});
		// 按模板下单
		s.route("3_5", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject user = c.user();
				JSONObject[] found = template(c.store, c.need("templateId"));
				if (found == null) {
					throw Call.fail("服务不存在");
				}
				JSONArray inputs = inputs(c.need("inputData"));
				int flag = flag(c.get("flag"));
				long price = found[1].getLongValue("price") - ((flag & 4) != 0 ? 100 : 0);
				JSONObject order = new JSONObject(true);
				order.put("id", c.store.newId());
				order.put("userId", user.getString("userId"));
				order.put("number", new SimpleDateFormat("yyyyMMdd").format(new Date()) + order.getString("id"));
				order.put("title", found[0].getString("groupName"));
				order.put("subTitle", found[1].getString("title"));
				order.put("remark", found[1].getString("remark"));
				order.put("originMoney", String.valueOf(price));
				order.put("auditMoney", found[1].getBooleanValue("isCheckOrder") ? String.valueOf(price) : "");
				order.put("payMoney", "");
				order.put("state", found[1].getBooleanValue("isCheckOrder") ? "2" : "1");
				order.put("flag", String.valueOf(flag));
				order.put("billTitle", c.get("billTitle"));
				order.put("inputData", JSON.toJSONString(inputs));
				order.put("time", now());
				order.put("createTime", order.getString("time"));
				order.put("statusLog", new JSONArray());
				c.store.orders().add(order);
				log(order, "订单已提交", "");
				return order.getString("id");
			}
		});
		// 订单详情
		s.route("5_3", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject user = c.user();
				return detail(c, mine(c.store, user, c.need("orderId")));
			}
		});
		// 我的优惠券（未删除的全部）
		s.route("6_3", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				return page(c, coupons(c.user(), false));
			}
		});
		// 支付时可选的优惠券：未使用、未过期
		s.route("6_17", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				return page(c, coupons(c.user(), true));
			}
		});
		// 删除优惠券（ids 以逗号分隔；请求里没有 accessToken）
		s.route("6_10", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				int removed = 0;
				for (String id : c.need("ids").split(",")) {
					for (int i = 0; i < c.store.users().size(); i++) {
						JSONArray coupons = c.store.users().getJSONObject(i).getJSONArray("coupons");
						for (int j = 0; coupons != null && j < coupons.size(); j++) {
							if (id.trim().equals(coupons.getJSONObject(j).getString("id"))) {
								coupons.remove(j--);
								removed++;
							}
						}
					}
				}
				if (removed == 0) {
					throw Call.fail("优惠券不存在");
				}
				return null;
			}
		});
	}

	/** 模板所在的分组和模板本身，没有时为 null */
	static JSONObject[] template(Store store, String templateId) {
		for (int i = 0; i < store.orderGroups().size(); i++) {
			JSONObject group = store.orderGroups().getJSONObject(i);
			JSONArray templates = group.getJSONArray("orderTemplates");
			for (int j = 0; j < templates.size(); j++) {
				if (templates.getJSONObject(j).getString("id").equals(templateId)) {
					return new JSONObject[] { group, templates.getJSONObject(j) };
				}
			}
		}
		return null;
	}

	/** inputData 应是输入项的 JSON 数组 */
	static JSONArray inputs(String inputData) {
		try {
			JSONArray inputs = JSON.parseArray(inputData);
			if (inputs != null) {
				return inputs;
			}
		} catch (RuntimeException e) {
			// 下面回复失败
		}
		throw Call.fail("订单信息格式不正确");
	}

	static int flag(String flag) {
		try {
			return flag == null || flag.isEmpty() ? 0 : Integer.parseInt(flag);
		} catch (NumberFormatException e) {
			throw Call.fail("参数flag不正确");
		}
	}

	/** 该用户未删除的订单，没有时回复失败 */
	static JSONObject mine(Store store, JSONObject user, String orderId) {
		JSONObject order = store.order(orderId);
		if (order == null || !order.getString("userId").equals(user.getString("userId")) || "-2".equals(order.getString("state"))) {
			throw Call.fail("订单不存在");
		}
		return order;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** 记一条状态（URL5_4，新的在前）；comment 为 通过/未通过 时可查看检测结果 */
	static void log(JSONObject order, String describe, String comment) {
		JSONObject row = new JSONObject(true);
		row.put("orderId", order.getString("id"));
		row.put("describe", describe);
		row.put("time", now());
		row.put("comment", comment);
		order.getJSONArray("statusLog").add(0, row);
	}

	/** 订单能做的操作（userAccess 位图）：由状态、物流单号、检测结果、是否已申请退款和是否已评价决定 */
	static int userAccess(JSONObject order) {
		int access;
		switch (order.getIntValue("state")) {
		case 1:
			access = 0x2 | 0x4;
			break;
		case 2:
			access = 0x20 | 0x2;
			break;
		case 3:
		case 4:
			access = (order.get("refund") == null ? 0x200 : 0) | (order.getString("trafficNum") == null || order.getString("trafficNum").isEmpty() ? 0 : 0x10);
			break;
		case 5:
			access = 0x8 | (order.getBooleanValue("commented") ? 0 : 0x100);
			break;
		case -1:
			access = 0x8 | 0x4;
			break;
		default:
			access = 0x8;
		}
		String result = order.getString("checkResult");
		if ("通过".equals(result) || "未通过".equals(result)) {
			access |= 0x400;
		}
		return access;
	}

	/** URL5_3 的回复：订单字段，加上输入项、用户姓名手机和可做的操作 */
	static JSONObject detail(Call c, JSONObject order) {
		JSONObject user = c.store.userById(order.getString("userId"));
		JSONObject detail = new JSONObject(true);
		for (String key : order.keySet()) {
			if (!key.equals("statusLog") && !key.equals("commented")) {
				detail.put(key, order.get(key));
			}
		}
		// seed.json 里的图片地址写作 {base}/images/...
		detail.put("orderInputList", JSON.parseArray(order.getString("inputData").replace("{base}", c.base)));
		detail.put("userName", user.getString("userName"));
		detail.put("mobile", user.getString("mobile"));
		detail.put("userAccess", String.valueOf(userAccess(order)));
		return detail;
	}

	/** 用户的优惠券；usable 时只要未使用、未过期的 */
	static JSONArray coupons(JSONObject user, boolean usable) {
		JSONArray all = user.getJSONArray("coupons");
		JSONArray list = new JSONArray();
		for (int i = 0; all != null && i < all.size(); i++) {
			JSONObject coupon = all.getJSONObject(i);
			if (!usable || !"1".equals(coupon.getString("state")) && coupon.getLongValue("expireDate") > System.currentTimeMillis()) {
				list.add(coupon);
			}
		}
		return list;
	}

	/** 第 page 页（从 1 起，每页 length 条）；空页回复失败（调用方这样判断“暂无数据/无更多数据”） */
	static JSONArray page(Call c, JSONArray all) {
		int page = Math.max(1, Integer.parseInt(c.need("page")));
		int length = Integer.parseInt(c.need("length"));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * length; i < all.size() && i < page * length; i++) {
			list.add(all.get(i));
		}
		if (list.isEmpty()) {
			throw Call.fail("暂无数据");
		}
		return list;
	}
}

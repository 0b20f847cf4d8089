// 代替 app 的后台服务器：我的订单（列表、状态、检测结果、取消、删除、退款、评价、修改、检测修理费订单、物流页）
package com.jalvirel.auto360.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 订单的两个列表：URL5_2 是进行中的（待审核、待付款、已付款、待完成），URL5_1 是已结束的
 * （已完成、已取消、未通过，都可删除，列表上每行都有“删除订单”）。已删除的订单哪里都不再出现。
 * 检测订单的检测结果存在订单的 checkList 里（URL5_5），退款申请存在 refund 里，评价存在 comment 里。
 * seed.json 里订单的图片地址写作 {base}/images/...，回复时换成客户端连上的地址。
 */
class MyOrderEndpoints {

	private static final Pattern SEED_IMAGE = Pattern.compile("\\{base\\}/images/([^\",]+\\.jpg)");

	static void register(StubServer s) {
		seedImages(s.store);
		// 我的订单：已结束的
		s.route("5_1", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				return OrderEndpoints.page(c, list(c.store, c.user(), true));
			}
		});
		// 我的订单：进行中的
		s.route("5_2", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				return OrderEndpoints.page(c, list(c.store, c.user(), false));
			}
		});
		// 订单状态（请求里只有 orderId）
		s.route("5_4", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject order = c.store.order(c.need("orderId"));
				if (order == null || "-2".equals(order.getString("state"))) {
					throw Call.fail("订单不存在");
				}
				return order.getJSONArray("statusLog");
			}
		});
		// 检测结果（请求里只有 orderId）
		s.route("5_5", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject order = c.store.order(c.need("orderId"));
				if (order == null || "-2".equals(order.getString("state")) || order.getJSONObject("checkList") == null) {
					throw Call.fail("暂无检测结果");
				}
				JSONObject checkList = order.getJSONObject("checkList").clone();
				checkList.put("pashedFujian", checkList.getString("pashedFujian").replace("{base}", c.base));
				return checkList;
			}
		});
		// 评价
		s.route("5_6", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject order = allowed(c, 0x100, "当前订单不能评价");
				JSONObject comment = new JSONObject(true);
				comment.put("driverAttitude", String.valueOf(stars(c.need("driverAttitude"))));
				comment.put("serveAttitude", String.valueOf(stars(c.need("serveAttitude"))));
				comment.put("comments", c.need("comments"));
				order.put("comment", comment);
				order.put("commented", true);
				OrderEndpoints.log(order, "订单已评价", "");
				return null;
			}
		});
		// 删除
		s.route("5_7", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject order = allowed(c, 0x8, "当前订单不能删除");
				order.put("state", "-2");
				OrderEndpoints.log(order, "订单已删除", "");
				return null;
			}
		});
		// 申请退款：不超过实付金额
		s.route("5_8", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject order = allowed(c, 0x200, "当前订单不能退款");
				BigDecimal money = money(c.need("reMoney"));
				if (money.signum() <= 0) {
					throw Call.fail("请输入正确的退款金额");
				}
				if (money.compareTo(money(order.getString("payMoney"))) > 0) {
					throw Call.fail("退款金额不能超过实付金额");
				}
				JSONObject refund = new JSONObject(true);
				refund.put("reMoney", money.toPlainString());
				refund.put("remark", c.need("remark"));
				refund.put("reason", c.need("reason"));
				refund.put("time", OrderEndpoints.now());
				order.put("refund", refund);
				OrderEndpoints.log(order, "已申请退款" + money.toPlainString() + "元，等待审核", "");
				return null;
			}
		});
		// 取消
		s.route("5_9", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject order = allowed(c, 0x2, "当前订单不能取消");
				order.put("state", "6");
				OrderEndpoints.log(order, "订单已取消", "");
				return null;
			}
		});
		// 修改订单后重新提交：换掉输入项和 flag，回到待审核（检测订单直接待付款）
		s.route("3_8", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject order = allowed(c, 0x4, "当前订单不能修改");
				JSONArray inputs = OrderEndpoints.inputs(c.need("inputData"));
				int old = OrderEndpoints.flag(order.getString("flag"));
				int flag = OrderEndpoints.flag(c.get("flag")) | (old & 0x100);
				// 自送立减 100 元随 flag 的 4 变化
				long price = Long.parseLong(order.getString("originMoney")) + ((old & 4) != 0 ? 100 : 0)
						- ((flag & 4) != 0 ? 100 : 0);
				order.put("originMoney", String.valueOf(price));
				order.put("inputData", JSON.toJSONString(inputs));
				order.put("flag", String.valueOf(flag));
				order.put("state", (flag & 2) != 0 ? "2" : "1");
				order.put("auditMoney", (flag & 2) != 0 ? String.valueOf(price) : "");
				OrderEndpoints.log(order, "订单已修改，重新提交", "");
				return null;
			}
		});
		// 按检测结果下检测修理费订单：solution 0 只付检测费，1、2 加上方案的费用
		s.route("6_16", new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject user = c.user();
				JSONObject parent = OrderEndpoints.mine(c.store, user, c.need("parentId"));
				JSONObject checkList = parent.getJSONObject("checkList");
				if (checkList == null) {
					throw Call.fail("该订单没有检测结果");
				}
				if ((OrderEndpoints.flag(parent.getString("flag")) & 0x100) != 0) {
					throw Call.fail("该订单已提交过检测修理订单");
				}
				String solution = c.need("solution");
				BigDecimal price = money(checkList.getString("checkPrice"));
				String subTitle;
				if (solution.equals("0")) {
					subTitle = "只付检测费";
				} else if ((solution.equals("1") || solution.equals("2")) && "未通过".equals(parent.getString("checkResult"))) {
					subTitle = "处理方案" + solution;
					price = price.add(money(checkList.getString("price" + solution)));
				} else {
					throw Call.fail("处理方案不正确");
				}
				JSONObject order = new JSONObject(true);
				order.put("id", c.store.newId());
				order.put("userId", user.getString("userId"));
				order.put("number", parent.getString("number") + order.getString("id"));
				order.put("title", "检测修理费");
				order.put("subTitle", subTitle);
				order.put("remark", parent.getString("subTitle"));
				order.put("originMoney", price.stripTrailingZeros().toPlainString());
				order.put("auditMoney", order.getString("originMoney"));
				order.put("payMoney", "");
				order.put("state", "2");
				order.put("flag", "0");
				order.put("billTitle", "");
				order.put("inputData", "[]");
				order.put("parentId", parent.getString("id"));
				order.put("time", OrderEndpoints.now());
				order.put("createTime", order.getString("time"));
				order.put("statusLog", new JSONArray());
				c.store.orders().add(order);
				OrderEndpoints.log(order, "订单已提交", "");
				parent.put("flag", String.valueOf(OrderEndpoints.flag(parent.getString("flag")) | 0x100));
				OrderEndpoints.log(parent, "已提交检测修理订单", "");
				return order.getString("id");
			}
		});
	}

	/** 用户的未删除订单中，已结束（closed）或进行中的，新的在前；每行是 Bean_My_OrderList 的字段 */
	static JSONArray list(Store store, JSONObject user, boolean closed) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (int i = store.orders().size() - 1; i >= 0; i--) {
			JSONObject order = store.orders().getJSONObject(i);
			int state = order.getIntValue("state");
			if (order.getString("userId").equals(user.getString("userId")) && state != -2
					&& (state == 5 || state == 6 || state == -1) == closed) {
				mine.add(order);
			}
		}
		Collections.sort(mine, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.getString("createTime").compareTo(a.getString("createTime"));
			}
		});
		JSONArray list = new JSONArray();
		for (JSONObject order : mine) {
			JSONObject row = new JSONObject(true);
			for (String key : new String[] { "id", "number", "title", "originMoney", "auditMoney", "payMoney", "state", "time" }) {
				row.put(key, order.getString(key));
			}
			list.add(row);
		}
		return list;
	}

	/** 该用户的订单，且现在允许这个操作（URL5_3 的 userAccess 位），否则回复失败 */
	static JSONObject allowed(Call c, int access, String refused) {
		JSONObject order = OrderEndpoints.mine(c.store, c.user(), c.need("orderId"));
		if ((OrderEndpoints.userAccess(order) & access) == 0) {
			throw Call.fail(refused);
		}
		return order;
	}

	static BigDecimal money(String value) {
		try {
			return new BigDecimal(value == null || value.isEmpty() ? "0" : value);
		} catch (NumberFormatException e) {
			throw Call.fail("金额格式不正确");
		}
	}

	static int stars(String value) {
		int stars = OrderEndpoints.flag(value);
		if (stars < 1 || stars > 5) {
			throw Call.fail("评分应为1到5星");
		}
		return stars;
	}

	/** 物流页（LogisticsWebActivity 打开 LOGISTICSURL + 单号）：该单号的订单的物流记录 */
	static String logistics(Store store, String trafficNum) {
		StringBuilder body = new StringBuilder();
		String num = trafficNum == null ? "" : trafficNum;
		body.append("<p>快递单号：").append(num.replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
		JSONObject found = null;
		for (int i = 0; !num.isEmpty() && i < store.orders().size(); i++) {
			if (num.equals(store.orders().getJSONObject(i).getString("trafficNum"))) {
				found = store.orders().getJSONObject(i);
			}
		}
		if (found == null) {
			return body.append("<p>暂无物流信息</p>").toString();
		}
		body.append("<p>").append(found.getString("title")).append(" ").append(found.getString("subTitle")).append("</p><ul>");
		JSONArray log = found.getJSONArray("statusLog");
		for (int i = 0; i < log.size(); i++) {
			body.append("<li>").append(log.getJSONObject(i).getString("time")).append(" ")
					.append(log.getJSONObject(i).getString("describe")).append("</li>");
		}
		return body.append("</ul>").toString();
	}

	/** seed.json 订单里的图片（{base}/images/...）都生成一张小的纯色图 */
	private static void seedImages(Store store) {
		Matcher m = SEED_IMAGE.matcher(JSON.toJSONString(store.orders()));
		while (m.find()) {
			store.putImage(m.group(1), Store.png(m.group(1)));
		}
	}
}

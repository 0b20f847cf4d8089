// 代替 app 的后台服务器：工单（URL4_1 至 URL4_7，事故、车户分离备案、变更和其他业务）
package com.jalvirel.auto360.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 工单存在 seed.json 的 workOrders 里：id、userId、type（"4_1" 等）、title、time，加上提交的各字段。
 * 照片字段是 URL3_4 上传后的完整地址，要是服务器存着的图片。回复没有 data，客户端只看 errorCode。
 */
class WorkOrderEndpoints {

	private static final String[] NONE = {};

	static void register(StubServer s) {
		// 事故现场上报
		workOrder(s, "4_1", "事故现场上报", new String[] { "address", "accidentTime", "mobile" },
				new String[] { "front45", "back45", "lefts", "rights", "driverNum", "driverNum2", "idCard", "insureNum" },
				new String[] { "comments" }, new String[] { "others" },
				"address", "accidentTime", "front45", "back45", "lefts", "rights", "driverNum", "driverNum2", "idCard",
				"insureNum", "comments", "others");
		// 事故未到场
		workOrder(s, "4_2", "事故未到场", new String[] { "address", "accidentTime", "mobile" },
				new String[] { "dutyBook", "driverNum", "driverNum2", "idCard", "insureNum" },
				new String[] { "comments" }, new String[] { "others" },
				"address", "accidentTime", "comments", "others", "dutyBook", "driverNum", "driverNum2", "idCard",
				"insureNum");
		// 发动机号或车架号变更（driverNum 是输入的行驶证号）
		workOrder(s, "4_3", "发动机号或车架号变更", new String[] { "motorNum", "autoNum", "driverNum" },
				new String[] { "idCardFace", "idCardBack", "receipt", "certify", "accidentBook", "accidentCertify" },
				NONE, new String[] { "customs", "checkList" },
				"driverNum", "idCardFace", "idCardBack", "receipt", "certify", "customs", "checkList", "accidentBook",
				"accidentCertify");
		// 车辆颜色变更
		workOrder(s, "4_4", "车辆颜色变更", new String[] { "motorNum", "autoNum" },
				new String[] { "idCardFace", "idCardBack", "driverFace", "driverBack" },
				new String[] { "comments" }, NONE,
				"idCardFace", "idCardBack", "driverFace", "driverBack", "comments");
		// 其他（comments 是申请办理的业务，未编码）
		workOrder(s, "4_5", "其他", new String[] { "motorNum", "autoNum" },
				new String[] { "idCardFace", "idCardBack" }, new String[] { "comments" }, NONE,
				"idCardFace", "idCardBack");
		// 车户分离备案：车辆分户
		workOrder(s, "4_6", "车辆分户", new String[] { "autoNum", "idCard", "userName", "typeName", "mobile" },
				NONE, NONE, NONE);
		// 车户分离备案：车主分户
		workOrder(s, "4_7", "车主分户",
				new String[] { "autoNum", "motorNum", "userName", "frameNum", "name", "mobile" }, NONE, NONE, NONE);
	}

	/** 注册一种工单：必填文字、必填照片、选填文字、选填照片；encoded 是客户端 UrlEncode 过的字段 */
	private static void workOrder(StubServer s, final String type, final String title, final String[] texts,
			final String[] photos, final String[] optionalTexts, final String[] optionalPhotos, String... encoded) {
		s.route(type, new StubServer.Api() {
			@Override
			public Object handle(Call c) {
				JSONObject user = c.user();
				JSONObject order = new JSONObject(true);
				order.put("id", c.store.newId());
				order.put("userId", user.getString("userId"));
				order.put("type", type);
				order.put("title", title);
				order.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				for (String name : texts) {
					order.put(name, c.need(name));
				}
				for (String name : photos) {
					order.put(name, photo(c, c.need(name)));
				}
				for (String name : optionalTexts) {
					if (c.get(name) != null && !c.get(name).isEmpty()) {
						order.put(name, c.get(name));
					}
				}
				for (String name : optionalPhotos) {
					if (c.get(name) != null && !c.get(name).isEmpty()) {
						order.put(name, photo(c, c.get(name)));
					}
				}
				c.store.workOrders().add(order);
				return null;
			}
		}, encoded);
	}

	/** 照片地址要指向服务器存着的图片（URL3_4 上传的） */
	private static String photo(Call c, String url) {
		int i = url.indexOf("/images/");
		if (i < 0 || c.store.file(url.substring(i)) == null) {
			throw Call.fail("照片不存在，请重新上传");
		}
		return url;
	}
}

/*
 * Drives the booking and payment screens end to end under Robolectric against the shared test
 * server that TestSupport provides. Each test logs in, opens a service from a home tile to reach
 * the order form, and fills its rows through helpers that act like a user. Pages opened for a
 * result (address, time, coupon, gallery) are built by hand from the recorded intent, and their
 * results are handed back with receiveResult. Assertions then read the page that follows and the
 * last order in the server's store. Helpers must run in the order the form needs: login, then
 * openConfirm, then filling rows, then submit.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvirel.auto360.agents.MyAddressActivity;
import com.jalvirel.auto360.agents.OrderConfirmActivity;
import com.jalvirel.auto360.agents.PayActivity;
import com.jalvirel.auto360.agents.PaymentSuccessActivity;
import com.jalvirel.auto360.agents.SelectTimeActivity;
import com.jalvirel.auto360.agents.ValidateCarFragmentActivity;
import com.jalvirel.auto360.bean.Bean_Order_BookingTime.Bean_BespeakInfo;
import com.jalvirel.auto360.myCenter.MyCouponActivity;
import com.jalvirel.auto360.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Job 9：办理服务（首页入口 → 选服务 → 填写订单、车牌、照片、地址、时间、发票 → 提交 → 提交成功页或付款页），
 * Job 13：付款（优惠券、微信支付：未付款不变，付款后订单已付款 → 支付成功页），以及提交订单的检查。
 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	/**
	 * One account serves every test, so orders and coupons pile up on the same user in the
	 * server's store.
	 */
	private static final String MOBILE = "13700137000";

	@BeforeClass
	public static void startServer() {
		// Gets the shared server from TestSupport before any test runs; every later store lookup
		// goes through the same call.
		TestSupport.server();
	}

	@Test
	public void orderWithoutPaymentEndsOnSubmittedPage() throws Exception {
		// Login has to come first because openConfirm builds a new MainActivity, which reads the
		// session as it starts.
		TestSupport.login(MOBILE);
		// 车辆年检，第一个服务“6年以内免检车辆”不需付款
		OrderConfirmActivity a = openConfirm(R.id.am_iv_01, 0);
		assertEquals("¥80", text(a, R.id.opdp_tv02));
		// Province index 1 plus the lower-case "a12345" is later checked as "沪A12345" in
		// inputData, so the stored plate is the chosen province followed by the typed part in
		// upper case.
		plate(a, 2, 1, "a12345");
		type(a, 3, "MT0001");
		pickAddress(a, 4);
		// Each pair is {attachment row, cell}; here cells 0 and 1 of row 0 and cell 0 of row 1 are
		// filled, and submission goes through with just these three.
		for (int[] photo : new int[][] { { 0, 0 }, { 0, 1 }, { 1, 0 } }) {
			upload(a, photo[0], photo[1]);
		}
		// The ap_ll04 click comes before the text is set in ap_et04, and the text typed here is
		// what the order's billTitle must equal.
		a.findViewById(R.id.ap_ll04).performClick();
		((EditText) a.findViewById(R.id.ap_et04)).setText("车务科技");
		PaymentSuccessActivity s = submit(a, PaymentSuccessActivity.class);
		// The success page fills in after the view is built, so the test waits for the price field
		// to show the review status before reading the other fields.
		waitText(s, R.id.ps_all_price, "审核中");
		assertEquals("订单提交成功", text(s, R.id.aps_tv_top_desc));
		assertEquals("车辆年检", text(s, R.id.ps_service_name));
		assertEquals("王五", text(s, R.id.ps_name));
		assertEquals("北京市西城区金融大街7号", text(s, R.id.ps_order_address));

		// lastOrder takes the tail of the store's order list, so it depends on submit having
		// appended exactly this order.
		JSONObject order = lastOrder();
		assertEquals(text(s, R.id.ps_order_number), order.getString("number"));
		assertEquals("1", order.getString("state"));
		assertEquals("160", order.getString("flag"));
		assertEquals("车务科技", order.getString("billTitle"));
		// inputData is stored as a JSON string, so it is parsed again; index 2 is the plate row
		// and index 5 is the attachment row with its sub-items.
		JSONArray inputs = JSONArray.parseArray(order.getString("inputData"));
		assertEquals("沪A12345", inputs.getJSONObject(2).getString("value"));
		String photo = inputs.getJSONObject(5).getJSONArray("subItems").getJSONObject(1).getString("value");
		// The photo value must contain "/images/"; the part from there on is the key under which
		// the server's file store must hold the uploaded file.
		assertTrue(TestSupport.server().getStore().file(photo.substring(photo.indexOf("/images/"))) != null);
	}

	@Test
	public void checkOrderIsPaidWithCouponThroughWeChat() throws Exception {
		TestSupport.login(MOBILE);
		// 第二个服务“6至10年车辆”要付款；自行送检减 100
		OrderConfirmActivity a = openConfirm(R.id.am_iv_01, 1);
		// The self-delivery choice changes the price, so it is clicked before the total is read.
		a.findViewById(R.id.ap_ll_self).performClick();
		assertEquals("¥180.0", text(a, R.id.opdp_tv02));
		plate(a, 2, 0, "B54321");
		type(a, 3, "MT0002");
		pickAddress(a, 4);
		// pickTime returns the chosen slot text, which must later appear in inputData as a quoted
		// JSON string.
		String time = pickTime(a, 6);
		type(a, 7, "123456");
		for (int[] photo : new int[][] { { 0, 0 }, { 0, 1 }, { 1, 0 }, { 1, 1 } }) {
			upload(a, photo[0], photo[1]);
		}
		// A service that needs payment goes from submission to PayActivity rather than to the
		// success page.
		final PayActivity pay = submit(a, PayActivity.class);
		// order is the store's own object, so later reads of state and payMoney see what the
		// server changes after payment.
		final JSONObject order = lastOrder();
		assertEquals("2", order.getString("state"));
		assertEquals("180", order.getString("auditMoney"));
		assertTrue(order.getString("inputData").contains("\"" + time + "\""));
		// 两个地址都填上了选的地址
		assertEquals(2, order.getString("inputData").split("北京市西城区金融大街7号").length - 1);
		assertEquals("¥180", text(pay, R.id.ap_tv_all_price));

		// 选优惠券：总计少 30
		pay.findViewById(R.id.ap_ll03).performClick();
		// The coupon page was started for a result; it is built from that same intent so it gets
		// the extras PayActivity sent.
		ShadowActivity.IntentForResult req = shadowOf(pay).getNextStartedActivityForResult();
		final MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, req.intent).setup().get();
		final ListView list = (ListView) coupons.findViewById(R.id.coupon_lv);
		// Waits until the adapter holds at least one real row beyond the header and footer, so the
		// click below lands on a coupon.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null
						&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		// Position 1 is the first coupon, since the header takes position 0.
		list.performItemClick(null, 1, 0);
		// The coupon page's result code and intent are passed back by hand, as Robolectric does
		// not return results between separately built activities.
		shadowOf(pay).receiveResult(req.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		// 180 minus the 30 coupon gives 150.
		assertEquals("¥150", text(pay, R.id.ap_tv_all_price));
		assertEquals("-¥30", text(pay, R.id.ap_tv_coupon_price));
		// Clears the started-activity queue so that weChatOpened later finds the WeChat intent and
		// not the leftover coupon request.
		shadowOf(pay).clearNextStartedActivities();

		// 支付方式：支付宝不可用，换回微信
		pay.findViewById(R.id.ap_ll02).performClick();
		// dpws_ll02 in the payment dialog picks Alipay; dpws_ll01 below switches back to WeChat.
		ShadowDialog.getLatestDialog().findViewById(R.id.dpws_ll02).performClick();
		assertEquals("支付宝支付", text(pay, R.id.ap_tv_pay));
		pay.findViewById(R.id.ap_ll_paynow).performClick();
		assertEquals("支付宝支付暂不可用", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.ap_ll02).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dpws_ll01).performClick();
		assertEquals("微信支付", text(pay, R.id.ap_tv_pay));

		// 在微信里没有付款：回到应用，订单仍待付款
		pay.findViewById(R.id.ap_ll_paynow).performClick();
		// With no pay result armed, the WeChat entry page finishes without opening anything, and
		// the order keeps state "2" with an empty payMoney.
		WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, weChatOpened(pay)).setup().get();
		assertTrue(wx.isFinishing());
		assertNull(shadowOf(wx).getNextStartedActivity());
		assertEquals("2", order.getString("state"));
		assertEquals("", order.getString("payMoney"));

		// 付了款：微信通知服务器，支付成功页显示订单
		WXAPIFactory.setNextPayResult(0);
		pay.findViewById(R.id.ap_ll_paynow).performClick();
		wx = Robolectric.buildActivity(WXPayEntryActivity.class, weChatOpened(pay)).setup().get();
		// The paid result makes WXPayEntryActivity open PaymentSuccessActivity, and
		// TestSupport.next takes that page.
		PaymentSuccessActivity s = TestSupport.next(wx, PaymentSuccessActivity.class).get();
		waitText(s, R.id.aps_tv_top_desc, "支付成功");
		assertEquals("¥150", text(s, R.id.ps_all_price));
		assertEquals(order.getString("number"), text(s, R.id.ps_order_number));
		// After payment the server has moved the order to state "3", recorded the 30 discount and
		// coupon id, and set the user's first coupon to state "1".
		assertEquals("3", order.getString("state"));
		assertEquals("30", order.getString("discountMoney"));
		assertEquals("c9", order.getString("couponId"));
		assertEquals("1", TestSupport.server().getStore().user(MOBILE).getJSONArray("coupons").getJSONObject(0).getString("state"));
	}

	@Test
	public void submitStopsAtEmptyRowBadPhoneBadPlateAndMissingPhoto() throws Exception {
		TestSupport.login(MOBILE);
		// Counting orders first lets the last assertion show that none of the blocked submits
		// created one.
		int orders = TestSupport.server().getStore().orders().size();
		OrderConfirmActivity a = openConfirm(R.id.am_iv_01, 0);
		// Each check clears toasts, taps submit and expects one message; the fields are fixed one
		// by one in the order the form validates them: contact, phone, plate, pickup address, then
		// photos.
		type(a, 0, "");
		check(a, "请输入联系人");
		type(a, 0, "王五");
		type(a, 1, "12345");
		check(a, "请输入正确的手机号");
		type(a, 1, MOBILE);
		// "1234" after the first province is rejected, while "A12345" below is accepted.
		plate(a, 2, 0, "1234");
		check(a, "请输入正确的车牌号");
		plate(a, 2, 0, "A12345");
		type(a, 3, "MT0003");
		check(a, "请输入取件地址");
		pickAddress(a, 4);
		// Only one photo is uploaded, so submission stops at the next required photo.
		upload(a, 0, 0);
		check(a, "请上传行驶证副本照片");
		assertEquals(orders, TestSupport.server().getStore().orders().size());
	}

	@Test
	public void attachmentListedFirstLeavesEachRowItsOwnItem() throws Exception {
		TestSupport.login(MOBILE);
		// 违章代办的第三个服务“罚单代缴”：附件（罚单）排在联系人、联系电话、取件地址前面
		OrderConfirmActivity a = openConfirm(R.id.am_iv_00, 2);
		// Row 2 is the address row: it shows the picker text view and hides the edit box.
		assertEquals(View.VISIBLE, row(a, 2).findViewById(R.id.ioi_tv02).getVisibility());
		assertEquals(View.GONE, row(a, 2).findViewById(R.id.ioi_et01).getVisibility());
		pickAddress(a, 2);
		assertEquals("北京市西城区金融大街7号", ((TextView) row(a, 2).findViewById(R.id.ioi_tv02)).getText().toString());
		upload(a, 0, 0);
		submit(a, PaymentSuccessActivity.class);
		JSONArray inputs = JSONArray.parseArray(lastOrder().getString("inputData"));
		// Indexes 0 to 2 of inputData still hold the contact, phone and address, so the attachment
		// coming first in the template has not shifted the form rows.
		assertEquals("王五", inputs.getJSONObject(0).getString("value"));
		assertEquals(MOBILE, inputs.getJSONObject(1).getString("value"));
		assertEquals("北京市西城区金融大街7号", inputs.getJSONObject(2).getString("value"));
	}

	// ---- 用户的操作 ----

	/** 首页服务入口 → 选第 n 个服务 → 下一步 */
	private static OrderConfirmActivity openConfirm(int tile, int n) {
		// A fresh MainActivity is built for each call, so each test starts from the home page.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		main.findViewById(tile).performClick();
		ValidateCarFragmentActivity v = TestSupport.next(main, ValidateCarFragmentActivity.class).get();
		ListView templates = (ListView) v.findViewById(R.id.validate_car_lv_Service);
		// Clicking the child at n with position and id n selects the nth service; opdp_tv05 then
		// moves on to the order form.
		templates.performItemClick(templates.getChildAt(n), n, n);
		v.findViewById(R.id.opdp_tv05).performClick();
		return TestSupport.next(v, OrderConfirmActivity.class).get();
	}

	private static View row(OrderConfirmActivity a, int i) {
		// getChildAt returns laid-out children, so a row index matches a form row only while every
		// row is on screen.
		return ((GridView) a.findViewById(R.id.aoc_lv)).getChildAt(i);
	}

	private static void type(OrderConfirmActivity a, int i, String text) {
		((EditText) row(a, i).findViewById(R.id.ioi_et01)).setText(text);
	}

	/** 车牌：在省份框里选第 province 个省份，再输入其余部分 */
	private static void plate(OrderConfirmActivity a, int i, int province, String rest) {
		// The province picker opens as a dialog; picking one must close it before the rest of the
		// plate is typed into the same row's edit box.
		row(a, i).findViewById(R.id.ioi_ll_select_car).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		GridView provinces = (GridView) d.findViewById(R.id.dcns_gv);
		provinces.performItemClick(null, province, province);
		assertTrue(!d.isShowing());
		type(a, i, rest);
	}

	/** 点提交，等提示是 message */
	private static void check(OrderConfirmActivity a, String message) {
		// Resetting first keeps an older toast from matching; if submit shows no toast the latest
		// text is null and the assertion fails.
		ShadowToast.reset();
		a.findViewById(R.id.opdp_tv05).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/** 地址行 → 我的地址，选第一个常用地址 */
	private static void pickAddress(OrderConfirmActivity a, int i) {
		GridView rows = (GridView) a.findViewById(R.id.aoc_lv);
		rows.performItemClick(row(a, i), i, i);
		// Clicking the address row starts MyAddressActivity for a result, which is then built from
		// that request.
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		final MyAddressActivity m = Robolectric.buildActivity(MyAddressActivity.class, req.intent).setup().get();
		final ListView list = (ListView) m.findViewById(R.id.my_address_swv);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the saved addresses to arrive before clicking the first one.
				return list.getChildCount() > 0;
			}
		});
		list.performItemClick(list.getChildAt(0), 0, 0);
		answer(a, req, m);
	}

	/** 时间行 → 选明天的第一个可约时间段，返回选的时间 */
	private static String pickTime(OrderConfirmActivity a, int i) {
		GridView rows = (GridView) a.findViewById(R.id.aoc_lv);
		rows.performItemClick(row(a, i), i, i);
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		SelectTimeActivity t = Robolectric.buildActivity(SelectTimeActivity.class, req.intent).setup().get();
		final GridView slots = (GridView) t.findViewById(R.id.select_time_GridView);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return slots.getAdapter() != null;
			}
		});
		// Keeps the first adapter so the next wait can tell, by identity, when the day click has
		// replaced it with that day's slots.
		final Object first = slots.getAdapter();
		((GridView) t.findViewById(R.id.select_day_GridView)).performItemClick(null, 1, 1);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return slots.getAdapter() != first;
			}
		});
		// Scans for the first slot whose isUsable is "1"; if none is usable, getItem runs past the
		// end and throws.
		int n = 0;
		while (!"1".equals(((Bean_BespeakInfo) slots.getAdapter().getItem(n)).getIsUsable())) {
			n++;
		}
		slots.performItemClick(null, n, n);
		answer(a, req, t);
		// The time page's result intent carries the chosen slot under the "message" extra.
		return shadowOf(t).getResultIntent().getStringExtra("message");
	}

	/** 附件第 row 项的第 col 张：从相册选一张照片，等上传完 */
	private static void upload(OrderConfirmActivity a, int row, int col) throws Exception {
		// Attachment rows are a GridView inside the form's second GridView; each row's own ioa_gv
		// holds its photo cells.
		GridView cells = (GridView) ((GridView) a.findViewById(R.id.aoc_lv2)).getChildAt(row).findViewById(R.id.ioa_gv);
		cells.performItemClick(cells.getChildAt(col), col, col);
		// tv_2 in the source dialog picks the gallery, which the next assertion checks by its
		// ACTION_GET_CONTENT action.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_2).performClick();
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, req.intent.getAction());
		// A PNG from the app's drawables is copied to a temp file so the page gets a real image
		// file as the picked photo.
		File photo = File.createTempFile("photo", ".png");
		Files.copy(new File("src/main/res/drawable/ic_selected.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		final Dialog d = ShadowDialog.getLatestDialog();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "上传成功！".equals(((TextView) d.findViewById(R.id.tv_message)).getText().toString());
			}
		});
		// Advances the main looper 1.6 s so work the page posted with a delay after the upload
		// message runs before the next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
	}

	/** 点提交，等“订单提交成功！”提示关掉，打开下一页 */
	private static <T extends Activity> T submit(OrderConfirmActivity a, Class<T> next) {
		// The same opdp_tv05 button submits, and a dialog reports the result once the server
		// answers.
		a.findViewById(R.id.opdp_tv05).performClick();
		final Dialog d = ShadowDialog.getLatestDialog();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "订单提交成功！".equals(((TextView) d.findViewById(R.id.tv_message)).getText().toString());
			}
		});
		// Lets the delayed step after "订单提交成功！" run, which leads to the next page that
		// TestSupport.next takes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		return TestSupport.next(a, next).get();
	}

	/** 点了立即支付后微信打开的页面 */
	private static Intent weChatOpened(final PayActivity pay) {
		// A one-element array lets the anonymous Callable hand the found intent back out.
		final Intent[] opened = new Intent[1];
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				opened[0] = shadowOf(pay).getNextStartedActivity();
				return opened[0] != null;
			}
		});
		assertEquals(WXPayEntryActivity.class.getName(), opened[0].getComponent().getClassName());
		return opened[0];
	}

	/** 把 target 设的结果交回打开它的 from，等它重画 */
	private static void answer(Activity from, ShadowActivity.IntentForResult req, Activity target) {
		// The target must already have set a result and finished, or the result read below would
		// not be the one it chose.
		assertTrue(target.isFinishing());
		shadowOf(from).receiveResult(req.intent, shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
		// 回到的页面重新画出各行
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Reads the text of a TextView by id in any activity.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitText(final Activity a, final int id, final String text) {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(a, id));
			}
		});
	}

	private static JSONObject lastOrder() {
		JSONArray orders = TestSupport.server().getStore().orders();
		// Assumes the store holds at least one order; with none, index -1 throws.
		return orders.getJSONObject(orders.size() - 1);
	}
}

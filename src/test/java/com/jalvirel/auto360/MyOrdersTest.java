/*
 * These Robolectric tests cover the order screens for user 1001 against the stub server. They
 * exercise the current and history lists with paging, refresh and network failures, the detail and
 * status tabs, and the bottom buttons each order state shows. They also run the cancel, delete,
 * modify, refund, comment, logistics and inspection flows. Helpers find a row by order number and
 * click the load-more footer until the row appears or the "no more data" toast shows. Other
 * helpers count expected rows from the store, replay touch drags for refresh and load-more, and
 * break connections by installing a ProxySelector that throws. Tests change shared store orders by
 * deleting, cancelling and adding them. Expected counts are therefore computed from the store, and
 * temporary additions are removed in finally.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvirel.auto360.agents.OrderConfirmActivity;
import com.jalvirel.auto360.agents.PayActivity;
import com.jalvirel.auto360.agents.PaymentSuccessActivity;
import com.jalvirel.auto360.myCenter.CommentActivity;
import com.jalvirel.auto360.myCenter.LogisticsWebActivity;
import com.jalvirel.auto360.myCenter.MyCenterActivity;
import com.jalvirel.auto360.myCenter.MyOrderDetailFragmentActivity;
import com.jalvirel.auto360.myCenter.MyOrderFragmentActivity;
import com.jalvirel.auto360.myCenter.PicDetailActivity;
import com.jalvirel.auto360.myCenter.RefundActivity;
import com.jalvirel.auto360.myCenter.TestNotPassActivity;
import com.jalvirel.auto360.myCenter.TestNotPassActivity2;
import com.jalvirel.auto360.myCenter.TestPassedActivity;
import com.jalvirel.auto360.stubserver.Store;
import com.jalvirel.auto360.utils.DialogUtil;
import com.jalvirel.auto360.utils.StaticUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.ConnectException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Jobs 14-21：我的订单（列表、详情和状态、取消删除、修改、退款、评价、物流、检测结果）。用户 1001 的订单见 seed.json */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

	/**
	 * buttons() joins the visible buttons in this array's order. Expected strings such as
	 * "取消订单,修改订单" follow this order, not the on-screen layout.
	 */
	private static final int[] BUTTONS = { R.id.aod_battom_tv01, R.id.aod_battom_tv02, R.id.aod_battom_tv03,
			R.id.aod_battom_tv4, R.id.aod_battom_tv05, R.id.aod_battom_tv06, R.id.aod_battom_tv07, R.id.aod_battom_tv08 };

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	private static Store store() {
		return TestSupport.server().getStore();
	}

	/** 登录，个人中心 → 我的订单，等默认的“当前订单”页载入 */
	private static ActivityController<MyOrderFragmentActivity> openOrders() {
		// The center grid fills asynchronously. Cell 0 is clicked only after all six cells exist,
		// and the helper returns once the current list has at least one row.
		TestSupport.login("13800138000");
		MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class)).setup().get();
		final GridView grid = (GridView) center.findViewById(R.id.my_gv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return grid.getChildCount() == 6; }
		});
		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		ActivityController<MyOrderFragmentActivity> orders = TestSupport.next(center, MyOrderFragmentActivity.class);
		waitForRows(list(orders.get(), false), 1);
		return orders;
	}

	/** “历史订单”（closed）或“当前订单”的列表 */
	private static ListView list(Activity orders, boolean closed) {
		// closed selects the history list, and false selects the current list.
		return (ListView) orders.findViewById(closed ? R.id.myorder_item_smlv : R.id.myorder_item_listview);
	}

	private static int rows(ListView lv) {
		// Headers and footers are counted by the adapter, so they are subtracted to leave order
		// rows only. A list with no adapter yet counts as 0.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static void waitForRows(final ListView lv, final int n) {
		waitFor(new Callable<Boolean>() {
			// && binds tighter than ||, so n == 1 means "any rows". For example, waitForRows(lv,
			// 1) returns at once when 10 rows are loaded, while waitForRows(lv, 10) needs exactly
			// 10.
			public Boolean call() { return rows(lv) == n || n == 1 && rows(lv) > 0; }
		});
	}

	/** 列表里订单号为该订单的一行，不在已载入的几页里时点列表尾载入下一页，都没有时为 null */
	private static View row(ListView lv, String orderId) {
		// Rows show the order number, not the id, so the id is first mapped to its number through
		// the store.
		String number = store().order(orderId).getString("number");
		do {
			for (int i = 0; i < rows(lv); i++) {
				// Asking the adapter with no convertView builds a new row view, so rows scrolled
				// off screen can still be searched. The position is moved past the headers.
				View v = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
				if (number.equals(text(v, R.id.item_myorderlv_tv_order_number))) {
					return v;
				}
			}
		} while (more(lv));
		return null;
	}

	/** 点列表尾“查看更多”，载入了下一页时为 true（没有了时提示“无更多数据”） */
	private static boolean more(final ListView lv) {
		final int n = rows(lv);
		ShadowToast.reset();
		// The adapter's last item is the footer, and clicking it requests the next page.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		waitFor(new Callable<Boolean>() {
			// The wait ends on either outcome: more rows, or the "no more data" toast. The toast
			// was reset first so an old one cannot end the wait.
			public Boolean call() { return rows(lv) > n || "无更多数据".equals(ShadowToast.getTextOfLatestToast()); }
		});
		return rows(lv) > n;
	}

	/** 回到列表页（onResume），等列表重新载入了第一页 */
	private static void back(ActivityController<MyOrderFragmentActivity> orders, final ListView lv) {
		// A reload installs a new adapter. Waiting for a different adapter object shows the first
		// page was fetched again after resume.
		final ListAdapter before = lv.getAdapter();
		orders.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return lv.getAdapter() != before; }
		});
	}

	/** 点 view 里显示着这段文字的那个 TextView */
	private static void click(View view, String label) {
		View found = find(view, label);
		assertNotNull("no " + label, found);
		found.performClick();
	}

	/**
	 * This is a depth-first search that returns the first TextView whose own visibility is VISIBLE
	 * and whose text matches exactly. Hidden buttons with the same label are skipped.
	 */
	private static View find(View view, String label) {
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString())
				&& view.getVisibility() == View.VISIBLE) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 从列表的一行点“订单详情”，等详情载入 */
	private static ActivityController<MyOrderDetailFragmentActivity> detail(Activity orders, boolean closed, String orderId) {
		click(row(list(orders, closed), orderId), "订单详情");
		return loaded(TestSupport.next(orders, MyOrderDetailFragmentActivity.class));
	}

	private static ActivityController<MyOrderDetailFragmentActivity> loaded(
			ActivityController<MyOrderDetailFragmentActivity> c) {
		final Activity a = c.get();
		waitFor(new Callable<Boolean>() {
			// The status text is filled from the detail reply, so non-empty text means the detail
			// has loaded.
			public Boolean call() { return text(a, R.id.aod_tv_order_status).length() > 0; }
		});
		return c;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 详情页底部显示着的按钮 */
	private static String buttons(Activity detail) {
		// Visible labels are joined with commas, and an empty string means no bottom buttons are
		// shown.
		StringBuilder sb = new StringBuilder();
		for (int id : BUTTONS) {
			if (detail.findViewById(id).getVisibility() == View.VISIBLE) {
				sb.append(sb.length() > 0 ? "," : "").append(text(detail, id));
			}
		}
		return sb.toString();
	}

	/** 用户 1001 在进行中（已结束）的订单数 */
	private static int count(boolean closed) {
		int n = 0;
		for (int i = 0; i < store().orders().size(); i++) {
			JSONObject o = store().orders().getJSONObject(i);
			int state = o.getIntValue("state");
			// Orders in state 5, 6 or -1 belong to the history list. State -2, the state deleted
			// orders reach in these tests, belongs to neither list. Every other state is current.
			// For example, an order cancelled in job16 reaches "6" and so counts as history.
			if ("1001".equals(o.getString("userId")) && state != -2 && (state == 5 || state == 6 || state == -1) == closed) {
				n++;
			}
		}
		return n;
	}

	/** 确认框（dia_call）点“确认” */
	private static void confirm(String hint) {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// The hint is checked before confirming, so a different dialog on top fails the test
		// instead of being confirmed.
		assertEquals(hint, ((TextView) d.findViewById(R.id.tv_tishi)).getText().toString());
		d.findViewById(R.id.tv_yes).performClick();
	}

	/** 回复到了，带图片的提示框的文字停留后关闭（DialogUtil.changeDiaTextAndDismiss），直到 done */
	private static void afterDialog(final Callable<Boolean> done) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Each poll moves the main looper clock on 200 ms. This lets the dialog's delayed
				// dismiss, and whatever runs after it, happen while the test waits.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				return done.call();
			}
		});
	}

	/** 提示框关闭后 a 打开的 cls 页面（跳过此前打开的，如登录后的首页） */
	private static Intent started(final Activity a, final Class<?> cls) {
		final Intent[] found = new Intent[1];
		afterDialog(new Callable<Boolean>() {
			public Boolean call() {
				Intent i;
				// Started intents are drained and other classes are discarded. Any intent read
				// here, whether it matches or not, is no longer available to later callers.
				while (found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null) {
					found[0] = cls.getName().equals(i.getComponent().getClassName()) ? i : null;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	private static void waitFor(Callable<Boolean> condition) {
		TestSupport.waitFor(condition);
	}

	private static void waitForFinish(final Activity a) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return a.isFinishing(); }
		});
	}

	/** 状态页（订单状态）：点标签，等状态记录到了 */
	private static ListView statusTab(Activity detail) {
		// Clicking the tab starts the status request, and the wait ends when the status adapter
		// has at least one record.
		detail.findViewById(R.id.myorder_tv_11).performClick();
		final ListView lv = (ListView) detail.findViewById(R.id.mos_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return lv.getAdapter() != null && lv.getAdapter().getCount() > 0; }
		});
		return lv;
	}

	/** 状态页里说明为 describe 的一行 */
	private static View statusRow(ListView lv, String describe) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (describe.equals(text(v, R.id.ios_tv_desc))) {
				return v;
			}
		}
		// A missing status fails the test with the text it was looking for, instead of returning
		// null.
		throw new AssertionError("no status " + describe);
	}

	// ---- Job 14：两个列表、分页、从列表删除 ----

	@Test
	public void job14_listsShowOrdersAndDeleteFromList() throws Exception {
		MyOrderFragmentActivity orders = openOrders().get();
		ListView current = list(orders, false);
		assertEquals(10, rows(current));
		View r = row(current, "812");
		assertEquals("补换牌证", text(r, R.id.item_myorderlv_tv_name));
		assertEquals("待付款", text(r, R.id.item_myorderlv_tv_status));
		assertEquals("¥150", text(r, R.id.item_myorderlv_tv_all_price));

		orders.findViewById(R.id.myorder_rv1).performClick();
		ListView closed = list(orders, true);
		waitForRows(closed, count(true));
		assertNull(row(closed, "801"));
		final int before = rows(closed);
		click(row(closed, "815"), "删除订单");
		confirm("确定要删除当前订单吗？");
		// 删除的回复到了、还没处理时下拉刷新：不崩溃，两个回复之后那一单都不在了
		while (!"-2".equals(store().order("815").getString("state"))) {
			Thread.sleep(20);
		}
		Thread.sleep(200);
		// This drags down from y 30 to 600 on the history list, which pulls past the header and
		// triggers a refresh.
		drag(closed, 30, 600);
		waitForRows(closed, before - 1);
		assertEquals("-2", store().order("815").getString("state"));
		assertNull(row(closed, "815"));
	}

	@Test
	public void listPagesAppendAndRefreshStartsOver() {
		MyOrderFragmentActivity orders = openOrders().get();
		final ListView current = list(orders, false);
		assertEquals(10, rows(current));
		// Adapter position 1 is the first order below the list's single header. It is read again
		// after paging to show that earlier rows were kept.
		String first = text(current.getAdapter().getView(1, null, current), R.id.item_myorderlv_tv_order_number);
		// 点列表尾，一页页加在后面，直到“无更多数据”
		while (more(current)) {
			assertTrue(rows(current) > 10);
		}
		int all = count(false);
		assertEquals(all, rows(current));
		assertEquals(first, text(current.getAdapter().getView(1, null, current), R.id.item_myorderlv_tv_order_number));
		// With one header, adapter position all is the last order, and its number must be the one
		// the stub server returns last.
		assertEquals("20261101801", text(current.getAdapter().getView(all, null, current), R.id.item_myorderlv_tv_order_number));
		// 下拉刷新：回到第一页
		long t = SystemClock.uptimeMillis();
		current.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 30; y <= 600; y += 30) {
			current.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		final ListAdapter before = current.getAdapter();
		current.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return current.getAdapter() != before; }
		});
		assertEquals(10, rows(current));
	}

	/** 手指在列表上从 y = from 拖到 to 松开：向下拉过头部是刷新，在列表底部向上拉是加载更多 */
	private static void drag(ListView lv, int from, int to) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		// The step is 30 pixels, and the loop stops only when y equals to. from and to must
		// therefore differ by a multiple of 30: from 30 to 600 is 19 steps, but from 30 to 610
		// would never stop. MOVE events cover from up to the step before to, and the UP lands on
		// to.
		for (int y = from; y != to; y += from < to ? 30 : -30) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
	}

	/** 网络不通时（连不上服务器）做 action，等到载入失败的提示 */
	private static void offline(Runnable action) {
		ProxySelector old = ProxySelector.getDefault();
		// Every proxy lookup throws, so each connection attempt fails during the action. The
		// default selector is restored in finally, even if the toast never appears.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) { throw new UncheckedIOException(new ConnectException("网络不通")); }
			public void connectFailed(URI uri, SocketAddress sa, IOException e) { }
		});
		try {
			ShadowToast.reset();
			action.run();
			TestSupport.waitForToast(RuntimeEnvironment.getApplication().getString(R.string.service_error_message));
		} finally {
			ProxySelector.setDefault(old);
		}
	}

	@Test
	public void loadMoreAfterAFailedFirstPageOrRefresh() {
		final MyOrderFragmentActivity orders = openOrders().get();
		// “当前订单”下拉刷新时网络不通，之后加载更多：第二页加在已有的十行后面
		final ListView current = list(orders, false);
		offline(new Runnable() {
			public void run() { drag(current, 30, 600); }
		});
		// The failed refresh must keep the ten rows already shown. The load-more that follows must
		// still add a page.
		assertEquals(10, rows(current));
		assertTrue(more(current));

		// 历史订单暂时补到 11 个（两页）；第一页没载入（网络不通），在空列表上向上拉加载更多，第二页照样显示
		final List<JSONObject> extra = new ArrayList<JSONObject>();
		// Clones of order 814 are added until the history total reaches 11, which fills one page
		// of 10 plus one more row. For example, with 7 history orders the loop adds ids 897 to
		// 8910, four clones in all.
		for (int i = count(true); i <= 10; i++) {
			JSONObject o = (JSONObject) store().order("814").clone();
			o.put("id", "89" + i);
			extra.add(o);
		}
		// The store's order list is changed under its monitor, the same lock the other readers
		// use.
		synchronized (store()) {
			store().orders().addAll(extra);
		}
		try {
			// Opening the history tab while offline makes its first page fail, leaving the list
			// empty.
			offline(new Runnable() {
				public void run() { orders.findViewById(R.id.myorder_rv1).performClick(); }
			});
			final ListView closed = list(orders, true);
			// Dragging up from 600 to 30 on the empty list triggers load-more. Exactly one row
			// shows that the second page, the eleventh order, was displayed.
			drag(closed, 600, 30);
			waitForRows(closed, 1);
			assertEquals(1, rows(closed));
		} finally {
			synchronized (store()) {
				store().orders().removeAll(extra);
			}
		}
	}

	@Test
	public void orderScreensSurviveRecreation() {
		ActivityController<MyOrderFragmentActivity> orders = openOrders();
		// 转屏等重建页面：系统重建页面里的各个 Fragment，页面照样载入
		orders.recreate();
		waitForRows(list(orders.get(), false), 1);
		ActivityController<MyOrderDetailFragmentActivity> detail = detail(orders.get(), false, "801");
		detail.recreate();
		assertEquals("待审核", text(loaded(detail).get(), R.id.aod_tv_order_status));
		ListView status = statusTab(detail.get());
		assertEquals("订单已提交", text(status.getAdapter().getView(0, null, status), R.id.ios_tv_desc));
	}

	// ---- Job 15：订单详情、状态、看大图 ----

	@Test
	public void job15_detailStatusAndPictures() {
		MyOrderFragmentActivity orders = openOrders().get();
		MyOrderDetailFragmentActivity detail = detail(orders, false, "801").get();
		assertEquals("车辆年检", text(detail, R.id.aod_tv_service_name));
		assertEquals("待审核", text(detail, R.id.aod_tv_order_status));
		GridView inputs = (GridView) detail.findViewById(R.id.aod_lv_detail);
		assertEquals("联系人", text(inputs.getAdapter().getView(0, null, inputs), R.id.ioi_tv01));
		assertEquals("张三", text(inputs.getAdapter().getView(0, null, inputs), R.id.ioi_tv02));
		// 行驶证的第二张图
		GridView attachments = (GridView) detail.findViewById(R.id.aod_lv_detail_attachment);
		View licence = attachments.getAdapter().getView(0, null, attachments);
		assertEquals("行驶证", text(licence, R.id.ioa_tv01));
		GridView cells = (GridView) licence.findViewById(R.id.ioa_gv);
		cells.performItemClick(cells.getAdapter().getView(1, null, cells), 1, 1);
		PicDetailActivity pic = TestSupport.next(detail, PicDetailActivity.class).get();
		assertEquals("2/2", text(pic, R.id.tv_number));
		pic.findViewById(R.id.main_left).performClick();
		assertTrue(pic.isFinishing());

		ListView status = statusTab(detail);
		assertEquals("订单已提交", text(status.getAdapter().getView(0, null, status), R.id.ios_tv_desc));
	}

	@Test
	public void eachStateShowsTheButtonsItsCodeGives() {
		// Each case gives an order id, its expected status text and the visible buttons joined in
		// BUTTONS order.
		String[][] cases = { { "811", "待审核", "取消订单,修改订单" }, { "803", "待付款", "去付款,取消订单" },
				{ "810", "已付款", "申请退款" }, { "805", "待完成", "查看物流,申请退款" },
				{ "806", "待完成", "申请退款,检测结果" }, { "814", "已完成", "删除订单" },
				{ "820", "已取消", "删除订单" }, { "821", "未通过", "修改订单,删除订单" } };
		TestSupport.login("13800138000");
		for (String[] c : cases) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailFragmentActivity.class);
			// The detail is opened directly with the extras the list would pass, so every state
			// can be checked without finding each row.
			intent.putExtra("orderId", c[0]);
			intent.putExtra("isOrderDetail", true);
			Activity detail = loaded(Robolectric.buildActivity(MyOrderDetailFragmentActivity.class, intent).setup()).get();
			// The order id is the assertion message, so a failure names the case.
			assertEquals(c[0], c[1], text(detail, R.id.aod_tv_order_status));
			assertEquals(c[0], c[2], buttons(detail));
		}
	}

	// ---- Job 16：从详情取消、删除 ----

	@Test
	public void job16_cancelAndDeleteFromDetail() {
		ActivityController<MyOrderFragmentActivity> controller = openOrders();
		MyOrderFragmentActivity orders = controller.get();
		MyOrderDetailFragmentActivity detail = detail(orders, false, "802").get();
		// tv05 is cancel for this order. After confirming, the detail closes and the store shows
		// state "6".
		detail.findViewById(R.id.aod_battom_tv05).performClick();
		confirm("确定取消当前订单吗？");
		waitForFinish(detail);
		assertEquals("6", store().order("802").getString("state"));
		// 回到列表：已取消的订单离开“当前订单”，到了“历史订单”
		back(controller, list(orders, false));
		assertNull(row(list(orders, false), "802"));

		orders.findViewById(R.id.myorder_rv1).performClick();
		waitForRows(list(orders, true), count(true));
		assertNotNull(row(list(orders, true), "802"));
		detail = detail(orders, true, "817").get();
		assertEquals("评价,删除订单", buttons(detail));
		// tv07 is delete here. The confirm hint differs from the list's delete dialog, and the
		// store shows state "-2" afterwards.
		detail.findViewById(R.id.aod_battom_tv07).performClick();
		confirm("确定删除当前订单吗？");
		waitForFinish(detail);
		assertEquals("-2", store().order("817").getString("state"));
		back(controller, list(orders, true));
		assertNull(row(list(orders, true), "817"));
	}

	// ---- Job 17：修改订单后重新提交 ----

	@Test
	public void job17_modifyAndResubmit() {
		MyOrderFragmentActivity orders = openOrders().get();
		orders.findViewById(R.id.myorder_rv1).performClick();
		waitForRows(list(orders, true), count(true));
		MyOrderDetailFragmentActivity detail = detail(orders, true, "816").get();
		// tv06 opens the order form again with the saved inputs.
		detail.findViewById(R.id.aod_battom_tv06).performClick();
		OrderConfirmActivity confirm = TestSupport.next(detail, OrderConfirmActivity.class).get();
		GridView rows = (GridView) confirm.findViewById(R.id.aoc_lv);
		// Only laid-out form rows are searched, and the engine number field is found by its label
		// text.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if ("发动机号".equals(text(rows.getChildAt(i), R.id.ioi_tv01))) {
				((EditText) rows.getChildAt(i).findViewById(R.id.ioi_et01)).setText("654321");
			}
		}
		confirm.findViewById(R.id.opdp_tv05).performClick();
		// The success page is built from the intent the form started after its dialog closed.
		// Earlier intents, such as the home screen opened by login, are skipped.
		PaymentSuccessActivity success = Robolectric.buildActivity(PaymentSuccessActivity.class,
				started(confirm, PaymentSuccessActivity.class)).setup().get();
		// Resubmitting puts the order back in state "1", which the detail then shows with the
		// pending-review buttons.
		assertEquals("1", store().order("816").getString("state"));
		success.findViewById(R.id.sp_order_detail).performClick();
		detail = loaded(TestSupport.next(success, MyOrderDetailFragmentActivity.class)).get();
		assertEquals("待审核", text(detail, R.id.aod_tv_order_status));
		assertEquals("取消订单,修改订单", buttons(detail));
		assertTrue(store().order("816").getString("inputData").contains("654321"));
		statusTab(detail);
		assertEquals("订单已修改，重新提交", store().order("816").getJSONArray("statusLog").getJSONObject(0).getString("describe"));
	}

	// ---- Job 18：申请退款 ----

	@Test
	public void job18_refund() {
		MyOrderFragmentActivity orders = openOrders().get();
		final ActivityController<MyOrderDetailFragmentActivity> controller = detail(orders, false, "804");
		MyOrderDetailFragmentActivity detail = controller.get();
		detail.findViewById(R.id.aod_battom_tv4).performClick();
		RefundActivity refund = TestSupport.next(detail, RefundActivity.class).get();
		// The detail is paused while the refund form is in front. The resume at the end reloads it
		// and should show no buttons.
		controller.pause();
		// 没填的依次拒绝
		ShadowToast.reset();
		refund.findViewById(R.id.ar_tv_submit).performClick();
		assertEquals("请输入退款金额", ShadowToast.getTextOfLatestToast());
		((EditText) refund.findViewById(R.id.ar_et_count)).setText("100");
		refund.findViewById(R.id.ar_tv_submit).performClick();
		assertEquals("请输入退款说明", ShadowToast.getTextOfLatestToast());
		((EditText) refund.findViewById(R.id.ar_et_explain)).setText("证件已自己补办");
		refund.findViewById(R.id.ar_tv_submit).performClick();
		assertEquals("请选择退款理由！", ShadowToast.getTextOfLatestToast());
		refund.findViewById(R.id.ar_iv_open).performClick();
		// The reason list is a popup window, so its content view is searched for the reason label.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "不想办理了");
		assertEquals("不想办理了", text(refund, R.id.ar_tv_reason));
		// 多于实付金额（100 元），服务器拒绝
		((EditText) refund.findViewById(R.id.ar_et_count)).setText("150");
		refund.findViewById(R.id.ar_tv_submit).performClick();
		TestSupport.waitForToast("退款金额不能超过实付金额");
		((EditText) refund.findViewById(R.id.ar_et_count)).setText("80");
		refund.findViewById(R.id.ar_tv_submit).performClick();
		final RefundActivity r = refund;
		afterDialog(new Callable<Boolean>() {
			public Boolean call() { return r.isFinishing(); }
		});
		// The accepted amount of 80 is stored as reMoney on the order's refund object.
		assertEquals("80", store().order("804").getJSONObject("refund").getString("reMoney"));
		controller.resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return buttons(controller.get()).isEmpty(); }
		});
	}

	// ---- Job 19：评价 ----

	@Test
	public void job19_commentAndRate() {
		MyOrderFragmentActivity orders = openOrders().get();
		orders.findViewById(R.id.myorder_rv1).performClick();
		waitForRows(list(orders, true), count(true));
		final MyOrderDetailFragmentActivity detail = detail(orders, true, "813").get();
		assertEquals("评价,删除订单", buttons(detail));
		// tv01 is the comment button for this completed order.
		detail.findViewById(R.id.aod_battom_tv01).performClick();
		CommentActivity comment = TestSupport.next(detail, CommentActivity.class).get();
		assertEquals("驾驶证业务", text(comment, R.id.amc_tv_title));
		ShadowToast.reset();
		comment.findViewById(R.id.amc_tv_submit).performClick();
		assertEquals("请写下您的评价！", ShadowToast.getTextOfLatestToast());
		// These two clicks set the two ratings, which the store then holds as driverAttitude 3 and
		// serveAttitude 4.
		comment.findViewById(R.id.amc_iv_13).performClick();
		comment.findViewById(R.id.amc_iv_24).performClick();
		((EditText) comment.findViewById(R.id.amc_et_comments)).setText("取件准时，办理顺利");
		comment.findViewById(R.id.amc_tv_submit).performClick();
		TestSupport.waitForToast("评价成功");
		assertTrue(comment.isFinishing());
		JSONObject stored = store().order("813").getJSONObject("comment");
		assertEquals("3", stored.getString("driverAttitude"));
		assertEquals("4", stored.getString("serveAttitude"));
		// Robolectric does not pass a finished activity's result back to its caller. The comment
		// screen's result code and intent are handed to the detail manually, after which it drops
		// the comment button.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent,
				shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return "删除订单".equals(buttons(detail)); }
		});
	}

	// ---- Job 20：物流 ----

	@Test
	public void job20_logistics() throws Exception {
		MyOrderFragmentActivity orders = openOrders().get();
		MyOrderDetailFragmentActivity detail = detail(orders, false, "805").get();
		detail.findViewById(R.id.aod_battom_tv03).performClick();
		LogisticsWebActivity web = TestSupport.next(detail, LogisticsWebActivity.class).get();
		// The logistics page URL is LOGISTICSURL followed by the order's tracking number.
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(StaticUtil.LOGISTICSURL + "SF1234567890", url);
		// The same URL is fetched over a real connection, which proves the stub server serves a
		// tracking page for it.
		InputStream in = new URL(url).openStream();
		String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		assertTrue(page, page.contains("号牌已寄出，快递单号 SF1234567890"));
	}

	// ---- Job 21：检测结果，下检测修理费订单去付款 ----

	@Test
	public void job21_inspectionPassedAndNotPassed() {
		MyOrderFragmentActivity orders = openOrders().get();
		MyOrderDetailFragmentActivity detail = detail(orders, false, "806").get();
		detail.findViewById(R.id.aod_battom_tv08).performClick();
		final TestPassedActivity passed = TestSupport.next(detail, TestPassedActivity.class).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return "¥100".equals(text(passed, R.id.amtp_bottom_tv_price)); }
		});
		assertEquals(View.VISIBLE, passed.findViewById(R.id.rl_bottom).getVisibility());
		GridView photos = (GridView) passed.findViewById(R.id.amtp_gv_attachment);
		// The passed-inspection result shows two attachment photos.
		assertEquals(2, photos.getAdapter().getCount());
		// 检测照片保持 80dp 见方
		View photo = photos.getAdapter().getView(0, null, photos).findViewById(R.id.iga_iv01);
		// 80 dp is converted with the screen density. For example, at density 1.0 the height is 80
		// px, and at 2.0 it is 160 px.
		assertEquals(Math.round(80 * passed.getResources().getDisplayMetrics().density), photo.getLayoutParams().height);
		passed.findViewById(R.id.amtp_tv_confirm).performClick();
		// Confirming the passed inspection creates a child order for the repair fee and opens
		// PayActivity for it.
		Intent pay = started(passed, PayActivity.class);
		assertEquals("检测修理费", pay.getStringExtra("title"));
		assertEquals("100", pay.getStringExtra("orderPrice"));
		JSONObject child = store().order(pay.getStringExtra("orderId"));
		// The child order points back to order 806 through parentId and starts in state "2".
		assertEquals("806", child.getString("parentId"));
		assertEquals("2", child.getString("state"));
		PayActivity payPage = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		assertEquals("检测修理费", text(payPage, R.id.ap_tv_service_name));
		assertEquals("¥100", text(payPage, R.id.ap_tv_all_price));
		assertTrue((store().order("806").getIntValue("flag") & 0x100) != 0);

		// 未通过：从状态页的“未通过”记录进去，选方案
		detail = detail(orders, false, "807").get();
		// The failed-inspection screen is reached from the matching status row, not from a bottom
		// button.
		View row = statusRow(statusTab(detail), "车辆检测完成：未通过");
		row.findViewById(R.id.ios_ll1).performClick();
		final TestNotPassActivity notPass = TestSupport.next(detail, TestNotPassActivity.class).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return "¥100".equals(text(notPass, R.id.amtnp_tv_price1)); }
		});
		assertEquals(2, ((ListView) notPass.findViewById(R.id.amtnp_lv)).getAdapter().getCount());
		notPass.findViewById(R.id.amtnp_next).performClick();
		TestNotPassActivity2 plans = TestSupport.next(notPass, TestNotPassActivity2.class).get();
		ShadowToast.reset();
		plans.findViewById(R.id.amtp_tv_confirm).performClick();
		// Confirming without choosing a plan is refused with a toast.
		assertEquals("请选择处理方案", ShadowToast.getTextOfLatestToast());
		plans.findViewById(R.id.amtnp2_rl01).performClick();
		// Choosing the first plan sets the total to ¥400.0, which is passed to payment as "400.0"
		// and stored as "400".
		assertEquals("¥400.0", text(plans, R.id.amtnp2_tv_allprice));
		plans.findViewById(R.id.amtp_tv_confirm).performClick();
		pay = started(plans, PayActivity.class);
		assertEquals("400.0", pay.getStringExtra("orderPrice"));
		assertEquals("400", store().order(pay.getStringExtra("orderId")).getString("originMoney"));
		assertTrue((store().order("807").getIntValue("flag") & 0x100) != 0);
	}

	@Test
	public void inspectionWithChildOrderShowsNoPriceBar() {
		MyOrderFragmentActivity orders = openOrders().get();
		final MyOrderDetailFragmentActivity detail = detail(orders, false, "808").get();
		// 从状态页进去（MyOrderStatusFragment 的 hasChild）和从详情页进去一样
		final View row = statusRow(statusTab(detail), "车辆检测完成：通过");
		// 点“通过”那行（状态页同时取的订单详情到了，hasChild 才是 true）
		final Intent[] intent = new Intent[1];
		// The click is repeated until the started intent carries hasChild true. The status tab's
		// detail request may finish after the row is shown, and each click's intent is removed
		// when it is read.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				row.findViewById(R.id.ios_ll1).performClick();
				intent[0] = shadowOf(detail).getNextStartedActivity();
				return intent[0].getBooleanExtra("hasChild", false);
			}
		});
		assertEquals(TestPassedActivity.class.getName(), intent[0].getComponent().getClassName());
		TestPassedActivity passed = Robolectric.buildActivity(TestPassedActivity.class, intent[0]).setup().get();
		// With a child order already present, the passed-inspection screen hides its price and pay
		// bar.
		assertEquals(View.GONE, passed.findViewById(R.id.rl_bottom).getVisibility());
		// This switches back to the detail tab and opens the result from its bottom button, which
		// must also pass hasChild.
		detail.findViewById(R.id.myorder_tv_21).performClick();
		detail.findViewById(R.id.aod_battom_tv08).performClick();
		assertTrue(shadowOf(detail).getNextStartedActivity().getBooleanExtra("hasChild", false));
	}
}

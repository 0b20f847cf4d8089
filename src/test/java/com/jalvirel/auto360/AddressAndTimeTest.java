/*
 * Drives the order screens in Robolectric against the shared test server: the address book reached
 * from one order row, and the pickup-time picker reached from another. Each flow opens a child
 * activity for result, acts in it, checks what the server stored through saved(), then hands the
 * result back with answer() and reads the order row with rowText(). Server replies arrive
 * asynchronously, so assertions follow TestSupport.waitFor or waitForToast. The second test
 * changes one user's stored addresses and puts them back in finally.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jalvirel.auto360.agents.AddAddressActivity;
import com.jalvirel.auto360.agents.MyAddressActivity;
import com.jalvirel.auto360.agents.OrderConfirmActivity;
import com.jalvirel.auto360.agents.SelectTimeActivity;
import com.jalvirel.auto360.agents.ValidateCarFragmentActivity;
import com.jalvirel.auto360.bean.Bean_Order_BookingTime.Bean_BespeakInfo;
import com.jalvirel.auto360.helper.SpecialCalendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

/** Job 11：地址（列表、新增、设为默认、修改、选用、删除、用定位的地址）；Job 12：预约时间（30 天、每天的时间段、只能选空闲的） */
@RunWith(RobolectricTestRunner.class)
public class AddressAndTimeTest {

	/**
	 * Runs once before the tests, calling the same TestSupport.server() that saved() and the
	 * restore in the second test read from later.
	 */
	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	@Test
	public void addressesAreAddedEditedPickedDeletedAndLocated() {
		// The flow needs this user to start with an empty address book, as the count check after
		// the first wait asserts.
		TestSupport.login("13900139000");
		OrderConfirmActivity a = openConfirm(0);
		ShadowActivity.IntentForResult req = open(a, 4);
		MyAddressActivity m = Robolectric.buildActivity(MyAddressActivity.class, req.intent).setup().get();
		final ListView list = (ListView) m.findViewById(R.id.my_address_swv);
		final TextView located = (TextView) m.findViewById(R.id.ama_tv_address);
		// Waits until the list has an adapter and the location line has text, so neither the count
		// check nor the later clicks race the page's loading.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && located.getText().length() > 0;
			}
		});
		assertEquals(0, list.getAdapter().getCount());

		// 新增：空的不收，有内容的存到服务器
		m.findViewById(R.id.am_ll_add).performClick();
		// The add page is started for result; its request is kept so answer() can return the
		// result to the list page.
		ShadowActivity.IntentForResult addReq = shadowOf(m).getNextStartedActivityForResult();
		final AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, addReq.intent).setup().get();
		add.findViewById(R.id.head_title_right).performClick();
		// An empty field is refused on the page itself with a toast, and the page stays open.
		assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		((EditText) add.findViewById(R.id.aaa_et_address)).setText("北京市东城区王府井大街1号");
		add.findViewById(R.id.head_title_right).performClick();
		TestSupport.waitForToast("添加地址成功");
		assertTrue(add.isFinishing());
		// A new address is stored with isDefault "2"; setting it as default below turns that into
		// "1".
		assertEquals("[{\"address\":\"北京市东城区王府井大街1号\",\"isDefault\":\"2\"}]", saved().toJSONString());
		// Hands the add page's result back to the list page, which then shows one row.
		answer(m, addReq, add);
		waitRows(list, 1);

		// 设为默认
		list.getChildAt(0).findViewById(R.id.ia_ll01).performClick();
		TestSupport.waitForToast("修改成功");
		// Waits for the reload that follows the change before the stored flag is checked.
		reloaded();
		assertEquals("1", saved().getJSONObject(0).getString("isDefault"));

		// 修改：空的不收
		View row = list.getChildAt(0);
		// ia_ll02 is clicked before the row's edit field is used, and ia_ll03 submits the edit; an
		// empty edit is refused with a toast.
		row.findViewById(R.id.ia_ll02).performClick();
		EditText edit = (EditText) row.findViewById(R.id.ia_et01);
		edit.setText("");
		row.findViewById(R.id.ia_ll03).performClick();
		assertEquals("请输入修改后的地址", ShadowToast.getTextOfLatestToast());
		edit.setText("北京市东城区王府井大街2号");
		// The set-default step already showed 修改成功, so the toast record is cleared first;
		// otherwise waitForToast could match that old toast and pass before the edit was saved.
		ShadowToast.reset();
		row.findViewById(R.id.ia_ll03).performClick();
		TestSupport.waitForToast("修改成功");
		reloaded();
		assertEquals("北京市东城区王府井大街2号", saved().getJSONObject(0).getString("address"));

		// 选用：回到订单，地址行显示它
		list.performItemClick(list.getChildAt(0), 0, 0);
		answer(a, req, m);
		assertEquals("北京市东城区王府井大街2号", rowText(a, 4));

		// 再打开，删除（先确认），然后用定位的地址
		req = open(a, 4);
		m = Robolectric.buildActivity(MyAddressActivity.class, req.intent).setup().get();
		final ListView list2 = (ListView) m.findViewById(R.id.my_address_swv);
		final TextView located2 = (TextView) m.findViewById(R.id.ama_tv_address);
		// Waits on drawn rows, not the adapter, because the delete button below is looked up
		// inside the first child view.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list2.getChildCount() == 1 && located2.getText().length() > 0;
			}
		});
		list2.getChildAt(0).findViewById(R.id.ia_ll04).performClick();
		// Deleting first shows a confirm dialog with the prompt text; its yes button carries out
		// the delete.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要删除当前地址吗？", ((TextView) confirm.findViewById(R.id.tv_tishi)).getText().toString());
		confirm.findViewById(R.id.tv_yes).performClick();
		TestSupport.waitForToast("删除地址成功");
		assertEquals(0, saved().size());
		// Choosing the located address also finishes the list page, and the order row must then
		// show exactly the location line's text.
		m.findViewById(R.id.ama_ll_location).performClick();
		answer(a, req, m);
		assertEquals(located2.getText().toString(), rowText(a, 4));
	}

	@Test
	public void refusedAddressIsNotSentAgainAndDeletedRowLeavesAtOnce() {
		TestSupport.login("13800138000");
		// This user's address list is kept in before so finally can put it back whatever the test
		// changes or however it fails.
		JSONArray before = (JSONArray) saved("13800138000").clone();
		try {
			// 只有空格的地址服务器不收；改好再点确定，新地址只存一次
			AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class,
					new Intent().putExtra("jsonString", before.toJSONString())).setup().get();
			// The add page is built directly, with the current list in the jsonString extra,
			// instead of through the list page.
			EditText et = (EditText) add.findViewById(R.id.aaa_et_address);
			// A single space gets past the page's empty-field check, so the refusal shows up as a
			// different toast.
			et.setText(" ");
			add.findViewById(R.id.head_title_right).performClick();
			TestSupport.waitForToast("地址不能为空");
			et.setText("北京市东城区王府井大街3号");
			add.findViewById(R.id.head_title_right).performClick();
			TestSupport.waitForToast("添加地址成功");
			// The user started with two addresses; three, not four, shows the corrected address
			// was stored once and the refused request was not repeated.
			assertEquals(3, saved("13800138000").size());

			// 删除第一个：服务器还没回答时，列表已是剩下的两个地址
			MyAddressActivity m = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
			ListView list = (ListView) m.findViewById(R.id.my_address_swv);
			waitRows(list, 3);
			list.getChildAt(0).findViewById(R.id.ia_ll04).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
			// 下一帧：要求重新布局的才重新测量、布局
			View decor = m.getWindow().getDecorView();
			// Lays the window out by hand, like the next frame, without idling the looper; the row
			// count below therefore reflects only what the click changed locally.
			decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, decor.getWidth(), decor.getHeight());
			// Two rows remain before the success toast, so the page drops the row without waiting
			// for the reply; the first row is now the former second address.
			assertEquals(2, list.getChildCount());
			assertEquals("北京市海淀区中关村大街27号", ((TextView) list.getChildAt(0).findViewById(R.id.ia_tv01)).getText().toString());
			TestSupport.waitForToast("删除地址成功");
		} finally {
			// Restores the saved list so later tests for this user see their starting addresses.
			TestSupport.server().getStore().user("13800138000").put("addresses", before);
		}
	}

	@Test
	public void thirtyDaysWithTheirOwnSlotsAndOnlyFreeSlotsPick() {
		TestSupport.login("13900139000");
		// “6至10年车辆”有预约取车时间
		OrderConfirmActivity a = openConfirm(1);
		ShadowActivity.IntentForResult req = open(a, 6);
		SelectTimeActivity t = Robolectric.buildActivity(SelectTimeActivity.class, req.intent).setup().get();
		GridView days = (GridView) t.findViewById(R.id.select_day_GridView);
		// The day grid holds 30 days starting with today at index 0.
		assertEquals(30, days.getAdapter().getCount());
		final GridView slots = (GridView) t.findViewById(R.id.select_time_GridView);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return slots.getAdapter() != null;
			}
		});
		// 工作日 8 个时间段，周末 4 个（各补足到 3 的倍数）：选一个与今天不同的日子
		Calendar day = Calendar.getInstance();
		// Finds the nearest day ahead whose weekend status differs from today's, n days away and
		// so at grid index n: from a Friday that is Saturday at n = 1, from a Saturday it is
		// Monday at n = 2.
		boolean todayWeekend = weekend(day);
		int n = 0;
		do {
			day.add(Calendar.DAY_OF_MONTH, 1);
			n++;
		} while (weekend(day) == todayWeekend);
		// Slots are padded to a multiple of 3, so today's grid shows 9 on a weekday (8 slots) or 6
		// on a weekend day (4 slots).
		assertEquals(todayWeekend ? 6 : 9, slots.getAdapter().getCount());
		// The current adapter is kept so the wait below ends once a new one has been set for the
		// picked day.
		final Object first = slots.getAdapter();
		days.performItemClick(null, n, n);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return slots.getAdapter() != first;
			}
		});
		// Lets the new adapter's views be drawn before children are counted and their text read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int count = todayWeekend ? 9 : 6;
		assertEquals(count, slots.getAdapter().getCount());
		assertEquals(count, slots.getChildCount());
		assertEquals("09:00", ((TextView) slots.getChildAt(0).findViewById(R.id.item_select_time_tv)).getText().toString());

		// 12:00 休息，点了不选；09:00 空闲，选中后带回订单
		assertEquals("12:00", ((Bean_BespeakInfo) slots.getAdapter().getItem(3)).getTime());
		// Index 3 is the 12:00 rest slot; clicking it must leave the picker open.
		slots.performItemClick(slots.getChildAt(3), 3, 3);
		assertFalse(t.isFinishing());
		slots.performItemClick(slots.getChildAt(0), 0, 0);
		// The result is year, 1-based month and day without zero padding, then the slot time, so
		// March is written as 3 rather than 03.
		String when = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH) + " 09:00";
		assertEquals(when, shadowOf(t).getResultIntent().getStringExtra("message"));
		answer(a, req, t);
		assertEquals(when, rowText(a, 6));
	}

	/** 周日到周六的一周：周日（哪怕是月初一号）开始它自己的那一周 */
	@Test
	public void sundayToSaturdayWeekOfAMonthsFirstSunday() {
		SpecialCalendar sc = new SpecialCalendar();
		// In a month whose first day is a Sunday, both the 1st and a midweek day of that week map
		// to the range from the 1st to the following Saturday.
		assertEquals("[2024-09-01, 2024-09-07]", Arrays.toString(sc.getStartAndEndTime1(2024, 9, 1)));
		assertEquals("[2024-09-01, 2024-09-07]", Arrays.toString(sc.getStartAndEndTime1(2024, 9, 4)));
	}

	private static boolean weekend(Calendar c) {
		int w = c.get(Calendar.DAY_OF_WEEK);
		return w == Calendar.SATURDAY || w == Calendar.SUNDAY;
	}

	/** 首页车辆年检 → 选第 n 个服务 → 下一步 */
	private static OrderConfirmActivity openConfirm(int n) {
		// Each step builds the activity the previous click started, through TestSupport.next.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		main.findViewById(R.id.am_iv_01).performClick();
		ValidateCarFragmentActivity v = TestSupport.next(main, ValidateCarFragmentActivity.class).get();
		ListView templates = (ListView) v.findViewById(R.id.validate_car_lv_Service);
		templates.performItemClick(templates.getChildAt(n), n, n);
		v.findViewById(R.id.opdp_tv05).performClick();
		return TestSupport.next(v, OrderConfirmActivity.class).get();
	}

	/** 点订单的第 i 行，返回它打开的页面 */
	private static ShadowActivity.IntentForResult open(OrderConfirmActivity a, int i) {
		// The order's rows live in a GridView; the returned request lets answer() reply later with
		// the same intent.
		GridView rows = (GridView) a.findViewById(R.id.aoc_lv);
		rows.performItemClick(rows.getChildAt(i), i, i);
		return shadowOf(a).getNextStartedActivityForResult();
	}

	private static String rowText(OrderConfirmActivity a, int i) {
		// Row i's value text, ioi_tv02, is what a returned result fills in.
		View row = ((GridView) a.findViewById(R.id.aoc_lv)).getChildAt(i);
		return ((TextView) row.findViewById(R.id.ioi_tv02)).getText().toString();
	}

	private static void waitRows(final ListView list, final int n) {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == n;
			}
		});
	}

	/** 等地址表重新读完（加载框关掉） */
	private static void reloaded() {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Treats the most recent dialog as the loading one and waits until it is closed.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	/** 把 target 设的结果交回打开它的 from，等它重画 */
	private static void answer(Activity from, ShadowActivity.IntentForResult req, Activity target) {
		// The child must have finished itself; its result code and intent are then delivered to
		// from as if the system returned them, and the main looper runs for 100 ms so from can
		// handle the result and redraw.
		assertTrue(target.isFinishing());
		shadowOf(from).receiveResult(req.intent, shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static JSONArray saved() {
		return saved("13900139000");
	}

	private static JSONArray saved(String mobile) {
		// Reads the stored address array straight from the test server's store, independent of any
		// screen.
		return TestSupport.server().getStore().user(mobile).getJSONArray("addresses");
	}
}

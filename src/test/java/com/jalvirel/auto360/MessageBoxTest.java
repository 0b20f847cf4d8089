/*
 * These Robolectric tests drive the message box against the stub server reached through
 * TestSupport. One test opens the box from the personal center, pages through the messages, reads
 * one and swipe-deletes another, then checks that the center's red dot is gone. The other test
 * makes single server calls fail around load-more, refresh and delete, and checks that no message
 * is skipped or lost. Helpers convert a message index into a laid-out ListView child by allowing
 * for headers and scroll position. Both tests use the same user and change its stored messages, so
 * the second test reads the message total from the server instead of assuming it.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvirel.auto360.myCenter.MyCenterActivity;
import com.jalvirel.auto360.myCenter.MyInformationBox;
import com.jalvirel.auto360.utils.SharePrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;
import java.util.concurrent.Callable;

/** Job 32：消息盒子（分页、读消息、左滑删除），个人中心的红点 */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	/**
	 * This is captured when the instance is built, before beijingTime changes the default, so
	 * restoreTime can put back the zone the JVM had. JUnit builds a new instance for each test, so
	 * each test restores its own captured zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	/** 消息时间按北京时间显示 */
	@Before
	public void beijingTime() {
		// The expected timestamp "2016-11-25 23:06" is only right when the list formats times in
		// this zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void restoreTime() {
		TimeZone.setDefault(zone);
	}

	private static int count(ListView lv) {
		// The adapter of a list with a header and footer counts them as items. A list with one
		// header, one footer and 10 messages reports 12, and this returns 10. A list with no
		// adapter yet counts as 0.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** 第 index 条消息（从 0 起）的行 */
	private static View row(ListView lv, int index) {
		// getChildAt only sees the views currently laid out. The message index is therefore moved
		// past the headers and back by the first visible position: with one header and the list at
		// the top, message 0 is child 1. The result is null when the row is scrolled off screen.
		return lv.getChildAt(index + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	private static String title(ListView lv, int index) {
		return ((TextView) row(lv, index).findViewById(R.id.ii_tv01)).getText().toString();
	}

	private static void waitForCount(final ListView lv, final int n) {
		TestSupport.waitFor(new Callable<Boolean>() {
			// Requiring row 1 as well means at least two messages are laid out before callers read
			// titles or open row 1's menu.
			public Boolean call() { return count(lv) == n && row(lv, 1) != null; }
		});
	}

	/** 接口 name 的下一次调用失败，等到消息盒子提示失败 */
	private static void failing(String name, Runnable action) {
		// The failure is set up and old toasts are cleared before the action runs, so the toast
		// awaited afterwards can only come from this action's failed request.
		TestSupport.server().failNext(name);
		ShadowToast.reset();
		action.run();
		TestSupport.waitForToast("服务器连接失败，请稍后再试");
	}

	private static int icon(View row) {
		// This returns the resource id the row icon was created from. The read step below expects
		// ic_info_box2 once the server marks a message read.
		return shadowOf(((ImageView) row.findViewById(R.id.ii_iv01)).getDrawable()).getCreatedFromResId();
	}

	private static JSONObject message(JSONArray messages, String id) {
		// This is a linear search by id. A null result means the message is no longer in the
		// array, and the delete check depends on that.
		for (int i = 0; i < messages.size(); i++) {
			if (messages.getJSONObject(i).getString("id").equals(id)) {
				return messages.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void messagesPageReadAndSwipeDeleteAndTheDotGoes() {
		TestSupport.login("13712000006");
		// This sets the push flag the center uses for its red dot. It must be set before the
		// center is built so the first assertion sees the dot.
		SharePrefUtil.saveBoolean(RuntimeEnvironment.getApplication(), "push", true);
		ActivityController<MyCenterActivity> centerController = Robolectric.buildActivity(MyCenterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class)).setup();
		MyCenterActivity center = centerController.get();
		assertEquals(View.VISIBLE, center.findViewById(R.id.amc_dot).getVisibility());
		center.findViewById(R.id.my_title_right_iv1).performClick();
		MyInformationBox box = TestSupport.next(center, MyInformationBox.class).get();

		// 第一页 10 条，加载更多后 12 条
		final ListView lv = (ListView) box.findViewById(R.id.ami_smlv);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return count(lv) == 10 && row(lv, 0) != null; }
		});
		TextView title = (TextView) row(lv, 0).findViewById(R.id.ii_tv01);
		assertEquals("订单状态通知 12", title.getText().toString());
		assertEquals("您的订单 201611212 已办理完成，请注意查收。",
				((TextView) row(lv, 0).findViewById(R.id.ii_tv03)).getText().toString());
		// 晚上 11 点的消息按 24 小时制显示
		assertEquals("2016-11-25 23:06", ((TextView) row(lv, 0).findViewById(R.id.ii_tv02)).getText().toString());
		assertEquals(R.drawable.ic_info_box, icon(row(lv, 0)));
		assertEquals(R.drawable.ic_info_box2, icon(row(lv, 2)));
		// 翻到最后一条，点列表尾“查看更多”
		lv.setSelection(lv.getAdapter().getCount() - 2);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getChildAt(lv.getChildCount() - 1).findViewById(R.id.xlistview_footer_content) != null;
			}
		});
		lv.getChildAt(lv.getChildCount() - 1).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return count(lv) == 12; }
		});
		// Scrolling back to the top keeps row(lv, 0) a laid-out child for the read and swipe steps
		// below.
		lv.setSelection(0);

		// 读第一条：服务器标为已读，行变成已读的样子
		JSONArray messages = TestSupport.server().getStore().user("13712000006").getJSONArray("messages");
		final JSONObject first = message(messages, "m12");
		// performItemClick takes an adapter position, and adapter positions include headers, so
		// message 0 is at the header count.
		lv.performItemClick(row(lv, 0), lv.getHeaderViewsCount(), 0);
		TestSupport.waitFor(new Callable<Boolean>() {
			// The wait needs both the server-side state and the row icon to change, because the
			// request and the row refresh finish separately.
			public Boolean call() { return "1".equals(first.getString("state")) && icon(row(lv, 0)) == R.drawable.ic_info_box2; }
		});

		// 左滑第二条，点删除
		ViewGroup menu = (ViewGroup) ((ViewGroup) row(lv, 1)).getChildAt(1);
		menu.getChildAt(0).performClick();
		TestSupport.waitForToast("删除成功");
		assertEquals(11, count(lv));
		// m11 was the second message when the delete was made. The next check confirms that only
		// that message left the store and that m10 moved up into the second row.
		assertEquals(null, message(messages, "m11"));
		assertNotNull(message(messages, "m10"));
		assertEquals("订单状态通知 10", ((TextView) row(lv, 1).findViewById(R.id.ii_tv01)).getText().toString());

		// 回到个人中心，红点没了
		centerController.pause().resume();
		assertEquals(View.GONE, center.findViewById(R.id.amc_dot).getVisibility());
		// The default of true means a false result proves the flag was actually written as false.
		assertFalse(SharePrefUtil.getBoolean(center, "push", true));
	}

	@Test
	public void failedLoadsAndAFailedDeleteLoseNoMessages() {
		TestSupport.login("13712000006");
		// 另一个测试可能已删掉一条，按服务器上的条数算
		int total = TestSupport.server().getStore().user("13712000006").getJSONArray("messages").size();
		final MyInformationBox box = Robolectric.buildActivity(MyInformationBox.class,
				new Intent(RuntimeEnvironment.getApplication(), MyInformationBox.class)).setup().get();
		final ListView lv = (ListView) box.findViewById(R.id.ami_smlv);
		waitForCount(lv, 10);
		String second = title(lv, 1);
		// These runnables call the box's load-more and refresh callbacks directly, without touch
		// gestures, so each failure can be aimed at exactly one request.
		Runnable more = new Runnable() {
			public void run() { box.onLoadMore(); }
		};
		Runnable refresh = new Runnable() {
			public void run() { box.onRefresh(); }
		};

		// 加载更多失败后再加载更多：第二页不被跳过
		failing("6_15", more);
		more.run();
		// After the failed load-more, this second one must bring the count to the full server
		// total. A skipped page would leave it short.
		waitForCount(lv, total);
		// 刷新失败后加载更多：列表是第一页，不只是第二页
		failing("6_15", refresh);
		more.run();
		waitForCount(lv, 10);
		assertEquals("订单状态通知 12", title(lv, 0));
		// 刷新失败后左滑删除，删除也失败：不崩溃，那条消息回到列表
		failing("6_15", refresh);
		// The menu is taken from a row built by the first page that was already shown, because the
		// refresh that just failed produced no new rows.
		final ViewGroup menu = (ViewGroup) ((ViewGroup) row(lv, 1)).getChildAt(1);
		failing("6_24", new Runnable() {
			public void run() { menu.getChildAt(0).performClick(); }
		});
		waitForCount(lv, 10);
		assertEquals(second, title(lv, 1));
		// 刷新还没回来时左滑删除（删除失败）：不崩溃，那条消息回到列表
		final ViewGroup pending = (ViewGroup) ((ViewGroup) row(lv, 1)).getChildAt(1);
		failing("6_24", new Runnable() {
			// Refresh and delete are sent in one action, so the delete goes out while the refresh
			// reply is still outstanding.
			public void run() { box.onRefresh(); pending.getChildAt(0).performClick(); }
		});
		waitForCount(lv, 10);
		assertEquals(second, title(lv, 1));
	}
}

/*
 * Opens screens that no navigation path reaches, each from a bare explicit Intent, and checks what
 * their own code does. This covers titles, row counts, buttons that start other screens or finish,
 * a toast that relabels a button, and a province picker dialog. The helper open builds a screen.
 * The helper title asserts that the centre title is visible and returns its text. The helper
 * opened clicks a view and returns the class name of the activity that started.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirel.auto360.agents.OrderDetailActivity;
import com.jalvirel.auto360.agents.PayActivity;
import com.jalvirel.auto360.event.ActivityOne;
import com.jalvirel.auto360.event.ActivityTwo;
import com.jalvirel.auto360.event.EventActivity;
import com.jalvirel.auto360.event.VowActivity;
import com.jalvirel.auto360.event.VowDetail;
import com.jalvirel.auto360.event.VowVow;
import com.jalvirel.auto360.myCenter.LogisticsActivity;
import com.jalvirel.auto360.myCenter.MyGaragePeccancyResultActivity;
import com.jalvirel.auto360.myCenter.MyGaragePeccancySearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 38：没有代码打开的页面，各自从 Intent 打开，做它们的代码做的事 */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	private static <T extends Activity> T open(Class<T> cls) {
		// setup() moves the activity through create, start and resume to visible, so listeners are
		// bound and views are laid out before clicks.
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	/** 标题要看得见 */
	private static String title(Activity a) {
		TextView title = (TextView) a.findViewById(R.id.head_title_center);
		assertEquals(View.VISIBLE, title.getVisibility());
		return title.getText().toString();
	}

	private static String opened(Activity a, int id) {
		a.findViewById(id).performClick();
		// getNextStartedActivity removes the Intent it returns, so two calls in a row on one
		// activity check two separate clicks.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachScreenOpensFromItsIntent() {
		// 最新活动和它的三行
		EventActivity event = open(EventActivity.class);
		assertEquals("最新活动", title(event));
		// Null means this layout has no home icon at all, not that the icon is hidden.
		assertNull(event.findViewById(R.id.head_title_center_iv));
		event.findViewById(R.id.event_ll_1).performClick();
		assertEquals("许个愿", title(TestSupport.next(event, VowActivity.class).get()));
		event.findViewById(R.id.event_ll_2).performClick();
		ActivityOne one = TestSupport.next(event, ActivityOne.class).get();
		assertEquals("活动一", title(one));
		one.findViewById(R.id.activityone_tv).performClick();
		// Checked without waiting, so the click must show the toast and relabel the button
		// synchronously.
		assertEquals("优惠券领取成功！请到个人中心-我的优惠券查看", ShadowToast.getTextOfLatestToast());
		assertEquals("分享好友，各得50", ((TextView) one.findViewById(R.id.activityone_tv)).getText().toString());
		event.findViewById(R.id.event_ll_3).performClick();
		assertEquals("活动二", title(TestSupport.next(event, ActivityTwo.class).get()));
		// Both vow screens share the same title and right-hand label, and both close from the left
		// title button.
		for (Class<? extends Activity> cls : new Class[] { VowDetail.class, VowVow.class }) {
			Activity vow = open(cls);
			assertEquals("许个愿", title(vow));
			assertEquals("活动细则", ((TextView) vow.findViewById(R.id.head_title_right_tv)).getText().toString());
			vow.findViewById(R.id.head_title_left).performClick();
			assertTrue(vow.isFinishing());
		}

		// 订单详情占位页：五行，去支付、回首页
		OrderDetailActivity order = open(OrderDetailActivity.class);
		// The placeholder adapter supplies a fixed five rows.
		assertEquals(5, ((ListView) order.findViewById(R.id.aod_lv_detail)).getAdapter().getCount());
		// Both buttons are clicked on the same order screen; each call consumes only the Intent
		// its own click started.
		assertEquals(PayActivity.class.getName(), opened(order, R.id.aod_battom_tv01));
		assertEquals(MainActivity.class.getName(), opened(order, R.id.aod_battom_tv02));

		// 物流占位页：二十个节点的时间线，第一个没有上方的连线
		LogisticsActivity logistics = open(LogisticsActivity.class);
		ListView lv = (ListView) logistics.findViewById(R.id.al_lv_logistics);
		assertEquals(20, lv.getAdapter().getCount());
		// INVISIBLE rather than GONE keeps the first node's spacing while hiding the line above
		// it.
		assertEquals(View.INVISIBLE, lv.getChildAt(0).findViewById(R.id.il_tv_line1).getVisibility());
		assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.il_tv_line1).getVisibility());

		// 违章查询：选车牌省份
		MyGaragePeccancySearchActivity search = open(MyGaragePeccancySearchActivity.class);
		search.findViewById(R.id.search_muber).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		GridView provinces = (GridView) picker.findViewById(R.id.dcns_gv);
		// The grid has no children until the looper runs its layout, and getChildAt(1) needs a
		// laid-out child.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Position 1 in this grid is expected to yield the prefix 沪. Selecting it also dismisses
		// the picker.
		provinces.performItemClick(provinces.getChildAt(1), 1, 0);
		assertEquals("沪", ((TextView) search.findViewById(R.id.search_muber)).getText().toString());
		assertTrue(!picker.isShowing());

		// 违章结果：返回关闭
		MyGaragePeccancyResultActivity result = open(MyGaragePeccancyResultActivity.class);
		// The result screen needs no extras to build; its left title button finishes it.
		result.findViewById(R.id.head_title_left).performClick();
		assertTrue(result.isFinishing());
	}
}

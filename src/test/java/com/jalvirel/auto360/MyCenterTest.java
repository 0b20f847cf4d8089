/*
 * These two Robolectric tests cover the personal center against the stub server. The first test
 * reaches it from MainActivity's title button. It waits for the car pager, weather text, avatar
 * and six grid cells, which all load asynchronously, then checks their content and that each grid
 * cell starts its own screen. The second test switches to a city for which the weather reply is an
 * error. It checks that no exception reaches AQuery's handler and that the weather text stays
 * empty. The second test changes global state, the AQuery exception handler and the app city, and
 * puts both back in finally.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.util.AQUtility;
import com.jalvirel.auto360.myCenter.MyAgencyQueryActivity;
import com.jalvirel.auto360.myCenter.MyCenterActivity;
import com.jalvirel.auto360.myCenter.MyCouponActivity;
import com.jalvirel.auto360.myCenter.MyGarageActivity;
import com.jalvirel.auto360.myCenter.MyOrderFragmentActivity;
import com.jalvirel.auto360.myCenter.MyOtherActivity;
import com.jalvirel.auto360.myCenter.MyTreasureActivity;
import com.jalvirel.auto360.utils.SharePrefUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 27：个人中心（车辆、头像、天气、消息红点、六个入口） */
@RunWith(RobolectricTestRunner.class)
public class MyCenterTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	@Test
	public void myCenterShowsCarWeatherDotAndOpensItsScreens() {
		TestSupport.login("13800138000");
		// 有一条新推送
		SharePrefUtil.saveBoolean(RuntimeEnvironment.getApplication(), "push", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		main.findViewById(R.id.head_title_right).performClick();
		// Robolectric only records the intent started by the click. The center is built from that
		// same intent so it receives any extras MainActivity added.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyCenterActivity.class.getName(), next.getComponent().getClassName());
		final MyCenterActivity a = Robolectric.buildActivity(MyCenterActivity.class, next).setup().get();

		final ViewPager cars = (ViewPager) a.findViewById(R.id.viewpager);
		final TextView du = (TextView) a.findViewById(R.id.my_tv_du);
		final ImageView icon = (ImageView) a.findViewById(R.id.my_icon);
		final GridView grid = (GridView) a.findViewById(R.id.my_gv);
		// The wait covers all four pieces because each comes from a separate request and they
		// finish in any order.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cars.getChildCount() == 1 && du.getText().length() > 0 && icon.getDrawable() != null
						&& grid.getChildCount() == 6;
			}
		});
		assertEquals("京A12345", ((TextView) cars.getChildAt(0).findViewById(R.id.my_tv2)).getText().toString());
		assertEquals("12 ~ 2℃", du.getText().toString());
		assertEquals("较适宜洗车", ((TextView) a.findViewById(R.id.my_tv_shi)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.amc_dot).getVisibility());

		String[] names = { "我的订单", "我的车库", "机构查询", "我的优惠券", "车务百宝箱", "更多" };
		Class<?>[] screens = { MyOrderFragmentActivity.class, MyGarageActivity.class, MyAgencyQueryActivity.class,
				MyCouponActivity.class, MyTreasureActivity.class, MyOtherActivity.class };
		// Each click records one started intent. getNextStartedActivity removes it from the queue,
		// so each pass of the loop reads the intent from its own click.
		for (int i = 0; i < 6; i++) {
			View cell = grid.getChildAt(i);
			assertEquals(names[i], ((TextView) cell.findViewById(R.id.item_my_center_name)).getText().toString());
			grid.performItemClick(cell, i, grid.getItemIdAtPosition(i));
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** 天气接口对这个城市回复错误（没有 results）：回调不出异常（AQuery 把异常交给它的异常处理），天气空着 */
	@Test
	public void myCenterTakesAWeatherErrorReply() {
		TestSupport.login("13800138000");
		// The city is set before the center is built, because the weather request is made while
		// the screen loads.
		AppAuto.setCity("拉萨");
		final List<Throwable> thrown = new ArrayList<Throwable>();
		// Any exception that AQuery passes to its handler is collected here instead of being
		// thrown, so the test can assert that none occurred.
		AQUtility.setExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) { thrown.add(e); }
		});
		try {
			MyCenterActivity a = Robolectric.buildActivity(MyCenterActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class)).setup().get();
			final ViewPager cars = (ViewPager) a.findViewById(R.id.viewpager);
			TestSupport.waitFor(new Callable<Boolean>() {
				// A car page means the screen has loaded, and an AQuery active-request count of
				// zero means the weather reply has been delivered.
				public Boolean call() { return cars.getChildCount() == 1 && AjaxCallback.getActiveCount() == 0; }
			});
			// Idling the main looper runs any callbacks posted from the reply before the
			// assertions read the results.
			shadowOf(Looper.getMainLooper()).idle();
			// Comparing the list's string form to "[]" shows the contents of any unexpected
			// exceptions in the failure message.
			assertEquals("[]", thrown.toString());
			assertEquals("", ((TextView) a.findViewById(R.id.my_tv_du)).getText().toString());
		} finally {
			// Both globals are reset even when an assertion fails, so following tests in the same
			// JVM get no handler and query with 北京.
			AQUtility.setExceptionHandler(null);
			AppAuto.setCity("北京");
		}
	}
}

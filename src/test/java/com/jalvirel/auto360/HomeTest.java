/*
 * Tests the home screen against the stub server: weather, the three-page banner, the car pager,
 * the five service entries and the back-key exit hint. It also covers a banner built with no
 * images and a user without cars. Tests wait with TestSupport.waitFor until asynchronous data has
 * arrived, then click views. The click helper returns the intent Robolectric recorded for each
 * click.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirel.auto360.agents.AccidentHosting;
import com.jalvirel.auto360.agents.AgentsActivity;
import com.jalvirel.auto360.agents.ValidateCarFragmentActivity;
import com.jalvirel.auto360.bean.Bean_OrderGroup;
import com.jalvirel.auto360.event.EventWebViewActivity;
import com.jalvirel.auto360.helper.BannerViewPager;
import com.jalvirel.auto360.myCenter.MyGarageAddCarActivity;
import com.jalvirel.auto360.utils.StaticUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Job 4：首页（天气、轮播图、我的车辆、服务入口、退出提示） */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	private static MainActivity openMain() {
		return Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
	}

	/** 点一下，返回它打开的 Intent */
	private static Intent click(MainActivity a, View v) {
		// Returns null when the click started nothing; callers that use the result assume an
		// activity was started.
		v.performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static String group(Intent i) {
		// Service pages receive a serializable Bean_OrderGroup under the extra "bean"; its group
		// name identifies which service is opened.
		return ((Bean_OrderGroup) i.getSerializableExtra("bean")).getGroupName();
	}

	@Test
	public void homeShowsWeatherBannerCarAndEntries() {
		TestSupport.login("13800138000");
		final MainActivity a = openMain();
		final ViewPager cars = (ViewPager) a.findViewById(R.id.viewpager);
		final TextView du = (TextView) a.findViewById(R.id.my_tv_du);
		final ImageView icon = (ImageView) a.findViewById(R.id.my_icon);
		// Each part of the page fills asynchronously. The test waits until the banner has three
		// pages, one car page exists, the temperature text is set and the weather icon has a
		// drawable.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.vp) != null && ((ViewGroup) a.findViewById(R.id.vp)).getChildCount() == 3
						&& cars.getChildCount() == 1 && du.getText().length() > 0 && icon.getDrawable() != null;
			}
		});
		assertEquals("北京", ((TextView) a.findViewById(R.id.head_title_left_tv)).getText().toString());
		assertEquals("12 ~ 2℃", du.getText().toString());
		assertEquals("晴", ((TextView) a.findViewById(R.id.my_tv_tian)).getText().toString());
		assertEquals("京A12345", ((TextView) cars.getChildAt(0).findViewById(R.id.my_tv2)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.amc_tv_nocar).getVisibility());

		// 三张轮播图各自的链接
		ViewGroup pages = (ViewGroup) a.findViewById(R.id.vp);
		Map<String, Intent> opened = new HashMap<String, Intent>();
		// Intents are keyed by target class, so each banner link can be checked regardless of page
		// order; two pages with the same target would overwrite each other.
		for (int i = 0; i < pages.getChildCount(); i++) {
			Intent next = click(a, pages.getChildAt(i));
			opened.put(next.getComponent().getClassName(), next);
		}
		// The event URL carries the logged-in user's id as the userId query parameter.
		assertEquals(StaticUtil.EVENTURL + "?userId=1001",
				opened.get(EventWebViewActivity.class.getName()).getStringExtra("url"));
		assertEquals("车辆年检", group(opened.get(ValidateCarFragmentActivity.class.getName())));
		assertTrue(opened.containsKey(AgentsActivity.class.getName()));

		// 服务入口
		assertEquals("违章代办", group(click(a, a.findViewById(R.id.am_iv_00))));
		assertEquals("车辆年检", group(click(a, a.findViewById(R.id.am_iv_01))));
		assertEquals(AgentsActivity.class.getName(), click(a, a.findViewById(R.id.am_iv_02)).getComponent().getClassName());
		assertEquals(AccidentHosting.class.getName(), click(a, a.findViewById(R.id.am_iv_03)).getComponent().getClassName());
		assertEquals(StaticUtil.EVENTURL + "?userId=1001", click(a, a.findViewById(R.id.am_iv_04)).getStringExtra("url"));

		// 按一次返回只提示，不退出
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());
	}

	@Test
	public void emptyBannerListShowsNoPages() {
		// 服务器没有轮播图时，轮播图没有页面，也不出错
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Built with an empty image list and looping turned off. Idling the looper runs any posted
		// work, so a failure or a stray page would show up before the assertion.
		BannerViewPager banner = new BannerViewPager(a, new ArrayList<String>());
		banner.setLoop(false);
		a.setContentView(banner.getView());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.vp)).getChildCount());
	}

	@Test
	public void userWithoutCarGetsAddCarHint() {
		TestSupport.login("13900139000");
		final MainActivity a = openMain();
		final View nocar = a.findViewById(R.id.amc_tv_nocar);
		// Without cars, the hint is shown and the car pager is hidden. Clicking the hint must
		// start the add-car form.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return nocar.getVisibility() == View.VISIBLE; }
		});
		assertEquals(View.GONE, a.findViewById(R.id.viewpager).getVisibility());
		Intent next = click(a, nocar);
		assertNotNull(next);
		assertEquals(MyGarageAddCarActivity.class.getName(), next.getComponent().getClassName());
	}
}

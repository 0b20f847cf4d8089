/*
 * Covers the city picker, reached from the home page's left title after login. One test checks the
 * opened and unopened city lists and likes an unopened city, then reads the server's region
 * record. The other picks an opened city and checks that AppAuto's city, code and service groups
 * switch to it and that the home page shows them after resuming. openSelectCity pauses the home
 * page, so resuming it later acts as returning from the picker.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvirel.auto360.bean.Bean_Region;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 5：选择城市，为未开通的城市点赞 */
@RunWith(RobolectricTestRunner.class)
public class CityTest {

	@BeforeClass
	public static void startServer() {
		// Gets the shared server from TestSupport before any test runs.
		TestSupport.server();
	}

	/** 登录后从首页的城市标签打开选择城市页，等列表到 */
	private static SelectCityActivity openSelectCity(ActivityController<MainActivity> main) {
		main.get().findViewById(R.id.head_title_left).performClick();
		// The picker's intent is read off the home page and built by hand, since Robolectric does
		// not start it.
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		// Pausing home here lets the second test resume it later as a return from the picker.
		main.pause();
		assertEquals(SelectCityActivity.class.getName(), next.getComponent().getClassName());
		final SelectCityActivity a = Robolectric.buildActivity(SelectCityActivity.class, next).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			// Waits until all three unopened cities are laid out, which the assertions below rely
			// on.
			public Boolean call() { return ((GridView) a.findViewById(R.id.select_city_unopen)).getChildCount() == 3; }
		});
		return a;
	}

	private static ActivityController<MainActivity> openMain() {
		TestSupport.login("13800138000");
		return Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
	}

	/**
	 * Reads only laid-out children, so the lists match the grid while every item fits on screen.
	 */
	private static List<String> texts(GridView grid, int id) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			list.add(((TextView) grid.getChildAt(i).findViewById(id)).getText().toString());
		}
		return list;
	}

	@Test
	public void listsCitiesAndLikesAnUnopenedOne() {
		SelectCityActivity a = openSelectCity(openMain());
		final GridView opened = (GridView) a.findViewById(R.id.select_city_opened);
		final GridView unopen = (GridView) a.findViewById(R.id.select_city_unopen);
		assertEquals("[北京, 天津]", texts(opened, R.id.ico_tv01).toString());
		assertEquals("[上海, 广州, 深圳]", texts(unopen, R.id.item_select_city_tv_name).toString());

		// The store's record for the third unopened city; reading support live makes the test pass
		// whatever likes earlier runs left.
		final JSONObject shenzhen = TestSupport.server().getStore().region("440300");
		final long before = shenzhen.getLongValue("support");
		assertEquals(String.valueOf(before), texts(unopen, R.id.item_select_city_tv_number).get(2));
		// isc_ll_zan is the like control on that city's cell; the shown count must rise by exactly
		// one.
		unopen.getChildAt(2).findViewById(R.id.isc_ll_zan).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(unopen, R.id.item_select_city_tv_number).get(2).equals(String.valueOf(before + 1));
			}
		});
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		// Both the count and the praisedBy list on the server's record show that the like was
		// stored.
		assertEquals(before + 1, shenzhen.getLongValue("support"));
		assertTrue(shenzhen.getJSONArray("praisedBy").contains("1001"));
	}

	@Test
	public void choosingAnOpenedCityMakesItTheAppsCity() {
		ActivityController<MainActivity> main = openMain();
		SelectCityActivity a = openSelectCity(main);
		GridView opened = (GridView) a.findViewById(R.id.select_city_opened);
		View tianjin = opened.getChildAt(1);
		// Index 1 of the opened grid is Tianjin; picking it finishes the picker straight away.
		opened.performItemClick(tianjin, 1, opened.getItemIdAtPosition(1));
		assertTrue(a.isFinishing());

		Bean_Region region = null;
		// Finds region 120100 in the loaded config; assertSame below needs AppAuto to hold that
		// region's own group list, not an equal copy.
		for (Bean_Region r : AppAuto.getOrderConfig().getRegions()) {
			if (r.getRegionId().equals("120100")) {
				region = r;
			}
		}
		assertEquals("天津", AppAuto.getCity());
		assertEquals("120100", AppAuto.getCityCode());
		assertSame(region.getOrderGroups(), AppAuto.getOrderGroup());

		// 回到首页，标题和天气换成天津的
		main.resume();
		final TextView du = (TextView) main.get().findViewById(R.id.my_tv_du);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return du.getText().toString().equals("11 ~ 1℃"); }
		});
		assertEquals("天津", ((TextView) main.get().findViewById(R.id.head_title_left_tv)).getText().toString());
	}
}

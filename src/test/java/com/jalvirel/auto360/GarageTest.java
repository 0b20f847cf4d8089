/*
 * Drives the garage, add/edit-car and violation-search screens under Robolectric against the stub
 * server, then checks both the widgets and the server's Store records. Each test logs in a fixed
 * phone number through TestSupport. It opens activities with Robolectric builders or follows
 * started intents with TestSupport.next, and waits with TestSupport.waitFor because server replies
 * arrive asynchronously. Static helpers share navigation (openCenter, then openGarage), form
 * filling (type, pickDate, waitCascade) and saving, where save reports the latest toast. One test
 * changes the store's brand list under synchronized(store) and restores it in a finally block.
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
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callano.ToggleButton.ToggleButton;
import com.jalvirel.auto360.myCenter.MyCenterActivity;
import com.jalvirel.auto360.myCenter.MyGarageActivity;
import com.jalvirel.auto360.myCenter.MyGarageAddCarActivity;
import com.jalvirel.auto360.myCenter.MyGragePeccancySearchWebActivity;
import com.jalvirel.auto360.stubserver.Store;
import com.jalvirel.auto360.utils.StaticUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

/** Jobs 28-30：我的车库（提醒开关、删除），添加/修改车辆，违章查询 */
@RunWith(RobolectricTestRunner.class)
public class GarageTest {

	/**
	 * Obtains the stub server from TestSupport once before any test, so the app's requests have
	 * something to answer them.
	 */
	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	/**
	 * Builds the personal centre from an explicit intent and waits until its grid has six
	 * children, so callers can click grid items by position.
	 */
	private static MyCenterActivity openCenter() {
		MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class)).setup().get();
		final GridView grid = (GridView) center.findViewById(R.id.my_gv);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return grid.getChildCount() == 6; }
		});
		return center;
	}

	/** 个人中心“我的车库”，等车辆和第一辆车的车架号出来 */
	private static MyGarageActivity openGarage(MyCenterActivity center, final String frameNum) {
		GridView grid = (GridView) center.findViewById(R.id.my_gv);
		// Position 1 of the centre grid is the garage entry. The started MyGarageActivity is
		// picked up with TestSupport.next.
		grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
		final MyGarageActivity g = TestSupport.next(center, MyGarageActivity.class).get();
		// Waiting until garage_tv_1 shows frameNum ensures the car list has loaded and the first
		// car is displayed before any assertion.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return text(g, R.id.garage_tv_1).equals(frameNum); }
		});
		return g;
	}

	/**
	 * Throws ClassCastException if the id is not a TextView; EditText works because it extends
	 * TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly, with no key events, so validation only happens when save is clicked.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** 对象私有的布尔字段（开关状态、车库的“车辆有改动”） */
	private static boolean flag(Object o, String name) {
		// getDeclaredField only finds fields declared on the object's own runtime class, not
		// inherited ones. Any lookup or access failure becomes an AssertionError, so the test
		// fails with the cause attached.
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.getBoolean(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The on/off state is kept in the widget's private toggleOn field, so it is read by
	 * reflection.
	 */
	private static boolean on(ToggleButton tb) {
		return flag(tb, "toggleOn");
	}

	/** 点保存，返回提示 */
	private static String save(MyGarageAddCarActivity a) {
		// Clearing recorded toasts first means a null result shows that the click produced no
		// toast, rather than returning an older one.
		ShadowToast.reset();
		a.findViewById(R.id.addcar_tv2).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** 等下拉框有了选项并选定了 selected（已通知页面） */
	private static void waitChosen(final Spinner sp, final String selected) {
		// Ready means the spinner has an adapter and a selected view; a null selected accepts
		// whatever item is chosen. An empty adapter has no selected view, so this never passes for
		// a spinner without items.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sp.getAdapter() != null && sp.getSelectedView() != null
						&& (selected == null || selected.equals(sp.getSelectedItem()));
			}
		});
		// Idling the main looper runs the selection callbacks posted to the activity before the
		// caller continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 等品牌、车系、车型都选定 */
	private static void waitCascade(Activity a, String brand, String series, String model) {
		// Checks the spinners top-down, brand then series then model; each wait must pass before
		// the next one starts.
		waitChosen((Spinner) a.findViewById(R.id.addcar_spinner1), brand);
		waitChosen((Spinner) a.findViewById(R.id.addcar_spinner2), series);
		waitChosen((Spinner) a.findViewById(R.id.addcar_spinner3), model);
	}

	/** 日期框：打开日期选择，直接确定（今天） */
	private static void pickDate(Activity a, int id) {
		a.findViewById(id).performClick();
		// The date field opens a popup window rather than a dialog. Its btnSubmit confirms the
		// picker's initial value, which the tests compare with today's date.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnSubmit).performClick();
	}

	/**
	 * The intent carries no extras; the edit test instead builds the form from the intent the
	 * garage started.
	 */
	private static MyGarageAddCarActivity openAddCar() {
		return Robolectric.buildActivity(MyGarageAddCarActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyGarageAddCarActivity.class)).setup().get();
	}

	@Test
	public void garageTogglesReminderKeepsItAfterReloadAndDeletesCar() {
		// This user has two cars. The first car's plate is shown without its province in
		// garage_tv_2.
		TestSupport.login("13712000004");
		MyCenterActivity center = openCenter();
		MyGarageActivity g = openGarage(center, "LVGBM41K9GG000001");
		assertEquals(2, ((ViewPager) g.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals("B11111", text(g, R.id.garage_tv_2));
		ToggleButton tb01 = (ToggleButton) g.findViewById(R.id.tb01);
		// Starting state: tb01 is off and tb02 is on; after the click, the store's isAlertCheck
		// and isAlertInsure are both "1".
		assertFalse(on(tb01));
		assertTrue(on((ToggleButton) g.findViewById(R.id.tb02)));

		// 打开年检提醒，服务器记下
		final JSONObject car = TestSupport.server().getStore().user("13712000004").getJSONArray("cars").getJSONObject(0);
		tb01.performClick();
		final MyGarageActivity garage = g;
		// Waiting for isAddCar to turn true gives the toggle request time to finish before the
		// store is read.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return flag(garage, "isAddCar"); }
		});
		assertEquals("1", car.getString("isAlertCheck"));
		assertEquals("1", car.getString("isAlertInsure"));
		// Leaving through the header's left button must return isAddCar=true in the result intent.
		g.findViewById(R.id.head_title_left).performClick();
		assertTrue(shadowOf(g).getResultIntent().getBooleanExtra("isAddCar", false));

		// 再进车库：开关是开的；翻到第二辆车删除
		final MyGarageActivity g2 = openGarage(center, "LVGBM41K9GG000001");
		assertTrue(on((ToggleButton) g2.findViewById(R.id.tb01)));
		final ViewPager pager = (ViewPager) g2.findViewById(R.id.viewpager);
		// Switching to page 1 changes the detail fields. The wait on the second car's frame number
		// confirms which car the delete button now targets.
		pager.setCurrentItem(1);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return text(g2, R.id.garage_tv_1).equals("LSVAA4182G2000002"); }
		});
		g2.findViewById(R.id.amg_rl_deletecar).performClick();
		// The confirmation is the latest dialog shown; its message is checked before tv_yes
		// confirms the delete.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要删除当前车辆吗？", ((TextView) dialog.findViewById(R.id.tv_tishi)).getText().toString());
		dialog.findViewById(R.id.tv_yes).performClick();
		TestSupport.waitForToast("删除成功");
		// After the success toast, the pager drops to one page and shows the remaining first car.
		// The store also keeps only that car, with its province-prefixed plate.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return pager.getAdapter().getCount() == 1; }
		});
		assertEquals("LVGBM41K9GG000001", text(g2, R.id.garage_tv_1));
		JSONArray cars = TestSupport.server().getStore().user("13712000004").getJSONArray("cars");
		assertEquals(1, cars.size());
		assertEquals("京B11111", cars.getJSONObject(0).getString("autoNum"));
	}

	@Test
	public void carAddedFromHomeHintShowsOnHomeAndInMyCenter() {
		// This user has no car, so the home page shows the add-car hint.
		TestSupport.login("13712000003");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		final View nocar = main.findViewById(R.id.amc_tv_nocar);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return nocar.getVisibility() == View.VISIBLE; }
		});
		nocar.performClick();
		// The hint starts the form for a result. Its intent is reused to build the form and later
		// to hand the result back to main.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		final MyGarageAddCarActivity a = Robolectric.buildActivity(MyGarageAddCarActivity.class, request).setup().get();

		// 品牌 → 车系 → 车型：选 丰田 卡罗拉 的第二个车型
		waitCascade(a, "大众", "速腾", "2015款 1.4T 自动舒适型");
		((Spinner) a.findViewById(R.id.addcar_spinner1)).setSelection(1);
		// Selecting brand index 1 makes the cascade refill series and model with that brand's
		// first entries.
		waitCascade(a, "丰田", "卡罗拉", "2016款 1.2T 自动GL");
		// 选品牌时页面会把车系、车型各请求两次（下拉框通知两次），等后到的回复也处理完再选车型
		SystemClock.sleep(300);
		// Re-checking after the pause confirms that the late replies left the same first entries
		// selected.
		waitCascade(a, "丰田", "卡罗拉", "2016款 1.2T 自动GL");
		((Spinner) a.findViewById(R.id.addcar_spinner3)).setSelection(1);
		// Index 1 of the model spinner is the series' second model.
		waitChosen((Spinner) a.findViewById(R.id.addcar_spinner3), "2016款 1.6L 手动GL");

		// 车牌省份
		a.findViewById(R.id.addcar_tv1).performClick();
		// The province picker is a dialog whose grid fills asynchronously. Position 1 gives the
		// province checked on the next line.
		final GridView provinces = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dcns_gv);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return provinces.getChildCount() > 1; }
		});
		provinces.performItemClick(provinces.getChildAt(1), 1, 0);
		assertEquals("沪", text(a, R.id.addcar_tv1));
		// The plate is typed in lower case, but the store ends up with an upper-case plate, so the
		// form converts it before saving.
		type(a, R.id.addcar_et1, "c12345");
		type(a, R.id.addcar_et2, "C12345");
		type(a, R.id.addcar_et3, "LFV3A23C1G3000003");
		type(a, R.id.addcar_et4, "PICC201701010003");
		// Both date fields take the picker's default. The stored insureDate must equal today as
		// well.
		pickDate(a, R.id.addcar_et6);
		pickDate(a, R.id.addcar_et5);
		type(a, R.id.addcar_et7, "1200");
		// Formatted as yyyy-MM-dd, the format the date fields display.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, text(a, R.id.addcar_et5));
		assertEquals(today, text(a, R.id.addcar_et6));

		// A complete form saves, shows the add-success toast and finishes the activity.
		a.findViewById(R.id.addcar_tv2).performClick();
		TestSupport.waitForToast("添加成功");
		assertTrue(a.isFinishing());
		JSONArray cars = TestSupport.server().getStore().user("13712000003").getJSONArray("cars");
		assertEquals(1, cars.size());
		JSONObject car = cars.getJSONObject(0);
		assertEquals("沪C12345", car.getString("autoNum"));
		// The store keeps brand, series and model under typeName, brandName and className
		// respectively, as this concatenation shows.
		assertEquals("丰田 卡罗拉 2016款 1.6L 手动GL",
				car.getString("typeName") + " " + car.getString("brandName") + " " + car.getString("className"));
		assertEquals(today, car.getString("insureDate"));
		assertEquals("1200", car.getString("mileage"));

		// 首页重新载入车辆，个人中心也有这辆车
		shadowOf(main).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		// Home must now show exactly one car page with the new plate and hide the no-car hint.
		final ViewPager homeCars = (ViewPager) main.findViewById(R.id.viewpager);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return homeCars.getVisibility() == View.VISIBLE && homeCars.getChildCount() == 1; }
		});
		assertEquals("沪C12345", ((TextView) homeCars.getChildAt(0).findViewById(R.id.my_tv2)).getText().toString());
		assertEquals(View.GONE, nocar.getVisibility());
		// A fresh personal centre loads the cars on its own and shows the same single car.
		MyCenterActivity center = openCenter();
		final ViewPager centerCars = (ViewPager) center.findViewById(R.id.viewpager);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return centerCars.getChildCount() == 1; }
		});
		assertEquals("沪C12345", ((TextView) centerCars.getChildAt(0).findViewById(R.id.my_tv2)).getText().toString());
	}

	@Test
	public void carEditedFromGarageKeepsItsChoicesAndShowsNewMileage() {
		TestSupport.login("13712000004");
		final MyGarageActivity g = openGarage(openCenter(), "LVGBM41K9GG000001");
		// The update button starts the same form for a result, and the form is built from that
		// intent. The form therefore opens filled with the current car, which is the precondition
		// for the checks below.
		g.findViewById(R.id.amg_rl_updatecar).performClick();
		Intent request = shadowOf(g).getNextStartedActivityForResult().intent;
		MyGarageAddCarActivity a = Robolectric.buildActivity(MyGarageAddCarActivity.class, request).setup().get();
		// The saved plate comes back split into the province label and the plate field.
		assertEquals("京", text(a, R.id.addcar_tv1));
		assertEquals("B11111", text(a, R.id.addcar_et1));
		// The cascade must settle on the car's saved brand, series and model.
		waitCascade(a, "丰田", "卡罗拉", "2016款 1.2T 自动GL");
		// Only the mileage changes, and the save must report the modify-success toast.
		type(a, R.id.addcar_et7, "16000");
		a.findViewById(R.id.addcar_tv2).performClick();
		TestSupport.waitForToast("修改成功");
		assertTrue(a.isFinishing());

		JSONObject car = TestSupport.server().getStore().user("13712000004").getJSONArray("cars").getJSONObject(0);
		assertEquals("16000", car.getString("mileage"));
		// Plate and model choices in the store stay as they were.
		assertEquals("京B11111 丰田 卡罗拉 2016款 1.2T 自动GL", car.getString("autoNum") + " " + car.getString("typeName")
				+ " " + car.getString("brandName") + " " + car.getString("className"));
		// Handing the result back to the garage must make it show the new mileage in amg_tv_km.
		shadowOf(g).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return text(g, R.id.amg_tv_km).equals("16000"); }
		});
	}

	/** 检查的顺序：车型（品牌表还没到）、品牌、车系没选，空车牌、空发动机号，车牌格式 */
	@Test
	public void addCarFormStopsAtEachCheckInOrder() {
		TestSupport.login("13712000003");
		Store store = TestSupport.server().getStore();
		// The car count is taken first, so the end of the test can show that no failed save added
		// a car.
		int cars = store.user("13712000003").getJSONArray("cars").size();
		// The save happens while this thread holds the store's lock, the state the inner comment
		// calls the brand list not yet answered. The model prompt is the one that appears.
		synchronized (store) {
			// 服务器还没回复品牌表时
			assertEquals("请选择车型", save(openAddCar()));
		}

		// 排在第一的品牌还没有车系；再给它一个没有车型的车系
		JSONObject brand = new JSONObject();
		// Inserted at index 0, so this brand, with its empty series array, becomes the spinner's
		// default first brand.
		brand.put("id", "b9");
		brand.put("name", "新品牌");
		brand.put("series", new JSONArray());
		synchronized (store) {
			store.carBrands().add(0, brand);
		}
		// The finally block removes the brand even when an assertion fails, so later forms see the
		// usual brand list.
		try {
			MyGarageAddCarActivity a = openAddCar();
			waitChosen((Spinner) a.findViewById(R.id.addcar_spinner1), "新品牌");
			final Spinner series = (Spinner) a.findViewById(R.id.addcar_spinner2);
			// Only an adapter is awaited, because an empty series spinner never gets a selected
			// view and waitChosen would not pass.
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() { return series.getAdapter() != null; }
			});
			// With no series, the save stops at the brand prompt.
			assertEquals("请选择品牌", save(a));

			// A series with an empty models array is added to the brand. A new form is opened so
			// that it loads the changed list.
			JSONObject s = new JSONObject();
			s.put("id", "s9");
			s.put("style", "新车系");
			s.put("models", new JSONArray());
			synchronized (store) {
				brand.getJSONArray("series").add(s);
			}
			a = openAddCar();
			waitChosen((Spinner) a.findViewById(R.id.addcar_spinner2), "新车系");
			final Spinner models = (Spinner) a.findViewById(R.id.addcar_spinner3);
			// As with the series, an empty model list can only be detected by its adapter.
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() { return models.getAdapter() != null; }
			});
			assertEquals("请选择车系", save(a));
		} finally {
			synchronized (store) {
				store.carBrands().remove(brand);
			}
		}

		// Back on the normal data, the default cascade has a complete selection but empty text
		// fields.
		MyGarageAddCarActivity a = openAddCar();
		waitCascade(a, "大众", "速腾", "2015款 1.4T 自动舒适型");
		assertEquals("请输入车牌号", save(a));
		type(a, R.id.addcar_et1, "A12345");
		assertEquals("请输入发动机号", save(a));
		// Plate "1" with every other field filled leaves the plate format as the only failing
		// check.
		type(a, R.id.addcar_et1, "1");
		type(a, R.id.addcar_et2, "123456");
		type(a, R.id.addcar_et3, "LFV2A21K8E3000009");
		type(a, R.id.addcar_et4, "PDAA201611010000009");
		pickDate(a, R.id.addcar_et6);
		pickDate(a, R.id.addcar_et5);
		type(a, R.id.addcar_et7, "100");
		assertEquals("请输入正确的车牌号", save(a));
		// None of the failed saves reached the store's car list.
		assertEquals(cars, store.user("13712000003").getJSONArray("cars").size());
	}

	@Test
	public void violationSearchOpensFromHomeAndGarageAndFindsTheCarsRecords() throws Exception {
		TestSupport.login("13800138000");
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		// The home entry opens the web activity with the violation-search title, and its WebView
		// loads StaticUtil.PECCANCYURL.
		main.findViewById(R.id.am_tv_chankanweizhang).performClick();
		MyGragePeccancySearchWebActivity web = TestSupport.next(main, MyGragePeccancySearchWebActivity.class).get();
		assertEquals("违章查询", text(web, R.id.head_title_center));
		assertEquals(StaticUtil.PECCANCYURL, shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		// 首页车辆页 → 车库 → 查看违章
		final ViewPager cars = (ViewPager) main.findViewById(R.id.viewpager);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return cars.getChildCount() == 1; }
		});
		cars.getChildAt(0).findViewById(R.id.my_viewpager_item).performClick();
		MyGarageActivity g = TestSupport.next(main, MyGarageActivity.class).get();
		g.findViewById(R.id.garage_rl_peccancy).performClick();
		TestSupport.next(g, MyGragePeccancySearchWebActivity.class);

		// 网页上按车牌查询
		InputStream in = new URL(StaticUtil.PECCANCYURL + "?autoNum=" + URLEncoder.encode("京A12345", "UTF-8")).openStream();
		String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		// The page text is the assertion message, so a failure shows what came back.
		assertTrue(page, page.contains("京A12345 共有2条违章记录") && page.contains("机动车违反禁令标志指示"));
	}
}

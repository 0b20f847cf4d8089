/*
 * Walks the agency lookup opened from the personal center: the category list, the station list
 * with its dial and map buttons, and the search dialog. fromMyCenter logs in, waits for the six
 * entries of the center grid and builds whatever page the chosen entry starts; openStations uses
 * it to reach the first category's station list, which both tests then check against server data.
 * waitRows waits on adapter count and drawn children together, so row views can be read right
 * after it.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.SupportMapFragment;
import com.jalvirel.auto360.myCenter.BaiduMapActivity;
import com.jalvirel.auto360.myCenter.MyAgencyQueryActivity;
import com.jalvirel.auto360.myCenter.MyAgencyQueryDetail;
import com.jalvirel.auto360.myCenter.MyCenterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Job 34：机构查询（类别 → 检测场 → 拨号 / 地图，搜索） */
@RunWith(RobolectricTestRunner.class)
public class AgencyTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	/** 登录后在个人中心点第 position 个入口，建出它打开的页面 */
	static <T extends Activity> T fromMyCenter(int position, Class<T> cls) {
		TestSupport.login("13800138000");
		MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class)).setup().get();
		final GridView grid = (GridView) center.findViewById(R.id.my_gv);
		// The grid is clicked only after all six entries are drawn, because the click passes the
		// child view at that position.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return grid.getChildCount() == 6; }
		});
		// The item id comes from the adapter, so a listener reading the id sees the value a real
		// tap would give.
		grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
		return TestSupport.next(center, cls).get();
	}

	static void waitRows(final ListView lv, final int rows) {
		TestSupport.waitFor(new Callable<Boolean>() {
			// Both counts must match, since the adapter can hold the rows before the ListView has
			// laid out its children.
			public Boolean call() { return lv.getAdapter() != null && lv.getAdapter().getCount() == rows && lv.getChildCount() == rows; }
		});
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static MyAgencyQueryDetail openStations() {
		// Entry 2 of the center grid opens the two agency categories; the first, the inspection
		// stations, is opened next.
		MyAgencyQueryActivity types = fromMyCenter(2, MyAgencyQueryActivity.class);
		ListView lv = (ListView) types.findViewById(R.id.query_lv);
		waitRows(lv, 2);
		assertEquals("机动车检测场", text(lv.getChildAt(0), R.id.inquiry_item_tv));
		assertEquals("车辆管理所", text(lv.getChildAt(1), R.id.inquiry_item_tv));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		return TestSupport.next(types, MyAgencyQueryDetail.class).get();
	}

	@Test
	public void typesStationsCallAndMap() {
		MyAgencyQueryDetail detail = openStations();
		ListView lv = (ListView) detail.findViewById(R.id.query_detail_lv);
		waitRows(lv, 2);
		View row = lv.getChildAt(0);
		assertEquals("北京东区机动车检测场", text(row, R.id.inquiry_detail_item_tv_1));
		assertEquals("北京市朝阳区东四环中路88号", text(row, R.id.inquiry_detail_item_tv_2));
		assertEquals("010-85761234", text(row, R.id.inquiry_detail_item_tv_3));
		assertEquals("北京西区机动车检测场", text(lv.getChildAt(1), R.id.inquiry_detail_item_tv_1));

		// 拨号
		row.findViewById(R.id.inquiry_detail_item_iv_1).performClick();
		// Dialing starts an ACTION_DIAL intent with a tel: URI of the row's phone number, not a
		// direct call.
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-85761234", dial.getDataString());

		// 地图：检测场的标注，点它弹出名称和地址
		row.findViewById(R.id.inquiry_detail_item_iv_2).performClick();
		// The map button opens BaiduMapActivity; the map object is reached through its
		// SupportMapFragment.
		BaiduMapActivity map = TestSupport.next(detail, BaiduMapActivity.class).get();
		final BaiduMap baiduMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map))
				.getBaiduMap();
		// Exactly one marker, titled with the station name, is expected for the chosen station.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return baiduMap.getMarkers().size() == 1; }
		});
		assertEquals("北京东区机动车检测场", baiduMap.getMarkers().get(0).getTitle());
		// The marker is clicked through the view tagged with it inside the map view; the info
		// window then shows name and address joined by ": ".
		map.findViewById(R.id.map).findViewWithTag(baiduMap.getMarkers().get(0)).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return baiduMap.getInfoWindow() != null; }
		});
		assertEquals("北京东区机动车检测场: 北京市朝阳区东四环中路88号",
				((TextView) baiduMap.getInfoWindow().getView().findViewById(R.id.pb_tv01)).getText().toString());
	}

	/** 搜索：空的不发，按名称或地址找（不限类别），找不到时列表为空 */
	@Test
	public void searchFindsByKeywordAndNothingForUnknown() {
		MyAgencyQueryDetail detail = openStations();
		ListView lv = (ListView) detail.findViewById(R.id.query_detail_lv);
		waitRows(lv, 2);

		// The search icon in the title bar opens a dialog, and sou_iv runs the search.
		detail.findViewById(R.id.head_title_right_iv).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		dlg.findViewById(R.id.sou_iv).performClick();
		TestSupport.waitForToast("请输入搜索内容");
		// With an empty field nothing is sent, and the dialog stays open for input.
		assertEquals(true, dlg.isShowing());

		((EditText) dlg.findViewById(R.id.sou_et_content)).setText("丰台");
		// The keyword finds a vehicle management office although the list was opened for
		// inspection stations, so search is not limited to the category.
		dlg.findViewById(R.id.sou_iv).performClick();
		waitRows(lv, 1);
		assertEquals("北京市车辆管理所", text(lv.getChildAt(0), R.id.inquiry_detail_item_tv_1));

		// Reopened for a second search; getLatestDialog returns the dialog shown by this click.
		detail.findViewById(R.id.head_title_right_iv).performClick();
		dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.sou_et_content)).setText("无此检测场");
		dlg.findViewById(R.id.sou_iv).performClick();
		// An unknown keyword leaves zero rows rather than keeping the previous result.
		waitRows(lv, 0);
	}
}

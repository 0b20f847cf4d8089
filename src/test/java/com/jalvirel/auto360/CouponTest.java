/*
 * Checks the coupon list in the user center and deleting coupons in edit mode. The test opens the
 * center, taps its fourth entry to reach the coupon page, and reads each row's name, amount and
 * state. The right header button first enters edit mode and then deletes the ticked rows; the
 * server's coupon array for the user is checked after each deletion. The list header takes
 * position 0, so coupon rows start at 1.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jalvirel.auto360.myCenter.MyCenterActivity;
import com.jalvirel.auto360.myCenter.MyCouponActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 33：我的优惠券（列表、编辑模式勾选删除） */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	@BeforeClass
	public static void startServer() {
		// Gets the shared server from TestSupport before the test runs.
		TestSupport.server();
	}

	/** 列表里各行的 id 为 id 的文字 */
	private static List<String> rows(ListView lv, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView tv = (TextView) lv.getChildAt(i).findViewById(id);
			// Rows without the id, such as the header, are skipped, so the list holds only coupon
			// rows.
			if (tv != null) {
				texts.add(tv.getText().toString());
			}
		}
		return texts;
	}

	/** 点列表位置 position 的行（列表头占位置 0） */
	private static View click(ListView lv, int position) {
		// Turns an adapter position into a child index by subtracting the first visible position;
		// for example, position 3 with nothing scrolled is child 3.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
		return row;
	}

	@Test
	public void couponsListAndTickedOnesAreDeletedInEditMode() {
		TestSupport.login("13712000007");
		MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class)).setup().get();
		final GridView grid = (GridView) center.findViewById(R.id.my_gv);
		TestSupport.waitFor(new Callable<Boolean>() {
			// Waits for all six center entries; entry 3 opens MyCouponActivity.
			public Boolean call() { return grid.getChildCount() == 6; }
		});
		grid.performItemClick(grid.getChildAt(3), 3, grid.getItemIdAtPosition(3));
		MyCouponActivity a = TestSupport.next(center, MyCouponActivity.class).get();

		final ListView lv = (ListView) a.findViewById(R.id.coupon_lv);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return rows(lv, R.id.imc_tv02).size() == 3; }
		});
		// The three lists line up row by row: name, amount, then used or unused state.
		assertEquals("[新用户优惠券, 年检优惠券, 洗车优惠券]", rows(lv, R.id.imc_tv02).toString());
		assertEquals("[￥20, ￥10, ￥30]", rows(lv, R.id.imc_tv01).toString());
		assertEquals("[未使用, 已使用, 未使用]", rows(lv, R.id.imc_tv06).toString());

		// 编辑：勾选第一张和第三张（列表头占位置 0），再点一次删除
		a.findViewById(R.id.head_title_right).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return lv.getChildAt(1 - lv.getFirstVisiblePosition()).findViewById(R.id.imc_iv).getVisibility() == View.VISIBLE; }
		});
		click(lv, 1);
		click(lv, 3);
		// The second tap deletes the ticked first and third coupons, leaving only c1202 on the
		// server.
		a.findViewById(R.id.head_title_right).performClick();
		TestSupport.waitForToast("删除成功");
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return rows(lv, R.id.imc_tv02).size() == 1; }
		});
		assertEquals("[年检优惠券]", rows(lv, R.id.imc_tv02).toString());
		// left is the store's own array, so the later size check sees the final deletion without
		// another lookup.
		JSONArray left = TestSupport.server().getStore().user("13712000007").getJSONArray("coupons");
		assertEquals(1, left.size());
		assertEquals("c1202", left.getJSONObject(0).getString("id"));

		// 再删掉最后一张：第一页回复“暂无数据”，列表空了
		a.findViewById(R.id.head_title_right).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return lv.getChildAt(1 - lv.getFirstVisiblePosition()).findViewById(R.id.imc_iv).getVisibility() == View.VISIBLE; }
		});
		click(lv, 1);
		// Clears the earlier "删除成功" toast so the wait below matches the new message.
		ShadowToast.reset();
		a.findViewById(R.id.head_title_right).performClick();
		// Once the last coupon is gone, the first page's reply is "暂无数据" and the list empties.
		TestSupport.waitForToast("暂无数据");
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return rows(lv, R.id.imc_tv02).isEmpty(); }
		});
		assertEquals(0, left.size());
	}
}

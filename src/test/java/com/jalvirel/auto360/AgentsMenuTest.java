/*
 * Checks the agent-services menu reached from the home screen's am_iv_02 tile: its tip message,
 * one row per server service group plus two fixed rows, the price shown per group, and the page
 * each row starts. The second test inserts a group with no services into AppAuto's shared order
 * groups and restores the original list in finally, so other tests see the server's groups again.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirel.auto360.agents.AgentsActivity;
import com.jalvirel.auto360.agents.CheHuSeparation;
import com.jalvirel.auto360.agents.Else;
import com.jalvirel.auto360.agents.ValidateCarFragmentActivity;
import com.jalvirel.auto360.bean.Bean_OrderGroup;
import com.jalvirel.auto360.bean.Bean_OrderTemplate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 8：委托代办菜单（服务分组、最低价、提示语，各行打开的页面） */
@RunWith(RobolectricTestRunner.class)
public class AgentsMenuTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	@Test
	public void menuFromHomeTileListsGroupsWithPricesAndMessage() {
		TestSupport.login("13800138000");
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		main.findViewById(R.id.am_iv_02).performClick();
		final AgentsActivity a = TestSupport.next(main, AgentsActivity.class).get();
		final TextView message = (TextView) a.findViewById(R.id.main_tv_message);
		// The message arrives from the server after the page is built, so the test waits for
		// non-empty text.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return message.getText().length() > 0;
			}
		});
		assertEquals("温馨提示：提交订单后，工作日24小时内有专员与您联系。", message.getText().toString());

		// 服务器的分组（车辆年检除外）加上“车户分离备案”和“其他”
		ListView list = (ListView) a.findViewById(R.id.agents_lv_function);
		String[] names = { "违章代办", "驾驶证业务", "车辆过户", "补换牌证", "车户分离备案", "其他" };
		// Each price is ¥ followed by an amount; null marks the fixed rows, whose price view is
		// hidden with GONE rather than emptied.
		String[] prices = { "¥30", "¥100", "¥300", "¥100", null, null };
		// Counting children rather than adapter items also checks that all six rows were drawn.
		assertEquals(names.length, list.getChildCount());
		for (int i = 0; i < names.length; i++) {
			View row = list.getChildAt(i);
			assertEquals(names[i], text(row, R.id.item_agents_coulmn_name));
			TextView price = (TextView) row.findViewById(R.id.item_agents_coulmn_price);
			if (prices[i] == null) {
				assertEquals(View.GONE, price.getVisibility());
			} else {
				assertEquals(prices[i], price.getText().toString());
			}
		}

		// 服务行打开该分组的服务选择页，后两行打开各自的页面
		Intent next = click(a, list, 2);
		// A group row starts ValidateCarFragmentActivity with the clicked Bean_OrderGroup in the
		// "bean" extra; row 2 is the third server group.
		assertEquals(ValidateCarFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("车辆过户", ((Bean_OrderGroup) next.getSerializableExtra("bean")).getGroupName());
		assertEquals(CheHuSeparation.class.getName(), click(a, list, 4).getComponent().getClassName());
		assertEquals(Else.class.getName(), click(a, list, 5).getComponent().getClassName());
		// Starting these pages leaves the menu open.
		assertTrue(!a.isFinishing());
	}

	@Test
	public void groupWithoutServicesShowsNoPriceInARecycledRow() {
		TestSupport.login("13800138000");
		// The original list is kept so finally can put it back; the copy gets an extra group with
		// an empty template list.
		List<Bean_OrderGroup> groups = AppAuto.getOrderGroup();
		List<Bean_OrderGroup> withEmpty = new ArrayList<Bean_OrderGroup>(groups);
		withEmpty.add(new Bean_OrderGroup("驾驶人审验", "暂无可办的服务", "", new ArrayList<Bean_OrderTemplate>()));
		AppAuto.setOrderGroup(withEmpty);
		try {
			// Built after setOrderGroup so the page reads the list with the extra group.
			AgentsActivity a = Robolectric.buildActivity(AgentsActivity.class).setup().get();
			final ListView list = (ListView) a.findViewById(R.id.agents_lv_function);
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return list.getChildCount() > 0;
				}
			});
			// 没有服务的分组（第 5 行）画进“违章代办”（¥30）用过的行
			View row = list.getAdapter().getView(4, list.getChildAt(0), list);
			// Row 0, passed as the convertView, had shown ¥30; the empty price text proves the old
			// price is cleared when a group has no services.
			assertEquals("驾驶人审验", text(row, R.id.item_agents_coulmn_name));
			assertEquals("", text(row, R.id.item_agents_coulmn_price));
		} finally {
			// Restores the shared groups even when an assertion fails.
			AppAuto.setOrderGroup(groups);
		}
	}

	private static Intent click(AgentsActivity a, ListView list, int position) {
		// Returns the intent the menu started, so callers can check its target class and extras.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}

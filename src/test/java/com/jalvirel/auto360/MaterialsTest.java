/*
 * Checks the required-materials pages of the vehicle-inspection service without logging in. It
 * covers which material rows open a detail page and downloading the proxy letter to external
 * storage, comparing the file byte for byte with the stub server's copy. It also checks that the
 * service page's fragments keep their lists after the activity is recreated. Both tests first wait
 * for AppAuto.getOrderGroup, the service groups that the home entries and
 * ValidateCarFragmentActivity use.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.agents.IdCardDetailActivity;
import com.jalvirel.auto360.agents.ProxyActivity;
import com.jalvirel.auto360.agents.RequiredConditionsFragment;
import com.jalvirel.auto360.agents.RequiredMaterialsFragment;
import com.jalvirel.auto360.agents.ValidateCarFragmentActivity;
import com.jalvirel.auto360.bean.Bean_OrderGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Job 10：所需材料的说明页：身份证明原件、委托书及其下载 */
@RunWith(RobolectricTestRunner.class)
public class MaterialsTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	@Test
	public void materialsOpenIdCardPageAndProxyLetterDownloads() throws Exception {
		// 未登录也能看：等配置（服务分组）到了再进首页
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppAuto.getOrderGroup() != null;
			}
		});
		// am_iv_01 opens the inspection group's page; validate_car_rl_02 then switches it to the
		// materials tab.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		main.findViewById(R.id.am_iv_01).performClick();
		ValidateCarFragmentActivity v = TestSupport.next(main, ValidateCarFragmentActivity.class).get();
		v.findViewById(R.id.validate_car_rl_02).performClick();
		ListView materials = null;
		// Takes the list from whichever attached fragment is the materials one. If none is
		// attached, materials stays null and the count check throws.
		for (Fragment f : v.getSupportFragmentManager().getFragments()) {
			if (f instanceof RequiredMaterialsFragment) {
				materials = (ListView) f.getView().findViewById(R.id.frag_manager_lv);
			}
		}
		// 机动车行驶证原件、车主身份证明原件、机动车委托书（车主签字）、交强险保单副本：只有第 2、3 行有说明页
		assertEquals(4, materials.getChildCount());
		// Row 0 starts nothing, row 1 opens the ID-card page and row 2 opens the proxy-letter
		// page.
		materials.performItemClick(materials.getChildAt(0), 0, 0);
		assertNull(shadowOf(v).getNextStartedActivity());
		materials.performItemClick(materials.getChildAt(1), 1, 1);
		TestSupport.next(v, IdCardDetailActivity.class);
		materials.performItemClick(materials.getChildAt(2), 2, 2);
		ProxyActivity proxy = TestSupport.next(v, ProxyActivity.class).get();

		// 下载委托书（不需登录）
		File target = new File(Environment.getExternalStorageDirectory() + "/auto360_data/proxy.doc");
		ShadowToast.reset();
		proxy.findViewById(R.id.ap_tv_download).performClick();
		TestSupport.waitForToast("下载完成  保存路径：" + target.getPath());
		// The saved bytes must equal the store's /upload/shouQuanShu.doc.
		assertArrayEquals(TestSupport.server().getStore().file("/upload/shouQuanShu.doc"), Files.readAllBytes(target.toPath()));
	}

	@Test
	public void groupWhoseFirstServiceHasNoStepsOpensAndItsPagesSurviveRecreation() {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppAuto.getOrderGroup() != null;
			}
		});
		// “车辆年检”的一份副本，第一个服务没有办理流程
		Bean_OrderGroup group = JSON.parseObject(JSON.toJSONString(AppAuto.getOrderGroup().get(0)), Bean_OrderGroup.class);
		group.getOrderTemplates().get(0).getFlows().clear();
		ActivityController<ValidateCarFragmentActivity> c = Robolectric.buildActivity(ValidateCarFragmentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ValidateCarFragmentActivity.class).putExtra("bean", group)).setup();
		// 系统重建（如旋转）后，各页仍是第一个服务的条件（2）、材料（4）、流程（0）
		c.recreate();
		int pages = 0;
		for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
			ListView list = (ListView) f.getView().findViewById(R.id.frag_manager_lv);
			// Any fragment that is neither the conditions nor the materials one is expected to
			// show the empty flow list.
			int rows = f instanceof RequiredConditionsFragment ? 2 : f instanceof RequiredMaterialsFragment ? 4 : 0;
			assertEquals(rows, list.getAdapter().getCount());
			pages++;
		}
		// At least three pages must have been checked, so an empty fragment list cannot pass.
		assertTrue(pages >= 3);
	}
}

/*
 * Checks app start-up: the saved order configuration and its version, the located city, the guide
 * shown only on first launch, and the crash log. Tests wait on the "my_message" preferences, where
 * AppAuto stores the config JSON under "data" and its version under "orderConfigVersion".
 * Rewriting those preferences and calling TestSupport.restart shows when a new config is
 * downloaded and when the saved one is kept. System properties set before a restart give a
 * different located city.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * 第一次启动（引导页 → 登录页），再次启动直接到登录页；启动时按配置版本决定是否重新下载配置
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	@BeforeClass
	public static void startServer() {
		// Gets the shared server from TestSupport before any test runs.
		TestSupport.server();
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("my_message", Context.MODE_PRIVATE);
	}

	/** 等 AppAuto 下载并保存好配置 */
	private void waitForConfig(final String version) {
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The version key is written once the config is saved, so its value tells the test
				// when the download has finished.
				return version.equals(prefs().getString("orderConfigVersion", null));
			}
		});
	}

	@Test
	public void guideLeadsToLoginOnceThenStraightToLogin() {
		// 应用启动：配置（URL1_6、URL1_7）已保存，定位得到地址，当前城市为开通的北京
		waitForConfig("1");
		assertEquals("1", JSON.parseObject(prefs().getString("data", "")).getString("version"));
		assertEquals("北京市东城区东长安街1号", AppAuto.getAddress());
		assertEquals("北京", AppAuto.getCity());
		assertEquals("110100", AppAuto.getCityCode());
		assertFalse(AppAuto.getOrderGroup().isEmpty());

		WelcomeActivity welcome = TestSupport.launch();
		assertFalse(welcome.isFinishing());
		// Four guide pages are shown, and nothing starts until the last page is tapped.
		assertEquals(4, ((ViewPager) welcome.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertNull(shadowOf(welcome).getNextStartedActivity());
		TestSupport.lastGuidePage(welcome).performClick();
		assertTrue(welcome.isFinishing());
		LoginActivity login = TestSupport.next(welcome, LoginActivity.class).get();
		assertFalse(login.isFinishing());

		// 再次启动：不再显示引导页
		TestSupport.restart();
		welcome = TestSupport.launch();
		// On a second launch the welcome page finishes at once and goes straight to login.
		assertTrue(welcome.isFinishing());
		TestSupport.next(welcome, LoginActivity.class);
	}

	@Test
	public void configDownloadedOnlyWhenVersionChanged() {
		waitForConfig("1");
		String data = prefs().getString("data", "");
		// 保存的是旧版本（少一个城市）：启动后下载新配置并保存
		JSONObject old = JSON.parseObject(data);
		// Dropping the fifth region and setting version "0" makes the saved config older than the
		// server's.
		old.getJSONArray("regions").remove(4);
		old.put("version", "0");
		prefs().edit().putString("data", old.toJSONString()).putString("orderConfigVersion", "0").commit();
		TestSupport.restart();
		// Right after restart the saved four-region config is in use; once the download lands, the
		// saved data is the original string and five regions are loaded.
		assertEquals(4, AppAuto.getOrderConfig().getRegions().size());
		waitForConfig("1");
		assertEquals(data, prefs().getString("data", ""));
		assertEquals(5, AppAuto.getOrderConfig().getRegions().size());

		// 保存的版本与服务器相同：沿用保存的配置，不再下载
		old.put("version", "1");
		prefs().edit().putString("data", old.toJSONString()).putString("orderConfigVersion", "1").commit();
		TestSupport.restart();
		// 版本号回复处理后 setConfig 会重新记下版本号
		prefs().edit().remove("orderConfigVersion").commit();
		waitForConfig("1");
		// The saved data is left as written and four regions stay loaded, so no new download
		// replaced it.
		assertEquals(old.toJSONString(), prefs().getString("data", ""));
		assertEquals(4, AppAuto.getOrderConfig().getRegions().size());
	}

	@Test
	public void locatedOpenCityBecomesTheAppsCity() {
		// 在天津定位：当前城市是天津，用天津的服务
		waitForConfig("1");
		// The test sets these properties before restart and expects the located address and city
		// to follow them.
		System.setProperty("auto360.location.city", "天津市");
		System.setProperty("auto360.location.address", "天津市和平区南京路1号");
		try {
			TestSupport.restart();
			TestSupport.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return "天津市和平区南京路1号".equals(AppAuto.getAddress());
				}
			});
		} finally {
			// Cleared in finally so later tests locate at the default address even if the wait
			// fails.
			System.clearProperty("auto360.location.city");
			System.clearProperty("auto360.location.address");
		}
		assertEquals("天津", AppAuto.getCity());
		assertEquals("120100", AppAuto.getCityCode());
	}

	@Test
	public void uncaughtExceptionIsWrittenToLog() throws Exception {
		// AppAuto 是未捕获异常的处理者：异常写进外部存储的 logANS.txt
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("后台线程出错");
			}
		});
		worker.start();
		// join lets the uncaught exception reach its handler before the log file is read.
		worker.join();
		File log = new File(Environment.getExternalStorageDirectory(), "logANS.txt");
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("后台线程出错"));
	}
}

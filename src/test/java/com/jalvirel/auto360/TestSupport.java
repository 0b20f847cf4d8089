/*
 * Shared helpers for the Robolectric tests. One in-process stub server is started lazily, and its
 * base URL is published as the auto360.server system property. Polling helpers let the main looper
 * run until a condition or a toast appears. Navigation helpers build each screen from the Intent
 * that the previous screen started: openLogin chains launch, lastGuidePage and next, while login
 * chains loginOn and restart and then waits for the order config and the city. DeviceClock makes
 * SystemClock.sleep block for real.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.jalvirel.auto360.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * 测试支持：在进程内启动后台服务器（auto360.server 指向它，天气主机经 hosts 设置解析到本机的 80 端口），
 * 等待回调在主线程上运行。
 */
public class TestSupport {

	/**
	 * Shared by every test class in the same JVM; it is created once, under the class lock that
	 * server() holds.
	 */
	private static StubServer server;

	/** 启动（一次）服务器；要在 AppAuto 读取 StaticUtil 之前调用（@BeforeClass） */
	public static synchronized StubServer server() {
		if (server == null) {
			try {
				server = StubServer.start(0);
				System.setProperty("auto360.server", server.getBaseUrl());
				try {
					// Only a BindException on port 80 is ignored, so startup still succeeds while
					// another process holds the port. Any other failure is rethrown unchecked.
					server.alsoListen(80);
				} catch (java.net.BindException e) {
					// 另一个测试进程的服务器占着 80 端口：它的天气表相同，照样回答
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return server;
	}

	/** 让主线程处理消息，直到条件成立（最多 10 秒） */
	public static void waitFor(Callable<Boolean> condition) {
		// The condition is checked before the deadline, so a condition that becomes true at the
		// last moment still passes. fail throws an AssertionError, which is not an Exception, so
		// it escapes the catch unchanged. Exceptions thrown by the condition come out wrapped in a
		// RuntimeException.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("condition not met within 10 s");
				}
				// The pause gives server threads time to post their responses before the looper
				// runs again.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 像点桌面图标一样打开应用：按清单里的启动 Intent 建出启动页 */
	public static WelcomeActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		// The Intent is resolved from the manifest's launcher entry. If the manifest has no
		// launcher activity, the assertion fails before anything is built.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(intent);
		return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
	}

	/** 建出 from 刚打开的页面（它最后 startActivity 的 Intent），并断言是 cls */
	public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** 启动页翻到最后一页，返回这页的引导图 */
	public static View lastGuidePage(WelcomeActivity welcome) {
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
		// With a count of 4 the target index is 3; passing false means no smooth scroll, so one
		// idle call is enough to lay the page out.
		int last = pager.getAdapter().getCount() - 1;
		pager.setCurrentItem(last, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Child order in a ViewPager does not follow adapter position, so the page is found by the
		// resource its background was created from.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View iv = pager.getChildAt(i).findViewById(R.id.welcome_iv);
			if (shadowOf(iv.getBackground()).getCreatedFromResId() == R.drawable.welcome_iv4) {
				return iv;
			}
		}
		throw new AssertionError("last guide page not shown");
	}

	/** 打开应用走到登录页（第一次启动时点完引导页） */
	public static LoginActivity openLogin() {
		WelcomeActivity welcome = launch();
		// A welcome screen that is already finishing has skipped the guide and already started the
		// login page, so nothing is clicked.
		if (!welcome.isFinishing()) {
			lastGuidePage(welcome).performClick();
		}
		return next(welcome, LoginActivity.class).get();
	}

	/** 在登录页上真实登录：输手机号，获取验证码，输入服务器发出的验证码，点登录，等登录页关闭 */
	public static void loginOn(final LoginActivity login, String mobile) {
		((EditText) login.findViewById(R.id.login_et_phone)).setText(mobile);
		// Clears earlier toasts, so a matching toast left over from a previous step cannot end the
		// wait early.
		ShadowToast.reset();
		login.findViewById(R.id.login_tel_tb).performClick();
		waitForToast("验证码已发送到您的手机");
		((EditText) login.findViewById(R.id.login_et_code)).setText(server().getLoginCode(mobile));
		login.findViewById(R.id.login_tv_login).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	/** 登录后像重新打开应用一样（AppAuto 只在启动时读登录状态），等配置和定位都到了（城市回到北京） */
	public static void login(String mobile) {
		loginOn(Robolectric.buildActivity(LoginActivity.class).setup().get(), mobile);
		restart();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both the order config and the city must have arrived, because they come back in
				// separate server responses.
				return AppAuto.getOrderConfig() != null && "北京".equals(AppAuto.getCity());
			}
		});
	}

	/** 等到最近的提示（Toast）是 text */
	public static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** 应用重新启动：AppAuto.onCreate 再读一次保存的登录状态和配置 */
	public static AppAuto restart() {
		AppAuto app = (AppAuto) RuntimeEnvironment.getApplication();
		// onCreate is called again on the same Application object, so the singleton's state is
		// reloaded in place.
		app.onCreate();
		return app;
	}

	/**
	 * SystemClock.sleep 像在设备上一样真的等待。Robolectric 只把假时钟往前拨、立即返回，
	 * 首页轮播图的自动翻页线程（每 3 秒翻一页）因此不停地发消息，主线程永远处理不完。
	 * 在 robolectric.properties 里对全部测试生效（否则前一个测试留下的翻页线程会拖住后面的测试）。
	 */
	@Implements(value = SystemClock.class, isInAndroidSdk = false)
	public static class DeviceClock extends ShadowPausedSystemClock {

		@Implementation
		protected static void sleep(long millis) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so a caller that checks for interruption still sees
				// it.
				Thread.currentThread().interrupt();
			}
		}

		@Resetter
		public static synchronized void reset() {
			// Delegates to the paused clock's reset, so the fake time starts fresh for each test.
			ShadowPausedSystemClock.reset();
		}
	}
}

package com.jalvirel.auto360;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.jalvirel.auto360.stubserver.StubServer;
import com.jalvirel.auto360.utils.CommonUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.util.concurrent.Callable;

/**
 * 测试支持：在进程内启动后台服务器（auto360.server 指向它，天气主机经 hosts 设置解析到本机的 80 端口），
 * 等待回调在主线程上运行。
 */
public class TestSupport {

	private static StubServer server;

	/** 启动（一次）服务器；要在 AppAuto 读取 StaticUtil 之前调用（@BeforeClass） */
	public static synchronized StubServer server() {
		if (server == null) {
			try {
				server = StubServer.start(0);
				System.setProperty("auto360.server", server.getBaseUrl());
				server.alsoListen(80);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return server;
	}

	/** 让主线程处理消息，直到条件成立（最多 10 秒） */
	public static void waitFor(Callable<Boolean> condition) {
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
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 在登录页用手机号和服务器发出的验证码登录，然后像重新打开应用一样再运行 AppAuto.onCreate
	 * （AppAuto 只在启动时读登录状态），并等配置和定位都到了（城市回到北京）。
	 */
	public static void login(final String mobile) {
		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login_et_phone)).setText(mobile);
		a.findViewById(R.id.login_tel_tb).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return server().getLoginCode(mobile) != null; }
		});
		((EditText) a.findViewById(R.id.login_et_code)).setText(server().getLoginCode(mobile));
		a.findViewById(R.id.login_tv_login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return CommonUtil.isLogin(a) && a.isFinishing(); }
		});
		((AppAuto) RuntimeEnvironment.getApplication()).onCreate();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return AppAuto.getOrderConfig() != null && "北京".equals(AppAuto.getCity()); }
		});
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
				Thread.currentThread().interrupt();
			}
		}

		@Resetter
		public static synchronized void reset() {
			ShadowPausedSystemClock.reset();
		}
	}
}

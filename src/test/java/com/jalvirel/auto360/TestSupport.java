package com.jalvirel.auto360;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvirel.auto360.stubserver.StubServer;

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
}

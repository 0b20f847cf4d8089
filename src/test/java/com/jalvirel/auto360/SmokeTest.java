package com.jalvirel.auto360;

import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	@Test
	public void starts() {
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertNotNull(a);
		TestSupport.waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() { return AppAuto.getOrderConfig() != null; }
		});
	}
}

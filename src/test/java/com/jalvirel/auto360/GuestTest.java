/*
 * Follows a guest who skips login: MainActivity opens without a session and with the personal info
 * block hidden. The personal-centre icon sends the guest to LoginActivity with LoginAgain=1.
 * Logging in there with a new number creates that user on the stub server. Control then returns to
 * the same home page, which shows the info block after resuming.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.jalvirel.auto360.utils.CommonUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * 不登录先逛（暂不登录），要账号的操作转到登录页，登录后回到原处
 */
@RunWith(RobolectricTestRunner.class)
public class GuestTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	@Test
	public void guestLogsInFromGatedAction() {
		LoginActivity login = TestSupport.openLogin();
		// The skip-login button opens MainActivity while the app stays logged out.
		login.findViewById(R.id.login_tv_no_login).performClick();
		ActivityController<MainActivity> controller = TestSupport.next(login, MainActivity.class);
		MainActivity main = controller.get();
		assertFalse(CommonUtil.isLogin(main));
		assertEquals(View.GONE, main.findViewById(R.id.am_ll_mycenter_info).getVisibility());

		// 个人中心图标要登录：打开"重新登录"的登录页
		main.findViewById(R.id.head_title_right).performClick();
		// Pausing and stopping main mimics it going into the background while the login page is on
		// top. restart().resume() later brings it back so it can refresh its state.
		controller.pause().stop();
		LoginActivity again = TestSupport.next(main, LoginActivity.class).get();
		assertEquals(1, again.getIntent().getIntExtra("LoginAgain", 0));

		// 新手机号登录：服务器建了新用户，登录页关闭，不另开首页
		TestSupport.loginOn(again, "13700137000");
		// No started activity means the login page returns to the waiting home page instead of
		// opening a second one.
		assertNull(shadowOf(again).getNextStartedActivity());
		assertNotNull(TestSupport.server().getStore().user("13700137000"));
		controller.restart().resume();
		assertFalse(main.isFinishing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.am_ll_mycenter_info).getVisibility());
	}
}

/*
 * Drives the title bar of the user-agreement screen under Robolectric. The screen is reached the
 * way a user reaches it, by clicking the agreement link on the login page and building the Intent
 * that click started. The test then checks the right title button, whose popup row dismisses the
 * popup and starts a dial Intent. It also checks the centre icon, which starts the main screen.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.jalvirel.auto360.myCenter.AgreementActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7：标题栏的联系客服弹出框拨打客服电话，首页图标回到首页（在用户协议页上） */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	/**
	 * Runs once before any activity is built, so the server address property is already set when
	 * the application reads its settings.
	 */
	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	@Test
	public void servicePopupDialsAndHomeIconGoesHome() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.al_tv_user_agreement).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());
		AgreementActivity a = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();

		a.findViewById(R.id.head_title_right).performClick();
		// The popup belongs to no view that the test holds, so it is taken from the application
		// shadow as the most recently shown one.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		pw.getContentView().findViewById(R.id.pop_ll_service).performClick();
		assertFalse(pw.isShowing());
		// The dial Intent is queued on the agreement activity, not on the login page.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0360", dial.getDataString());

		a.findViewById(R.id.head_title_center_iv).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Covers phone plus SMS-code login on LoginActivity against the stub server and the user agreement
 * page. It also checks what login writes to the my_message SharedPreferences, the push alias, and
 * staying logged in across a restart. The second test walks the input checks in turn: bad phone,
 * missing code, agreement not accepted, and a wrong code.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.bean.Bean_User_Info;
import com.jalvirel.auto360.myCenter.AgreementActivity;
import com.jalvirel.auto360.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 手机号 + 短信验证码登录，用户协议
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Kept so the tests can ask the server for the pending code of a phone number.
	 */
	private static StubServer server;

	@BeforeClass
	public static void startServer() {
		server = TestSupport.server();
	}

	/**
	 * my_message holds the isLogin flag and the userInfo JSON that the assertions parse.
	 */
	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("my_message", Context.MODE_PRIVATE);
	}

	private void click(LoginActivity login, int id) {
		login.findViewById(id).performClick();
	}

	private void type(LoginActivity login, int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	@Test
	public void logsInWithSmsCode() {
		LoginActivity login = TestSupport.openLogin();

		// 用户协议从登录页打开，返回键关闭
		click(login, R.id.al_tv_user_agreement);
		AgreementActivity agreement = TestSupport.next(login, AgreementActivity.class).get();
		agreement.findViewById(R.id.head_title_left).performClick();
		assertTrue(agreement.isFinishing());

		TestSupport.loginOn(login, "13800138000");
		// 倒计时已开始，服务器的验证码已用掉
		assertTrue(((TextView) login.findViewById(R.id.login_tel_tb)).getText().toString().endsWith("s秒后重新获取"));
		assertNull(server.getLoginCode("13800138000"));
		TestSupport.next(login, MainActivity.class);
		// isLogin becomes "1", and userInfo is fastjson for Bean_User_Info with the id, name and
		// access token checked below.
		assertEquals("1", prefs().getString("isLogin", ""));
		Bean_User_Info user = JSON.parseObject(prefs().getString("userInfo", ""), Bean_User_Info.class);
		assertEquals("1001", user.getUserId());
		assertEquals("张三", user.getUserName());
		assertEquals("tok-1001-5f3a9c", user.getAccessToken().getAccessToken());
		// JPush's alias is set to the user id.
		assertEquals("1001", JPushInterface.getAlias(RuntimeEnvironment.getApplication()));

		// 下次启动时仍是登录状态，登录页直接进入首页
		TestSupport.restart();
		assertEquals("1001", AppAuto.getUserInfo().getUserId());
		LoginActivity again = TestSupport.openLogin();
		assertTrue(again.isFinishing());
		TestSupport.next(again, MainActivity.class);
	}

	@Test
	public void refusesBadInput() {
		LoginActivity login = TestSupport.openLogin();
		TextView send = (TextView) login.findViewById(R.id.login_tel_tb);

		// A three-digit phone is refused locally: a toast appears, the button keeps its label and
		// the server stores no code.
		type(login, R.id.login_et_phone, "123");
		click(login, R.id.login_tel_tb);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertEquals("获取验证码", send.getText().toString());
		assertNull(server.getLoginCode("123"));

		type(login, R.id.login_et_phone, "13900139000");
		click(login, R.id.login_tv_login);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		// The agreement icon toggles. One click leaves the agreement unaccepted and gives its
		// prompt, and the second click restores it before the code is requested.
		click(login, R.id.al_iv_user_agreement);
		type(login, R.id.login_et_code, "123456");
		click(login, R.id.login_tv_login);
		assertEquals("请同意车务360的用户协议！", ShadowToast.getTextOfLatestToast());
		click(login, R.id.al_iv_user_agreement);

		// 验证码错误：清空验证码，仍未登录
		click(login, R.id.login_tel_tb);
		TestSupport.waitForToast("验证码已发送到您的手机");
		// A five-digit code is wrong. The code field is cleared, the page stays open, nothing is
		// started and isLogin is not set.
		type(login, R.id.login_et_code, "12345");
		click(login, R.id.login_tv_login);
		TestSupport.waitForToast("验证码错误，请重新输入");
		assertEquals("", ((EditText) login.findViewById(R.id.login_et_code)).getText().toString());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse("1".equals(prefs().getString("isLogin", "")));
	}
}

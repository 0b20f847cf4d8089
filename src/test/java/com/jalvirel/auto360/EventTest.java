/*
 * Tests the event WebView page and the JavaScriptObject it registers under the name "share". The
 * share helper calls it from a separate thread, as page script would, and then drains the main
 * looper so the share board it posts can be checked. Tests follow the page's own share and finish
 * calls, the icon chosen for each link, the login sent to guests, and which links stay in the
 * WebView and which go to the browser.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvirel.auto360.event.EventWebViewActivity;
import com.jalvirel.auto360.event.JavaScriptObject;
import com.jalvirel.auto360.utils.StaticUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 36：活动网页，页面脚本调 share（友盟分享面板）和 finish */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

	@BeforeClass
	public static void startServer() {
		// Gets the shared server from TestSupport before any test runs.
		TestSupport.server();
	}

	/** 像页面脚本一样在另一个线程（JavaBridge）上调 share */
	private static void share(final JavaScriptObject js, final String url, final String title, final String content)
			throws InterruptedException {
		Thread bridge = new Thread(new Runnable() {
			public void run() { js.share(url, title, content); }
		});
		bridge.start();
		// join waits for the bridge call to finish, and idle then runs anything it posted to the
		// main thread before the caller asserts.
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static JavaScriptObject js(EventWebViewActivity a) {
		// Gets the interface object the activity registered with the WebView under "share".
		return (JavaScriptObject) shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("share");
	}

	private static EventWebViewActivity open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventWebViewActivity.class);
		intent.putExtra("url", url);
		return Robolectric.buildActivity(EventWebViewActivity.class, intent).setup().get();
	}

	@Test
	public void eventPageSharesWhatThePageGivesAndCloses() throws Exception {
		TestSupport.login("13800138000");
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		main.findViewById(R.id.am_iv_04).performClick();
		EventWebViewActivity a = TestSupport.next(main, EventWebViewActivity.class).get();
		String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
		// A logged-in user's event URL carries that user's id.
		assertEquals(StaticUtil.EVENTURL + "?userId=1001", url);

		// 页面上“分享给好友”的调用
		String html = TreasureTest.page(url);
		// Pulls the three single-quoted arguments of the page's share.share call; arguments that
		// contain a quote would not match.
		Matcher m = Pattern.compile("share\\.share\\('([^']*)','([^']*)','([^']*)'\\)").matcher(html);
		// Passing the HTML as the message shows the page when no call is found.
		assertTrue(html, m.find());
		share(js(a), m.group(1), m.group(2), m.group(3));
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(board.isShowing());
		assertEquals("分享到", shadowOf(board).getTitle().toString());
		// The board shows title, content and link on separate lines, using the arguments the page
		// supplied.
		assertEquals("车务360\n车务360，车主的一站式车务服务\n" + StaticUtil.ID2 + "/activity/share?userId=1001",
				((TextView) shadowOf(board).getView()).getText().toString());
		assertEquals(R.drawable.iconshare2, shadowOf(board).getIconId());

		// 页面上“关闭”
		assertTrue(html.contains("javascript:share.finish()"));
		// Calling finish the way the page's "javascript:share.finish()" link does closes the
		// activity.
		js(a).finish();
		assertTrue(a.isFinishing());
	}

	/** 分享图标随链接而定；没登录时先去登录 */
	@Test
	public void shareIconFollowsTheLinkAndGuestLogsInFirst() throws Exception {
		// An empty userId stands for a guest; share then opens LoginActivity with LoginAgain set
		// to 1 instead of the board.
		EventWebViewActivity guest = open(StaticUtil.EVENTURL + "?userId=");
		share(js(guest), StaticUtil.ID2 + "/activity/share?userId=", "车务360", "分享");
		Intent login = shadowOf(guest).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("LoginAgain", 0));

		TestSupport.login("13800138000");
		// An empty url extra loads the bare EVENTURL.
		EventWebViewActivity a = open("");
		assertEquals(StaticUtil.EVENTURL, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
		share(js(a), StaticUtil.ID2 + "/activity/shareUser?userId=1001", "邀请", "邀请好友");
		// A shareUser link gets ic_share, while any other link gets iconshare2.
		assertEquals(R.drawable.ic_share, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getIconId());
		share(js(a), "http://example.com/other", "其他", "其他活动");
		assertEquals(R.drawable.iconshare2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getIconId());
		assertEquals("其他\n其他活动\nhttp://example.com/other",
				((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
	}

	/** 活动网站的链接在本页打开；别的网站交给浏览器，不在带分享接口的 WebView 里打开 */
	@Test
	public void outsideLinksOpenInTheBrowser() {
		EventWebViewActivity a = open(StaticUtil.EVENTURL + "?userId=");
		WebView web = (WebView) a.findViewById(R.id.webview);
		String own = StaticUtil.ID2 + "/activity/shareUser?userId=";
		// Both calls return true: the site's own link is loaded in this WebView, while the outside
		// link leaves the last loaded URL unchanged and starts an ACTION_VIEW intent.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own));
		assertEquals(own, shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/other"));
		assertEquals(own, shadowOf(web).getLastLoadedUrl());
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/other", view.getDataString());
	}
}

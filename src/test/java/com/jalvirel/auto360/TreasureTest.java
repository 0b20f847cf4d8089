/*
 * Exercises the article box in three parts. The list screen is opened from the personal centre,
 * with its rows and lazily loaded pictures. The web page an article opens is checked together with
 * its JavaScript close hook. The native detail screen is checked for its question list and its
 * useful and not-useful votes. Vote counts are read from the stub server's store rather than the
 * UI, so each assertion shows what actually reached the server.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvirel.auto360.event.JavaScriptObject;
import com.jalvirel.auto360.myCenter.MyTreasureActivity;
import com.jalvirel.auto360.myCenter.MyTreasureDetailActivity;
import com.jalvirel.auto360.myCenter.MyTreasureWebActivity;
import com.jalvirel.auto360.utils.StaticUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Job 35：车务百宝箱（文章列表 → 文章网页；原生文章页的问答和投票） */
@RunWith(RobolectricTestRunner.class)
public class TreasureTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	/** 网页的内容，像 WebView 一样从服务器取 */
	static String page(String url) throws Exception {
		// Fetches the URL the WebView was given, so the test can assert on the HTML the server
		// serves for it.
		InputStream in = new URL(url).openStream();
		String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return html;
	}

	private static JSONObject article(String id) {
		// Locks the store that server threads update. clone() returns a separate JSONObject, so
		// counts read from it do not change under a later server update.
		synchronized (TestSupport.server().getStore()) {
			return TestSupport.server().getStore().treasure(id).clone();
		}
	}

	@Test
	public void articlesOpenTheirPageWhichCanClose() throws Exception {
		MyTreasureActivity list = AgencyTest.fromMyCenter(4, MyTreasureActivity.class);
		final ListView lv = (ListView) list.findViewById(R.id.at_lv);
		AgencyTest.waitRows(lv, 2);
		assertEquals("年检要带哪些材料", ((TextView) lv.getChildAt(0).findViewById(R.id.it_tv_title)).getText().toString());
		// Row pictures load asynchronously; the second row having a drawable shows that the image
		// request completed.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return ((ImageView) lv.getChildAt(1).findViewById(R.id.it_iv_pic)).getDrawable() != null; }
		});

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		MyTreasureWebActivity web = TestSupport.next(list, MyTreasureWebActivity.class).get();
		WebView webView = (WebView) web.findViewById(R.id.webview);
		String url = shadowOf(webView).getLastLoadedUrl();
		// The first row is article 1: its id is appended to treasureUrl and followed by further
		// query parameters after the ampersand.
		assertTrue(url, url.startsWith(StaticUtil.treasureUrl + "1&"));
		String html = page(url);
		assertTrue(html, html.contains("年检要带哪些材料") && html.contains("要先处理完违章记录才能年检。"));

		// 页面上的“返回”调 finish.finish()
		assertTrue(html.contains("javascript:finish.finish()"));
		((JavaScriptObject) shadowOf(webView).getJavascriptInterface("finish")).finish();
		assertTrue(web.isFinishing());
	}

	@Test
	public void detailShowsItemsAndCountsVotes() {
		// Logs in and reloads application state before the detail screen is built, so the screen
		// starts with a logged-in session.
		TestSupport.login("13800138000");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTreasureDetailActivity.class);
		intent.putExtra("id", "2");
		intent.putExtra("title", "新车免检怎么办");
		intent.putExtra("imgUrl", "treasure/2.png");
		MyTreasureDetailActivity a = Robolectric.buildActivity(MyTreasureDetailActivity.class, intent).setup().get();
		assertEquals("新车免检怎么办", ((TextView) a.findViewById(R.id.atd_tv_title)).getText().toString());
		ListView lv = (ListView) a.findViewById(R.id.atd_lv_detail);
		AgencyTest.waitRows(lv, 1);
		assertEquals("哪些车可以免检？", ((TextView) lv.getChildAt(0).findViewById(R.id.itd_tv01)).getText().toString());

		// The counts are captured before clicking so the checks are relative. For example, a
		// starting useFul of 5 must become 6.
		int useful = article("2").getIntValue("useFul");
		int unuseful = article("2").getIntValue("unUseFul");
		a.findViewById(R.id.treasure_iv1).performClick();
		TestSupport.waitForToast("提交成功");
		assertEquals(useful + 1, article("2").getIntValue("useFul"));
		// 同一个再点不再提交；改投“没用”
		a.findViewById(R.id.treasure_iv1).performClick();
		a.findViewById(R.id.treasure_iv2).performClick();
		// The repeat click sends nothing and leaves no new toast to wait for, so the store itself
		// is polled. The final assertion shows that switching to not-useful leaves the useful
		// count at its raised value.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return article("2").getIntValue("unUseFul") == unuseful + 1; }
		});
		assertEquals(useful + 1, article("2").getIntValue("useFul"));
	}
}

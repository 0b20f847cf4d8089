/*
 * These Robolectric tests cover the More screen and its sub-screens against the stub server. They
 * open About, Statement and the question form from More, check that a question is validated and
 * stored, and check that clearing the image disk cache updates the size label and empties the
 * folder. They also check that logging out clears the login state, the stored user and the push
 * alias, and sends the app to the login page. The server's question list is read while holding the
 * store's monitor, the same lock the order tests hold when they change the store's lists.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvirel.auto360.myCenter.MyCenterActivity;
import com.jalvirel.auto360.myCenter.MyOtherActivity;
import com.jalvirel.auto360.myCenter.MyOtherActivity_About;
import com.jalvirel.auto360.myCenter.MyOtherActivity_Issue;
import com.jalvirel.auto360.myCenter.MyOtherActivity_Statement;
import com.jalvirel.auto360.utils.CommonUtil;
import com.lidroid.xutils.util.OtherUtils;

import cn.jpush.android.api.JPushInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Job 37：更多（清除缓存、关于、用户声明、我要提问、退出登录） */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	private static <T extends android.app.Activity> T open(Class<T> cls) {
		// setup() runs the normal create, start and resume sequence, so the returned activity has
		// already made its first requests.
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	private static void ask(MyOtherActivity_Issue issue, String title, String content) {
		((EditText) issue.findViewById(R.id.ami_et_title)).setText(title);
		((EditText) issue.findViewById(R.id.ami_et_message)).setText(content);
		// Both fields are filled before submit. Validation toasts appear synchronously, so callers
		// can read them straight after this returns.
		issue.findViewById(R.id.ami_tv_submit).performClick();
	}

	private static int questions() {
		// The question list is read under the store's own lock, the same monitor the other tests
		// hold when they change the store's lists.
		synchronized (TestSupport.server().getStore()) {
			return TestSupport.server().getStore().questions().size();
		}
	}

	@Test
	public void moreOpensAboutStatementAndAsksAQuestion() {
		// Position 5 is the sixth grid cell. MyCenterTest shows that this cell opens
		// MyOtherActivity.
		MyOtherActivity more = AgencyTest.fromMyCenter(5, MyOtherActivity.class);
		// Only the unit suffix is checked here, because the cache size depends on files other
		// tests may have left behind.
		assertTrue(((TextView) more.findViewById(R.id.info_geng_tv_carch)).getText().toString().endsWith(" M"));

		more.findViewById(R.id.info_geng_rl_2).performClick();
		MyOtherActivity_About about = TestSupport.next(more, MyOtherActivity_About.class).get();
		assertEquals(4, ((ViewPager) about.findViewById(R.id.viewpager)).getAdapter().getCount());
		more.findViewById(R.id.info_geng_rl_3).performClick();
		TestSupport.next(more, MyOtherActivity_Statement.class);

		more.findViewById(R.id.info_geng_rl_4).performClick();
		final MyOtherActivity_Issue issue = TestSupport.next(more, MyOtherActivity_Issue.class).get();
		// The count is taken before submitting. The new question is then expected at index before,
		// which is the end of the list.
		int before = questions();
		ask(issue, "年检预约", "周末可以预约上门取车吗？");
		TestSupport.waitFor(new Callable<Boolean>() {
			// Submission is asynchronous, and the screen finishing is the signal that the reply
			// has been handled.
			public Boolean call() { return issue.isFinishing(); }
		});
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, questions());
		JSONObject q = TestSupport.server().getStore().questions().getJSONObject(before);
		assertEquals("1001", q.getString("userId"));
		assertEquals("年检预约", q.getString("header"));
		assertEquals("周末可以预约上门取车吗？", q.getString("content"));
	}

	/** 没有标题或内容的问题不提交 */
	@Test
	public void questionWithoutTitleOrContentIsRefused() {
		TestSupport.login("13800138000");
		MyOtherActivity_Issue issue = open(MyOtherActivity_Issue.class);
		int before = questions();
		// The empty title is refused first. The empty content is then refused with its own toast,
		// and neither attempt closes the form or adds a question.
		ask(issue, "", "内容");
		assertEquals("请输入问题标题", ShadowToast.getTextOfLatestToast());
		ask(issue, "标题", "");
		assertEquals("请输入问题内容", ShadowToast.getTextOfLatestToast());
		assertFalse(issue.isFinishing());
		assertEquals(before, questions());
	}

	@Test
	public void clearCacheEmptiesTheImageCache() throws Exception {
		TestSupport.login("13800138000");
		// This is the disk cache folder that xUtils' OtherUtils resolves for the bitmap cache
		// name, the same folder the screen measures and clears.
		File dir = new File(OtherUtils.getDiskCacheDir(RuntimeEnvironment.getApplication(), "xBitmapCache"));
		new File(dir, "sub").mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "sub/a.png"));
		// 2 × 1024 × 1024 zero bytes is exactly 2 MiB, which the screen shows as "2.0 M". The
		// nested "sub" folder checks that the size counts subfolders.
		out.write(new byte[2 * 1024 * 1024]);
		out.close();
		MyOtherActivity more = open(MyOtherActivity.class);
		TextView size = (TextView) more.findViewById(R.id.info_geng_tv_carch);
		assertEquals("2.0 M", size.getText().toString());

		more.findViewById(R.id.info_geng_rl_1).performClick();
		// After clearing, the label is written as "0.0M", with no space before the unit.
		assertEquals("0.0M", size.getText().toString());
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		// The cache folder itself must remain, and only its contents, including the subfolder, are
		// removed.
		assertTrue(dir.isDirectory());
		assertEquals(0, dir.listFiles().length);
	}

	/** 退出登录：清掉登录状态、用户和推送别名，回到登录页 */
	@Test
	public void logOutClearsLoginUserAndAliasAndGoesToLogin() {
		TestSupport.login("13800138000");
		final Context app = RuntimeEnvironment.getApplication();
		// Logging in sets the push alias to the user id, which gives the logout check something to
		// clear.
		assertEquals("1001", JPushInterface.getAlias(app));
		ActivityController<MyCenterActivity> center = Robolectric.buildActivity(MyCenterActivity.class,
				new Intent(app, MyCenterActivity.class)).setup();
		final GridView grid = (GridView) center.get().findViewById(R.id.my_gv);
		TestSupport.waitFor(new Callable<Boolean>() {
			// The grid fills asynchronously, and clicking before six cells exist would miss the
			// More cell.
			public Boolean call() { return grid.getChildCount() == 6; }
		});
		grid.performItemClick(grid.getChildAt(5), 5, grid.getItemIdAtPosition(5));
		MyOtherActivity more = TestSupport.next(center.get(), MyOtherActivity.class).get();

		more.findViewById(R.id.amo_tv_quit).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			// The alias is cleared asynchronously, so the test waits for the empty string before
			// checking the rest.
			public Boolean call() { return "".equals(JPushInterface.getAlias(app)); }
		});
		assertTrue(more.isFinishing());
		assertFalse(CommonUtil.isLogin(app));
		// The stored user info entry in the "my_message" preferences must be removed, not just
		// emptied.
		assertNull(app.getSharedPreferences("my_message", Context.MODE_PRIVATE).getString("userInfo", null));

		// 回到个人中心，它也关闭；首页随后打开登录页
		center.pause().resume();
		assertTrue(center.get().isFinishing());
		MainActivity main = open(MainActivity.class);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}

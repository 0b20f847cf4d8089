/*
 * Checks the home screen's update prompt against the test server. openMainWithHint builds a new
 * MainActivity and polls until a new prompt dialog with tv_tishi appears. The test first turns the
 * prompt down. It then accepts the prompt on a second launch and waits for the download dialog to
 * close. Finally it checks the toast, the absence of auto370-style file auto360.apk in external
 * storage and that no activity was started.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/** Job 6：首页发现新版本，取消或下载（下载的不是本应用签名的安装包，删掉并提示） */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	/**
	 * Each openMainWithHint call replaces this, so the last check looks at the second home screen,
	 * the one whose prompt was accepted.
	 */
	private MainActivity main;

	/** 打开首页，等（与 old 不同的）更新提示出来 */
	private Dialog openMainWithHint(final Dialog old) {
		main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 首页先弹出“正在加载...”，版本回复到了才是更新提示
				Dialog d = ShadowDialog.getLatestDialog();
				// Comparing with old matters on the second launch: until a new dialog appears, the
				// dismissed first prompt is still the latest dialog and would otherwise match.
				return d != null && d != old && d.findViewById(R.id.tv_tishi) != null;
			}
		});
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本1.1.0，确定要更新吗？", ((TextView) d.findViewById(R.id.tv_tishi)).getText().toString());
		return d;
	}

	@Test
	public void newVersionCanBeCancelledOrDownloaded() {
		// The app sees mounted external storage before the first launch, so the final check that
		// auto360.apk is gone looks at a usable storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Dialog d = openMainWithHint(null);
		d.findViewById(R.id.tv_no).performClick();
		assertFalse(d.isShowing());

		// Passing the first dialog makes the wait skip it and hold out for the new home screen's
		// own prompt.
		final Dialog d2 = openMainWithHint(d);
		d2.findViewById(R.id.tv_yes).performClick();
		assertEquals("正在下载...", ((TextView) d2.findViewById(R.id.tv_tishi)).getText().toString());
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return !d2.isShowing(); }
		});
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.service_error_message),
				ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "auto360.apk").exists());
		// Nothing was started from the second home screen after the download ended.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}

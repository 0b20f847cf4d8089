/*
 * These Robolectric tests cover the My Info screen for one seeded user. The screen is reached
 * through the center's avatar. The tests replace the avatar from the gallery three ways:
 * successfully, with the save of the new address failing, and from an unreadable image. They also
 * rename the user and check the edit screen's validation. A generated PNG is fed in through a
 * registered content URI, and the result is checked in the stub store. Both the stored avatar
 * address and the uploaded file are checked.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvirel.auto360.myCenter.MyCenterActivity;
import com.jalvirel.auto360.myCenter.MyInfoActivity;
import com.jalvirel.auto360.myCenter.MyInfoUpDateActivity;
import com.jalvirel.auto360.utils.StaticUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.Callable;

/** Job 31：我的信息（头像、姓名、电话、身份证号、驾驶证档案编号） */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

	private static final String MOBILE = "13712000005";

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 个人中心点头像，等资料出来 */
	private static ActivityController<MyInfoActivity> openInfo() {
		// The center is built only so the avatar click can start MyInfoActivity through the normal
		// intent.
		MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class)).setup().get();
		center.findViewById(R.id.my_icon).performClick();
		final ActivityController<MyInfoActivity> info = TestSupport.next(center, MyInfoActivity.class);
		TestSupport.waitFor(new Callable<Boolean>() {
			// The phone field is filled from the profile reply, so non-empty text means the
			// profile has loaded.
			public Boolean call() { return text(info.get(), R.id.my_info_tv_tel).length() > 0; }
		});
		return info;
	}

	/** 等到上传框显示 text */
	private static void waitForUpload(final String text) {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The latest dialog may not be the upload dialog yet, in which case the lookup
				// returns null and the wait keeps polling.
				TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
				return message != null && text.equals(message.getText().toString());
			}
		});
	}

	/** 点一行，打开修改页，输入 text（null 时不改）提交，返回此时的提示 */
	private static String update(MyInfoActivity info, int row, String text) {
		info.findViewById(row).performClick();
		MyInfoUpDateActivity u = TestSupport.next(info, MyInfoUpDateActivity.class).get();
		// Passing null leaves the pre-filled current value, which is how the unchanged-value case
		// is produced.
		if (text != null) {
			((EditText) u.findViewById(R.id.update_et_content)).setText(text);
		}
		// Only a synchronous validation toast is sure to be present when this reads it. Callers
		// wait separately for toasts that follow a server reply.
		ShadowToast.reset();
		u.findViewById(R.id.update_tv_up).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void avatarFromGalleryAndNewNameShowOnMyInfo() {
		TestSupport.login(MOBILE);
		final ActivityController<MyInfoActivity> controller = openInfo();
		final MyInfoActivity info = controller.get();
		assertEquals("孙七", text(info, R.id.my_info_tv_name));
		assertEquals("110101199003071234", text(info, R.id.my_info_tv_cardid));
		assertEquals("110100654321", text(info, R.id.my_info_tv_cardnumber));
		final JSONObject user = TestSupport.server().getStore().user(MOBILE);

		// 头像：从相册选一张
		info.findViewById(R.id.my_info_ll1).performClick();
		// tv_2 is the second option in the picture-source dialog. The next lines check that it
		// started an ACTION_GET_CONTENT pick.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_2).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A 16×16 solid red bitmap compressed to PNG gives small, valid image bytes the screen can
		// decode and upload.
		Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// A one-element array lets the anonymous stream record that close() was called. The upload
		// must not leave the picture stream open.
		final boolean[] closed = { false };
		shadowOf(info.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()) {
			@Override
			public void close() {
				closed[0] = true;
			}
		});
		// This delivers the pick result as the gallery would, with the registered URI as the data.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		waitForUpload("上传成功！");
		assertTrue("picture stream closed", closed[0]);
		String head = user.getString("headImagUrl");
		// If head is IMAGEURL + "upload/x.png", the file is looked up in the store as
		// "/images/upload/x.png". This proves the upload reached the server under the path the
		// address refers to.
		assertTrue(head, head.startsWith(StaticUtil.IMAGEURL + "upload/"));
		assertNotNull(TestSupport.server().getStore().file("/images/" + head.substring(StaticUtil.IMAGEURL.length())));

		// 再换一次，保存头像地址失败：上传框说失败（随后关闭），头像不变
		TestSupport.server().failNext("6_2");
		info.findViewById(R.id.my_info_ll1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_2).performClick();
		pick = shadowOf(info).getNextStartedActivityForResult().intent;
		Uri second = Uri.parse("content://media/external/images/media/8");
		shadowOf(info.getContentResolver()).registerInputStream(second, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(second));
		waitForUpload("上传失败！");
		// The stored address stays the one from the first successful change.
		assertEquals(head, user.getString("headImagUrl"));
		// 读不出的图片：不上传，说上传失败
		info.findViewById(R.id.my_info_ll1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_2).performClick();
		pick = shadowOf(info).getNextStartedActivityForResult().intent;
		// A file URI that does not exist cannot be read, so nothing is uploaded and the failure
		// toast appears without a server round trip.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/no/such/picture.jpg"))));
		assertEquals("上传失败！", ShadowToast.getTextOfLatestToast());

		// 姓名
		update(info, R.id.my_info_ll2, "孙小七");
		TestSupport.waitForToast("修改成功");
		assertEquals("孙小七", user.getString("userName"));
		// Pausing and resuming reloads the profile, and the wait shows that the new name comes
		// back from the server.
		controller.pause().resume();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { return text(info, R.id.my_info_tv_name).equals("孙小七"); }
		});
	}

	@Test
	public void updateRefusesEmptyUnchangedBadPhoneAndBadIdNumber() {
		TestSupport.login(MOBILE);
		MyInfoActivity info = openInfo().get();
		// Each call opens a fresh edit screen. The order covers empty input, unchanged input, a
		// 3-digit phone and a 5-character ID number, which is neither 15 nor 18 characters long.
		assertEquals("内容为空，请输入内容", update(info, R.id.my_info_ll2, ""));
		assertEquals("内容一样，请重新输入", update(info, R.id.my_info_ll2, null));
		assertEquals("请输入正确的手机号码", update(info, R.id.my_info_ll3, "123"));
		assertEquals("身份证号码长度应该为15位或18位", update(info, R.id.my_info_ll4, "12345"));
		JSONObject user = TestSupport.server().getStore().user(MOBILE);
		// None of the refused edits may reach the server, so the stored ID number is unchanged.
		assertEquals("110101199003071234", user.getString("idCard"));
	}
}

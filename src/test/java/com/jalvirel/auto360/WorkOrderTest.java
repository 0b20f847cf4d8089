/*
 * Drives each work-order screen the way a user reaches it: from a home tile, from a row of the
 * agents menu, or straight from its Intent. Every required field is proven by submitting with it
 * missing, which must show its toast and leave the server's work-order count unchanged. Photo
 * cells are filled by answering the gallery chooser with a generated PNG under a fresh content
 * Uri, then waiting for the upload dialog to report success. The last submit must show the success
 * dialog, finish the screen once DialogUtil.DISMISS_DELAY has passed and append exactly one order,
 * whose fields and photo upload order are then checked. Two further tests cover unreadable gallery
 * pictures and logged-out users being sent to LoginActivity.
 */
package com.jalvirel.auto360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvirel.auto360.agents.AccidentHosting;
import com.jalvirel.auto360.agents.AccidentNotSceneActivity;
import com.jalvirel.auto360.agents.AccidentSceneActivity;
import com.jalvirel.auto360.agents.AgentsActivity;
import com.jalvirel.auto360.agents.Change;
import com.jalvirel.auto360.agents.CheHuSeparation;
import com.jalvirel.auto360.agents.CheHuSeparation_Owner;
import com.jalvirel.auto360.agents.CheHuSeparation_Vehicle;
import com.jalvirel.auto360.agents.Else;
import com.jalvirel.auto360.agents.VehicleColor;
import com.jalvirel.auto360.bean.Bean_OrderGroup;
import com.jalvirel.auto360.utils.DialogUtil;
import com.jalvirel.auto360.utils.StaticUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Jobs 22-26：工单（事故现场上报、未到场、车户分离备案、其他、发动机号或车架号变更和车辆颜色变更）。
 * 从用户打开它们的地方开始：首页图标、委托代办菜单的行；发动机号或车架号变更和车辆颜色变更没有菜单行，从 Intent 打开。
 * 每个页面先空着点提交，逐项看到它的提示、补上，最后提交成功、页面关闭，服务器存下工单。
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest {

	/**
	 * Pre-incremented before each use, so every pick gets a Uri no earlier pick used; a new Uri is
	 * needed because each registered ByteArrayInputStream can be read through only once.
	 */
	private static int picked;

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	/**
	 * Fetched afresh on each call, so says and submitted can compare the count before and after a
	 * single click.
	 */
	private static JSONArray workOrders() {
		return TestSupport.server().getStore().workOrders();
	}

	/** 用户从 from 打开的下一页 */
	private static <T extends Activity> T open(Activity from, int view, Class<T> cls) {
		// The click itself must start cls, since TestSupport.next is asked for the activity
		// started from from.
		from.findViewById(view).performClick();
		return TestSupport.next(from, cls).get();
	}

	/** 从它的 Intent 打开（没有菜单行打开的页面） */
	private static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	/**
	 * Each call builds a new MainActivity, so every test and every row lookup starts from a fresh
	 * home screen.
	 */
	private static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
	}

	/** 首页“委托代办”图标打开的菜单里点名为 name 的一行 */
	private static <T extends Activity> T row(String name, Class<T> cls) {
		// Each lookup goes home again and taps the agents tile am_iv_02 before searching its list.
		AgentsActivity agents = open(home(), R.id.am_iv_02, AgentsActivity.class);
		ListView list = (ListView) agents.findViewById(R.id.agents_lv_function);
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are matched by Bean_OrderGroup.getGroupName; the click passes a null view and
			// reuses the position as the item id.
			if (name.equals(((Bean_OrderGroup) list.getItemAtPosition(i)).getGroupName())) {
				list.performItemClick(null, i, i);
				return TestSupport.next(agents, cls).get();
			}
		}
		// A name with no matching row fails the test here instead of returning null.
		throw new AssertionError("no row " + name);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** 点提交，被拦下并提示 message */
	private static void says(Activity a, int submit, String message) {
		// The count taken before the click is compared after the toast, so a blocked submit that
		// still sent an order would fail.
		int before = workOrders().size();
		a.findViewById(submit).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertEquals(before, workOrders().size());
	}

	/** 点提交被拦下提示 message，再从相册给照片格选一张图，等上传完 */
	private static void photo(Activity a, int submit, String message, int cell) {
		says(a, submit, message);
		// A 4x4 ARGB bitmap compressed to PNG gives real image bytes, so the screen has something
		// it can decode.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/" + (++picked));
		// Registers the bytes under the new Uri so the screen's ContentResolver can open that Uri
		// when the gallery result arrives.
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		pick(a, cell, uri);
		// Waiting for the upload's success text before the next submit keeps uploads finishing in
		// the order they were picked, which uploadedInOrder relies on.
		dialogSays("上传成功！");
	}

	/** 点照片格，选“从相册选择”，像相册一样回 uri；返回那个选择框 */
	private static Dialog pick(Activity a, int cell, Uri uri) {
		a.findViewById(cell).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		chooser.findViewById(R.id.tv_2).performClick();
		// The gallery choice must have started an activity for result with ACTION_GET_CONTENT; its
		// Intent is reused to route the answer back.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// Delivers RESULT_OK with the Uri as data to the activity, as a gallery app would.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		// The chooser is returned so a caller can check that no later dialog, such as an upload
		// dialog, took its place.
		return chooser;
	}

	/** 等到最近的提示框显示 text */
	private static void dialogSays(final String text) {
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Dialogs without tv_message, or still showing other text, keep the wait going
				// until text appears exactly.
				TextView tv = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
				return tv != null && text.equals(tv.getText().toString());
			}
		});
	}

	/** 点提交：成功，提示框关闭后页面关闭；返回服务器新存的工单 */
	private static JSONObject submitted(Activity a, int submit, String type) {
		int before = workOrders().size();
		a.findViewById(submit).performClick();
		dialogSays("提交成功！");
		// Advances the main looper by DISMISS_DELAY so the success dialog's delayed close runs;
		// only then is the screen expected to be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DialogUtil.DISMISS_DELAY));
		assertTrue(a.isFinishing());
		assertEquals(before + 1, workOrders().size());
		// The new order is expected at index before, appended after the existing ones; with 3
		// stored orders it is element 3.
		JSONObject order = workOrders().getJSONObject(before);
		assertEquals(type, order.getString("type"));
		// Every submitting test logs in with 13800138000 first, and the stored order must carry
		// userId 1001.
		assertEquals("1001", order.getString("userId"));
		return order;
	}

	/** 照片按上传的先后存到各自的字段里（上传的编号递增） */
	private static void uploadedInOrder(JSONObject order, String... fields) {
		String prefix = StaticUtil.IMAGEURL + "upload/";
		int last = 0;
		for (String f : fields) {
			String url = order.getString(f);
			assertTrue(f + " " + url, url.startsWith(prefix));
			// Cuts the prefix and a four-character extension; for prefix + "7.png" the id is 7.
			int id = Integer.parseInt(url.substring(prefix.length(), url.length() - 4));
			// Ids must rise strictly, so callers list fields in upload order rather than form
			// order; starting last at 0 lets the first id be any positive number.
			assertTrue(f, id > last);
			last = id;
		}
	}

	/** 车牌省份：点省份，在选择框里点第 position 个 */
	private static void province(Activity a, int selector, int position) {
		a.findViewById(selector).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dcns_gv);
		// The tests show position 1 gives 沪 and 2 gives 浙, while plates saved without a pick get
		// 京.
		grid.performItemClick(null, position, 0);
	}

	@Test
	public void accidentOnSceneFromHomeTile() {
		TestSupport.login("13800138000");
		// The home tile am_iv_03 opens AccidentHosting, whose rl_1 row leads to the on-scene form.
		AccidentHosting hosting = open(home(), R.id.am_iv_03, AccidentHosting.class);
		final AccidentSceneActivity a = open(hosting, R.id.chehuseparation_rl_1, AccidentSceneActivity.class);
		int s = R.id.as_tv_submit;
		// Toast order fixes upload order: iv07 is demanded before iv05 and iv06, and the field
		// list at the end follows that same sequence.
		photo(a, s, "请上传前侧45°照片", R.id.as_iv01);
		photo(a, s, "请上传后侧45°照片", R.id.as_iv02);
		photo(a, s, "请上传左侧照片", R.id.as_iv03);
		photo(a, s, "请上传右侧照片", R.id.as_iv04);
		photo(a, s, "请上传行驶证照片", R.id.as_iv07);
		photo(a, s, "请上传驾驶证照片", R.id.as_iv05);
		photo(a, s, "请上传身份证照片", R.id.as_iv06);
		photo(a, s, "请上传保险单照片", R.id.as_iv08);
		says(a, s, "请输入发生的详细地址");
		// 定位填入地址
		a.findViewById(R.id.as_iv_location).performClick();
		// The location is filled in asynchronously after the tap, so the test polls until as_et01
		// has text and later expects that same text in the order.
		final TextView address = (TextView) a.findViewById(R.id.as_et01);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return address.getText().length() > 0;
			}
		});
		says(a, s, "请输入发生的事故时间");
		a.findViewById(R.id.as_et02).performClick();
		// The time picker opens as a PopupWindow; btnSubmit accepts its preset time, which must
		// read like 2024-01-02 03:04.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btnSubmit).performClick();
		String time = ((TextView) a.findViewById(R.id.as_et02)).getText().toString();
		assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		says(a, s, "请输入联系电话");
		// Eight digits pass the empty check but fail the mobile check, so a valid number is typed
		// next.
		type(a, R.id.as_et03, "12345678");
		says(a, s, "请输入正确的手机号");
		type(a, R.id.as_et03, "13800138000");
		type(a, R.id.as_et04, "追尾，对方全责");

		JSONObject order = submitted(a, s, "4_1");
		assertEquals(address.getText().toString(), order.getString("address"));
		assertEquals(time, order.getString("accidentTime"));
		assertEquals("13800138000", order.getString("mobile"));
		assertEquals("追尾，对方全责", order.getString("comments"));
		// This form sends no others key; the not-on-scene form stores its optional sixth photo
		// under that key.
		assertFalse(order.containsKey("others"));
		uploadedInOrder(order, "front45", "back45", "lefts", "rights", "idCard", "driverNum", "driverNum2", "insureNum");
	}

	@Test
	public void accidentNotOnScene() {
		TestSupport.login("13800138000");
		AccidentHosting hosting = open(home(), R.id.am_iv_03, AccidentHosting.class);
		AccidentNotSceneActivity a = open(hosting, R.id.chehuseparation_rl_2, AccidentNotSceneActivity.class);
		int s = R.id.ans_tv_submit;
		photo(a, s, "请上传责任认定书照片", R.id.ans_iv01);
		photo(a, s, "请上传行驶证照片", R.id.ans_iv02);
		photo(a, s, "请上传驾驶证照片", R.id.ans_iv03);
		photo(a, s, "请上传身份证照片", R.id.ans_iv04);
		photo(a, s, "请上传保险单照片", R.id.ans_iv05);
		// ans_iv06 is optional: after five photos the next toast already asks for the address, yet
		// the sixth photo is uploaded anyway and stored as others.
		photo(a, s, "请输入发生的详细地址", R.id.ans_iv06);
		type(a, R.id.ans_et01, "北京市朝阳区建国路1号");
		says(a, s, "请输入发生的事故时间");
		a.findViewById(R.id.ans_et02).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btnSubmit).performClick();
		says(a, s, "请输入联系电话");
		type(a, R.id.ans_et03, "12345678");
		says(a, s, "请输入正确的手机号");
		type(a, R.id.ans_et03, "13900139000");

		JSONObject order = submitted(a, s, "4_2");
		assertEquals("北京市朝阳区建国路1号", order.getString("address"));
		assertEquals(((TextView) a.findViewById(R.id.ans_et02)).getText().toString(), order.getString("accidentTime"));
		assertEquals("13900139000", order.getString("mobile"));
		// No comment text was typed, so comments must be absent rather than an empty string.
		assertFalse(order.containsKey("comments"));
		uploadedInOrder(order, "dutyBook", "driverNum", "driverNum2", "idCard", "insureNum", "others");
	}

	@Test
	public void ownerAndVehicleSeparation() {
		TestSupport.login("13800138000");
		CheHuSeparation chehu = row("车户分离备案", CheHuSeparation.class);
		CheHuSeparation_Owner o = open(chehu, R.id.chehuseparation_rl_1, CheHuSeparation_Owner.class);
		int s = R.id.aaco_tv_submit;
		says(o, s, "车牌号不能为空，请输入车牌号");
		// A one-character plate passes the empty check; it is rejected only after every other
		// field is valid, as the later toast shows.
		type(o, R.id.aaco_et01, "1");
		says(o, s, "发动机号不能为空，请输入发动机号");
		type(o, R.id.aaco_et02, "654321");
		says(o, s, "车主姓名不能为空，请输入车主姓名");
		type(o, R.id.aaco_et03, "张三");
		says(o, s, "车架号不能为空，请输入车架号");
		type(o, R.id.aaco_et04, "LFV2A21K8E3000001");
		says(o, s, "联系人不能为空，请输入联系人");
		type(o, R.id.aaco_et05, "王五");
		says(o, s, "联系电话不能为空，请输入联系电话");
		// Ten digits fail the mobile check, which runs before the plate format check.
		type(o, R.id.aaco_et06, "1380013800");
		says(o, s, "请输入正确的手机号");
		type(o, R.id.aaco_et06, "13800138000");
		says(o, s, "请输入正确的车牌号");
		// The lower-case letter is saved upper-cased after the picked province, giving 沪B12345.
		type(o, R.id.aaco_et01, "b12345");
		province(o, R.id.aaco_ll_select_car, 1);
		JSONObject owner = submitted(o, s, "4_7");
		assertEquals("沪B12345", owner.getString("autoNum"));
		assertEquals("654321", owner.getString("motorNum"));
		assertEquals("张三", owner.getString("userName"));
		assertEquals("LFV2A21K8E3000001", owner.getString("frameNum"));
		assertEquals("王五", owner.getString("name"));
		assertEquals("13800138000", owner.getString("mobile"));

		// The vehicle form opens from the same CheHuSeparation screen, which stays open after the
		// owner form finishes.
		CheHuSeparation_Vehicle v = open(chehu, R.id.chehuseparation_rl_2, CheHuSeparation_Vehicle.class);
		s = R.id.aacv_tv_submit;
		says(v, s, "车主姓名不能为空，请输入车主姓名");
		type(v, R.id.aacv_et01, "张三");
		says(v, s, "身份证号不能为空，请输入身份证号");
		type(v, R.id.aacv_et02, "123");
		says(v, s, "联系电话不能为空，请输入联系电话");
		type(v, R.id.aacv_et03, "123");
		says(v, s, "车牌号不能为空，请输入车牌号");
		type(v, R.id.aacv_et04, "1");
		// All four empty checks come first; the ID length rule applies only once the plate is
		// non-empty.
		says(v, s, "身份证号码长度应该为15位或18位");
		type(v, R.id.aacv_et02, "110101199003071233");
		says(v, s, "请输入正确的手机号");
		type(v, R.id.aacv_et03, "13800138000");
		says(v, s, "请输入正确的车牌号");
		type(v, R.id.aacv_et04, "A12345");
		// 车辆类型
		v.findViewById(R.id.aacv_ll_open).performClick();
		// Vehicle type comes from a PopupWindow; pr_tv02 sets ar_tv_reason to 大型汽车, which is sent
		// as typeName.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pr_tv02).performClick();
		assertEquals("大型汽车", ((TextView) v.findViewById(R.id.ar_tv_reason)).getText().toString());
		JSONObject vehicle = submitted(v, s, "4_6");
		// No province was picked on this form, so the plate gets the 京 prefix.
		assertEquals("京A12345", vehicle.getString("autoNum"));
		assertEquals("110101199003071233", vehicle.getString("idCard"));
		assertEquals("张三", vehicle.getString("userName"));
		assertEquals("大型汽车", vehicle.getString("typeName"));
		assertEquals("13800138000", vehicle.getString("mobile"));
	}

	@Test
	public void otherRequest() {
		TestSupport.login("13800138000");
		Else a = row("其他", Else.class);
		// 用车辆颜色变更的布局，驾驶证部分隐藏
		assertEquals(View.GONE, a.findViewById(R.id.aav_ll_xingshizheng).getVisibility());
		assertEquals("申请办理的业务", ((TextView) a.findViewById(R.id.aav_tv_remark)).getText().toString());
		int s = R.id.aav_tv_submit;
		says(a, s, "请输入车牌号");
		type(a, R.id.aav_et01, "1");
		says(a, s, "请输入发动机号");
		type(a, R.id.aav_et02, "123456");
		// Only the two ID-card photos are demanded here, matching the hidden licence section.
		photo(a, s, "请上传身份证正面照片", R.id.aav_iv01);
		photo(a, s, "请上传身份证反面照片", R.id.aav_iv02);
		says(a, s, "请输入正确的车牌号");
		// Lower-case input is accepted and saved upper-cased with the 京 prefix.
		type(a, R.id.aav_et01, "a12345");
		type(a, R.id.aav_et_remark, "补办车辆登记证书");

		JSONObject order = submitted(a, s, "4_5");
		assertEquals("京A12345", order.getString("autoNum"));
		assertEquals("123456", order.getString("motorNum"));
		assertEquals("补办车辆登记证书", order.getString("comments"));
		uploadedInOrder(order, "idCardFace", "idCardBack");
	}

	@Test
	public void numberAndColourChange() {
		TestSupport.login("13800138000");
		Change c = start(Change.class);
		int s = R.id.aac_tv_submit;
		says(c, s, "请输入车牌号");
		type(c, R.id.aac_et01, "A12345");
		says(c, s, "请输入发动机号");
		type(c, R.id.aac_et02, "123456");
		says(c, s, "请输入行驶证号");
		type(c, R.id.aac_et03, "110100123456");
		photo(c, s, "请上传身份证正面照片", R.id.aac_iv01);
		photo(c, s, "请上传身份证反面照片", R.id.aac_iv02);
		photo(c, s, "请上传修车发票照片", R.id.aac_iv03);
		photo(c, s, "请上传修车证明照片", R.id.aac_iv04);
		// iv08 is demanded before iv07, so accidentCertify must hold the earlier upload id and
		// accidentBook the later one.
		photo(c, s, "请上传快速处理责任认定书照片", R.id.aac_iv08);
		photo(c, s, "请上传事故责任证明照片", R.id.aac_iv07);
		// 查勘报告和定损清单选填，都不传
		JSONObject change = submitted(c, s, "4_3");
		assertEquals("京A12345", change.getString("autoNum"));
		assertEquals("123456", change.getString("motorNum"));
		assertEquals("110100123456", change.getString("driverNum"));
		// Neither optional key may be present at all, not even empty.
		assertFalse(change.containsKey("customs") || change.containsKey("checkList"));
		uploadedInOrder(change, "idCardFace", "idCardBack", "receipt", "certify", "accidentCertify", "accidentBook");

		VehicleColor v = start(VehicleColor.class);
		s = R.id.aav_tv_submit;
		says(v, s, "请输入车牌号");
		type(v, R.id.aav_et01, "C54321");
		// The province is picked after typing the plate; the form then moves straight on to the
		// engine number.
		province(v, R.id.aaco_ll_select_car, 2);
		says(v, s, "请输入发动机号");
		type(v, R.id.aav_et02, "654321");
		photo(v, s, "请上传身份证正面照片", R.id.aav_iv01);
		photo(v, s, "请上传身份证反面照片", R.id.aav_iv02);
		photo(v, s, "请上传驾驶证正面照片", R.id.aav_iv03);
		photo(v, s, "请上传驾驶证反面照片", R.id.aav_iv04);
		// The remark has no empty-check toast on this screen; it is filled only so comments can be
		// checked.
		type(v, R.id.aav_et_remark, "白色改为黑色");
		JSONObject colour = submitted(v, s, "4_4");
		assertEquals("浙C54321", colour.getString("autoNum"));
		assertEquals("654321", colour.getString("motorNum"));
		assertEquals("白色改为黑色", colour.getString("comments"));
		uploadedInOrder(colour, "idCardFace", "idCardBack", "driverFace", "driverBack");
	}

	/** 相册回的图打不开：不上传（不弹“照片上传中...”），提示上传失败 */
	@Test
	public void unreadableGalleryPictureIsNotUploaded() {
		TestSupport.login("13800138000");
		// One newly built screen of each of four photo forms, each with its own first photo cell
		// listed in cells at the same index.
		Activity[] screens = { start(Change.class), start(VehicleColor.class), start(Else.class),
				start(AccidentNotSceneActivity.class) };
		int[] cells = { R.id.aac_iv01, R.id.aav_iv01, R.id.aav_iv01, R.id.ans_iv01 };
		for (int i = 0; i < screens.length; i++) {
			// Each Uri names a file that does not exist, with i in the name so no two Uris match.
			Dialog chooser = pick(screens[i], cells[i], Uri.fromFile(new File("/no/such/picture" + i + ".jpg")));
			// The chooser still being the latest dialog shows no upload dialog was opened for the
			// unreadable picture.
			assertSame(chooser, ShadowDialog.getLatestDialog());
			assertEquals("上传失败！", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void loggedOutUserIsSentToLogin() {
		// This test never logs in, so each entry point is expected to open LoginActivity instead
		// of its form.
		AccidentHosting hosting = open(home(), R.id.am_iv_03, AccidentHosting.class);
		CheHuSeparation chehu = row("车户分离备案", CheHuSeparation.class);
		// from and entry are paired by index: both AccidentHosting rows, then both CheHuSeparation
		// rows.
		Activity[] from = { hosting, hosting, chehu, chehu };
		int[] entry = { R.id.chehuseparation_rl_1, R.id.chehuseparation_rl_2, R.id.chehuseparation_rl_1,
				R.id.chehuseparation_rl_2 };
		for (int i = 0; i < entry.length; i++) {
			LoginActivity login = open(from[i], entry[i], LoginActivity.class);
			// getIntExtra falls back to 0, so a missing extra fails the check as well as a wrong
			// value.
			assertEquals(1, login.getIntent().getIntExtra("LoginAgain", 0));
		}
		// The 其他 row goes straight to login, so row waits for LoginActivity rather than Else.
		assertEquals(1, row("其他", LoginActivity.class).getIntent().getIntExtra("LoginAgain", 0));
	}
}

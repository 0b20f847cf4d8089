/*
 * Drives an accident-scene report: nine photo slots filled from camera or gallery, an address
 * typed or taken from a Baidu location fix, a picked accident time, a phone number and optional
 * remarks, all sent as one signed POST. Each picked image is uploaded at once as Base64, and the
 * returned path is stored by setPic in a URL field and shown as a thumbnail. Request codes come in
 * pairs per slot: onActivityResult reads odd codes as camera results and even codes as gallery
 * results, and setPic maps both codes of a pair to the same slot. initViews must run before
 * initListeners, which uses the time picker initViews creates.
 */
package com.jalvirel.auto360.agents;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.callano.datepicker.TimePopupWindow;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.DialogUtil;
import com.jalvirel.auto360.utils.JudgeUtil;
import com.jalvirel.auto360.utils.PictureUtil;
import com.jalvirel.auto360.utils.SelectPictureUtil;
import com.jalvirel.auto360.utils.SoftInputUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 事故报案（现场上报）
 */
public class AccidentSceneActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * In onClick, the left button finishes the activity and the right one drops down the popup
	 * menu built in initViews.
	 */
	@ViewInject(R.id.head_title_left)
	private RelativeLayout head_title_left;// 头部左右侧按钮
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;// 中间标题文字
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;// 中间的图片按钮
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;// 右侧的图片按钮
	/**
	 * Scrolled to its end in onClick just before the time picker is shown.
	 */
	@ViewInject(R.id.as_sv_all)
	private ScrollView as_sv_all;
	/**
	 * as_iv01 to as_iv09 are the nine photo slots; tapping one opens the picture picker with code
	 * 1, 3, 5 and so on up to 17, and a successful upload shows the 120x120 thumbnail here.
	 */
	@ViewInject(R.id.as_iv01)
	private ImageView as_iv01;
	@ViewInject(R.id.as_iv02)
	private ImageView as_iv02;
	@ViewInject(R.id.as_iv03)
	private ImageView as_iv03;
	@ViewInject(R.id.as_iv04)
	private ImageView as_iv04;
	@ViewInject(R.id.as_iv05)
	private ImageView as_iv05;
	@ViewInject(R.id.as_iv06)
	private ImageView as_iv06;
	@ViewInject(R.id.as_iv07)
	private ImageView as_iv07;
	@ViewInject(R.id.as_iv08)
	private ImageView as_iv08;
	@ViewInject(R.id.as_iv09)
	private ImageView as_iv09;
	@ViewInject(R.id.as_iv_location)
	private ImageView as_iv_location;
	/**
	 * Address field, written over by every location callback.
	 */
	@ViewInject(R.id.as_et01)
	private EditText as_et01;
	/**
	 * Declared as a TextView, so it gets its text only from the time picker, in the form
	 * yyyy-MM-dd HH:mm.
	 */
	@ViewInject(R.id.as_et02)
	private TextView as_et02;
	/**
	 * Phone number, which must pass JudgeUtil.isMobileNO before submitting.
	 */
	@ViewInject(R.id.as_et03)
	private EditText as_et03;
	/**
	 * Remarks field; it is optional and sent only when non-empty.
	 */
	@ViewInject(R.id.as_et04)
	private EditText as_et04;
	@ViewInject(R.id.as_tv_submit)
	private TextView as_tv_submit;
	/**
	 * The activity itself, set in setContentView and passed to toasts, dialogs and the picture
	 * picker.
	 */
	private Context context;
	/**
	 * Null until the first location tap; replaced on each tap, and stopped before being replaced
	 * and again in onDestroy.
	 */
	private LocationClient mLocationClient;
	/**
	 * Shared loader from AppAuto that setPic uses to fetch and display the thumbnails.
	 */
	private BitmapUtils bitmapUtils;
	private PopupWindow popupWindow;
	private Dialog dialog;
	/**
	 * front45 through others hold full image URLs from setPic and stay null until their slot
	 * uploads; judgeInputData requires all of them except others.
	 */
	private String front45;
	private String back45;
	private String lefts;
	private String rights;
	private String idCard;// 行驶证
	private String driverNum;
	private String driverNum2;
	private String insureNum;
	private String others;
	/**
	 * Read once in initViews and sent, and signed, with every upload and submit.
	 */
	private String accessToken;
	/**
	 * Date-time picker created in initViews; initListeners dereferences it, so it must exist by
	 * then.
	 */
	TimePopupWindow pwTime;

	@Override
	public void setContentView() {
		// The layout must be set before ViewUtils.inject, which looks up each @ViewInject id in
		// it; the annotated fields stay null until that call.
		setContentView(R.layout.activity_scene);
		// 注解依赖注入
		ViewUtils.inject(this);
		context = this;
		bitmapUtils = AppAuto.getBitmapUtils();
	}

	@Override
	public void initListeners() {
		// Every clickable view routes to onClick, which switches on the view id.
		head_title_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		as_iv01.setOnClickListener(this);
		as_iv02.setOnClickListener(this);
		as_iv03.setOnClickListener(this);
		as_iv04.setOnClickListener(this);
		as_iv05.setOnClickListener(this);
		as_iv06.setOnClickListener(this);
		as_iv07.setOnClickListener(this);
		as_iv08.setOnClickListener(this);
		as_iv09.setOnClickListener(this);
		as_iv_location.setOnClickListener(this);
		as_et02.setOnClickListener(this);
		as_tv_submit.setOnClickListener(this);
		// This is the only place the accident-time field gets text, formatted by getTime.
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				as_et02.setText(getTime(date));
			}
		});
	}

	@Override
	public void initViews() {
		head_title_left.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		// 初始化弹窗
		// 获取自定义布局文件popupwindow.xml的视图
		View popupWindow_view = View.inflate(getApplicationContext(),
				R.layout.popupwindow, null);
		// 创建PopupWindow实例,宽高均为自适应内容
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		CommonUtil.initPopupwindow(popupWindow_view, popupWindow, this);
		accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
		// Type.ALL picks date and time together; it is preset to now here, and onClick passes a
		// fresh Date again each time it is shown.
		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.ALL);
		pwTime.setTime(new Date());
	}

	@Override
	public void initData() {
	}

	// 接收返回圖片的bitmap 展示
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode 奇数 是camera 图片 偶数是图库图片
		if (requestCode % 2 == 1) {
			// The camera path reads a fixed location under external storage rather than anything
			// carried in data.
			if (resultCode == RESULT_OK) {
				// 相机拍照保存的图片文件
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/jalvirel/auto360");
				try {
					// insertImage copies that file into the MediaStore and returns a content URI
					// string; if the file cannot be read it throws FileNotFoundException, which is
					// caught below.
					Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
							getContentResolver(), file.getAbsolutePath(), null,
							null));
					// The rotation is read from the file on disk, so the decoded bitmap can be
					// turned upright before upload.
					int degree = PictureUtil.getBitmapDegree(file
							.getAbsolutePath());
					// 将文件转为bitmap
					// 1.将uri转为contentResolver,获取相机返回图片的相关信息
					ContentResolver cr = getContentResolver();
					// try-with-resources closes the stream even when decoding or uploading throws.
					try (InputStream in = cr.openInputStream(uri)) {
						// 2.将contentResolver bitmap
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						bitmap = PictureUtil.rotateBitmapByDegree(bitmap,
								degree);
						String imgBase64 = SelectPictureUtil
								.convertIconToString(bitmap);
						// The request code is passed on as the upload flag, so the server's answer
						// lands in the slot that started the pick.
						uploadImage(imgBase64, requestCode);
						Log.e("TAG", "=== 拍照bitmap 成功===" + bitmap);
					} catch (IOException e) {
						Log.e("TAG", e.getMessage(), e);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("TAG", "===拍照 resultCode 错误===");
			}
		} else if (requestCode % 2 == 0) {
			// 当requestCode 为偶数 为手机图库
			if (resultCode == RESULT_OK) {
				// 获取返回的uri
				if (data != null) {
					// Gallery images are uploaded as decoded, with no rotation step, unlike the
					// camera branch.
					Uri uri = data.getData();
					// 将uri转为contentResolver,获取相机返回图片的相关信息
					ContentResolver cr = getContentResolver();
					try (InputStream in = cr.openInputStream(uri)) {
						// 2.将contentResolver bitmap
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						String imgBase64 = SelectPictureUtil
								.convertIconToString(bitmap);
						uploadImage(imgBase64, requestCode);
						Log.e("TAG", "===图库 bitmap 成功===" + bitmap);
					} catch (IOException e) {
						Log.e("TAG", e.getMessage(), e);
					}
				} else {
					Log.e("TAG", "===图库 data 为空===");
				}
			} else {
				Log.e("TAG", "===图库 resultCode 错误===");
			}
		} else {
			// This is reached only for negative odd codes, since Java's % keeps the sign: -3 % 2
			// is -1, which is neither 1 nor 0.
			Log.e("TAG", "===requestCode 错误===");
		}
		// super is called last on every path, after any upload has started.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the thumbnail URL by inserting _120x120 before the last four characters; for example,
	 * a URL ending in /a.jpg becomes /a_120x120.jpg. The URL must have at least four characters,
	 * or substring throws.
	 */
	private void setPic(int flag, String url) {
		String url1 = url.substring(0, url.length() - 4);// 拆出扩展名前后两部分，拼出缩略图地址
		String url2 = url.substring(url.length() - 4, url.length());
		String smallPic = url1 + "_120x120" + url2;
		// Each slot takes both codes of its pair (for example, 1 or 2 for the front view), and any
		// other flag changes nothing.
		switch (flag) {
		case 1:
		case 2:
			front45 = url;
			bitmapUtils.display(as_iv01, smallPic);

			break;
		case 3:
		case 4:
			back45 = url;

			bitmapUtils.display(as_iv02, smallPic);
			break;
		case 5:
		case 6:
			lefts = url;
			bitmapUtils.display(as_iv03, smallPic);

			break;
		case 7:
		case 8:
			rights = url;

			bitmapUtils.display(as_iv04, smallPic);
			break;
		case 9:
		case 10:
			driverNum = url;

			bitmapUtils.display(as_iv05, smallPic);

			break;
		case 11:
		case 12:
			driverNum2 = url;

			bitmapUtils.display(as_iv06, smallPic);

			break;
		case 13:
		case 14:
			idCard = url;

			bitmapUtils.display(as_iv07, smallPic);

			break;
		case 15:
		case 16:
			insureNum = url;

			bitmapUtils.display(as_iv08, smallPic);
			break;
		case 17:
		case 18:
			others = url;

			bitmapUtils.display(as_iv09, smallPic);
			break;
		}
	}

	// 判断填写的内容
	private void judgeInputData() {
		// The checks run in a fixed order, photos first and then address, time and phone, and only
		// the first failure is shown as a toast. Remarks and the others photo are never checked.
		String address = as_et01.getText().toString();
		String accidentTime = as_et02.getText().toString();
		String mobile = as_et03.getText().toString();
		String comments = as_et04.getText().toString();
		if (TextUtils.isEmpty(front45)) {
			CustomToast.showToast(context, "请上传前侧45°照片", 0);
		} else if (TextUtils.isEmpty(back45)) {
			CustomToast.showToast(context, "请上传后侧45°照片", 0);
		} else if (TextUtils.isEmpty(lefts)) {
			CustomToast.showToast(context, "请上传左侧照片", 0);
		} else if (TextUtils.isEmpty(rights)) {
			CustomToast.showToast(context, "请上传右侧照片", 0);
		} else if (TextUtils.isEmpty(idCard)) {
			CustomToast.showToast(context, "请上传行驶证照片", 0);
		} else if (TextUtils.isEmpty(driverNum)) {
			CustomToast.showToast(context, "请上传驾驶证照片", 0);
		} else if (TextUtils.isEmpty(driverNum2)) {
			CustomToast.showToast(context, "请上传身份证照片", 0);
		} else if (TextUtils.isEmpty(insureNum)) {
			CustomToast.showToast(context, "请上传保险单照片", 0);
		} else if (TextUtils.isEmpty(address)) {
			CustomToast.showToast(context, "请输入发生的详细地址", 0);
		} else if (TextUtils.isEmpty(accidentTime)) {
			CustomToast.showToast(context, "请输入发生的事故时间", 0);
		} else if (TextUtils.isEmpty(mobile)) {
			CustomToast.showToast(context, "请输入联系电话", 0);
		} else if (!JudgeUtil.isMobileNO(mobile)) {
			CustomToast.showToast(context, "请输入正确的手机号", 0);
		} else {
			// 校验通过后提交信息
			submitInfo(address, accidentTime, mobile, comments, front45,
					back45, lefts, rights, driverNum, driverNum2, idCard,
					insureNum, others);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the dismiss listener that a successful submit installs, so a later dismiss cannot
		// call finish on this destroyed activity.
		DialogUtil.setDialogDismissListener(null);
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_right:
			popupWindow.showAsDropDown(v);
			break;
		case R.id.head_title_center_iv:
			Intent intent1 = new Intent(this, MainActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		// Each photo slot passes the odd code of its pair; the slot for each code is decided in
		// setPic.
		case R.id.as_iv01:
			// 显示popwindow
			SelectPictureUtil.showPopwindow(context, this, 1);
			break;
		case R.id.as_iv02:
			// 显示popwindow
			SelectPictureUtil.showPopwindow(context, this, 3);

			break;
		case R.id.as_iv03:
			// 显示popwindow
			SelectPictureUtil.showPopwindow(context, this, 5);

			break;
		case R.id.as_iv04:
			// 显示popwindow
			SelectPictureUtil.showPopwindow(context, this, 7);

			break;
		case R.id.as_iv05:
			// 显示popwindow
			SelectPictureUtil.showPopwindow(context, this, 9);

			break;
		case R.id.as_iv06:
			// 显示popwindow
			SelectPictureUtil.showPopwindow(context, this, 11);

			break;
		case R.id.as_iv07:
			// 显示popwindow
			SelectPictureUtil.showPopwindow(context, this, 13);

			break;
		case R.id.as_iv08:
			// 显示popwindow
			SelectPictureUtil.showPopwindow(context, this, 15);

			break;
		case R.id.as_iv09:
			// 显示popwindow
			SelectPictureUtil.showPopwindow(context, this, 17);

			break;
		case R.id.as_iv_location:
			// 定位
			location();
			break;
		// The keyboard is hidden and the form scrolled to its end, then the picker opens at the
		// bottom of the window, preset to the current time.
		case R.id.as_et02:
			SoftInputUtil.hideSoftInput(context,as_et02);
			as_sv_all.fullScroll(ScrollView.FOCUS_DOWN);
			pwTime.showAtLocation(as_et02, Gravity.BOTTOM, 0, 0, new Date());
			break;
		case R.id.as_tv_submit:
			// 判断输入的数据
			judgeInputData();
			break;
		}
	}

	/**
	 * 显示时间
	 */
	public static String getTime(Date date) {
		// A new formatter is built on every call with the default locale; the result has minute
		// precision, with no seconds.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}

	/**
	 * 百度地图定位，结果填入地址输入框
	 */
	private void location() {
		// The dialog stays up until onReceiveLocation dismisses it. A new LocationClient is
		// created on every tap; the previous one is stopped first, the last at onDestroy.
		DialogUtil.showMyDialog(context, "定位中...");
		// Stopping the old client before replacing it keeps only one client active at a time.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mLocationClient = new LocationClient(
				getApplicationContext());
		MyLocationListener mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		/**
		 * Hight_Accuracy 高精度定位模式
		 * setCoorType(gcj02) 设置的坐标类型
		 * setIsNeedAddress(true) 需要返回地址信息
		 */
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start(); // 开始定位
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 实现定位回调监听
	private class MyLocationListener implements BDLocationListener {

		/**
		 * Runs for each location fix the current client reports and dismisses the dialog that
		 * location() opened.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			String addrStr = location.getAddrStr();
			System.out.println("当前位置：" + addrStr);
			// Any text the user typed is overwritten by the fix's address string.
			as_et01.setText(addrStr);
			DialogUtil.dismissMyDialog();
		}
	}

	/**
	 * 上传照片，成功后按 flag 显示到对应的图片位
	 */
	private void uploadImage(String imgBase64, final int flag) {
		// The dialog stays up until one of the callbacks changes its text and dismisses it.
		DialogUtil
				.showDialog(this, "照片上传中...", R.drawable.bg_pic_uploading);
		String url = StaticUtil.URL3_4;
		String ext = "jpg";
		// These name=value pairs must match the body parameters below, since the server checks the
		// AppSecret header computed from them.
		String[] paras = { "accessToken=" + accessToken,
				"ext=" + ext,
				"imgBase64=" + imgBase64};
		String sign = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", sign);
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("ext", ext);
		params.addBodyParameter("imgBase64", imgBase64);
		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result + "------------");
				String result = responseInfo.result;
				// The response is parsed as {meta:{errorCode,message},data}, and errorCode "1"
				// means success.
				String meta = JSON.parseObject(result).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");
				if (errorCode.equals("1")) {// 成功
					// data is a path relative to StaticUtil.IMAGEURL, and the joined full URL is
					// what gets stored and later submitted.
					String imageUrl = StaticUtil.IMAGEURL + JSON.parseObject(result).getString("data");
					//根据flag设置图片的地址
					setPic(flag,imageUrl);
					DialogUtil.changeDiaTextAndDismiss("上传成功！");
				}else{// 失败
					DialogUtil.changeDiaTextAndDismiss("上传失败！");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.changeDiaTextAndDismiss("上传失败！");
			}
		});
	}
	
	/**
	 * 提交事故现场工单数据
	 */
	private void submitInfo(String address, String accidentTime, String mobile,
			String comments, String front45, String back45, String lefts,
			String rights, String driverNum, String driverNum2, String idCard,
			String insureNum, String others) {
		// The parameters were already checked by judgeInputData; only comments and others may be
		// empty here.
		DialogUtil.showDialog(this, "工单提交中...", R.drawable.bg_dialog_order_submit);
		String url = StaticUtil.URL4_1;
		String[] paras ;
		// The four branches differ only in whether the comments and others entries appear,
		// matching the conditional body parameters added further down.
		boolean hasCommentsAndOthers = !TextUtils.isEmpty(others) && !TextUtils.isEmpty(comments);
		boolean hasComments = !TextUtils.isEmpty(comments);
		boolean hasOthers = !TextUtils.isEmpty(others);		
		if (hasCommentsAndOthers) {// comments 和 others 都有值时
			// driverNum and driverNum2 are signed as one entry joined by &, while the body sends
			// them as two separate parameters.
			paras = new String[] { "accessToken=" + accessToken,
					"address=" + address,
					"accidentTime=" + accidentTime,
					"mobile=" + mobile,
					"comments=" + comments,
					"front45=" + front45,
					"back45=" + back45,
					"lefts=" + lefts,
					"rights=" + rights,
					"driverNum=" + driverNum +"&driverNum2=" + driverNum2,
					"idCard=" + idCard,
					"insureNum=" + insureNum,
					"others=" + others};
		} else if (hasComments) {// 仅others 没有值时
			paras = new String[] { "accessToken=" + accessToken,
					"address=" + address,
					"accidentTime=" + accidentTime,
					"mobile=" + mobile,
					"comments=" + comments,
					"front45=" + front45,
					"back45=" + back45,
					"lefts=" + lefts,
					"rights=" + rights,
					"driverNum=" + driverNum + "&driverNum2=" + driverNum2,
					"idCard=" + idCard,
					"insureNum=" + insureNum };
		}
		else if (hasOthers) {//仅others 时
			paras = new String[] { "accessToken=" + accessToken,
					"address=" + address,
					"accidentTime=" + accidentTime,
					"mobile=" + mobile,
					"front45=" + front45,
					"back45=" + back45,
					"lefts=" + lefts,
					"rights=" + rights,
					"driverNum=" + driverNum +"&driverNum2=" + driverNum2,
					"idCard=" + idCard,
					"insureNum=" + insureNum,
					"others=" + others};
		} else {//comments 和 others 都为空时
			paras = new String[] { "accessToken=" + accessToken,
					"address=" + address,
					"accidentTime=" + accidentTime,
					"mobile=" + mobile,
					"front45=" + front45,
					"back45=" + back45,
					"lefts=" + lefts,
					"rights=" + rights,
					"driverNum=" + driverNum +"&driverNum2=" + driverNum2,
					"idCard=" + idCard,
					"insureNum=" + insureNum};
		}

		// The signature is computed over the unencoded values, while most body values below go
		// through CommonUtil.UrlEncode.
		String sign = CommonUtil.getAppSecret(paras, url);

		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", sign);
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("address", CommonUtil.UrlEncode(address));
		params.addBodyParameter("accidentTime", CommonUtil.UrlEncode(accidentTime));
		params.addBodyParameter("mobile", mobile);

		params.addBodyParameter("front45", CommonUtil.UrlEncode(front45));
		params.addBodyParameter("back45", CommonUtil.UrlEncode(back45));
		params.addBodyParameter("lefts", CommonUtil.UrlEncode(lefts));
		params.addBodyParameter("rights", CommonUtil.UrlEncode(rights));
		params.addBodyParameter("driverNum", CommonUtil.UrlEncode(driverNum));
		params.addBodyParameter("driverNum2", CommonUtil.UrlEncode(driverNum2));
		params.addBodyParameter("idCard", CommonUtil.UrlEncode(idCard));
		params.addBodyParameter("insureNum", CommonUtil.UrlEncode(insureNum));
		// Remarks and the others photo are added only when non-empty, in step with the branch
		// chosen for the signed list.
		if (!TextUtils.isEmpty(comments)) {
			params.addBodyParameter("comments", CommonUtil.UrlEncode(comments));
		}
		if (!TextUtils.isEmpty(others)) {
			params.addBodyParameter("others", CommonUtil.UrlEncode(others));

		}
		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result + "------------");
				String result = responseInfo.result;
				String meta = JSON.parseObject(result).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");
				if (errorCode.equals("1")) {// 成功
					DialogUtil.changeDiaTextAndDismiss("提交成功！");
					// The listener is installed after the dismiss is requested, and on dismiss it
					// closes the form; the failure paths install none, so the form stays open for
					// a retry.
					DialogUtil.setDialogDismissListener(new DialogUtil.onDialogDismissListener() {
						@Override
						public void onDialogDismiss() {
							finish();
						}
					});
				}else{// 失败
					DialogUtil.changeDiaTextAndDismiss("提交失败！");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.changeDiaTextAndDismiss("提交失败！");
			}
		});
	}

	

}

/*
 * Collects a car owner's plate, engine number, ID-card photos and a requested-service note, and
 * posts them as a work order. Tapping either ID-card image opens a picker with request code 1 or
 * 3. The picked photo comes back through onActivityResult and is uploaded by uploadImage. On
 * server success, setPic records the returned URL in idCardFace or idCardBack and shows a
 * thumbnail. Tapping submit runs judgeInputData, which checks the fields in order and only then
 * calls the no-argument submitInfo; both requests carry the access token read in initViews and an
 * AppSecret header built from the same name=value pairs.
 */
package com.jalvirel.auto360.agents;

import android.app.Activity;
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
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.jalvirel.auto360.utils.StaticUtil;
import com.jalvirel.auto360.view.SelectCarNumber;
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

/**
 * 委托代办--其他车辆  ----提交工单
 */
public class Else extends BaseActivity implements View.OnClickListener {

	
	@ViewInject(R.id.head_title_left)
	private RelativeLayout head_title_left;
	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	
	@ViewInject(R.id.aaco_ll_select_car)
	private LinearLayout aaco_ll_select_car;// 选择车牌
	@ViewInject(R.id.aaco_tv_province)
	private TextView aaco_tv_province;// 省份简称
	@ViewInject(R.id.aav_et01)
	private EditText aav_et01;// 车牌号码
	@ViewInject(R.id.aav_et02)
	private EditText aav_et02;// 发动机
	@ViewInject(R.id.aav_ll_xingshizheng)
	private LinearLayout aav_ll_xingshizheng;// 行驶证上墙方式
	@ViewInject(R.id.aav_iv01)
	private ImageView aav_iv01;// 身份证正面
	@ViewInject(R.id.aav_iv02)
	private ImageView aav_iv02;// 身份证反面
	@ViewInject(R.id.aav_tv_remark)
	private TextView aav_tv_remark;
	@ViewInject(R.id.aav_et_remark)
	private EditText aav_et_remark;
	@ViewInject(R.id.aav_tv_xingshizheng)
	private TextView aav_tv_xingshizheng;// 行驶证
	@ViewInject(R.id.aav_tv_submit)
	private TextView aav_tv_submit;// 提交
	
	private PopupWindow popupWindow;// popupwindow
	private Context context;

	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;

	/**
	 * Read once in initViews from the logged-in user; sent in the body and the signature of both
	 * the upload and the submit request.
	 */
	private String accessToken;// 登录标识
	/**
	 * Hold the full-size URLs returned by an upload and set in setPic; while either is empty,
	 * judgeInputData refuses to submit.
	 */
	private String idCardFace;
	private String idCardBack;
	/**
	 * Filled from the inputs by judgeInputData just before submitInfo reads them; autoNum gains
	 * the province prefix and is upper-cased there.
	 */
	private String autoNum;
	private String motorNum;
	private String comments;
	
	
	@Override
	public void setContentView() {
		// The layout must be set before ViewUtils.inject, which looks the annotated views up in
		// it.
		setContentView(R.layout.activity_agents_vehiclecolor);
		ViewUtils.inject(this);
		context = this;
		bitmapUtils = AppAuto.getBitmapUtils();

	}

	@Override
	public void initListeners() {

		head_title_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		aaco_ll_select_car.setOnClickListener(this);
		aav_iv01.setOnClickListener(this);
		aav_iv02.setOnClickListener(this);
		aav_tv_submit.setOnClickListener(this);
		
	}

	@Override
	public void initViews() {
		head_title_left.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
	    head_title_right_iv.setVisibility(View.VISIBLE);
	
		// Hides the two driving-licence rows the layout carries and relabels the remark field as
		// the requested service.
		aav_ll_xingshizheng.setVisibility(View.GONE);
		aav_tv_xingshizheng.setVisibility(View.GONE);
		aav_tv_remark.setText("申请办理的业务");
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		 View view = View.inflate(getApplicationContext(), R.layout.popupwindow,
				 null);
		 // The popup is built once as focusable, so it can take focus and key input while shown;
		 // the title-bar right button only shows it.
		 popupWindow = new PopupWindow(view,
				 LinearLayout.LayoutParams.WRAP_CONTENT,
				 LinearLayout.LayoutParams.WRAP_CONTENT, true);
		 CommonUtil.initPopupwindow(view, popupWindow, Else.this);
		 accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();

	}

	@Override
	public void initData() {

	}

	
	/**
	 * 照片返回值
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Odd request codes are camera results and even ones are gallery results; Java's remainder
		// keeps the sign, so a negative odd code gives -1 and reaches the final else.
		if (requestCode % 2 == 1) {
			if (resultCode == Activity.RESULT_OK) {
				// The camera path does not use data: it reads the photo from this fixed
				// external-storage path, inserts it into MediaStore to get a content Uri, and
				// reads its rotation from the same path.
				File tempFile = new File(
						Environment.getExternalStorageDirectory()
								+ "/jalvirel/auto360");
				try {
					Uri u = Uri.parse(MediaStore.Images.Media.insertImage(
							getContentResolver(), tempFile.getAbsolutePath(),
							null, null));
					int degree = PictureUtil.getBitmapDegree(tempFile
							.getAbsolutePath());

					ContentResolver cr = getContentResolver();
					Bitmap bitmap = null;
					// try-with-resources closes the stream; the decoded bitmap is turned upright
					// by the stored degree before being encoded and uploaded under the same
					// requestCode.
					try (InputStream in = cr.openInputStream(u)) {
						bitmap = BitmapFactory.decodeStream(in);
						bitmap = PictureUtil.rotateBitmapByDegree(bitmap,
								degree);
						uploadImage(
								SelectPictureUtil.convertIconToString(bitmap),
								requestCode);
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
			// The gallery path needs the picked Uri from data; without an Intent only a log line
			// is written, and a stream that cannot be opened or decoded ends in a failure toast
			// with no upload.
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					ContentResolver cr = getContentResolver();
					Bitmap bitmap = null;
					try (InputStream in = cr.openInputStream(uri)) {
						bitmap = BitmapFactory.decodeStream(in);

						Log.e("TAG", "===图库 bitmap 成功===" + bitmap);
					} catch (IOException e) {
						Log.e("TAG", e.getMessage(), e);
					}

					// 打不开或解不出的图不上传；大小、压缩、转为String
					if (bitmap == null) {
						CustomToast.showToast(context, "上传失败！", 0);
					} else {
						uploadImage(SelectPictureUtil.convertIconToString(bitmap),
								requestCode);
					}

				} else {
					Log.e("TAG", "===图库 data 为空===");
				}
			} else {
				Log.e("TAG", "===图库 resultCode 错误===");
			}
		} else {
			Log.e("TAG", "===requestCode 错误===");
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 根据条件设置图片
	 */

	private void setPic(int requestCode, String url) {

		// Builds a thumbnail URL by inserting _120x120 before the last four characters, so url
		// must be at least four long; for example abc.jpg becomes abc_120x120.jpg.
		String ThumbnailUrl = url;

		String ThumbnailUrl1 = ThumbnailUrl.substring(0,
				ThumbnailUrl.length() - 4);
		String ThumbnailUrl2 = ThumbnailUrl.substring(
				(ThumbnailUrl.length() - 4), ThumbnailUrl.length());
		ThumbnailUrl = ThumbnailUrl1 + "_120x120" + ThumbnailUrl2;
		// 根据不同的requestCode加载不同url
		switch (requestCode) {
		// Codes 1 and 2 fill the front slot and 3 and 4 the back slot; the full URL is kept for
		// submission while only the thumbnail is shown, and any other code stores nothing.
		case 1:
		case 2:
			idCardFace = url;
			bitmapUtils.display(aav_iv01, ThumbnailUrl);
			break;
		case 3:
		case 4:
			idCardBack = url;
			bitmapUtils.display(aav_iv02, ThumbnailUrl);
			break;

		default:
			break;
		}

	}
	/**
	 * 判断输入内容 是否符合格式要求
	 */
	private void judgeInputData() {

		// Checks run in a fixed order (plate, engine number, front photo, back photo), and only
		// the first failure is toasted.
		autoNum = aav_et01.getText().toString();// 车牌号码
		motorNum = aav_et02.getText().toString();// 发动机号
		comments= aav_et_remark.getText().toString();// 备注
		
		if (TextUtils.isEmpty(autoNum)) {

			CustomToast.showToast(context, "请输入车牌号", 0);

		} else {

			if (TextUtils.isEmpty(motorNum)) {

				CustomToast.showToast(context, "请输入发动机号", 0);

			} else {
				
				if (TextUtils.isEmpty(idCardFace)) {

					CustomToast.showToast(context, "请上传身份证正面照片", 0);

				} else {

					if (TextUtils.isEmpty(idCardBack)) {

						CustomToast.showToast(context, "请上传身份证反面照片", 0);

					} else {

						// The province abbreviation chosen in selectProvince is prefixed before
						// validation, so JudgeUtil.isCarNumber sees the full plate in upper case;
						// the unprefixed input never reaches it.
						autoNum = aaco_tv_province.getText().toString()
								+ autoNum;
						autoNum = autoNum.toUpperCase();
						if (!JudgeUtil.isCarNumber(autoNum)) {
							CustomToast.showToast(context, "请输入正确的车牌号", 0);
						} else {
							
							submitInfo();
						}
					}
				}
			}
		}
	}
	
	
	private void submitInfo(String autoNum, String motorNum, String idCardFace,
			String idCardBack, String picUrl3, String picUrl4, String comments) {
		
	}
	
	private void selectProvince() {
		
		// The dialog is shown first and widened afterwards to the width of the default display;
		// its dismiss callback writes the chosen abbreviation into aaco_tv_province.
		SelectCarNumber dialog = new SelectCarNumber(context);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
		// 获取对话框的布局参数，进行屏幕尺寸的输入
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度为屏幕大小
		dialog.getWindow().setAttributes(lp);
		dialog.setdiaDismissListener(new SelectCarNumber.DiaDismissListener() {
			@Override
			public void DismissListener(String s) {
				aaco_tv_province.setText(s);
			}
		});
	}
	
	
	/**
	 * 上传照片
	 * @param imgBase64
	 * @param requestCode
	 */
	private void uploadImage(String imgBase64,final int requestCode){
		
		// Shows a progress dialog that both callbacks close through
		// DialogUtil.changeDiaTextAndDismiss.
		DialogUtil.showDialog(Else.this, "照片上传中...",
				R.drawable.bg_pic_uploading);
		String url =StaticUtil.URL3_4;
		// The signature is computed by CommonUtil.getAppSecret from the same three name=value
		// pairs that are sent as body fields below, with the image always labelled jpg.
		String[] paras ={"accessToken="+accessToken,"ext=jpg","imgBase64="+imgBase64};
		String AppSecret =CommonUtil.getAppSecret(paras, url);	
	
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("ext", "jpg");
		params.addBodyParameter("imgBase64", imgBase64);
		
		loadDataPost(url, params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result+"------------");
				
				
					String result=responseInfo.result;
	        		// Success is an errorCode of "1" inside the meta object; data then holds a
	        		// name that is appended to StaticUtil.IMAGEURL and passed with requestCode to
	        		// setPic.
	        		String meta = JSON.parseObject(result).getString("meta");
	                String errorCode = JSON.parseObject(meta).getString("errorCode");
	                JSON.parseObject(meta).getString("message");
	                
	                if (errorCode.equals("1")) {
					
	                	String nameUrl = JSON.parseObject(result).getString("data");
	                	String imgUrl = StaticUtil.IMAGEURL+nameUrl;
	                	setPic(requestCode, imgUrl);
	                	DialogUtil.changeDiaTextAndDismiss("上传成功！");
	                } else {
	                	DialogUtil.changeDiaTextAndDismiss("上传失败！");
	                }	                
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.changeDiaTextAndDismiss("上传失败！");
			}
		});	
				
	}
	
	private void submitInfo(){
		
		DialogUtil.showDialog(Else.this, "工单提交中...",
				R.drawable.bg_dialog_order_submit);
		String url =StaticUtil.URL4_5;
		// The signature strings use the raw photo URLs, while the body sends them through
		// CommonUtil.UrlEncode; the other fields go out unchanged.
		String[] paras ={"accessToken="+accessToken,"motorNum="+motorNum,
				"autoNum="+autoNum,"idCardFace="+idCardFace,"idCardBack="+idCardBack
				,"comments="+comments};
		String AppSecret =CommonUtil.getAppSecret(paras, url);	
	
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		
		params.addBodyParameter("motorNum", motorNum);
		params.addBodyParameter("autoNum", autoNum);
		params.addBodyParameter("idCardFace", CommonUtil.UrlEncode(idCardFace));
		params.addBodyParameter("idCardBack", CommonUtil.UrlEncode(idCardBack));
		params.addBodyParameter("comments", comments);
		
		params.addBodyParameter("accessToken", accessToken);
		
		
		loadDataPost(url, params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result+"------------");
				
				
					String result=responseInfo.result;
	        		String meta = JSON.parseObject(result).getString("meta");
	                String errorCode = JSON.parseObject(meta).getString("errorCode");
	                JSON.parseObject(meta).getString("message");
	                
	                if (errorCode.equals("1")) {
	                	
	                	DialogUtil.changeDiaTextAndDismiss("提交成功！");
	                	// The activity is closed only from the dismiss listener, so the success
	                	// message is seen before finish runs; on failure the screen stays open for
	                	// a retry.
	                	DialogUtil.setDialogDismissListener(new DialogUtil.onDialogDismissListener() {
							
							@Override
							public void onDialogDismiss() {
								finish();
								
							}
						});
	                	
	                } else {
	                	DialogUtil.changeDiaTextAndDismiss("提交失败！");
	                }	                
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.changeDiaTextAndDismiss("提交失败！");
			}
		});	
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the dismiss listener that a successful submit registers, so it does not outlive
		// this activity.
		DialogUtil.setDialogDismissListener(null);
	}

	@Override
	public void onClick(View v) {

		// Image taps open the picker with request codes 1 and 3, matching the front and back slots
		// that setPic and onActivityResult expect.
		switch (v.getId()) {
		
		case R.id.head_title_right:
			popupWindow.showAsDropDown(v);
			break;

		// 返回
		case R.id.head_title_left:

			finish();

			break;
		case R.id.head_title_center_iv:

			// The home icon starts MainActivity with a right-slide transition and leaves this
			// screen on the back stack.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);

			break;
			

			// 选择车牌省份
		case R.id.aaco_ll_select_car:

			selectProvince();
			break;
			
    		

			// 身份证正面
		case R.id.aav_iv01:

			SelectPictureUtil.showPopwindow(context, Else.this, 1);// requestCode
																// 1
			break;

			// 身份证反面
		case R.id.aav_iv02:

			SelectPictureUtil.showPopwindow(context, Else.this, 3);// requestCode
																	// 3
			break;

			
		case R.id.aav_tv_submit:

			judgeInputData();

			break;

		default:
			break;
		}

	}

	
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}
}

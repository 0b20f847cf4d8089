/*
 * Collects a vehicle's plate number, engine number, remarks and four document photos (ID card
 * front and back, driving licence front and back), uploads each photo as soon as it is taken or
 * picked, then sends everything in one signed POST. A photo tap passes an odd request code to
 * SelectPictureUtil. onActivityResult decodes the camera or gallery image, uploadImage sends it as
 * Base64, and on success setPic stores the returned URL in that slot's field and shows a
 * thumbnail. judgeInputData checks that every required value is present before submitInfo sends
 * them, and a successful submit closes the activity.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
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

public class VehicleColor extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds this activity, set in setContentView; it is used for toasts, the province dialog and
	 * the picture chooser.
	 */
	private Context context;
	
	private PopupWindow popupWindow;
	
	/**
	 * Read once in initViews from the logged-in user's token; uploads and the submit both send it
	 * and include it in the signature, so they depend on initViews having run.
	 */
	private String accessToken;
	
	@ViewInject(R.id.head_title_left)
	private RelativeLayout head_title_left;
	
	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;

	@ViewInject(R.id.aaco_ll_select_car)
	private LinearLayout aaco_ll_select_car;
	
	@ViewInject(R.id.aaco_tv_province)
	private TextView aaco_tv_province;
	
	@ViewInject(R.id.aav_iv01)
	private ImageView aav_iv01;
	
	@ViewInject(R.id.aav_iv02)
	private ImageView aav_iv02;
	
	@ViewInject(R.id.aav_iv03)
	private ImageView aav_iv03;
	
	@ViewInject(R.id.aav_iv04)
	private ImageView aav_iv04;
	
	@ViewInject(R.id.aav_et01)
	private EditText aav_et01;
	
	@ViewInject(R.id.aav_et02)
	private EditText aav_et02;
	
	@ViewInject(R.id.aav_et_remark)
	private EditText aav_et_remark;
	
	@ViewInject(R.id.aav_tv_submit)
	private TextView aav_tv_submit;
	
	private BitmapUtils bitmapUtils;
	
	/**
	 * The four photo fields hold full image URLs, which only setPic sets after a successful
	 * upload, and they stay null until then; autoNum gains the province prefix only when
	 * validation passes.
	 */
	private String autoNum,motorNum,idCardFace,idCardBack,driverFace,driverBack,comments;
	
	@Override
	public void setContentView() {
		// ViewUtils.inject fills the @ViewInject fields from this layout, so it must follow
		// setContentView and come before any of those fields is touched.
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
		aav_iv03.setOnClickListener(this);
		aav_iv04.setOnClickListener(this);
		aav_tv_submit.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		head_title_left.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		
		// The customer service popup is built once here and is shown under the right header button
		// in onClick.
		View view = View.inflate(getApplicationContext(), R.layout.popupwindow, null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		CommonUtil.initPopupwindow(view, popupWindow, this);
		
    	accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
	}

	@Override
	public void initData() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Odd request codes are handled as camera results and even ones as gallery results; a
		// negative odd code gives -1 here (for example -3 % 2 == -1), so it falls through to the
		// last else and is only logged.
		if(requestCode%2 == 1){//拍照
			if (resultCode == Activity.RESULT_OK) {
				// The camera image is read from this fixed path under external storage, not from
				// the Intent; inserting it into the media store yields a content Uri that the
				// resolver can open.
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/jalvirel/auto360");
				try {
					Uri mImageCaptureUri = Uri.parse(MediaStore.Images.Media
							.insertImage(getContentResolver(),  
									temp.getAbsolutePath(), null, null));
					// The degree read from the file is applied to the decoded bitmap before it is
					// encoded and uploaded.
					int degree = PictureUtil.getBitmapDegree(temp.getAbsolutePath());
					
					ContentResolver cr = this.getContentResolver();
					Bitmap bitmap;
					try (InputStream in = cr.openInputStream(mImageCaptureUri)) {
						bitmap = BitmapFactory.decodeStream(in);
						bitmap = PictureUtil.rotateBitmapByDegree(bitmap, degree);
						// Both paths upload with the original request code, so the callback can
						// put the returned URL into the matching slot.
						uploadImage(SelectPictureUtil.convertIconToString(bitmap),requestCode);
						Log.e("TAG", "=== 拍照bitmap 成功===" + bitmap);
					} catch (IOException e) {
						Log.e("TAG", e.getMessage(), e);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
	        }else{
	        	Log.e("TAG", "===拍照 resultCode 错误===");
	        }
		}else if(requestCode%2 == 0){//图库
			if (resultCode == Activity.RESULT_OK) {  
	            if(data!=null){  
	                Uri uri = data.getData(); 
	    			Bitmap bitmap = null;
	    			ContentResolver cr = this.getContentResolver();
	    			// An unreadable stream and an image that fails to decode both leave bitmap
	    			// null, and the check below turns that into a failure toast instead of an
	    			// upload.
	    			try (InputStream in = cr.openInputStream(uri)) {
	    				bitmap = BitmapFactory.decodeStream(in);
	    				Log.e("TAG", "===图库 bitmap 成功===" + bitmap);
	    			} catch (IOException e) {
	    				Log.e("TAG", e.getMessage(), e);
	    			}
	    			// A picture that could not be opened or decoded is not uploaded.
	    			if (bitmap == null) {
	    				CustomToast.showToast(context, "上传失败！", 0);
	    			} else {
	    				uploadImage(SelectPictureUtil.convertIconToString(bitmap),requestCode);
	    			}
	            }else{  
	            	Log.e("TAG", "===图库 data 为空===");
	            }  
	        }else{  
	        	Log.e("TAG", "===图库 resultCode 错误===");
	        }
		}else{
			Log.e("TAG", "===requestCode 错误===");
		}
		// The superclass is called last, after this activity's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the thumbnail URL by inserting "_120x120" before the last four characters, so
	 * ".../a.jpg" becomes ".../a_120x120.jpg"; a URL shorter than four characters makes substring
	 * throw. Each odd code and the even code after it share one slot, so camera and gallery
	 * results fill the same field and image; any other code is ignored.
	 */
	private void setPic(int requestCode,String url){
		// 缩略图地址：在扩展名前插入 _120x120
		String url1 = url.substring(0, url.length() - 4);
		String url2 = url.substring(url.length() - 4, url.length());
		String smallUrl = url1+"_120x120"+url2;
		switch (requestCode) {
		case 1:
		case 2:
			idCardFace = url;
			bitmapUtils.display(aav_iv01, smallUrl);
			break;
		case 3:
		case 4:
			idCardBack = url;
			bitmapUtils.display(aav_iv02, smallUrl);
			break;
		case 5:
		case 6:
			driverFace = url;
			bitmapUtils.display(aav_iv03, smallUrl);
			break;
		case 7:
		case 8:
			driverBack = url;
			bitmapUtils.display(aav_iv04, smallUrl);
			break;
		}
	}
	
	/**
	 * Checks run in a fixed order and only the first missing item gets a toast: plate, then engine
	 * number, then the four photos; remarks may be empty. autoNum is reread from the EditText on
	 * every call, so the province prefix (prefix P and input B12345 give PB12345) is never added
	 * twice across retries.
	 */
	private void judgeInputData(){
		autoNum = aav_et01.getText().toString();
		motorNum = aav_et02.getText().toString();
		comments = aav_et_remark.getText().toString();
		if(TextUtils.isEmpty(autoNum)){
			CustomToast.showToast(context, "请输入车牌号", 0);
		}else if(TextUtils.isEmpty(motorNum)){
			CustomToast.showToast(context, "请输入发动机号", 0);
		}else if(TextUtils.isEmpty(idCardFace)){
			CustomToast.showToast(context, "请上传身份证正面照片", 0);
		}else if(TextUtils.isEmpty(idCardBack)){
			CustomToast.showToast(context, "请上传身份证反面照片", 0);
		}else if(TextUtils.isEmpty(driverFace)){
			CustomToast.showToast(context, "请上传驾驶证正面照片", 0);
		}else if(TextUtils.isEmpty(driverBack)){
			CustomToast.showToast(context, "请上传驾驶证反面照片", 0);
		}else{
			autoNum = aaco_tv_province.getText().toString()+autoNum;
			submitInfo();
		}
	}
	
	/**
	 * Opens the province picker at the bottom of the screen and stretches it to the display width
	 * after show; the chosen string replaces the text of aaco_tv_province, which judgeInputData
	 * later uses as the plate prefix.
	 */
	private void selectProvince(){
		SelectCarNumber dialog = new SelectCarNumber(context);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);

		dialog.show();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 设置宽度
		p.width = d.getWidth(); // 宽度设置为屏幕
		dialog.getWindow().setAttributes(p);
		dialog.setdiaDismissListener(new SelectCarNumber.DiaDismissListener() {

			@Override
			public void DismissListener(String str) {
				aaco_tv_province.setText(str);
			}
		});
	}
	
	/**
	 * Shows an uploading dialog, signs the three parameters together with the URL through
	 * CommonUtil.getAppSecret, and posts the same values as body fields; requestCode is final so
	 * the callback can pass it on to setPic.
	 */
	private void uploadImage(String imgBase64,final int requestCode){
		DialogUtil.showDialog(this, "照片上传中...", R.drawable.bg_pic_uploading);
		
		String url = StaticUtil.URL3_4;
		String[] paras = new String[3];
		paras[0] = "accessToken=" + accessToken;
		paras[1] = "ext=" + "jpg";
		paras[2] = "imgBase64=" + imgBase64;
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		
		RequestParams params = new RequestParams();	
		params.addHeader("AppSecret",AppSecret);
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("ext", "jpg");
        params.addBodyParameter("imgBase64", imgBase64);
        loadDataPost(url, params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result + "------------");
				String str = responseInfo.result;
				// The response is read as JSON whose meta.errorCode is "1" on success, and its
				// data field is appended to StaticUtil.IMAGEURL to form the full URL. Any other
				// code, or a transport failure, only changes the dialog text and dismisses it,
				// leaving the slot as it was.
				String meta = JSON.parseObject(str).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");
				if(errorCode.equals("1")){
					//成功
					String data = StaticUtil.IMAGEURL + JSON.parseObject(str).getString("data");
					setPic(requestCode,data);
					DialogUtil.changeDiaTextAndDismiss("上传成功！");
				}else{
					//失败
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
	 * The signature is built from the raw values, while the body sends the four image URLs and the
	 * comments through CommonUtil.UrlEncode; plate, engine number and token go into the body
	 * unchanged.
	 */
	private void submitInfo(){
		DialogUtil.showDialog(this, "工单提交中...", R.drawable.bg_dialog_order_submit);
		
		String url = StaticUtil.URL4_4;
		String[] paras = new String[8];
		paras[0] = "accessToken=" + accessToken;
		paras[1] = "motorNum=" + motorNum;
		paras[2] = "autoNum=" + autoNum;
		paras[3] = "driverFace=" + driverFace;
		paras[4] = "idCardFace=" + idCardFace;
		paras[5] = "idCardBack=" + idCardBack;
		paras[6] = "driverBack=" + driverBack;
		paras[7] = "comments=" + comments;
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		
		RequestParams params = new RequestParams();	
        // 此处是对单个参数进行编码
		params.addHeader("AppSecret",AppSecret);
		params.addBodyParameter("motorNum", motorNum);
        params.addBodyParameter("autoNum", autoNum);
        params.addBodyParameter("idCardFace", CommonUtil.UrlEncode(idCardFace));
        params.addBodyParameter("idCardBack", CommonUtil.UrlEncode(idCardBack));
        params.addBodyParameter("driverFace", CommonUtil.UrlEncode(driverFace));
        params.addBodyParameter("driverBack", CommonUtil.UrlEncode(driverBack));
        params.addBodyParameter("comments", CommonUtil.UrlEncode(comments));
        params.addBodyParameter("accessToken", accessToken);
        loadDataPost(url, params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result + "------------");
				String str = responseInfo.result;
				String meta = JSON.parseObject(str).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");
				if(errorCode.equals("1")){
					//成功
					DialogUtil.changeDiaTextAndDismiss("提交成功！");
					// On success the dismiss listener finishes the activity, so closing the
					// success dialog leaves this screen.
					DialogUtil.setDialogDismissListener(new DialogUtil.onDialogDismissListener() {
						
						@Override
						public void onDialogDismiss() {
							finish();
						}
					});
				}else{
					//失败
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
		// Clears the dismiss listener set after a successful submit, so it no longer refers to
		// this destroyed activity.
		DialogUtil.setDialogDismissListener(null);
	}
	
	@Override
    public void onClick(View v) {
        // The photo taps pass 1, 3, 5 and 7, the odd codes that setPic pairs with 2, 4, 6 and 8.
        switch (v.getId()) {
		case R.id.head_title_left://返回
			finish();
			break;
		case R.id.head_title_center_iv://置主页
			// Opens the main screen with a slide animation without finishing this activity.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.head_title_right://弹出客服窗口
			popupWindow.showAsDropDown(v);
			break;
		case R.id.aaco_ll_select_car://省份简称车牌号
			selectProvince();
			break;
		case R.id.aav_iv01://拍摄或选择身份证正面照片
			SelectPictureUtil.showPopwindow(context, VehicleColor.this, 1);
			break;
		case R.id.aav_iv02://拍摄或选择身份证反面照片
			SelectPictureUtil.showPopwindow(context, VehicleColor.this, 3);
			break;
		case R.id.aav_iv03://拍摄或选择驾驶证正面照片
			SelectPictureUtil.showPopwindow(context, VehicleColor.this, 5);
			break;
		case R.id.aav_iv04://拍摄或选择驾驶证反面照片
			SelectPictureUtil.showPopwindow(context, VehicleColor.this, 7);
			break;
		case R.id.aav_tv_submit://提交信息
			judgeInputData();
			break;
		}
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}

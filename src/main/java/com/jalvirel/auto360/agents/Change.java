/*
 * Collects a vehicle's plate, engine and licence numbers plus up to eight document photos, uploads
 * each photo as soon as it is chosen, and then submits the whole form. Tapping a photo slot opens
 * a picture chooser with that slot's odd request code. onActivityResult decodes the returned image
 * and sends it through uploadImage with the same code, and the upload callback hands the stored
 * image URL to setPic, which records it in the slot's field and shows a thumbnail. The submit
 * button runs judgeInputData, which reads those URL fields and, once the required ones are filled,
 * calls submitInfo to post everything with the accessToken read in initViews.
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
import android.view.ViewGroup;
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

@SuppressWarnings("deprecation")
public class Change extends BaseActivity implements View.OnClickListener {


	private Context context;
	
	@ViewInject(R.id.head_title_left)
	private RelativeLayout head_title_left;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	@ViewInject(R.id.aaco_tv_province)//公示字符  省
	private TextView aaco_tv_province;
	@ViewInject(R.id.aaco_ll_select_car)//选择汉字车牌号
	private LinearLayout aaco_ll_select_car;

	@ViewInject(R.id.aac_et01)//字母车牌号
	private EditText aac_et01;
	@ViewInject(R.id.aac_et02)//发动机号
	private EditText aac_et02;
	@ViewInject(R.id.aac_et03)//行驶证号
	private EditText aac_et03;
	
	@ViewInject(R.id.aac_iv01)//身份证正面
	private ImageView aac_iv01;
	@ViewInject(R.id.aac_iv02)//身份证反面
	private ImageView aac_iv02;
	@ViewInject(R.id.aac_iv03)//修车发票
	private ImageView aac_iv03;
	@ViewInject(R.id.aac_iv04)//修车证明
	private ImageView aac_iv04;
	@ViewInject(R.id.aac_iv05)//查勘报告
	private ImageView aac_iv05;
	@ViewInject(R.id.aac_iv06)//定损清单
	private ImageView aac_iv06;
	@ViewInject(R.id.aac_iv07)//事故责任承诺书
	private ImageView aac_iv07;
	@ViewInject(R.id.aac_iv08)//快速处理责任认定书
	private ImageView aac_iv08;
	@ViewInject(R.id.aac_tv_submit)//提交
	private TextView aac_tv_submit;
	
	private PopupWindow popupWindow;
	/**
	 * Shared bitmap loader from AppAuto, used by setPic to show each uploaded image's thumbnail.
	 */
	private BitmapUtils bitmapUtils;
	private String accessToken;
	/**
	 * Reread from aac_et01 on every submit attempt and only then prefixed with the province text,
	 * so repeated attempts never stack the prefix.
	 */
	private String autoNum;//车牌号
	private String motorNum;//发动机号
	private String driverNum;//行驶证号
	/**
	 * This and the next seven fields hold server image URLs written by setPic after a successful
	 * upload; they stay null until then, which judgeInputData and submitInfo treat as not
	 * provided.
	 */
	private String idCardFace;//身份证正面
	private String idCardBack;//id反面
	private String receipt;//发票
	private String certify;//修车证明
	private String customs;//查勘报告 
	private String checkList;//定损清单 
	private String accidentBook;//事故责任承诺书
	private String accidentCertify;//快速处理责任认定书
	
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_agents_change);
		// Injection has to follow setContentView, because the annotated views are looked up in the
		// layout that was just set.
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
		
		aac_iv01.setOnClickListener(this);
		aac_iv02.setOnClickListener(this);
		aac_iv03.setOnClickListener(this);
		aac_iv04.setOnClickListener(this);
		aac_iv05.setOnClickListener(this);
		aac_iv06.setOnClickListener(this);
		aac_iv07.setOnClickListener(this);
		aac_iv08.setOnClickListener(this);
		
		aac_tv_submit.setOnClickListener(this);
	}

	
	@Override
	public void initViews() {
		head_title_left.setVisibility(View.VISIBLE);
		head_title_right.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		
		// The header menu popup is built once here and reused each time the right header button is
		// tapped.
		View view = View.inflate(getApplicationContext(), R.layout.popupwindow, null);
		popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		CommonUtil.initPopupwindow(view,popupWindow,this);
		// The token is read once here and reused by every upload and the final submission from
		// this screen.
		accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
	}

	
	
	@Override
	public void initData() {
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Odd request codes are handled as camera results and even ones as gallery results; setPic
		// later maps both codes of a pair, for example 3 and 4, to the same slot.
		if (requestCode%2 ==1) {//拍照
			if (resultCode == Activity.RESULT_OK) {
				// The camera branch reads its image from a fixed path under external storage
				// rather than from the returned intent.
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/jalvirel/auto360");
				try {
					// The file is registered in the media store and then read back through the
					// content URI that comes back.
					Uri imageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), 
							file.getAbsolutePath(), null, null));
					// The rotation is read from the file so the decoded bitmap can be turned
					// upright before it is encoded and uploaded.
					int degree = PictureUtil.getBitmapDegree(file.getAbsolutePath());

					ContentResolver cr = getContentResolver();
					try (InputStream in = cr.openInputStream(imageUri)) {
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						bitmap = PictureUtil.rotateBitmapByDegree(bitmap,
								degree);
						// The request code travels with the upload so that its callback knows
						// which slot to fill.
						uploadImage(SelectPictureUtil.convertIconToString(bitmap),requestCode);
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

		} else if (requestCode%2 == 0) {//图库返回
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					Bitmap bitmap = null;
					ContentResolver cr = getContentResolver();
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
	
	
	private void setPic(int requestCode,String url){
		
		// Splits the URL before its last four characters, assuming a four-character extension such
		// as .jpg, and inserts the thumbnail size: .../a1.jpg becomes .../a1_120x120.jpg; the URL
		// must have at least four characters.
		String smallImageUrl1 = url.substring(0, url.length()-4);
		String smallImageUrl2 = url.substring(url.length()-4, url.length());
		String smallImageUrl = smallImageUrl1 + "_120x120"+smallImageUrl2;
		// Each odd code and the even code after it fill the same field and ImageView, so a slot is
		// updated whichever branch of onActivityResult produced the picture; a code outside 1 to
		// 16 is ignored.
		switch (requestCode) {
		case 1:
		case 2:
			idCardFace = url;
			bitmapUtils.display(aac_iv01, smallImageUrl);
			break;
			
		case 3:
		case 4:
			idCardBack = url;
			bitmapUtils.display(aac_iv02, smallImageUrl);
			break;

		case 5:
		case 6:
			receipt = url;
			bitmapUtils.display(aac_iv03, smallImageUrl);
			break;
			
		case 7:
		case 8:
			certify = url;
			bitmapUtils.display(aac_iv04, smallImageUrl);
			break;
		case 9:
		case 10:
			customs = url;
			bitmapUtils.display(aac_iv05, smallImageUrl);
			break;
		case 11:
		case 12:
			checkList = url;
			bitmapUtils.display(aac_iv06, smallImageUrl);
			break;
		case 13:
		case 14:
			accidentBook = url;
			bitmapUtils.display(aac_iv07, smallImageUrl);
			break;
		case 15:
		case 16:
			accidentCertify = url;
			bitmapUtils.display(aac_iv08, smallImageUrl);
			break;

		default:
			break;
		}
	}
	
	
	//判断输入的数据正确性
	private void judgeInputData(){
		//字符车牌号
		autoNum = aac_et01.getText().toString();
					
		//发动机号
		motorNum = aac_et02.getText().toString();
					
		//行驶证号
		driverNum = aac_et03.getText().toString();
					
		// Checks run in a fixed order and only the first missing value is reported; customs and
		// checkList are optional and are not checked here.
		if (TextUtils.isEmpty(autoNum)) {
			CustomToast.showToast(context, "请输入车牌号", 0);
		}else if(TextUtils.isEmpty(motorNum)){
			CustomToast.showToast(context, "请输入发动机号", 0);
		}else if(TextUtils.isEmpty(driverNum)){
			CustomToast.showToast(context, "请输入行驶证号", 0);
		}else if(TextUtils.isEmpty(idCardFace)){
			CustomToast.showToast(context, "请上传身份证正面照片", 0);
		}else if(TextUtils.isEmpty(idCardBack)){
			CustomToast.showToast(context, "请上传身份证反面照片", 0);
		}else if(TextUtils.isEmpty(receipt)){
			CustomToast.showToast(context, "请上传修车发票照片", 0);
		}else if(TextUtils.isEmpty(certify)){
			CustomToast.showToast(context, "请上传修车证明照片", 0);
		}else if(TextUtils.isEmpty(accidentCertify)){
			CustomToast.showToast(context, "请上传快速处理责任认定书照片", 0);
		}else if(TextUtils.isEmpty(accidentBook)){
			CustomToast.showToast(context, "请上传事故责任证明照片", 0);
		}else{
			// The province chosen in selectProvince becomes the front of the plate: province text
			// X and input A12345 give XA12345.
			autoNum = aaco_tv_province.getText().toString() + autoNum;
			submitInfo();
		}
	}
	
	
	//选择省
	private void selectProvince(){
		// The chooser is pinned to the bottom and stretched to the full display width; the width
		// is applied after show() through the window attributes.
		final SelectCarNumber dialog = new SelectCarNumber(context);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display disp = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = disp.getWidth();
		dialog.getWindow().setAttributes(lp);
		// The listener receives the chosen province text when the dialog closes and writes it to
		// aaco_tv_province, which judgeInputData later reads.
		dialog.setdiaDismissListener(new SelectCarNumber.DiaDismissListener() {
			
			@Override
			public void DismissListener(String province) {
				aaco_tv_province.setText(province);
			}
		});
	}
	
	
	
	/**
	 * Called from both onActivityResult branches with the image already encoded as a base64 string
	 * by SelectPictureUtil.
	 */
	private void uploadImage(String imgBase64,final int requestCode){
		// The progress dialog opened here is closed by changeDiaTextAndDismiss in every callback
		// branch.
		DialogUtil.showDialog(this, "照片上传中...", R.drawable.bg_pic_uploading);
		String url = StaticUtil.URL3_4;
		// The signature is computed over the same three name=value pairs that are sent as body
		// parameters below, with the token first.
		String[] paras = new String[]{"accessToken="+accessToken,"ext="+"jpg",
				"imgBase64="+imgBase64};
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("ext", "jpg");
		params.addBodyParameter("imgBase64", imgBase64);
		loadDataPost(url, params,new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result+"------------");
				String result = responseInfo.result;
				// The response carries a meta object whose errorCode is "1" on success; data then
				// holds a path that is appended to StaticUtil.IMAGEURL to form the full image URL.
				String meta = JSON.parseObject(result).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				JSON.parseObject(meta).getString("message");
				if (errorCode.equals("1")) {//上传成功
					String imageUrl = StaticUtil.IMAGEURL+ JSON.parseObject(result).getString("data");
					setPic(requestCode, imageUrl);
					DialogUtil.changeDiaTextAndDismiss("上传成功！");
				}else {
					DialogUtil.changeDiaTextAndDismiss("上传失败！");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String message) {
				DialogUtil.changeDiaTextAndDismiss("上传失败！");
			}
		});
	}
	
	
	
	/**
	 * Reached only from judgeInputData after every required field has passed.
	 */
	private void submitInfo(){
		DialogUtil.showDialog(this, "工单提交中...", R.drawable.bg_dialog_order_submit);
		String url = StaticUtil.URL4_3;
		String[] paras;
		// Four variants of the signed list exist so that customs and checkList are included only
		// when set, matching the conditional body parameters added further down.
		if (!TextUtils.isEmpty(customs) && !TextUtils.isEmpty(checkList)) {
			paras = new String[]{"accessToken="+accessToken,"motorNum="+motorNum,
					"autoNum="+autoNum,"driverNum="+driverNum,"idCardFace="+idCardFace,
					"idCardBack="+idCardBack,"receipt="+receipt,"certify="+certify,
					"customs="+customs,"checkList="+checkList,
					"accidentBook="+accidentBook,"accidentCertify="+accidentCertify};
		} else if(!TextUtils.isEmpty(customs)){
			paras = new String[]{"accessToken="+accessToken,"motorNum="+motorNum,
					"autoNum="+autoNum,"driverNum="+driverNum,"idCardFace="+idCardFace,
					"idCardBack="+idCardBack,"receipt="+receipt,"certify="+certify,
					"customs="+customs,
					"accidentBook="+accidentBook,"accidentCertify="+accidentCertify};
		} else if(!TextUtils.isEmpty(checkList)){
			paras = new String[]{"accessToken="+accessToken,"motorNum="+motorNum,
					"autoNum="+autoNum,"driverNum="+driverNum,"idCardFace="+idCardFace,
					"idCardBack="+idCardBack,"receipt="+receipt,"certify="+certify,
					"checkList="+checkList,
					"accidentBook="+accidentBook,"accidentCertify="+accidentCertify};
		} else {
			paras = new String[]{"accessToken="+accessToken,"motorNum="+motorNum,
					"autoNum="+autoNum,"driverNum="+driverNum,"idCardFace="+idCardFace,
					"idCardBack="+idCardBack,"receipt="+receipt,"certify="+certify,
					"accidentBook="+accidentBook,"accidentCertify="+accidentCertify};
		}
		
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("motorNum", motorNum);
		params.addBodyParameter("autoNum", autoNum);
		params.addBodyParameter("driverNum", CommonUtil.UrlEncode(driverNum));
		params.addBodyParameter("idCardFace", CommonUtil.UrlEncode(idCardFace));
		params.addBodyParameter("idCardBack", CommonUtil.UrlEncode(idCardBack));
		params.addBodyParameter("receipt", CommonUtil.UrlEncode(receipt));
		params.addBodyParameter("certify", CommonUtil.UrlEncode(certify));
		// These two optional documents are sent only when uploaded, in step with the choice of
		// paras above.
		if (!TextUtils.isEmpty(customs)) {
			params.addBodyParameter("customs", CommonUtil.UrlEncode(customs));
		}
		if (!TextUtils.isEmpty(checkList)) {
			params.addBodyParameter("checkList", CommonUtil.UrlEncode(checkList));
		}
		params.addBodyParameter("accidentBook", CommonUtil.UrlEncode(accidentBook));
		params.addBodyParameter("accidentCertify", CommonUtil.UrlEncode(accidentCertify));
		params.addBodyParameter("accessToken", accessToken);
		loadDataPost(url, params, new RequestCallBack<String>() {

			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result+"------------");
				String result = responseInfo.result;
				String meta = JSON.parseObject(result).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				JSON.parseObject(meta).getString("message");
				if (errorCode.equals("1")) {//提交成功
					DialogUtil.changeDiaTextAndDismiss("提交成功！");
					// The screen closes only once the success dialog is dismissed; a failure
					// leaves the form open for another try.
					DialogUtil.setDialogDismissListener(new DialogUtil.onDialogDismissListener() {
						
						@Override
						public void onDialogDismiss() {
							finish();
						}
					});
				}else {
					DialogUtil.changeDiaTextAndDismiss("提交失败！");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String message) {
				DialogUtil.changeDiaTextAndDismiss("提交失败！");
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The finish listener is registered through DialogUtil's static method, so it is cleared
		// here to release its hold on this destroyed activity.
		DialogUtil.setDialogDismissListener(null);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_right:
			// Opens the shared header popup below the tapped button.
			popupWindow.showAsDropDown(v);
			break;
		case R.id.head_title_center_iv:
			// The center icon opens MainActivity with a slide animation and does not finish this
			// screen.
			Intent intent0 = new Intent(this,MainActivity.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.aaco_ll_select_car:
			selectProvince();
			break;
		case R.id.aac_iv01:
			// Each slot passes its own odd request code, which comes back to onActivityResult and
			// decides which field setPic fills.
			SelectPictureUtil.showPopwindow(context, this, 1);//身份证正面
			break;
		case R.id.aac_iv02:
			SelectPictureUtil.showPopwindow(context, this, 3);//身份证反面
			break;
		case R.id.aac_iv03:
			SelectPictureUtil.showPopwindow(context, this, 5);//修车发票
			break;
		case R.id.aac_iv04:
			SelectPictureUtil.showPopwindow(context, this, 7);//修车证明
			break;
		case R.id.aac_iv05:
			SelectPictureUtil.showPopwindow(context, this, 9);//查勘报告 
			break;
		case R.id.aac_iv06:
			SelectPictureUtil.showPopwindow(context, this, 11);//定损清单 
			break;
		case R.id.aac_iv07:
			SelectPictureUtil.showPopwindow(context, this, 13);//事故责任承诺书
			break;
		case R.id.aac_iv08:
			SelectPictureUtil.showPopwindow(context, this, 15);//快速处理责任认定书
			break;
		case R.id.aac_tv_submit:
			judgeInputData();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


}

/*
 * Shows and edits the signed-in user's profile. The profile is fetched with the stored access
 * token when data is first loaded and again on every resume, and the returned fields fill the
 * avatar and four text rows. Tapping a text row opens MyInfoUpDateActivity with that row's current
 * text and a row code from "2" to "5". A picture coming back through onActivityResult is
 * Base64-encoded and uploaded, then its resulting URL is saved as the head image by a second
 * request. Every request sends an AppSecret header computed from the same name=value pairs as its
 * body.
 */
package com.jalvirel.auto360.myCenter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.jalvirel.auto360.bean.Bean_My_Info;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.DialogUtil;
import com.jalvirel.auto360.utils.PictureUtil;
import com.jalvirel.auto360.utils.SelectPictureUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;

	@ViewInject(R.id.my_info_iv_icon)
	private ImageView iv_icon;//头像

	@ViewInject(R.id.my_info_ll1)
	private LinearLayout ll_1;//修改头像
	@ViewInject(R.id.my_info_ll2)
	private LinearLayout ll_2;//修改姓名
	@ViewInject(R.id.my_info_ll3)
	private LinearLayout ll_3;//修改手机号
	@ViewInject(R.id.my_info_ll4)
	private LinearLayout ll_4;//修改证件号码
	@ViewInject(R.id.my_info_ll5)
	private LinearLayout ll_5;//修改卡号
	
	@ViewInject(R.id.my_info_tv_name)
	private TextView tv_name;//姓名
	@ViewInject(R.id.my_info_tv_tel)
	private TextView tv_tel;//手机号
	@ViewInject(R.id.my_info_tv_cardid)
	private TextView tv_cardid;//证件号码
	@ViewInject(R.id.my_info_tv_cardnumber)
	private TextView tv_cardnumber;//卡号
	
	private Context mContext;
	/**
	 * Full URL of the last uploaded picture. uploadImage sets it, and updateHeadImage's success
	 * callback reads it to redraw the avatar.
	 */
	String murl;
	private PopupWindow popupWindow;// 联系弹出框
	
	/**
	 * Assigned only by showPopwindow, so the cancel item's dismiss() acts on the popup most
	 * recently built there.
	 */
	PopupWindow window;

	/**
	 * Read once in initViews from the app-wide user info and reused by every request in this
	 * class.
	 */
	private String accessToken;

	BitmapUtils bitmapUtils;

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here means the rows show fresh server values whenever the user comes back, for
		// example after editing a field in MyInfoUpDateActivity.
		loadMyInfo(accessToken);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_info);
		ViewUtils.inject(this);
		// Fields are injected right after the layout is set; the listener and view setup below
		// dereference them.
		mContext=this;
	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		
		ll_1.setOnClickListener(this);
		ll_2.setOnClickListener(this);
		ll_3.setOnClickListener(this);
		ll_4.setOnClickListener(this);
		ll_5.setOnClickListener(this);
	}

	@Override
	public void initViews() {

		top_left.setVisibility(View.VISIBLE);

		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);

		// 联系服务
		bitmapUtils = AppAuto.getBitmapUtils();
		View view = View.inflate(getApplicationContext(),
				R.layout.popupwindow, null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		CommonUtil.initPopupwindow(view, popupWindow, MyInfoActivity.this);

		// Assumes a logged-in user: both AppAuto.getUserInfo() and its access token object must be
		// non-null here.
		accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();

	}

	@Override
	public void initData() {
		// 获取数据
		loadMyInfo(accessToken);
	}
	
	/**
	 * Last parsed profile, replaced on each successful load.
	 */
	Bean_My_Info bean_info;
	/**
	 * Posts the token and fills the views from the response. Success requires HTTP 200, a non-null
	 * body, and a "meta" object whose "errorCode" string equals "1". Any other code shows the
	 * server's "message" in a toast, and a null body or non-200 status gets its own toast.
	 */
	private void loadMyInfo(String accessToken) {
		String murlString = StaticUtil.URL6_1;
		String[] param = { "accessToken=" + accessToken };
		// The signed parameter array mirrors the body parameters added below, so adding a body
		// parameter without adding it here would make them differ.
		String appSecret = CommonUtil.getAppSecret(param, murlString);

		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", appSecret);
		params.addBodyParameter("accessToken", accessToken);

		loadDataPost(murlString, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 200) {
					if (responseInfo.result != null) {
						String meta = JSON.parseObject(responseInfo.result)
								.getString("meta");
						String message = JSON.parseObject(meta).getString(
								"message");
						if (JSON.parseObject(meta).getString("errorCode")
								.equals("1")) {
							//方法调用成功
							//返回数据
								String data = JSON.parseObject(
										responseInfo.result).getString("data");
								Log.e("TAG", "==data=="+data);
								bean_info = JSON.parseObject(data, Bean_My_Info.class);
								// A null or empty head image URL falls back to the default
								// drawable; otherwise BitmapUtils loads the image into the view.
								if (TextUtils.isEmpty(bean_info.getHeadImagUrl())) {
									iv_icon.setBackgroundResource(R.drawable.ic_home_top_pic);
								}else{
									bitmapUtils.display(iv_icon, bean_info.getHeadImagUrl());
								}
								tv_name.setText(bean_info.getUserName());
								tv_tel.setText(bean_info.getMobile());
								tv_cardid.setText(bean_info.getIdCard());
								tv_cardnumber.setText(bean_info.getPeonyCard());
						} else {
							CustomToast.showToast(getApplicationContext(), "返回数据失败:"+message, 3);
						}
					} else {
						CustomToast.showToast(getApplicationContext(), "返回数据为空", 3);
					}
				}else {
					CustomToast.showToast(getApplicationContext(), "服务器返回错误", 3);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("TAG", "===arg1==="+arg1);
				// Network-level failures show a generic string resource rather than the error
				// text, which is only logged.
				CustomToast.showToast(mContext,R.string.service_error_message,0);
			}
		});
	
	}
	
	/****
	 * 上传头像方法
	 *  
	 */
	private void uploadImage(String iconBase64, int posi) {
		// The progress dialog opened here stays up until one of the callbacks calls
		// changeDiaTextAndDismiss, which updates its text and closes it.
		DialogUtil.showDialog(this, "照片上传中...", R.drawable.bg_pic_uploading);
		
		String murlString = StaticUtil.URL3_4;
		// The Base64 image is part of the signed values as well as the body, so the signature
		// covers the whole encoded picture.
		String[] param = { "accessToken=" + accessToken, "ext=jpg",
				"imgBase64=" + iconBase64 };
		String appSecret = CommonUtil.getAppSecret(param, murlString);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", appSecret);
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("ext", "jpg");
		params.addBodyParameter("imgBase64", iconBase64);
		
		// Sends through CommonUtil.loadDataPost with an explicit context, unlike the other two
		// requests, which use the inherited loadDataPost.
		CommonUtil.loadDataPost(mContext, murlString, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode==200) {
					if (responseInfo.result!=null) {
						String meta = JSON.parseObject(
								responseInfo.result).getString("meta");
						String message = JSON.parseObject(meta).getString(
						"message");
						if (JSON.parseObject(meta).getString("errorCode")
								.equals("1")) {
							String data=JSON.parseObject(responseInfo.result)
							.getString("data");
							// The response data is a path appended to the image host prefix, so
							// data "x.jpg" yields IMAGEURL + "x.jpg".
							murl=StaticUtil.IMAGEURL+data;
							// Success here only stores the image; the avatar changes on the
							// profile only after updateHeadImage also reports errorCode "1". It dismisses the
							// upload dialog either way.
							updateHeadImage( accessToken,murl);
						}else {
							DialogUtil.changeDiaTextAndDismiss("上传失败！");
						}
					}else {
						DialogUtil.changeDiaTextAndDismiss("上传失败！");
						CustomToast.showToast(mContext, "返回数据为空", 3);
					}
				}else {
					DialogUtil.changeDiaTextAndDismiss("上传失败！");
					CustomToast.showToast(mContext, "服务器返回错误", 3);
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				DialogUtil.changeDiaTextAndDismiss("上传失败！");
			}
		});
	}
	/*****
	 * 获取url访问接口,改变头像
	 */
	private void updateHeadImage(String accessToken, String headImagUrl) {
		// Records the uploaded picture's URL as the profile head image, signed the same way as the
		// other requests.
		String murlString = StaticUtil.URL6_2;
		String[] param = { "accessToken=" + accessToken, "headImagUrl="+headImagUrl };
		String appSecret = CommonUtil.getAppSecret(param, murlString);

		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", appSecret);
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("headImagUrl", headImagUrl);

		loadDataPost(murlString, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						if (responseInfo.statusCode == 200) {

							if (responseInfo.result != null) {

								String meta = JSON.parseObject(
										responseInfo.result).getString("meta");

								String message = JSON.parseObject(meta)
										.getString("message");

								if (JSON.parseObject(meta).getString(
										"errorCode").equals("1")) {

									// Draws murl rather than the headImagUrl parameter; when
									// called from uploadImage the two hold the same value.
									bitmapUtils.display(iv_icon, murl);
									DialogUtil.changeDiaTextAndDismiss("上传成功！");
								} else {
									DialogUtil.changeDiaTextAndDismiss("上传失败！");
									CustomToast.showToast(
											getApplicationContext(), "返回数据失败:"
													+ message,
											3);
								}
							} else {
								DialogUtil.changeDiaTextAndDismiss("上传失败！");
								CustomToast.showToast(getApplicationContext(),
										"返回数据为空",
										3);
							}
						} else {
							DialogUtil.changeDiaTextAndDismiss("上传失败！");
							CustomToast.showToast(getApplicationContext(),
									"服务器返回错误",
									3);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("TAG", "===arg1===" + arg1);
						DialogUtil.changeDiaTextAndDismiss("上传失败！");
						CustomToast.showToast(mContext,
								R.string.service_error_message,
								0);
					}
				});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_center_iv:
			// 进入首页
			Intent intent0 = new Intent(this, MainActivity.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.head_title_right:
			// 联系服务
			popupWindow.showAsDropDown(v);
			break;
		case R.id.my_info_ll1://修改头像
			// Picture selection is delegated to SelectPictureUtil. onActivityResult handles
			// request code 1 as a camera result and 2 as a gallery result.
			SelectPictureUtil.showPopwindow(mContext, this, 1);
			break;
		case R.id.my_info_ll2://修改姓名
			// The receiving screen gets the current text under "CONTENT" and the row code under
			// "CONTENTNUMBER": "2" name, "3" phone, "4" ID number, "5" card number.
			Intent intent2 = new Intent(mContext, MyInfoUpDateActivity.class);
			intent2.putExtra("CONTENT", tv_name.getText().toString());
			intent2.putExtra("CONTENTNUMBER", "2");
			startActivity(intent2);
			break;
		case R.id.my_info_ll3:
			Intent intent3 = new Intent(mContext, MyInfoUpDateActivity.class);
			intent3.putExtra("CONTENT", tv_tel.getText().toString());
			intent3.putExtra("CONTENTNUMBER", "3");
			startActivity(intent3);
			break;
		case R.id.my_info_ll4:
			Intent intent4 = new Intent(mContext, MyInfoUpDateActivity.class);
			intent4.putExtra("CONTENT", tv_cardid.getText().toString());
			intent4.putExtra("CONTENTNUMBER", "4");
			startActivity(intent4);
			break;
		case R.id.my_info_ll5:
			Intent intent5 = new Intent(mContext, MyInfoUpDateActivity.class);
			intent5.putExtra("CONTENT", tv_cardnumber.getText().toString());
			intent5.putExtra("CONTENTNUMBER", "5");
			startActivity(intent5);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a bottom popup over the view with id start. Its camera item starts a capture with
	 * request code 1, its gallery item starts a pick with request code 2, and its third item
	 * dismisses the popup.
	 */
	private void showPopwindow() {
		// 加载popupWindow的布局文件
		LayoutInflater ll=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View view = ll.inflate(R.layout.activity_my_info_pop, null);
		// 新建一个popupWindow
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		// 设置popupWindow的样式
		ColorDrawable dw = new ColorDrawable();
		window.setBackgroundDrawable(dw);
		// 在底部显示
		window.showAtLocation((View) findViewById(R.id.start), Gravity.BOTTOM, 0, 0);

		TextView tv1 = (TextView) view.findViewById(R.id.tv_1);
		tv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent1 = new Intent();
				// This action string equals MediaStore.ACTION_IMAGE_CAPTURE; request code 1 routes
				// the result to the camera branch of onActivityResult.
				intent1.setAction("android.media.action.IMAGE_CAPTURE");//action is capture
				startActivityForResult(intent1, 1);
			}
		});
		TextView tv2 = (TextView) view.findViewById(R.id.tv_2);
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent();
				intent2.setType("image/*");
				intent2.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 2 routes the chosen image's Uri to the gallery branch of
				// onActivityResult.
				startActivityForResult(intent2, 2);
			}
		});
		TextView tv3 = (TextView) view.findViewById(R.id.tv_3);
		tv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Camera results (code 1) read the picture from a fixed external-storage path, insert it into
	 * MediaStore to get a content Uri, decode it, rotate it by the degree read from the file, and
	 * upload it. Gallery results (code 2) decode the returned Uri and upload it, or show a toast
	 * if nothing could be decoded. Every request code is still forwarded to super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			Bitmap bitmap = null;
			if (resultCode == RESULT_OK) {
				File f = new File(Environment.getExternalStorageDirectory() + "/jalvirel/auto360");
				try {
					Uri u = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),f.getAbsolutePath(),null,null));
					// The rotation degree is read from the file path before decoding and applied
					// afterwards, so the uploaded bitmap is turned by that angle.
					int degree = PictureUtil.getBitmapDegree(f.getAbsolutePath());
					ContentResolver cr = getContentResolver();
					try (InputStream in = cr.openInputStream(u)) {
						//获取拍照图片
						bitmap = BitmapFactory.decodeStream(in);
						//旋转图片
						bitmap = PictureUtil.rotateBitmapByDegree(bitmap, degree);
						
						// Integer division gives (1 - 1) / 2 = 0 for the camera request.
						int posi=(requestCode-1)/2;
						String iconBase64=SelectPictureUtil.convertIconToString(bitmap);
						uploadImage(iconBase64,  posi);
						Log.e("TAG", "=== 拍照bitmap 成功==="+bitmap);
					} catch (IOException e) {
						Log.e("TAG", e.getMessage(), e);
					}
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}	
			}else {
				Log.e("TAG", "===拍照 resultCode 错误===");
			}
		}else if (requestCode == 2) {
			// 如果返回的resultCode是RESULT_OK，说明从图库中取到了图片
			if (resultCode == RESULT_OK) {
				// 如果传进来的data不为空
				if (data != null) {
					Uri uri = data.getData();
					ContentResolver cr = getContentResolver();
					// For request code 2 this is (2 - 1) / 2 = 0 under integer division, the same
					// value the camera branch computes.
					int position=(requestCode - 1) / 2;
					Bitmap bitmap = null;
					// try-with-resources closes the stream even if decoding throws, and bitmap
					// stays null in that case.
					try (InputStream in = cr.openInputStream(uri)) {
						// 解析uri得到图片
						bitmap = BitmapFactory.decodeStream(in);
						Log.e("TAG", "===图库 bitmap 成功==="+bitmap);
					} catch (IOException e) {
						Log.e("TAG", e.getMessage(), e);
					}
					// A picture that could not be opened or decoded is not uploaded.
					if (bitmap == null) {
						CustomToast.showToast(mContext, "上传失败！", 0);
					} else {
			        String iconBase64=SelectPictureUtil.convertIconToString(bitmap);
			        uploadImage(iconBase64,  position);
					}
				}else {
					Log.e("TAG", "===图库 data 为空===");
				}
			}else {
				Log.e("TAG", "===图库 resultCode 错误===");
			}
		}else {
			Log.e("TAG", "===requestCode 错误===");
		}
		// 返回数据的传递
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	/****
	 * 将bitmap转化为string
	 */
	public static String convertIconToString(Bitmap bitmap)
	{
 
        // Compresses to PNG and returns the bytes as Base64. The quality argument 100 has no
        // effect for lossless PNG, and Base64.DEFAULT inserts line breaks into the output.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
 
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);// 转为png
 
        byte[] appicon = baos.toByteArray();// 转为byte数组
 
        return Base64.encodeToString(appicon, Base64.DEFAULT);
 
    }
	/**
	 * Android calls this only for configuration changes the activity is declared to handle itself;
	 * other changes recreate the activity.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}

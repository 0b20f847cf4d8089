/*
 * Shows an order form built from the Bean_OrderTemplate passed in the intent, lets the user fill
 * in fields, pick addresses and booking times in other screens, and upload attachment photos, then
 * submits the order. initData splits the template's items into mlistTemp1 (plain fields in aoc_lv,
 * drawn by MyAdapter) and mlistTemp2 (ATTACHMENT items in aoc_lv2, drawn by MyAdapter2, each row
 * holding a MyGridViewAdapter grid of sub-items). saveDate and FillData read typed values back
 * from the row views; FillData then checks them, stores them in SharePrefUtil, serializes all
 * items to JSON and posts them through submitOrder. Photos flow through onActivityResult into
 * uploadImage, which writes the returned URL into the sub-item chosen by attachmentRow and
 * attachmentColumn. initData needs the template read in setContentView and the lists created in
 * initViews.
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
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.bean.Bean_My_Car;
import com.jalvirel.auto360.bean.Bean_OrderInputItem;
import com.jalvirel.auto360.bean.Bean_OrderTemplate;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.helper.LogUtils;
import com.jalvirel.auto360.helper.NoScrollGridView;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.DialogUtil;
import com.jalvirel.auto360.utils.DialogUtil.onDialogDismissListener;
import com.jalvirel.auto360.utils.JudgeUtil;
import com.jalvirel.auto360.utils.PictureUtil;
import com.jalvirel.auto360.utils.SelectPictureUtil;
import com.jalvirel.auto360.utils.SharePrefUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.jalvirel.auto360.view.SelectCarNumber;
import com.jalvirel.auto360.view.SelectCarNumber.DiaDismissListener;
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
import java.util.ArrayList;
import java.util.List;

/**
 * 提交订单页面
 */
public class OrderConfirmActivity extends BaseActivity implements
		OnClickListener {
	// ---------------------------------头部
	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	/**
	 * Template from the "bean" extra; it supplies the input items, price, remark and template id
	 * used by initData, and initData needs it to be present.
	 */
	private Bean_OrderTemplate mOrderTemplate;
	private Context context;
	/**
	 * mlist is the template's full item list; mlistTemp1 and mlistTemp2 hold the same item
	 * objects, split by type, so setValue on an item in either list is also seen through mlist.
	 */
	private List<Bean_OrderInputItem> mlist, mlistTemp1, mlistTemp2;
	@ViewInject(R.id.aoc_lv)
	private NoScrollGridView aoc_lv;
	@ViewInject(R.id.aoc_lv2)
	private NoScrollGridView aoc_lv2;
	@ViewInject(R.id.opdp_tv01)
	private TextView opdp_tv01;
	@ViewInject(R.id.opdp_tv02)
	private TextView opdp_tv02;
	@ViewInject(R.id.opdp_tv03)
	private TextView opdp_tv03;
	@ViewInject(R.id.opdp_tv04)
	private TextView opdp_tv04;
	@ViewInject(R.id.opdp_tv05)
	private TextView opdp_tv05;
	private String title;
	/**
	 * Whether the order needs payment; it decides whether the self option is shown, adds 2 to the
	 * submit flag and chooses PayActivity over PaymentSuccessActivity after submitting.
	 */
	private boolean isCheckOrder;
	private String price;
	private String remark;
	private String templateId;
	@ViewInject(R.id.ap_ll_self)
	private LinearLayout ap_ll_self;
	@ViewInject(R.id.ap_iv_self)
	private ImageView ap_iv_self;
	@ViewInject(R.id.ap_ll04)
	private LinearLayout ap_ll04;
	@ViewInject(R.id.ap_iv_self_line)
	private ImageView ap_iv_self_line;
	@ViewInject(R.id.ap_et04)
	private EditText ap_et04;
	@ViewInject(R.id.ap_iv04)
	private ImageView ap_iv04;

	@ViewInject(R.id.aoc_iv_ordergroup_pic)
	private ImageView aoc_iv_ordergroup_pic;
	@ViewInject(R.id.aoc_tv_service_name)
	private TextView aoc_tv_service_name;
	private BitmapUtils bitmapUtils;

	/**
	 * isSelected1 is toggled by ap_ll_self; when set, it takes 100 off the shown and paid price
	 * and adds 4 to the submit flag.
	 */
	private boolean isSelected1, isSelected3;// 是否选中
	/**
	 * isSelected5 is toggled by ap_ll04 and adds 32 to the flag; isSelected6 and isSelected7 are
	 * set in FillData from whether the bill title is empty and add 64 or 128.
	 */
	private boolean isSelected4, isSelected5, isSelected6, isSelected7;// 是否选中
	private String accessToken;
	private MyAdapter adapter;
	private MyAdapter2 adapter2;
	private Dialog dlg;
	/**
	 * The URL of the last request started; the submit dismiss listener reads it and skips
	 * navigation when it holds the photo upload URL.
	 */
	private String url;

	// 修改订单传值
	private boolean isModifyOrder;
	private String orderId;
	/**
	 * Position of the attachment sub-item that a photo upload will fill; both are set by a tap in
	 * the attachment grid.
	 */
	private int attachmentRow = -1;
	private int attachmentColumn = -1;
	@ViewInject(R.id.validate_car_rl_submit2)
	private RelativeLayout validate_car_rl_submit;
	/**
	 * The user's cars; only the first one is used, as the default for AUTO_NUM and MOTOR_NUM
	 * fields.
	 */
	private List<Bean_My_Car> carList;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any dismiss listener that submitOrder registered, since that listener refers to
		// this activity and would start the next screen.
		DialogUtil.setDialogDismissListener(null);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_order_confirm);
		ViewUtils.inject(this);
		// Reads all intent extras; orderId and isModifyOrder only matter when an existing order is
		// being edited.
		mOrderTemplate = (Bean_OrderTemplate) getIntent().getSerializableExtra(
				"bean");
		title = getIntent().getStringExtra("title");

		isModifyOrder = getIntent().getBooleanExtra("isModifyOrder", false);
		orderId = getIntent().getStringExtra("orderId");

		context = this;
		// The access token is read once here and sent with both the upload and the submit request.
		accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
		carList = AppAuto.getCarList();
	}

	@Override
	public void initViews() {
		top_left.setVisibility(View.VISIBLE);
		head_title_center.setVisibility(View.VISIBLE);
		mlist = new ArrayList<Bean_OrderInputItem>();
		mlistTemp1 = new ArrayList<Bean_OrderInputItem>();
		mlistTemp2 = new ArrayList<Bean_OrderInputItem>();
		mlist.clear();

		bitmapUtils = AppAuto.getBitmapUtils();
	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		opdp_tv05.setOnClickListener(this);
		ap_ll_self.setOnClickListener(this);
		ap_ll04.setOnClickListener(this);

		// Only ADDRESS and BESPEAK_TIME rows open another screen. saveDate runs first so that the
		// notifyDataSetChanged after the result redraws what the user typed rather than older
		// values. The request code is the position plus 10, which keeps it apart from the photo
		// codes below 10; position 2 gives code 12.
		aoc_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mlistTemp1.get(position).getType().equals("ADDRESS")) {
					saveDate();
					Intent intent = new Intent(OrderConfirmActivity.this,
							MyAddressActivity.class);
					startActivityForResult(intent, (position + 10));
				} else if (mlistTemp1.get(position).getType()
						.equals("BESPEAK_TIME")) {
					saveDate();
					Intent intent = new Intent(OrderConfirmActivity.this,
							SelectTimeActivity.class);
					startActivityForResult(intent, (position + 10));
				}

			}
		});

	}

	@Override
	public void initData() {
		mlist = mOrderTemplate.getInputData();
		isCheckOrder = mOrderTemplate.getIsCheckOrder();
		price = mOrderTemplate.getPrice();
		remark = mOrderTemplate.getRemark();
		templateId = mOrderTemplate.getId();
		// Float.parseFloat throws if the template's price is null or not numeric.
		Float mPrice = Float.parseFloat(price);
		// The self option is shown only for paid orders priced above 100; a price of 150 shows it,
		// while a price of exactly 100 does not.
		if (isCheckOrder && mPrice > 100) {// 如果价格大于100
			ap_ll_self.setVisibility(View.VISIBLE);
			ap_iv_self_line.setVisibility(View.VISIBLE);
			opdp_tv03.setText("(" + remark + ")");
		} else {// 如果小于100
			ap_ll_self.setVisibility(View.GONE);
			ap_iv_self_line.setVisibility(View.GONE);
			opdp_tv03.setText("");
			opdp_tv04.setText(remark);
		}
		opdp_tv01.setText(title);
		opdp_tv02.setText("¥" + price);
		mlistTemp1.clear();
		mlistTemp2.clear();
		for (int i = 0; i < mlist.size(); i++) {
			// A new order starts from empty values, while an edited order keeps the template's
			// values; for text fields a value saved in SharePrefUtil under the item's title still
			// replaces either.
			if (!isModifyOrder) {// 清空所有数据
				mlist.get(i).setValue("");
			}
			if (mlist.get(i).getType().equals("ATTACHMENT")) {
				mlistTemp2.add(mlist.get(i));
			} else {
				// BESPEAK_TIME is never prefilled. For the other types the saved value wins; only
				// when it is empty do USER_NAME and MOBILE come from the user info and AUTO_NUM
				// and MOTOR_NUM come from the first car.
				if (!"BESPEAK_TIME".equals(mlist.get(i).getType())) {
					String value = SharePrefUtil.getString(context, mlist
							.get(i).getTitle(), "");
					if (TextUtils.isEmpty(value)) {
						if ("USER_NAME".equals(mlist.get(i).getType())) {
							mlist.get(i).setValue(
									AppAuto.getUserInfo().getUserName());
						} else if ("MOBILE".equals(mlist.get(i).getType())) {
							mlist.get(i).setValue(
									AppAuto.getUserInfo().getMobile());
						} else if ("AUTO_NUM".equals(mlist.get(i).getType())) {
							if (carList != null && carList.size() > 0) {
								mlist.get(i).setValue(
										carList.get(0).getAutoNum());
							}
						} else if ("MOTOR_NUM".equals(mlist.get(i).getType())) {
							if (carList != null && carList.size() > 0) {
								mlist.get(i).setValue(
										carList.get(0).getMotorNum());
							}
						}
					} else {
						mlist.get(i).setValue(value);
					}
				}
				mlistTemp1.add(mlist.get(i));
			}
		}
		// With no ATTACHMENT items the attachment list is hidden and adapter2 stays null.
		if (mlistTemp2.size() < 1) {// 无附件
			aoc_lv2.setVisibility(View.GONE);
		} else {
			aoc_lv2.setVisibility(View.VISIBLE);
			adapter2 = new MyAdapter2(context, mlistTemp2);
			aoc_lv2.setAdapter(adapter2);
		}
		adapter = new MyAdapter(context, mlistTemp1);
		aoc_lv.setAdapter(adapter);

		aoc_tv_service_name.setText(title);

		// The header picture is chosen from the service title through CommonUtil.
		String pic = CommonUtil.getPicByOrderType(title);
		BitmapUtils bitmapUtils = AppAuto.getBitmapUtils();
		bitmapUtils.display(aoc_iv_ordergroup_pic, pic);
	}

	/**
	 * Shows the SelectCarNumber dialog at the bottom of the screen. Its width is set to the
	 * display width only after show(). The chosen string is written into the row's province
	 * TextView, which saveDate and FillData put in front of the typed plate number.
	 */
	private void selectProvince(final TextView textView) {
		SelectCarNumber dialog = new SelectCarNumber(context);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();

		dialog.getWindow().setAttributes(lp);

		dialog.setdiaDismissListener(new DiaDismissListener() {

			@Override
			public void DismissListener(String s) {
				textView.setText(s);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes below 10 come from the photo popup: this method treats odd codes as a camera
		// capture and even codes as a gallery pick.
		if (requestCode < 10) {
			if (requestCode % 2 == 1) {
				if (resultCode == RESULT_OK) {
					// The camera result is expected as a file at this fixed path. It is inserted
					// into MediaStore and read back through the returned content URI. The bitmap
					// is then rotated by the angle PictureUtil reports for the file before it is
					// uploaded.
					File photoFile = new File(
							Environment.getExternalStorageDirectory()
									+ "/jalvirel/auto360");
					Uri imageUri = null;
					try {
						// insertImage throws FileNotFoundException when the file isn't there,
						// which ends in the save-failed toast.
						imageUri = Uri.parse(MediaStore.Images.Media
								.insertImage(getContentResolver(), photoFile
										.getAbsolutePath(), null, null));
						int degree = PictureUtil.getBitmapDegree(photoFile
								.getAbsolutePath());
						ContentResolver cr = this.getContentResolver();
						Bitmap bitmap;
						// try-with-resources closes the stream after decoding. An IOException is
						// only logged and nothing is uploaded.
						try (InputStream in = cr.openInputStream(imageUri)) {
							bitmap = BitmapFactory.decodeStream(in);
							bitmap = PictureUtil.rotateBitmapByDegree(bitmap, degree);
							uploadImage(SelectPictureUtil
									.convertIconToString(bitmap));
							Log.e("TAG", "=== 拍照bitmap 成功===" + bitmap);
						} catch (IOException e) {
							Log.e("TAG", e.getMessage(), e);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						CustomToast.showToast(context, "照片保存失败", Toast.LENGTH_SHORT);
					}
				} else {
					Log.e("TAG", "===拍照 resultCode 错误===");
				}
			} else if (requestCode % 2 == 0) {
				if (resultCode == RESULT_OK) {
					if (data != null) {
						// Gallery picks are decoded from the returned URI and uploaded without any
						// rotation.
						Uri uri = data.getData();
						ContentResolver cr = this.getContentResolver();
						Bitmap bitmap;
						try (InputStream in = cr.openInputStream(uri)) {
							bitmap = BitmapFactory.decodeStream(in);
							uploadImage(SelectPictureUtil
									.convertIconToString(bitmap));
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
				Log.e("TAG", "===requestCode 错误===");
			}
		} else {
			// Results from MyAddressActivity and SelectTimeActivity are expected to carry the
			// picked text in the "message" extra.
			if (resultCode == RESULT_OK) {
				String message = data.getStringExtra("message");
				// requestCode minus 10 is the position that was tapped in aoc_lv, an index into
				// mlistTemp1 (ATTACHMENT items are in mlistTemp2); the same item in mlist is
				// found by identity.
				mlist.get(mlist.indexOf(mlistTemp1.get(requestCode - 10))).setValue(message);
				mlistTemp1.get(requestCode - 10).setValue(message);
				// requestCode minus 8 is the tapped position plus 2, so this check makes sure a
				// next row (position plus 1) exists before it is read. If an address was picked
				// and the next row is an empty ADDRESS field, it gets the same value. For
				// example, picking an address at position 0 gives requestCode 10, so the value is
				// also offered to index 1.
				if (mlistTemp1.size() >= requestCode - 8) {
					if ("ADDRESS".equals(mlistTemp1.get(requestCode - 10).getType())
							&& "ADDRESS".equals(mlistTemp1.get(requestCode - 9)
							.getType())) {
						if (TextUtils.isEmpty(mlistTemp1.get(requestCode - 9)
								.getValue())) {
							mlistTemp1.get(requestCode - 9).setValue(message);
						}
					}
				}

				// The rows are redrawn from the item values, including the neighbouring address
				// row that may have just been filled.
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Copies typed text into the items before another screen opens. ADDRESS and BESPEAK_TIME rows
	 * are skipped because their values come only from onActivityResult. For AUTO_NUM, the province
	 * text is put in front of the typed number.
	 */
	private void saveDate() {
		// Rows are read through aoc_lv.getChildAt(i), so this assumes every row has a child view
		// at the same index. That holds with NoScrollGridView, which lays out all items at once.
		for (int i = 0; i < mlistTemp1.size(); i++) {
			if (!mlistTemp1.get(i).getType().equals("ADDRESS")
					&& !mlistTemp1.get(i).getType().equals("BESPEAK_TIME")) {
				EditText et = (EditText) aoc_lv.getChildAt(i).findViewById(
						R.id.ioi_et01);
				String message = et.getText().toString();
				if (mlistTemp1.get(i).getType().equals("AUTO_NUM")) {
					TextView textView = (TextView) aoc_lv.getChildAt(i)
							.findViewById(R.id.ioi_tv_province);
					message = textView.getText().toString() + message;
				}
				mlistTemp1.get(i).setValue(message);
			}
		}
	}

	// 获取数据
	private void FillData() {
		for (int i = 0; i < mlistTemp1.size(); i++) {
			if (!mlistTemp1.get(i).getType().equals("ADDRESS")
					&& !mlistTemp1.get(i).getType().equals("BESPEAK_TIME")) {
				EditText et = (EditText) aoc_lv.getChildAt(i).findViewById(
						R.id.ioi_et01);
				String message = et.getText().toString();
				if (mlistTemp1.get(i).getType().equals("AUTO_NUM")) {
					TextView textView = (TextView) aoc_lv.getChildAt(i)
							.findViewById(R.id.ioi_tv_province);
					message = textView.getText().toString() + message;
					message = message.toUpperCase();
				}
				mlistTemp1.get(i).setValue(message);
			} else {
				TextView textView = (TextView) aoc_lv.getChildAt(i)
						.findViewById(R.id.ioi_tv02);
				String message = textView.getText().toString();
				mlistTemp1.get(i).setValue(message);
			}
		}

		// 检验数据
		for (int i = 0; i < mlistTemp1.size(); i++) {
			if (TextUtils.isEmpty(mlistTemp1.get(i).getValue())) {
				CustomToast.showToast(context, "请输入"
						+ mlistTemp1.get(i).getTitle(), Toast.LENGTH_SHORT);
				return;
			} else {
				if (mlistTemp1.get(i).getType().equals("AUTO_NUM")) {
					if (mlistTemp1.get(i).getValue().length() <= 1) {
						CustomToast.showToast(context, "请输入"
								+ mlistTemp1.get(i).getTitle(),
								Toast.LENGTH_SHORT);
						return;
					}
				}
				if (mlistTemp1.get(i).getType().equals("MOBILE")) {
					if (!JudgeUtil.isMobileNO(mlistTemp1.get(i).getValue())) {
						CustomToast.showToast(context, "请输入正确的手机号",
								Toast.LENGTH_SHORT);
						return;
					}
				}

				if (mlistTemp1.get(i).getType().equals("AUTO_NUM")) {
					if (!JudgeUtil.isCarNumber(mlistTemp1.get(i).getValue())) {
						CustomToast.showToast(context, "请输入正确的车牌号",
								Toast.LENGTH_SHORT);
						return;
					}
				}
			}
		}

		// Every sub-item of every attachment must have an uploaded URL. The message joins the item
		// and sub-item titles and appends 照片 only when the joined text does not already contain
		// it.
		for (int i = 0; i < mlistTemp2.size(); i++) {
			for (int j = 0; j < mlistTemp2.get(i).getSubItems().size(); j++) {
				String str = mlistTemp2.get(i).getSubItems().get(j).getValue();
				if (TextUtils.isEmpty(str)) {
					String message = "请上传" + mlistTemp2.get(i).getTitle()
							+ mlistTemp2.get(i).getSubItems().get(j).getTitle();
					if (!message.contains("照片")) {
						message += "照片";
					}
					CustomToast.showToast(context, message, Toast.LENGTH_SHORT);
					return;
				}
			}
		}
		System.out.println("==========================");
		// The payload lists the field items first, then the attachment items, and is serialized
		// with fastjson.
		List<Bean_OrderInputItem> allData = new ArrayList<Bean_OrderInputItem>();
		allData.clear();
		allData.addAll(mlistTemp1);
		allData.addAll(mlistTemp2);

		// Values are remembered under each item's title so that initData can prefill them next
		// time; BESPEAK_TIME is not saved.
		for (int i = 0; i < mlistTemp1.size(); i++) {
			if (!mlistTemp1.get(i).getType().equals("BESPEAK_TIME")) {
				SharePrefUtil.saveString(context, mlistTemp1.get(i).getTitle(),
						mlistTemp1.get(i).getValue());
			}
		}

		String inputData = JSON.toJSONString(allData);
		String billTitle = ap_et04.getText().toString();

		// When isSelected5 is set, an empty bill title becomes "个人" with flag 64, and a filled
		// title gets flag 128; when it is not set, neither flag is added.
		if (isSelected5) {
			if (TextUtils.isEmpty(billTitle)) {
				billTitle = "个人";
				isSelected6 = true;
				isSelected7 = false;
			} else {
				isSelected6 = false;
				isSelected7 = true;
			}
		} else {
			isSelected6 = false;
			isSelected7 = false;
		}

		submitOrder(templateId, inputData, billTitle);

	}

	/**
	 * Uploads one base64 JPEG. The AppSecret header is computed from the same name=value strings
	 * that are sent in the body. A meta.errorCode of "1" means success, and the response's data is
	 * then a path joined to StaticUtil.IMAGEURL.
	 */
	private void uploadImage(String imgBase64) {
		DialogUtil.showDialog(OrderConfirmActivity.this, "照片上传中...",
				R.drawable.bg_pic_uploading);
		url = StaticUtil.URL3_4;
		String[] paras = { "accessToken=" + accessToken, "ext=jpg",
				"imgBase64=" + imgBase64 };
		String appSecret = CommonUtil.getAppSecret(paras, url);

		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", appSecret);
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("ext", "jpg");
		params.addBodyParameter("imgBase64", imgBase64);

		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtils.e("TAG", "result====" + result);
				String meta = JSON.parseObject(result).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");

				if (errorCode.equals("1")) {// 成功
					String imageUrl = StaticUtil.IMAGEURL
							+ JSON.parseObject(result).getString("data");// 返回图片给imageUrl

					// attachmentRow and attachmentColumn are set by the attachment grid click before the
					// picker opens. They are -1 until then, so an upload result only makes sense
					// after a grid tap.
					mlistTemp2.get(attachmentRow).getSubItems().get(attachmentColumn)
							.setValue(imageUrl);
					adapter2.notifyDataSetChanged();
					DialogUtil.changeDiaTextAndDismiss("上传成功！");
					DialogUtil.setDialogDismissListener(null);
				} else {
					DialogUtil.changeDiaTextAndDismiss("上传失败！");
					DialogUtil.setDialogDismissListener(null);
				}

			}

			@Override
			public void onFailure(HttpException error, String message) {
				DialogUtil.changeDiaTextAndDismiss("上传失败！");
				DialogUtil.setDialogDismissListener(null);
			}

		});
	}

	// 提交订单
	private void submitOrder(final String templateId, final String inputData,
			String billTitle) {
		DialogUtil.showDialog(OrderConfirmActivity.this, "订单提交中...",
				R.drawable.bg_dialog_order_submit);
		url = StaticUtil.URL3_5;
		String source = "1";
		int mflag = 0;
		if (isCheckOrder) {
			mflag += 2;
		}

		if (isSelected1) {
			mflag += 4;
		}

		if (isSelected5) {
			mflag += 32;
		}
		if (isSelected6) {
			mflag += 64;
		}
		if (isSelected7) {
			mflag += 128;
		}

		final String flag = mflag + "";
		String[] paras;

		// Editing posts to URL3_8 with orderId; a new order posts to URL3_5 with templateId,
		// billTitle and source. The signing array and the body parameters must list the same
		// fields for each case.
		if (isModifyOrder) {
			paras = new String[] { "accessToken=" + accessToken,
					"inputData=" + inputData, "flag=" + flag,
					"orderId=" + orderId };
			url = StaticUtil.URL3_8;
		} else {
			paras = new String[] { "accessToken=" + accessToken,
					"templateId=" + templateId, "inputData=" + inputData,
					"flag=" + flag, "billTitle=" + billTitle,
					"source=" + source };
			url = StaticUtil.URL3_5;
		}
		String appSecret = CommonUtil.getAppSecret(paras, url);

		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", appSecret);
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("inputData", inputData);
		params.addBodyParameter("flag", flag);
		if (isModifyOrder) {
			params.addBodyParameter("orderId", orderId);
		} else {
			params.addBodyParameter("templateId", templateId);
			params.addBodyParameter("billTitle", billTitle);
			params.addBodyParameter("source", source);
		}
		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result + "------------");
				final String result = responseInfo.result;
				String meta = JSON.parseObject(result).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");

				if (errorCode.equals("1")) {// 成功
					DialogUtil.changeDiaTextAndDismiss("订单提交成功！");
					// Navigation waits until the success dialog is dismissed. The listener checks
					// the shared url field again because a photo upload started in the meantime
					// would have set it to URL3_4.
					DialogUtil
							.setDialogDismissListener(new onDialogDismissListener() {

								@Override
								public void onDialogDismiss() {
									if (!StaticUtil.URL3_4.equals(url)) {// 如果下面的语句是提交订单才执行
										if (isModifyOrder) {
											jumpToActivity(orderId, inputData);
										} else {
											// 返回订单id
											String orderIdTemp = JSON
													.parseObject(result)
													.getString("data");
											jumpToActivity(orderIdTemp,
													inputData);
										}
									}

								}
							});

				} else {
					DialogUtil.changeDiaTextAndDismiss("订单提交失败！");
					DialogUtil.setDialogDismissListener(null);
					CustomToast.showToast(context, message, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				DialogUtil.changeDiaTextAndDismiss("订单提交失败！");
				DialogUtil.setDialogDismissListener(null);
			}

		});
	}

	/**
	 * Both branches finish this screen. For a paid order with the self option, the price passed on
	 * is 100 lower as a double string; a price of "150" is passed as "50.0".
	 */
	private void jumpToActivity(String orderId, String inputData) {
		// 跳转到付款或者信息提交成功界面
		if (isCheckOrder) {// 需要付款
			Intent intent = new Intent(OrderConfirmActivity.this,
					PayActivity.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("templateId", templateId);
			intent.putExtra("isCheckOrder", isCheckOrder);
			intent.putExtra("inputData", inputData);
			intent.putExtra("title", title);
			if (isSelected1) {
				intent.putExtra("orderPrice",
						Double.parseDouble(price) - 100 + "");
			} else {
				intent.putExtra("orderPrice", price);
			}
			startActivity(intent);
			finish();

		} else {// 不需要付款 信息提交成功！
			Intent intent = new Intent(OrderConfirmActivity.this,
					PaymentSuccessActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("orderId", orderId);
			intent.putExtra("inputData", inputData);
			intent.putExtra("title", title);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_center_iv:
			Intent homeIntent = new Intent(OrderConfirmActivity.this,
					MainActivity.class);
			startActivity(homeIntent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.ap_ll_self:
			if (isSelected1) {// 如果已选中
				isSelected1 = false;
				ap_iv_self.setImageResource(R.drawable.ic_unselect);
				opdp_tv02.setText("¥" + price);
			} else {
				isSelected1 = true;
				ap_iv_self.setImageResource(R.drawable.ic_selected);
				opdp_tv02.setText("¥" + (Double.parseDouble(price) - 100));
			}
			break;
		case R.id.ap_ll04:
			if (isSelected5) {// 如果已选中
				isSelected5 = false;
				ap_iv04.setImageResource(R.drawable.ic_unselect);
			} else {
				isSelected5 = true;
				ap_iv04.setImageResource(R.drawable.ic_selected);
			}
			break;
		case R.id.head_title_left:
			finish();
			break;

		case R.id.opdp_tv05:
			FillData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Gives focus to the bill title field each time the screen resumes.
		ap_et04.requestFocus();
		ap_et04.setFocusable(true);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	/** 内部类 -- 适配器 **/
	private class MyAdapter extends BasicAdapter<Bean_OrderInputItem> {

		public MyAdapter(Context context, List<Bean_OrderInputItem> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_order_input, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.ioi_iv01);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.ioi_tv01);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.ioi_tv02);
				holder.textView3 = (TextView) convertView
						.findViewById(R.id.ioi_tv_province);
				holder.editText = (EditText) convertView
						.findViewById(R.id.ioi_et01);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.ioi_ll_select_car);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ViewHolder finalHolder = holder;
			if (mlistTemp1.get(position).getType().equals("ADDRESS")) {
				holder.imageView.setVisibility(View.VISIBLE);
				holder.textView2.setVisibility(View.VISIBLE);
				holder.editText.setVisibility(View.GONE);
				holder.layout.setVisibility(View.GONE);
				holder.textView2.setText(mlistTemp1.get(position).getValue());
			} else if (mlistTemp1.get(position).getType().equals("BESPEAK_TIME")) {
				holder.imageView.setVisibility(View.VISIBLE);
				holder.textView2.setVisibility(View.VISIBLE);
				holder.editText.setVisibility(View.GONE);
				holder.layout.setVisibility(View.GONE);
				holder.textView2.setText(mlistTemp1.get(position).getValue());
			} else if (mlistTemp1.get(position).getType().equals("MOBILE")) {// 手机
				holder.imageView.setVisibility(View.INVISIBLE);
				holder.textView2.setVisibility(View.GONE);
				holder.editText.setVisibility(View.VISIBLE);
				holder.layout.setVisibility(View.GONE);
				holder.editText.setHint("请输入电话号码");
				holder.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				holder.editText.setText(mlistTemp1.get(position).getValue());
			} else if (mlistTemp1.get(position).getType().equals("MOTOR_NUM")) {// 发动机号
				holder.imageView.setVisibility(View.INVISIBLE);
				holder.textView2.setVisibility(View.GONE);
				holder.editText.setVisibility(View.VISIBLE);
				holder.layout.setVisibility(View.GONE);
				holder.editText.setHint("请输入发动机号");
				holder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
				holder.editText.setText(mlistTemp1.get(position).getValue());
			} else if (mlistTemp1.get(position).getType().equals("AUTO_NUM")) {// 车牌号
				holder.imageView.setVisibility(View.INVISIBLE);
				holder.textView2.setVisibility(View.GONE);
				holder.editText.setVisibility(View.VISIBLE);
				holder.editText.setHint("请输入车牌号");
				holder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
				// A plate value is split so that the first character goes to the province view and
				// the rest goes to the EditText; a value of 7 characters puts 1 in the province
				// view and 6 in the field. An empty value leaves both views as they were.
				if (!TextUtils.isEmpty(mlistTemp1.get(position).getValue())) {
					holder.editText.setText(mlistTemp1.get(position).getValue()
							.substring(1));
					holder.textView3
							.setText(mlistTemp1.get(position).getValue().substring(
									0, 1));
				}
				holder.layout.setVisibility(View.VISIBLE);
				holder.layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						selectProvince(finalHolder.textView3);
					}
				});

			} else if (mlistTemp1.get(position).getType().equals("USER_NAME")) {// 姓名
				holder.imageView.setVisibility(View.INVISIBLE);
				holder.textView2.setVisibility(View.GONE);
				holder.editText.setVisibility(View.VISIBLE);
				holder.layout.setVisibility(View.GONE);
				holder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
				holder.editText.setHint("请输入姓名");
				holder.editText.setText(mlistTemp1.get(position).getValue());
			} else {
				holder.imageView.setVisibility(View.INVISIBLE);
				holder.textView2.setVisibility(View.GONE);
				holder.editText.setVisibility(View.VISIBLE);
				holder.layout.setVisibility(View.GONE);
				holder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
				holder.editText.setText(mlistTemp1.get(position).getValue());
			}

			// Text sits left while the field is focused or empty and right once it has text and
			// loses focus.
			holder.editText.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						finalHolder.editText.setGravity(Gravity.LEFT);
					} else {
						finalHolder.editText.setGravity(Gravity.RIGHT);
					}

				}
			});
			if (TextUtils.isEmpty(holder.editText.getText().toString())) {
				holder.editText.setGravity(Gravity.LEFT);
			} else {
				holder.editText.setGravity(Gravity.RIGHT);
			}
			holder.textView1
					.setText(mlistTemp1.get(position).getTitle());
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView textView1, textView2, textView3;
			EditText editText;
			LinearLayout layout;
		}
	}

	/** 内部类 -- 适配器 **/
	private class MyAdapter2 extends BasicAdapter<Bean_OrderInputItem> {

		public MyAdapter2(Context context, List<Bean_OrderInputItem> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_order_attachment2, null);
				holder = new ViewHolder();
				holder.gridView = (GridView) convertView
						.findViewById(R.id.ioa_gv);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.ioa_tv01);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final int rowPosition = position;
			holder.textView1.setText(mlistTemp2.get(position).getTitle());
			MyGridViewAdapter gridViewAdapter = new MyGridViewAdapter(context,
					mlistTemp2.get(position).getSubItems());
			holder.gridView.setAdapter(gridViewAdapter);
			holder.gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					attachmentRow = rowPosition;
					attachmentColumn = position;
					// Code 1 is passed to the popup; onActivityResult reads odd codes below 10 as
					// camera results.
					int requestCode = 1;
					SelectPictureUtil.showPopwindow(context,
							OrderConfirmActivity.this, requestCode);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView textView1;
			GridView gridView;
		}
	}

	/** 内部类 -- 适配器 **/
	private class MyGridViewAdapter extends BasicAdapter<Bean_OrderInputItem> {

		public MyGridViewAdapter(Context context,
				List<Bean_OrderInputItem> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_order_attachment_gv, null);
				holder = new ViewHolder();
				holder.imageView1 = (ImageView) convertView
						.findViewById(R.id.ioag_iv);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.ioag_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView1.setText(list.get(position).getTitle());
			if (!TextUtils.isEmpty(list.get(position).getValue())) {
				String smallImageUrl = list.get(position).getValue();
				String smallImageUrl1 = smallImageUrl.substring(0,
						smallImageUrl.length() - 4);
				String smallImageUrl2 = smallImageUrl.substring(
						smallImageUrl.length() - 4, smallImageUrl.length());
				smallImageUrl = smallImageUrl1 + "_120x120" + smallImageUrl2;
				bitmapUtils.display(holder.imageView1, smallImageUrl);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView imageView1;
			TextView textView1;
		}
	}
}

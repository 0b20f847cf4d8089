/*
 * Collects a vehicle-split agency order: owner name, ID number, phone, plate with a province
 * prefix, and a type picked from a four-row drop-down. onClick handles the header, the province
 * dialog, the drop-down and its rows, and submit. Each row copies its text into ar_tv_reason and
 * closes the drop-down. An arrow icon switches to the closed image when the drop-down opens and
 * back when it is dismissed. Submit validates the fields in order and then posts them, signed with
 * an AppSecret header, to StaticUtil.URL4_6. initViews must create popupWindow2 before
 * initListeners attaches its dismiss listener.
 */
package com.jalvirel.auto360.agents;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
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
import com.jalvirel.auto360.utils.StaticUtil;
import com.jalvirel.auto360.view.SelectCarNumber;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;

/**
 * 代办 -- 车辆分户
 */
public class CheHuSeparation_Vehicle extends BaseActivity implements
		android.view.View.OnClickListener {

	@ViewInject(R.id.head_title_left)
	private RelativeLayout head_title_left;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.aacv_ll_open)
	private LinearLayout aacv_ll_open;
	@ViewInject(R.id.ar_iv_open)
	private ImageView ar_iv_open;

	@ViewInject(R.id.aacv_ll_select_car)
	private LinearLayout aacv_ll_select_car;
	@ViewInject(R.id.aacv_tv_province)
	private TextView aacv_tv_province;
	@ViewInject(R.id.aacv_et01)
	private EditText aacv_et01;
	@ViewInject(R.id.aacv_et02)
	private EditText aacv_et02;
	@ViewInject(R.id.aacv_et03)
	private EditText aacv_et03;
	@ViewInject(R.id.aacv_et04)
	private EditText aacv_et04;
	@ViewInject(R.id.aacv_tv_submit)
	private TextView aacv_tv_submit;

	@ViewInject(R.id.ar_tv_reason)
	private TextView ar_tv_reason;

	private PopupWindow popupWindow;
	/**
	 * Type drop-down created in initPopupWindow; its four rows send their clicks to this
	 * activity's onClick.
	 */
	private PopupWindow popupWindow2;
	private Context context;
	private String autoNum;		//车牌号
	private String userName;	//车主姓名
	private String idCard;		//身份证号
	/**
	 * Taken from the ar_tv_reason label at validation time, so it carries whatever text that label
	 * shows, normally the last row picked.
	 */
	private String typeName;
	private String accessToken;
	private String mobile;		//联系电话

	/**
	 * Rows inside the type drop-down; the text of whichever one is tapped becomes the type name.
	 */
	private TextView pr_tv01;
	private TextView pr_tv02;
	private TextView pr_tv03;
	private TextView pr_tv04;

	@Override
	public void setContentView() {

		setContentView(R.layout.activity_agents_chehuseparation_vehicle);
		ViewUtils.inject(this);
		// Set right after injection so that initViews and the later handlers have a context for
		// dialogs and toasts.
		context = this;
	}

	@Override
	public void initListeners() {
		head_title_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		aacv_ll_select_car.setOnClickListener(this);
		aacv_ll_open.setOnClickListener(this);
		aacv_tv_submit.setOnClickListener(this);
		// Puts the open-arrow image back whenever the drop-down closes, whether by a row pick or
		// an outside tap; onClick sets the closed image when it opens. popupWindow2 is null until
		// initViews has run.
		popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				ar_iv_open.setImageResource(R.drawable.ic_open_red);
			}
		});
	}

	@Override
	public void initViews() {
		head_title_left.setVisibility(View.VISIBLE);
		head_title_right.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		View popupView = View.inflate(getApplicationContext(),
				R.layout.popupwindow, null);
		popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		CommonUtil.initPopupwindow(popupView, popupWindow, this);
		accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();

		// Builds the type drop-down and wires its rows; initListeners depends on this having
		// happened.
		initPopupWindow();

	}

	@Override
	public void initData() {

	}

	/**
	 * 初始化选择车型弹窗
	 */
	private void initPopupWindow(){
		View popupView = View.inflate(getApplicationContext(),
				R.layout.popupwindow_car_type, null);
		// Focusable, and with an outside-touchable flag and a background, so a tap outside closes
		// it and fires the dismiss listener.
		popupWindow2 = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// 设置点击窗口外边窗口消失
		popupWindow2.setOutsideTouchable(true);
		// 设置点击窗口外边窗口消失
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		// The rows live in the popup's own inflated layout, not the activity layout, so they are
		// looked up on popupView rather than injected.
		pr_tv01 = (TextView) popupView.findViewById(R.id.pr_tv01);
		pr_tv02 = (TextView) popupView.findViewById(R.id.pr_tv02);
		pr_tv03 = (TextView) popupView.findViewById(R.id.pr_tv03);
		pr_tv04 = (TextView) popupView.findViewById(R.id.pr_tv04);
		pr_tv01.setOnClickListener(this);
		pr_tv02.setOnClickListener(this);
		pr_tv03.setOnClickListener(this);
		pr_tv04.setOnClickListener(this);
	}

	/**
	 * 初始化车牌省份简称
	 */
	private void selectProvince() {
		SelectCarNumber dialog = new SelectCarNumber(context);
		// After show(), the window width is set to the display width so the province picker spans
		// the bottom of the screen.
		dialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		dialog.show();

		// 获取屏幕分辨率
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		dialog.getWindow().setAttributes(p); // 设置生效
		// 回调
		dialog.setdiaDismissListener(new SelectCarNumber.DiaDismissListener() {

			@Override
			public void DismissListener(String cityName) {
				// Only the label changes here; judgeInputData later prefixes this text to the
				// typed plate.
				aacv_tv_province.setText(cityName);
			}
		});
	}

	/**
	 * 判断输入数据是否合法
	 */
	private void judgeInputData(){
		// Emptiness checks run first in this order: name, ID, phone, plate. Format checks follow:
		// ID, then phone, then plate. Only the first failure is shown.
		userName = aacv_et01.getText().toString().trim();
		idCard = aacv_et02.getText().toString().trim();
		mobile = aacv_et03.getText().toString().trim();
		autoNum = aacv_et04.getText().toString().trim();
		typeName = ar_tv_reason.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			CustomToast.showToast(context, "车主姓名不能为空，请输入车主姓名", 0);
		} else if (TextUtils.isEmpty(idCard)) {
			CustomToast.showToast(context, "身份证号不能为空，请输入身份证号", 0);
		} else if (TextUtils.isEmpty(mobile)) {
			CustomToast.showToast(context, "联系电话不能为空，请输入联系电话", 0);
		} else if (TextUtils.isEmpty(autoNum)) {
			CustomToast.showToast(context, "车牌号不能为空，请输入车牌号", 0);
		} else {
			// An empty message means the ID passed. Any other text is the reason, shown as a
			// toast. If IDCardValidate throws ParseException, the message stays empty and
			// validation continues.
			String message = "";
			//身份证号验证
			try {
				 message = JudgeUtil.IDCardValidate(idCard);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(!"".equals(message)){
				CustomToast.showToast(context, message, 0);
			}else{
				//手机号验证
				if(JudgeUtil.isMobileNO(mobile)){
					//全拼车牌号
					autoNum = aacv_tv_province.getText().toString() + autoNum;
					autoNum = autoNum.toUpperCase();
					if (!JudgeUtil.isCarNumber(autoNum)) {
						CustomToast.showToast(context, "请输入正确的车牌号", 0);
					} else {
						submitInfo();
					}
				}else{
					CustomToast.showToast(context, "请输入正确的手机号", 0);
				}

			}
		}

	}

	/**
	 * 提交
	 */
	private void submitInfo(){
		// The dialog shown here is closed by changeDiaTextAndDismiss in every callback below.
		DialogUtil.showDialog(this, "工单提交中...", R.drawable.bg_dialog_order_submit);
		String urlString = StaticUtil.URL4_6;
		// The signature covers these six name=value pairs, and the body repeats the same six
		// values, so both lists must change together.
		String[] paras = new String[]{
				"accessToken="+accessToken,
				"autoNum="+autoNum,
				"idCard="+idCard,
				"userName="+userName,
				"typeName="+typeName,
				"mobile="+mobile
		};
		String appSecret = CommonUtil.getAppSecret(paras,urlString);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", appSecret);
		params.addBodyParameter("autoNum",autoNum);
		params.addBodyParameter("idCard",idCard);
		params.addBodyParameter("userName",userName);
		params.addBodyParameter("typeName",typeName);
		params.addBodyParameter("mobile",mobile);
		params.addBodyParameter("accessToken",accessToken);

		loadDataPost(urlString, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result + "------------");
					String result = responseInfo.result;
					// Success requires meta.errorCode to equal the string "1"; any other code
					// shows the failure text and keeps the form.
					String meta = JSON.parseObject(result).getString("meta");
					String errorCode = JSON.parseObject(meta).getString("errorCode");
					String message = JSON.parseObject(meta).getString("message");
					if(errorCode.equals("1")){
						DialogUtil.changeDiaTextAndDismiss("提交成功！");
						// Finishes the activity only after the success dialog is dismissed;
						// onDestroy clears this listener again.
						DialogUtil.setDialogDismissListener(new DialogUtil.onDialogDismissListener() {
							@Override
							public void onDialogDismiss() {
								finish();
							}
						});
					}else{
						DialogUtil.changeDiaTextAndDismiss("提交失败！");
					}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A transport failure shows the same text as a rejection and leaves the form open
				// for retry.
				DialogUtil.changeDiaTextAndDismiss("提交失败！");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the success listener so DialogUtil no longer refers to this destroyed activity.
		DialogUtil.setDialogDismissListener(null);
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
				// Opens MainActivity with a slide animation while this screen stays on the back
				// stack.
				Intent intent = new Intent(this,MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.aacv_ll_select_car:
				selectProvince();
				break;
			case R.id.aacv_ll_open:
				// The closed-arrow image is set before showing; the dismiss listener set in
				// initListeners restores the open image.
				ar_iv_open.setImageResource(R.drawable.ic_close_red);
				popupWindow2.showAsDropDown(v);
				break;
			case R.id.pr_tv01:
				// Each row copies its text into the type label and closes the drop-down, which
				// also resets the arrow through the dismiss listener.
				ar_tv_reason.setText(pr_tv01.getText().toString());
				popupWindow2.dismiss();
				break;
			case R.id.pr_tv02:
				ar_tv_reason.setText(pr_tv02.getText().toString());
				popupWindow2.dismiss();
				break;
			case R.id.pr_tv03:
				ar_tv_reason.setText(pr_tv03.getText().toString());
				popupWindow2.dismiss();
				break;
			case R.id.pr_tv04:
				ar_tv_reason.setText(pr_tv04.getText().toString());
				popupWindow2.dismiss();
				break;
			case R.id.aacv_tv_submit:
				judgeInputData();
				break;
		}
	}
}

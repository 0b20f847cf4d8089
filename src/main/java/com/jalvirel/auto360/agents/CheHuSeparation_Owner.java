/*
 * Collects an owner-split agency order: a province abbreviation chosen from a bottom dialog plus
 * six typed fields. onClick routes each tap. The select-car row opens the province picker, whose
 * callback fills the province label. The submit button runs judgeInputData, which calls submitInfo
 * only when every check passes. submitInfo posts the stored field values and the access token,
 * signed through an AppSecret header, to StaticUtil.URL4_7, and closes the screen after a success
 * reply.
 */
package com.jalvirel.auto360.agents;

import android.content.Context;
import android.content.Intent;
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

/**
 * 代办 -- 车主分户
 */
public class CheHuSeparation_Owner extends BaseActivity implements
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

	/**
	 * Set to this activity in initViews and used for toasts and the province dialog, so those
	 * paths depend on initViews having run.
	 */
	private Context context;
	@ViewInject(R.id.aaco_ll_select_car)
	private LinearLayout aaco_ll_select_car;
	@ViewInject(R.id.aaco_tv_province)
	private TextView aaco_tv_province;
	@ViewInject(R.id.aaco_et01)
	private EditText aaco_et01;
	@ViewInject(R.id.aaco_et02)
	private EditText aaco_et02;
	@ViewInject(R.id.aaco_et03)
	private EditText aaco_et03;
	@ViewInject(R.id.aaco_et04)
	private EditText aaco_et04;
	@ViewInject(R.id.aaco_et05)
	private EditText aaco_et05;
	@ViewInject(R.id.aaco_et06)
	private EditText aaco_et06;
	@ViewInject(R.id.aaco_tv_submit)
	private TextView aaco_tv_submit;

	/**
	 * Header menu popup; it is built once in initViews and shown under the right title button by
	 * onClick.
	 */
	private PopupWindow popupWindow;
	/**
	 * These six fields hold the trimmed input from the last judgeInputData call, and submitInfo
	 * reads them instead of the views, so submitInfo must only run after validation has filled
	 * them.
	 */
	private String autoNum;		//车牌号
	private String motorNum;	//发动机号
	private String userName;	//车主姓名
	private String frameNum;	//车架号
	private String name;		//联系人
	private String mobile;		//联系电话
	private String accessToken;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_agents_chehuseparation_owner);
		// Fills every @ViewInject field from the layout just set, so it must come after
		// setContentView; until then those fields are null.
		ViewUtils.inject(this);
	}

	@Override
	public void initListeners() {
		head_title_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);

		aaco_ll_select_car.setOnClickListener(this);
		aaco_tv_submit.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		context = this;
		head_title_left.setVisibility(View.VISIBLE);
		head_title_right.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		View popupView = View.inflate(getApplicationContext(),
				R.layout.popupwindow, null);
		// The final true makes the popup focusable, so it takes touches and keys while it is
		// shown.
		popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		CommonUtil.initPopupwindow(popupView, popupWindow, this);
		// Read once while the views are set up; submitInfo uses this cached value both in the
		// signed string and in the request body.
		accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
	}

	@Override
	public void initData() {

	}

	/**
	 * 初始化车牌省份简称
	 */
	private void selectProvince() {
		SelectCarNumber dialog = new SelectCarNumber(context);
		dialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		dialog.show();

		// 获取屏幕分辨率
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		// The attributes are changed after show(), and setAttributes applies them, so the picker
		// spans the full display width at the bottom of the screen.
		LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		dialog.getWindow().setAttributes(p); // 设置生效
		// 回调
		dialog.setdiaDismissListener(new SelectCarNumber.DiaDismissListener() {
			@Override
			public void DismissListener(String cityName) {
				aaco_tv_province.setText(cityName);
			}
		});
	}

	/**
	 * 判断输入数据是否合法
	 */
	private void judgeInputData(){
		// Trimming means a field of only spaces counts as empty and is rejected below.
		autoNum = aaco_et01.getText().toString().trim();
		motorNum = aaco_et02.getText().toString().trim();
		userName = aaco_et03.getText().toString().trim();
		frameNum = aaco_et04.getText().toString().trim();
		name = aaco_et05.getText().toString().trim();
		mobile = aaco_et06.getText().toString().trim();

		// Only the first failing check shows a toast, in this order: plate, engine, owner, frame,
		// contact, phone, then phone format; with both plate and phone empty, only the plate
		// message appears.
		if (TextUtils.isEmpty(autoNum)) {
			CustomToast.showToast(context, "车牌号不能为空，请输入车牌号", 0);
		} else if (TextUtils.isEmpty(motorNum)) {
			CustomToast.showToast(context, "发动机号不能为空，请输入发动机号", 0);
		} else if (TextUtils.isEmpty(userName)) {
			CustomToast.showToast(context, "车主姓名不能为空，请输入车主姓名", 0);
		} else if (TextUtils.isEmpty(frameNum)) {
			CustomToast.showToast(context, "车架号不能为空，请输入车架号", 0);
		} else if (TextUtils.isEmpty(name)) {
			CustomToast.showToast(context, "联系人不能为空，请输入联系人", 0);
		} else if (TextUtils.isEmpty(mobile)) {
			CustomToast.showToast(context, "联系电话不能为空，请输入联系电话", 0);
		} else if(!JudgeUtil.isMobileNO(mobile)){
			CustomToast.showToast(context, "请输入正确的手机号", 0);
		} else {
			//全拼车牌号
			autoNum = aaco_tv_province.getText().toString() + autoNum;
			autoNum = autoNum.toUpperCase();
			if (!JudgeUtil.isCarNumber(autoNum)) {
				CustomToast.showToast(context, "请输入正确的车牌号", 0);
			} else {
				submitInfo();
			}
		}

	}

	/**
	 * 提交
	 */
	private void submitInfo(){
		// The progress dialog opened here is closed by changeDiaTextAndDismiss in both the success
		// and the failure callbacks.
		DialogUtil.showDialog(this, "工单提交中...", R.drawable.bg_dialog_order_submit);
		String urlString = StaticUtil.URL4_7;
		// These name=value pairs feed only the AppSecret signature; the same seven values are sent
		// again as body parameters, so a new field has to be added to both lists.
		String[] paras = new String[]{
				"accessToken="+accessToken,
				"autoNum="+autoNum,
				"motorNum="+motorNum,
				"userName="+userName,
				"frameNum="+frameNum,
				"name="+name,
				"mobile="+mobile
		};
		String appSecret = CommonUtil.getAppSecret(paras,urlString);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", appSecret);
		params.addBodyParameter("autoNum",autoNum);
		params.addBodyParameter("motorNum",motorNum);
		params.addBodyParameter("userName",userName);
		params.addBodyParameter("frameNum",frameNum);
		params.addBodyParameter("name",name);
		params.addBodyParameter("mobile",mobile);
		params.addBodyParameter("accessToken",accessToken);

		loadDataPost(urlString, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result + "------------");
				String result = responseInfo.result;
				// The reply must contain a "meta" object whose errorCode is the string "1" for
				// success; any other code counts as a rejection.
				String meta = JSON.parseObject(result).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");
				if(errorCode.equals("1")){
					DialogUtil.changeDiaTextAndDismiss("提交成功！");
					// Registered after a success only, so the activity finishes once the
					// "submitted" dialog goes away; a rejection leaves the form open for another
					// try.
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
				// A network or HTTP error shows the same failure text as a server rejection and
				// keeps the screen open.
				DialogUtil.changeDiaTextAndDismiss("提交失败！");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the dismiss listener registered on success so it no longer refers to this
		// destroyed activity.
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
				// Opens MainActivity with a slide animation without finishing this screen, so it
				// stays on the back stack.
				Intent intent = new Intent(this,MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.aaco_ll_select_car:
				selectProvince();
				break;
			case R.id.aaco_tv_submit:
				judgeInputData();
				break;
		}

	}
}

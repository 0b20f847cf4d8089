/*
 * Lets the user edit one profile field and post the new value to the server. The caller passes the
 * current value as the "CONTENT" extra and a field code as "CONTENTNUMBER": "2" is the name, "3"
 * the contact phone, "4" the ID card number and "5" the driving-licence file number. init fills
 * the edit box and the label from these extras. Tapping the submit view runs updateInfo, which
 * checks the input and then calls submitUpdate; the screen closes only when the server answers
 * with errorCode "1". setContentView has to run before initListeners and initViews, because the
 * injected views are null until ViewUtils.inject.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.JudgeUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;

//个人信息修改

public class MyInfoUpDateActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Kept so that the ID-card error toast in updateInfo can use this screen as its context.
	 */
	private Context context;
	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.update_tv_up)
	private TextView update_tv_up;
	@ViewInject(R.id.update_et_content)
	private EditText et_content;
	@ViewInject(R.id.update_tv_name)
	private TextView tv_name;

	/**
	 * Read once in initViews and then used twice per submit: once in the signed string and once as
	 * a body parameter.
	 */
	private String accessToken;
	/**
	 * content keeps the value the screen opened with, so updateInfo can reject unchanged input.
	 * content_number is the field code that picks the label, the check and the parameter name.
	 */
	String content, content_number;//content内容  number名称

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_info_update);// 设置布局
		ViewUtils.inject(this);// xutils便携式注解模块
		context = this;
	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		update_tv_up.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		top_left.setVisibility(View.VISIBLE);
		// The token is read when the screen opens, so a token that changes later is not picked up
		// here.
		accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
		
		init();
	}
	
	private void init() {
		// Both extras are required. If "CONTENTNUMBER" is missing, content_number is null and the
		// equals call below throws NullPointerException.
		content = (String) getIntent().getSerializableExtra("CONTENT");//内容
		content_number = (String) getIntent().getSerializableExtra("CONTENTNUMBER");//名称
		
		et_content.setText(content);//内容
		
		// An unknown code leaves the label as the layout defines it.
		if (content_number.equals("2")) {
			tv_name.setText("姓名");
		} else if (content_number.equals("3")) {
			tv_name.setText("联系电话");
		} else if (content_number.equals("4")) {
			tv_name.setText("身份证号");
		} else if (content_number.equals("5")) {
			tv_name.setText("驾驶证档案编号");
		}
	}


	@Override
	public void initData() {

	}

	/**
	 * The same field code decides both the string that is signed and the body parameter that is
	 * sent, so the two lists must stay in the same order and use the same names. With an unknown
	 * code, paras[1] stays null and only accessToken is posted.
	 */
	private void submitUpdate(String accessToken, String cont) {
		String url = StaticUtil.URL6_2;
		String[] paras = new String[2];
		paras[0] = "accessToken=" + accessToken;
		if (content_number.equals("2")) {
			paras[1] = "userName=" + cont;//更新用户名
		} else if (content_number.equals("3")) {
			paras[1] = "mobile=" + cont;//联系电话
		} else if (content_number.equals("4")) {
			paras[1] = "idCard=" + cont;//身份证
		} else if (content_number.equals("5")) {
			paras[1] = "peonyCard=" + cont;//驾驶证编号
		}
		// The signature is built from the "key=value" strings before the request is assembled, so
		// every body parameter must also be listed in paras with the same value.
		String AppSecret = CommonUtil.getAppSecret(paras, url);

		final RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("accessToken", accessToken);
		
		if (content_number.equals("2")) {
			params.addBodyParameter("userName", cont);
		} else if (content_number.equals("3")) {
			params.addBodyParameter("mobile", cont);
		} else if (content_number.equals("4")) {
			params.addBodyParameter("idCard", cont);
		} else if (content_number.equals("5")) {
			params.addBodyParameter("peonyCard", cont);
		}
		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Success needs all of the following: HTTP 200, a non-null body, and
				// meta.errorCode equal to "1". Any other errorCode shows the server's meta.message
				// and keeps the screen open for another try.
				if (arg0.statusCode == 200) {
					if (arg0.result != null) {
						String meta = JSON.parseObject(arg0.result).getString("meta");
						String annotation = JSON.parseObject(meta).getString("message");
						String status = JSON.parseObject(meta).getString("errorCode");
						if (status.equals("1")) {
							CustomToast.showToast(MyInfoUpDateActivity.this.getApplicationContext(), "修改成功", 3);
							finish();
						} else {
							CustomToast.showToast(MyInfoUpDateActivity.this.getApplicationContext(), "返回数据失败:" + annotation, 3);
						}
					} else {
						CustomToast.showToast(MyInfoUpDateActivity.this.getApplicationContext(), "返回数据为空", 3);
					}
				} else {
					CustomToast.showToast(MyInfoUpDateActivity.this.getApplicationContext(), "服务器返回错误", 3);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A network failure is logged and shown; the screen stays open.
				Log.e("TAG", "===arg1===" + arg1);
				CustomToast.showToast(MyInfoUpDateActivity.this.getApplicationContext(), R.string.service_error_message, 3);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.head_title_center_iv:
			// The main screen is started on top, and this screen is not finished.
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.update_tv_up://信息修改
			updateInfo();
			break;
		case R.id.head_title_left:
			finish();
			break;
		}

	}

	private void updateInfo() {

		// The checks run in order and stop at the first one that fails. For example, if the screen
		// opened with "13800000000" and the user leaves it as it is, the empty check passes, the
		// "same content" toast shows, and no request is made.
		if (TextUtils.isEmpty(et_content.getText().toString())) {
			CustomToast.showToast(getApplicationContext(), "内容为空，请输入内容", Toast.LENGTH_SHORT);
			return;
		}
		if (et_content.getText().toString().equals(content)) {
			CustomToast.showToast(getApplicationContext(), "内容一样，请重新输入", Toast.LENGTH_SHORT);
			return;
		}
		if(content_number.equals("3")){
			// Only field "3" gets the mobile-number format check.
			if(!JudgeUtil.isMobileNO(et_content.getText().toString())){
				CustomToast.showToast(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT);
				return;
			}
		}
		if(content_number.equals("4")){
				
			// IDCardValidate returns an empty string for a valid number and an error message
			// otherwise. If it throws ParseException, messageIdcard stays "", so the number goes
			// on to be submitted.
			String messageIdcard="";
			String idCard = et_content.getText().toString().trim();
			try {
				messageIdcard = JudgeUtil.IDCardValidate(idCard);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(!"".equals(messageIdcard)){
				CustomToast.showToast(context,messageIdcard, Toast.LENGTH_SHORT);
				return;

			}
		}
		
		// An ID card number is sent trimmed, as the check above saw it.
		submitUpdate(accessToken, content_number.equals("4") ? et_content.getText().toString().trim() : et_content.getText().toString());
	}

}

/*
 * Logs a user in with a phone number and a one-time SMS code. If CommonUtil.isLogin reports an
 * existing session, the screen goes straight to MainActivity. The code button checks the number,
 * starts a 60-second TimerCount on itself and posts the number. The login button needs the
 * agreement toggle on and a non-empty code, then posts mobile, code and source. On success it
 * stores the user through AppAuto, sets a JPush alias, and either opens MainActivity or just
 * finishes, depending on the LoginAgain extra.
 */
package com.jalvirel.auto360;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.bean.Bean_User_Info;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.helper.TimerCount;
import com.jalvirel.auto360.myCenter.AgreementActivity;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.DialogUtil;
import com.jalvirel.auto360.utils.JudgeUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Set;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Context context;

	@ViewInject(R.id.al_iv_user_agreement)
	private ImageView al_iv_user_agreement;
	@ViewInject(R.id.al_tv_user_agreement)
	private TextView al_tv_user_agreement;
	@ViewInject(R.id.login_tel_tb)
	private TextView login_tel_tb;
	@ViewInject(R.id.login_et_phone)
	private EditText login_et_phone;
	@ViewInject(R.id.login_et_code)
	private EditText login_et_code;
	@ViewInject(R.id.login_tv_login)
	private TextView login_tv_login;
	@ViewInject(R.id.login_tv_no_login)
	private TextView login_tv_no_login;
	TimerCount timerCount;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private Object isLogin;

	private int LoginAgain;

	private boolean agree = true;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_login);
		// ViewUtils.inject fills every @ViewInject field from the layout set just above. It must
		// run after setContentView and before any of those fields is read.
		ViewUtils.inject(this);
		context = this;
		// If the extra is absent this defaults to 0. Only the value 1 changes behaviour: after a
		// successful login the screen finishes without starting MainActivity.
		LoginAgain = getIntent().getIntExtra("LoginAgain", 0);
	}

	@Override
	public void initListeners() {
		login_tel_tb.setOnClickListener(this);
		login_tv_login.setOnClickListener(this);
		login_tv_no_login.setOnClickListener(this);
		al_iv_user_agreement.setOnClickListener(this);
		al_tv_user_agreement.setOnClickListener(this);
	}

	@Override
	public void initViews() {

		// This is the same "my_message" preferences file that WelcomeActivity uses.
		preferences = getSharedPreferences("my_message", Context.MODE_PRIVATE);
		editor = preferences.edit();
		// 判断是否已经登录
		boolean islogin = CommonUtil.isLogin(context);
		if (islogin == true) {

			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// finish() keeps the login screen off the back stack once a session already exists.
			finish();
		}

		// 60 * 1000 = 60000 ms in 1000 ms steps, so the countdown runs over 60 ticks. It is handed
		// the code button itself.
		timerCount = new TimerCount(60 * 1000, 1000, login_tel_tb);

	}

	@Override
	public void initData() {

	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_tel_tb:
			// Only an exactly empty string is caught here. Text made only of spaces goes on to
			// JudgeUtil.isMobileNO.
			if (login_et_phone.getText().toString().equals("")) {
				Toast.makeText(context, "手机号为空", Toast.LENGTH_SHORT).show();
				break;
			} else {
				boolean isPhone = JudgeUtil.isMobileNO(login_et_phone.getText()
						.toString());
				if (isPhone) {
					// The countdown starts before the request is sent, so it runs even if the
					// request later fails.
					timerCount.start();
					GetPhoneCode(login_et_phone.getText().toString());
				} else {
					Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT)
							.show();
					// Returning here also skips the focus move below. Focus only moves to the code
					// field after a number passes the check.
					return;
				}
			}
			login_et_code.setFocusable(true);
			login_et_code.setFocusableInTouchMode(true);
			login_et_code.requestFocus();
			break;
		case R.id.al_iv_user_agreement:
			// This toggle only flips the flag and the icon. The login case reads agree, and it
			// starts as true.
			if (agree) {
				agree = false;
				al_iv_user_agreement
						.setImageResource(R.drawable.ic_login_unselect);
			} else {
				agree = true;
				al_iv_user_agreement
						.setImageResource(R.drawable.ic_login_selected);
			}
			break;
		case R.id.al_tv_user_agreement:
			Intent intent2 = new Intent(LoginActivity.this,
					AgreementActivity.class);
			startActivity(intent2);
			break;
		case R.id.login_tv_login:
			if (agree) {
				String code = login_et_code.getText().toString();
				if (TextUtils.isEmpty(code)) {
					CustomToast.showToast(context, "请输入验证码", 0);
				} else {
					// The phone field is not checked again here. Only the code field is tested for
					// emptiness.
					Login(login_et_phone.getText().toString(), login_et_code
							.getText().toString());
				}
			} else {
				CustomToast.showToast(context, "请同意车务360的用户协议！", 0);
			}
			break;
		case R.id.login_tv_no_login:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	// 获取验证码
	private void GetPhoneCode(String mobile) {

		// 接口地址
		String URL = StaticUtil.URL1_1;
		// 传递过去的参数
		String[] paras = { "mobile=" + mobile };
		// 拿到数组，去生成AppSecret
		String AppSecret = CommonUtil.getAppSecret(paras, URL);
		// 放进请求头参数
		RequestParams params = new RequestParams();
		// 用一个key:AppSecret 放进去加密串
		params.addHeader("AppSecret", AppSecret);

		params.addBodyParameter("mobile", mobile);

		// The AppSecret header is built from the same name=value pairs that go into the body. If a
		// body parameter changes, paras must change to match.
		loadDataPost(URL, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println(arg0.result + "------------");
				// 获取返回json数据
				String result = arg0.result;
				// 把META的值再拿出来
				String meta = JSON.parseObject(result).getString("meta");
				// 判断是否成功
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");
				// The meta object's errorCode "1" is treated as success. For any other code, the
				// server's own message is shown.
				if (errorCode.equals("1")) {
					CustomToast.showToast(context, "验证码已发送到您的手机", 0);
				} else {
					CustomToast.showToast(context, message, 0);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				CustomToast.showToast(context, R.string.service_error_message, 0);
			}
		});

	}

	// 登录请求数据
	@SuppressWarnings("deprecation")
	private void Login(String mobile, String code) {

		DialogUtil.showMyDialog(context, "登录中...");
		// A fixed source value of "1" is sent. It is included both in the signed paras and in the
		// body.
		String source = "1";
		// 接口地址
		String URL = StaticUtil.URL1_2;
		// 传递过去的参数
		String[] paras = { "mobile=" + mobile, "code=" + code,
				"source=" + source };
		// 拿到数组,去生成AppSecret
		String AppSecret = CommonUtil.getAppSecret(paras, URL);
		// 放进请求头参数
		RequestParams params = new RequestParams();
		// 用一个key:AppSecret 放进去加密串
		params.addHeader("AppSecret", AppSecret);
		// 放进去数据
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("code", code);
		params.addBodyParameter("source", source);

		loadDataPost(URL, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The dialog opened at the start of Login is closed on both the success path and
				// the failure path.
				DialogUtil.dismissMyDialog();
				// 把META的值再拿出来
				String meta = JSON.parseObject(arg0.result).getString("meta");
				// 判断是否成功
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");
				String data = JSON.parseObject(arg0.result).getString("data");

				if (errorCode.equals("1")) {

					// 获取用户相关信息
					Bean_User_Info userinfo = JSON.parseObject(data,
							Bean_User_Info.class);
					// The parsed user is stored in AppAuto before anything else runs.
					// SelectCityActivity later reads its access token from there.
					AppAuto.setUserInfo(userinfo);

					CommonUtil.updateUserInfo(context);

					// 新增别名
					String user_id = userinfo.getUserId();
					// The push alias becomes the server's user id. The callback ignores the
					// result, so a failed alias does not block login.
					JPushInterface.setAlias(context, user_id,
							new TagAliasCallback() {
								@Override
								public void gotResult(int arg0, String arg1,
										Set<String> arg2) {

								}
							});

					if (LoginAgain != 1) {
						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						startActivity(intent);
					}
					finish();

				} else {
					// Every non-"1" errorCode shows the same wrong-code message, whatever the
					// server said. The code field is cleared so the user can retype it.
					CustomToast.showToast(context, "验证码错误，请重新输入", 0);
					login_et_code.setText("");
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				DialogUtil.dismissMyDialog();
				CustomToast.showToast(context, R.string.service_error_message, 0);
			}
		});

	}

}

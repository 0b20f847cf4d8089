/*
 * Lets a signed-in user send a question, with a title and a body, to the server. The injected
 * header views and the two text fields drive onClick. onClick checks the input and passes it to
 * submitInfo, which shows a progress dialog and builds a POST request. That request carries a
 * header derived from the URL and the same parameters it sends, and a success code closes the
 * screen. In the header, the left area closes the screen, the center icon opens MainActivity and
 * the right area drops down a popup built in initViews.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的——我要提问
 * 
 */
public class MyOtherActivity_Issue extends BaseActivity implements OnClickListener {

	/**
	 * Created in initViews and shown below the right header area when that area is tapped, so
	 * initViews must run before any click reaches onClick.
	 */
	private PopupWindow popupWindow;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout top_right;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.ami_et_title)
	private EditText ami_et_title;
	@ViewInject(R.id.ami_et_message)
	private EditText ami_et_message;
	@ViewInject(R.id.ami_tv_submit)
	private TextView ami_tv_submit;

	private Context context;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_other_issue);
		// Fills every @ViewInject field from the layout just set. The fields stay null until this
		// runs, so it must follow setContentView and come before any use of the views.
		ViewUtils.inject(this);
		context = this;
	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		top_right.setOnClickListener(this);
		ami_tv_submit.setOnClickListener(this);
	}

	@Override
	public void initViews() {

		top_left.setVisibility(View.VISIBLE);

		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);

		View view = View.inflate(getApplicationContext(),
				R.layout.popupwindow, null);
		// The final true makes the popup focusable, so it takes touch and key input while it is
		// open.
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		CommonUtil.initPopupwindow(view, popupWindow, this);
	}

	@Override
	public void initData() {
	}

	private void submitInfo(final String header, final String content) {
		DialogUtil.showMyDialog(context, "正在提交...");
		String url = StaticUtil.URL6_11;
		String accessToken = AppAuto.getUserInfo().getAccessToken()
				.getAccessToken();
		// The same three key=value pairs are added as body parameters below. Change a parameter in
		// both places, or the AppSecret header will be derived from values that differ from the
		// ones sent.
		String[] paras = new String[] { "accessToken=" + accessToken,
				"header=" + header, "content=" + content };
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("header", header);
		params.addBodyParameter("content", content);
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				DialogUtil.dismissMyDialog();
				System.out.println(arg0.result);
				// The reply carries a meta object that holds errorCode and message, and only
				// errorCode "1" counts as success.
				String meta = JSON.parseObject(arg0.result).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");
				JSON.parseObject(arg0.result).getString("data");
				if (errorCode.equals("1")) {
					CustomToast.showToast(context, "提交成功", 3);
					// On success the screen closes. Any other code shows the server's message and
					// leaves the typed text in place for another try.
					finish();
				} else {
					CustomToast.showToast(context, message, 0);
				}
			}

			@Override
			public void onFailure(HttpException error, String arg1) {
				System.out.println(error.getExceptionCode());
				System.out.println(error.getMessage());
				// A failure only logs and dismisses the dialog. No message reaches the user, and
				// the form keeps its text.
				DialogUtil.dismissMyDialog();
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
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// Must follow startActivity so the slide animation applies to that transition.
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.head_title_right:
			popupWindow.showAsDropDown(v);
			break;
		case R.id.ami_tv_submit:
			String title = ami_et_title.getText().toString();
			String content = ami_et_message.getText().toString();
			// TextUtils.isEmpty only catches null or zero length, so a title made only of spaces
			// passes. The title is checked first, so when both fields are empty only the title
			// prompt appears.
			if (TextUtils.isEmpty(title)) {
				CustomToast.showToast(context, "请输入问题标题", 0);
			} else if (TextUtils.isEmpty(content)) {
				CustomToast.showToast(context, "请输入问题内容", 0);
			} else {
				submitInfo(title, content);
			}
			break;
		default:
			break;
		}
	}
}

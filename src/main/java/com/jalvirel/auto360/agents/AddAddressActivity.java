/*
 * Adds one address to a list received as JSON and uploads the whole list. setContentView reads the
 * "jsonString" extra, and initViews parses it into mlist and reads the access token. Tapping the
 * right header button copies mlist, appends the typed address and hands the copy to modifyAddress.
 * modifyAddress posts the list as JSON to StaticUtil.URL3_2 and finishes with RESULT_OK when the
 * server's meta.errorCode is "1". The left header button finishes with RESULT_CANCELED, and the
 * flag field keeps a second request from starting while one is pending.
 */
package com.jalvirel.auto360.agents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.bean.Bean_address;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.helper.MyDialog;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AddAddressActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout top_right;
	@ViewInject(R.id.head_title_right_tv)
	private TextView head_title_right_tv;
	@ViewInject(R.id.aaa_et_address)
	private EditText aaa_et_address;

	private Context context;
	private String accessToken;
	private MyDialog mDialog;
	private List<Bean_address> mlist;
	private String jsonString;
	private String userId = "41";

	@Override
	public void setContentView() {
		// 绑定界面
		setContentView(R.layout.activity_add_address);
		// 注入
		ViewUtils.inject(this);
		context = AddAddressActivity.this;
		// Null when the caller sends no extra; initViews checks for that before parsing.
		jsonString = getIntent().getStringExtra("jsonString");

	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		top_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		top_left.setVisibility(View.VISIBLE);
		head_title_right_tv.setVisibility(View.VISIBLE);
		top_right.setVisibility(View.VISIBLE);
		head_title_right_tv.setText("确定");
		mDialog = new MyDialog(context);
		accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
		mlist = new ArrayList<Bean_address>();
		// The list is only replaced when there is JSON to parse. Otherwise it stays an empty
		// ArrayList, so onClick has a list to copy.
		if (jsonString != null && jsonString.length() >= 1) {
			mlist = JSON.parseArray(jsonString, Bean_address.class);
		}

	}

	@Override
	public void initData() {
	}

	/**
	 * Guards modifyAddress: false while a request is pending and set back to true in both
	 * callbacks, so taps on the right button during a request send nothing.
	 */
	private boolean flag = true;

	private void modifyAddress(List<Bean_address> temp,
			final String successMessage) {
		if (flag) {
			flag = false;
			mDialog.showDialog();
			// Serializes the whole list, old entries plus the new one, so the server receives the
			// complete list and not only the added address.
			String address = JSON.toJSONString(temp);
			// 请求网络
			String url = StaticUtil.URL3_2;
			String[] paras = { "accessToken=" + accessToken,
					"address=" + address };
			// The AppSecret header is computed from the raw name=value pairs, while the body
			// carries the URL-encoded values.
			String AppSecret = CommonUtil.getAppSecret(paras);
			RequestParams params = new RequestParams();
			params.addHeader("AppSecret", AppSecret);
			params.addBodyParameter("accessToken",
					CommonUtil.UrlEncode(accessToken));
			params.addBodyParameter("address", CommonUtil.UrlEncode(address));
			loadDataPost(url, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					flag = true;
					if (mDialog.isShowing()) {
						mDialog.dismissDialog();
					}
					System.out.println(response.result + "------------");
					String result = response.result;
					// meta is read as a nested JSON string. Only errorCode "1" counts as success;
					// any other code shows the server's message and keeps the screen open.
					String meta = JSON.parseObject(result).getString("meta");
					String errorCode = JSON.parseObject(meta).getString(
							"errorCode");
					String message = JSON.parseObject(meta)
							.getString("message");
					if (errorCode.equals("1")) {
						CustomToast
								.showToast(context, successMessage, 0);
						// RESULT_OK tells the calling screen that the address list changed.
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						CustomToast.showToast(context, message, 0);
					}
				}

				@Override
				public void onFailure(HttpException error, String errorMsg) {
					// A network failure only resets the flag and the dialog; mlist is unchanged,
					// so the next tap builds the request again from it.
					flag = true;
					if (mDialog.isShowing()) {
						mDialog.dismissDialog();
					}
					System.out.println(errorMsg.hashCode() + "");
					System.out.println("HttpException:" + error);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_center_iv:
			// 返回首页
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.head_title_left:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.head_title_right:
			String address = aaa_et_address.getText().toString();
			// Empty input shows a prompt and sends no request.
			if(TextUtils.isEmpty(address)){
				CustomToast
				.showToast(context, "请输入地址", 0);
				break;
			}
			// The new entry goes into a copy of mlist, so a retry after a failed request sends the
			// address once.
			List<Bean_address> temp = new ArrayList<Bean_address>(mlist);
			temp.add(new Bean_address(address, "2"));
			modifyAddress(temp, "添加地址成功");
			break;
		default:
			break;
		}
	}
}

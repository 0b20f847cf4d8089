/*
 * Abstract base for activities: onCreate runs the subclass hooks in a fixed order, and the class
 * adds a reused toast plus GET and POST helpers. Both helpers follow one flow: log the URL, add
 * the common headers, check the network, then send through xUtils with the caller's callback.
 */
package com.jalvirel.auto360.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class BaseActivity extends Activity {

	private Context context;
	Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any subclass hook runs, so the toast and request helpers already have a
		// Context.
		context = this;

		// The layout must exist before initViews can look views up, and the views must exist
		// before initListeners attaches to them; initData runs last, once everything is wired.
		setContentView();
		initViews();
		initListeners();
		initData();
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 加载布局
	 */
	public abstract void setContentView();

	/**
	 * 初始化控件(findViewById()等)
	 */
	public abstract void initViews();

	/**
	 * 初始化监听器(xxx.setOnClickListener(this)等)
	 */
	public abstract void initListeners();

	/**
	 * 初始化数据(getIntent()...等)
	 */
	public abstract void initData();

	/**
	 * 显示一个提示信息
	 */
	public void showToast(String hint) {
		// Null or empty hints are ignored. One Toast is reused, so a new hint replaces the text
		// being shown rather than queueing a second toast.
		if (!TextUtils.isEmpty(hint)) {
			if (mToast == null) {
				mToast = Toast.makeText(context, hint, Toast.LENGTH_SHORT);
			} else {
				mToast.setText(hint);
			}
			mToast.show();
		}

	}

	/**
	 * get请求
	 */
	protected void loadDataGet(String url, RequestParams par,
			RequestCallBack<String> rcb) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);

		// allowD is a static xUtils flag, so debug logging stays switched on for the whole process
		// after this call.
		com.lidroid.xutils.util.LogUtils.allowD = true;
		if (par != null) {
			if (par.getQueryStringParams() != null)
				com.lidroid.xutils.util.LogUtils.d(url + "?"
						+ par.getQueryStringParams().toString());
		} else {
			// A null par is replaced so the headers below can still be attached; when the caller
			// passes its own par, the headers are added to that object.
			par = new RequestParams();
		}
		// On Android 4.4 this gives "Android4.4", with no space.
		String userAgent = "Android" + Build.VERSION.RELEASE;
		par.addHeader("User-Agent", userAgent);
		par.addHeader("AppId", StaticUtil.appId);
		par.addHeader("Content-Type", StaticUtil.content_type);
		par.addHeader("Token", AppAuto.getAccessToken());
		// A result of 0 means no network: only a toast is shown, nothing is sent and rcb is never
		// called, so callers must not wait on it.
		if (!(CommonUtil.isNetworkAvailable(context) != 0)) {
			CustomToast.showToast(context, "加载失败，请检查网络！", 0);
		} else {
			com.lidroid.xutils.util.LogUtils.d(url);
			http.send(HttpRequest.HttpMethod.GET, url, par, rcb);

		}
	}

	/**
	 * Post请求
	 */
	protected void loadDataPost(String url, RequestParams par,
			RequestCallBack<String> rcb) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);

		com.lidroid.xutils.util.LogUtils.allowD = true;
		if (par != null) {
			if (par.getQueryStringParams() != null)
				com.lidroid.xutils.util.LogUtils.d(url + "?"
						+ par.getQueryStringParams().toString());
		} else {
			par = new RequestParams();
		}

		String userAgent = "Android" + Build.VERSION.RELEASE;
		par.addHeader("User-Agent", userAgent);
		par.addHeader("AppId", StaticUtil.appId);
		par.addHeader("Content-Type", StaticUtil.content_type);
		par.addHeader("Token", AppAuto.getAccessToken());
		if (!(CommonUtil.isNetworkAvailable(context) != 0)) {
			CustomToast.showToast(context, "加载失败，请检查网络！", 0);
		} else {
			com.lidroid.xutils.util.LogUtils.d(url);
			http.send(HttpRequest.HttpMethod.POST, url, par, rcb);
		}

	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}

}

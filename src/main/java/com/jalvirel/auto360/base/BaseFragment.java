/*
 * Base for support fragments hosted in a BaseFragmentActivity: onAttach stores the host, and the
 * fragment-stack methods only forward to it, so they need the fragment to be attached first. The
 * class also repeats the host's toast and GET/POST helpers, using the host as Context. Requests
 * get the same headers and network check, and when no connection is reported they are skipped with
 * a toast.
 */
package com.jalvirel.auto360.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

	protected BaseFragmentActivity parentActivity;
	private Context context;
	Toast mToast;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity, so
		// every host of a subclass must extend BaseFragmentActivity.
		parentActivity = (BaseFragmentActivity) activity;
		context=parentActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The default support Fragment implementation returns null, so subclasses override this to
		// supply a view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * This and the stack helpers below delegate to the host; parentActivity is null before
	 * onAttach, so calling them earlier throws a NullPointerException.
	 */
	protected void addFragmentToStack(int containerId, Fragment newFragment) {
		parentActivity.addFragmentToStack(containerId, newFragment);
	}

	public void addFragmentToStack(int containerId, Fragment newFragment,
								   boolean isAddToStack) {
		parentActivity.addFragmentToStack(containerId, newFragment, isAddToStack);
	}

	public void replaceFragmentToStack(int containerId, Fragment newFragment) {
		parentActivity.replaceFragmentToStack(containerId, newFragment);
	}

	protected void popTopFragment() {
		parentActivity.popTopFragment();
	}

	protected void printAllFragment() {
		parentActivity.printAllFragment();
	}

	protected Fragment getTopFragment() {
		return parentActivity.getTopFragment();
	}

	protected Fragment getFragmentByTag(String fragmentTag) {
		return parentActivity.getFragmentByTag(fragmentTag);
	}

	/**
	 * Starts the given activity class from the parent activity.
	 */
	public void startActivity(Class<?> targetClass) {
		// Builds the Intent from the host activity and sends it through
		// Fragment.startActivity(Intent).
		startActivity(new Intent(parentActivity, targetClass));
	}

	/**
	 * 显示一个提示信息
	 */
	public void showToast(String hint) {
		// Same rules as the host's version: empty hints are skipped and one Toast is reused;
		// context stays null until onAttach.
		if (!TextUtils.isEmpty(hint)) {
			if (mToast == null){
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

		// Sets the same process-wide static xUtils debug flag as the activity helpers.
		com.lidroid.xutils.util.LogUtils.allowD = true;
		if (par != null) {
			if (par.getQueryStringParams() != null)
				com.lidroid.xutils.util.LogUtils.d(url + "?"
						+ par.getQueryStringParams().toString());
		} else {
			par = new RequestParams();
		}
		// The headers match the activity versions, for example User-Agent "Android4.4" on Android
		// 4.4.
		String userAgent = "Android" + Build.VERSION.RELEASE;
		par.addHeader("User-Agent", userAgent);
		par.addHeader("AppId", StaticUtil.appId);
		par.addHeader("Content-Type", StaticUtil.content_type);
		par.addHeader("Token", AppAuto.getAccessToken());
		// context comes from onAttach. When the check returns 0 the request is dropped and rcb
		// never runs.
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
		// Same check as for GET: with no network, no POST is sent and no callback runs.
		if (!(CommonUtil.isNetworkAvailable(context) != 0)) {
			CustomToast.showToast(context, "加载失败，请检查网络！", 0);
		} else {
			com.lidroid.xutils.util.LogUtils.d(url);
			http.send(HttpRequest.HttpMethod.POST, url, par, rcb);
		}

	}
}

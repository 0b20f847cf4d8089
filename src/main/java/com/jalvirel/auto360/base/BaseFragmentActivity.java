/*
 * Fragment host that owns the support FragmentManager and wraps it in synchronized helpers to add,
 * replace, switch, pop and look up fragments. Each fragment is tagged with its simple class name,
 * so lookups by tag and by back-stack entry name line up. BaseFragment forwards its stack calls
 * here. The class also holds the toast and xUtils GET/POST helpers shared with the other base
 * classes. fragmentManager and mContext are set in onCreate, so no helper works before that.
 */
package com.jalvirel.auto360.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.helper.LogUtils;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {

	protected FragmentManager fragmentManager;
	protected Context mContext;
	Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Cached once here; every fragment helper below reads it.
		fragmentManager = getSupportFragmentManager();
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
	 * Describe:add the fragment on top of the fragment back stack, tagged
	 * with its simple class name.
	 */
	public synchronized void addFragmentToStack(int containerId,
			Fragment newFragment) {
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        // The simple class name is both the tag and the back-stack name, which getTopFragment
        // relies on. Two instances of one class share a tag, so getFragmentByTag finds only one of
        // them.
        transaction.add(containerId, newFragment,
                newFragment.getClass().getSimpleName());
        transaction.addToBackStack(newFragment.getClass()
                .getSimpleName());
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but a change made then
        // can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
	}

	/**
	 * Describe:add the fragment, tagged with its simple class name; it is put
	 * on the back stack only when isAddToStack is true.
	 */
	public synchronized void addFragmentToStack(int containerId,
			Fragment newFragment, boolean isAddToStack) {
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		transaction.add(containerId, newFragment,
				newFragment.getClass().getSimpleName());
		// Without the back-stack entry, popTopFragment and getTopFragment ignore this fragment.
		if (isAddToStack) {
			transaction.addToBackStack(newFragment.getClass()
					.getSimpleName());
		}

		transaction.commitAllowingStateLoss();
	}

	/**
	 * Describe:replace the fragment in the container by a new one.
	 */
	public synchronized void replaceFragmentToStack(int containerId,
			Fragment newFragment) {
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		// Nothing goes on the back stack here, so popTopFragment cannot undo this replace and
		// getTopFragment does not see it.
		transaction.replace(containerId, newFragment,
				newFragment.getClass().getSimpleName());
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Describe:switch from one fragment to another one: hide "from", then show
	 * "to" if it was added before, otherwise add it.
	 */
	public synchronized void switchContent(int containerId, Fragment from,
			Fragment to) {
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		// Hiding instead of removing keeps from's view and state alive. Unlike the add helpers,
		// this uses commit(), which throws IllegalStateException once state has been saved.
		if (from != to) {
			if (!to.isAdded()) {
				transaction.hide(from).add(containerId, to).commit();
			} else {
				transaction.hide(from).show(to).commit();
			}
		} else {
			// from and to are the same fragment, so it is only shown.
			transaction.show(to).commit();
		}
	}

	public synchronized void popTopFragment() {
		// The guard avoids popping an empty stack; popBackStackImmediate performs the pop before
		// this method returns.
		if (fragmentManager.getBackStackEntryCount() > 0)
			fragmentManager.popBackStackImmediate();
	}

	/**
	 * this function prints all fragments in the back stack
	 */
	public synchronized void printAllBackStackFragment() {
		for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
			FragmentManager.BackStackEntry backStackEntry = fragmentManager
					.getBackStackEntryAt(i);
			// A back-stack name with no matching fragment logs "null", since "" + null
			// concatenates to that text.
			LogUtils.e("Fragment",
					"" + fragmentManager.findFragmentByTag(backStackEntry
							.getName()));
		}
	}

	/**
	 * this function was designed for printing all fragment, both the add and
	 * the back stack was printed
	 */
	public synchronized void printAllFragment() {
		List<Fragment> fragmentList = fragmentManager.getFragments();
		// getFragments can return null, and its entries can also be null, hence the check inside
		// the loop.
		if (fragmentList == null) {
			return;
		}
		for (Fragment fragment : fragmentList) {
			if (fragment != null) {
				LogUtils.i("fragment.tag", fragment.getTag());
			}
		}
	}

	/**
	 * this function return the current fragment from the array list of
	 * fragmentList
	 */
	public synchronized Fragment getCurFragment() {
		List<Fragment> fragmentList = fragmentManager.getFragments();
		if (fragmentList != null && fragmentList.size() > 0) {
			// Takes the last element of getFragments, not the back-stack top; the result is null
			// if that slot is null.
			return fragmentList.get(fragmentList.size() - 1);
		}
		return null;
	}

	public synchronized Fragment getTopFragment() {
		Fragment fragment = null;
		int backStackCount = fragmentManager.getBackStackEntryCount();
		// Returns null when the back stack is empty. Otherwise the top entry's name is used as a
		// tag, which matches only fragments pushed by addFragmentToStack.
		if (backStackCount > 0) {
			FragmentManager.BackStackEntry topBackStackEntry = fragmentManager
					.getBackStackEntryAt(backStackCount - 1);
			fragment = fragmentManager.findFragmentByTag(topBackStackEntry
					.getName());
		}
		return fragment;
	}

	public synchronized Fragment getFragmentByTag(String fragmentTag) {
		return fragmentManager.findFragmentByTag(fragmentTag);
	}

	/**
	 * Describe:starts the given activity class
	 */
	public void startActivity(Class<?> targetClass) {
		// mContext is this activity, set in onCreate.
		startActivity(new Intent(mContext, targetClass));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 显示一个提示信息
	 */
	public void showToast(String hint) {
		if (!TextUtils.isEmpty(hint)) {
			if (mToast == null) {
				// Uses the application context, unlike the other base classes, so the toast does
				// not hold a reference to this activity.
				mToast = Toast.makeText(getApplicationContext(), hint,
						Toast.LENGTH_SHORT);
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

		// Same process-wide static debug switch as in the other base classes.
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
		// A result of 0 from the network check means offline: a toast is shown, no request goes
		// out and rcb is never called.
		if (!(CommonUtil.isNetworkAvailable(mContext) != 0)) {
			CustomToast.showToast(mContext, "加载失败，请检查网络！", 0);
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
		if (!(CommonUtil.isNetworkAvailable(mContext) != 0)) {
			CustomToast.showToast(mContext, "加载失败，请检查网络！", 0);
		} else {
			com.lidroid.xutils.util.LogUtils.d(url);
			http.send(HttpRequest.HttpMethod.POST, url, par, rcb);
		}

	}
	@Override
	protected void onResume()
	{
		// Only forwards to super; subclasses that override these lifecycle hooks must also call
		// super.
		super.onResume();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}
}

/*
 * Static helpers shared across screens. loadDataPost stamps every POST with app and token headers,
 * and drops the request with a toast when no network is active. getAppSecret builds an MD5
 * signature from sorted parameters, a URL and the app key. Login state lives in the my_message
 * preferences as "1"/"0" strings for isLogin and isQuit, plus a JSON copy of the user.
 */
package com.jalvirel.auto360.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.bean.Bean_OrderConfig;
import com.jalvirel.auto360.bean.Bean_OrderGroup;
import com.jalvirel.auto360.bean.Bean_Region;
import com.jalvirel.auto360.helper.CustomToast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 公共方法：签名、请求、登录状态、联系客服弹出框等
 */
public class CommonUtil {

	/** 登录信息保存的文件 */
	private static final String PREFS = "my_message";

	/**
	 * 生成请求头 AppSecret：参数按名字排序后用 & 连接，加上接口地址和 appKey，取 MD5
	 */
	public static String getAppSecret(String[] paras, String url) {
		// Sorts a copy so the caller's array keeps its order; null parameters sign as an empty
		// list.
		String[] sorted = paras == null ? new String[0] : paras.clone();
		// 稳定排序，只比较 = 前面的参数名
		Arrays.sort(sorted, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return paraName(a).compareTo(paraName(b));
			}
		});
		// Example: {"b=2","a=1"} with url "/x" gives "a=1&b=2/x" followed by the app key, and that
		// whole string is hashed.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sorted.length; i++) {
			if (i > 0) {
				sb.append("&");
			}
			sb.append(sorted[i]);
		}
		if (url != null) {
			sb.append(url);
		}
		sb.append(StaticUtil.appKey);
		return md5(sb.toString());
	}

	/**
	 * 不带接口地址的签名
	 */
	public static String getAppSecret(String[] paras) {
		return getAppSecret(paras, null);
	}

	private static String paraName(String para) {
		int i = para.indexOf('=');
		return i < 0 ? para : para.substring(0, i);
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff avoids sign extension of negative bytes. Each byte gives two
				// hex digits, so the result is 32 lowercase characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * UTF-8 编码，null 当作空串
	 */
	public static String UrlEncode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * 联系客服弹出框：点外面或返回键关闭，点客服一栏拨打客服电话
	 */
	public static void initPopupwindow(View contentView,
			final PopupWindow popupWindow, final Activity activity) {
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		View service = contentView.findViewById(R.id.pop_ll_service);
		if (service != null) {
			service.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is closed before the dialer opens, so it is gone when the user
					// returns.
					popupWindow.dismiss();
					Tel(activity, activity.getString(R.string.service_phone_number));
				}
			});
		}
	}

	/**
	 * 是否已登录
	 */
	public static boolean isLogin(Context c) {
		// The flags are strings; a missing key reads as "" and counts as not logged in.
		return "1".equals(prefs(c).getString("isLogin", ""));
	}

	/**
	 * 是否刚退出登录（打开着的页面据此关闭）
	 */
	public static boolean isQuit(Context c) {
		return "1".equals(prefs(c).getString("isQuit", ""));
	}

	/**
	 * 登录成功后保存用户信息，AppAuto 启动时读回
	 */
	public static void updateUserInfo(Context c) {
		SharedPreferences.Editor editor = prefs(c).edit();
		editor.putString("isLogin", "1");
		// Serializes whatever AppAuto currently holds, so the user info must be set there before
		// this call.
		editor.putString("userInfo", JSON.toJSONString(AppAuto.getUserInfo()));
		editor.putString("isQuit", "0");
		editor.commit();
	}

	/**
	 * 设置登录状态；退出登录时清掉保存的用户信息并置 isQuit
	 */
	public static void setLoginStatus(Context c, boolean login) {
		SharedPreferences.Editor editor = prefs(c).edit();
		if (login) {
			editor.putString("isLogin", "1");
			editor.putString("isQuit", "0");
		} else {
			editor.putString("isLogin", "0");
			// Dropping userInfo means a later start has no saved user to restore.
			editor.remove("userInfo");
			editor.putString("isQuit", "1");
		}
		editor.commit();
	}

	private static SharedPreferences prefs(Context c) {
		return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Post请求（同 BaseActivity.loadDataPost）
	 */
	public static void loadDataPost(Context c, String url, RequestParams par,
			RequestCallBack<String> rcb) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);

		com.lidroid.xutils.util.LogUtils.allowD = true;
		if (par != null) {
			if (par.getQueryStringParams() != null)
				com.lidroid.xutils.util.LogUtils.d(url + "?"
						+ par.getQueryStringParams().toString());
		} else {
			// A null params object is replaced so the headers below always have somewhere to go.
			par = new RequestParams();
		}

		String userAgent = "Android" + Build.VERSION.RELEASE;
		par.addHeader("User-Agent", userAgent);
		par.addHeader("AppId", StaticUtil.appId);
		par.addHeader("Content-Type", StaticUtil.content_type);
		par.addHeader("Token", AppAuto.getAccessToken());
		if (isNetworkAvailable(c) == 0) {
			// With no network only the toast is shown: the request is not sent and no rcb method
			// runs.
			CustomToast.showToast(c, "加载失败，请检查网络！", 0);
		} else {
			com.lidroid.xutils.util.LogUtils.d(url);
			http.send(HttpRequest.HttpMethod.POST, url, par, rcb);
		}
	}

	/**
	 * 网络状态：0 无网络，否则为网络类型 + 1
	 */
	public static int isNetworkAvailable(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return 0;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Adding 1 keeps type 0 (mobile) apart from the no-network result: mobile gives 1 and
		// Wi-Fi gives 2.
		return info.getType() + 1;
	}

	public static int dip2px(Context c, float dp) {
		float density = c.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 gives 5 px.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 按服务名称（服务组名）取服务图片地址，找不到时返回空串
	 */
	public static String getPicByOrderType(String title) {
		Bean_OrderConfig config = AppAuto.getOrderConfig();
		if (title == null || config == null || config.getRegions() == null) {
			return "";
		}
		// Regions are scanned in list order, and the first group with that name and a non-empty
		// image path wins.
		for (Bean_Region region : config.getRegions()) {
			if (region.getOrderGroups() == null) {
				continue;
			}
			for (Bean_OrderGroup group : region.getOrderGroups()) {
				if (title.equals(group.getGroupName())
						&& group.getImageUrl() != null
						&& group.getImageUrl().length() > 0) {
					return StaticUtil.IMAGEURL + group.getImageUrl();
				}
			}
		}
		return "";
	}

	/**
	 * 缩略图地址：在扩展名前插入 _120x120
	 */
	public static String getLittlePic(String url) {
		if (url == null || url.length() < 4) {
			return url;
		}
		int len = url.length();
		// Inserts before the last four characters: "a/b.jpg" becomes "a/b_120x120.jpg". Shorter
		// strings and null are returned unchanged.
		return url.substring(0, len - 4) + "_120x120" + url.substring(len - 4);
	}

	/**
	 * 拨打电话（打开拨号界面）
	 */
	public static void Tel(Activity activity, String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
		// needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			CustomToast.showToast(activity, "无法拨打电话", 0);
		}
	}
}

// Stand-in for the JPush SDK's JPushInterface: no push service here; keeps the alias in preferences.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 极光推送入口。本机没有推送服务：init 只做记录，setAlias 把别名存在
 * SharedPreferences "jpush_stub" 的 "alias" 里，再在主线程回调 gotResult(0, alias, null)。
 */
public class JPushInterface {

	private static final String TAG = "JPushInterface";
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		if (debugMode) {
			Log.d(TAG, "init " + context.getPackageName());
		}
	}

	/** 设置别名，空串为清除 */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		context.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE).edit().putString("alias", alias).commit();
		if (debugMode) {
			Log.d(TAG, "alias: " + alias);
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					// Always reports success (0) here; the real SDK can return failure codes.
					callback.gotResult(0, alias, null);
				}
			});
		}
	}

	/** 供测试读：最后设置的别名（清除后为 ""），从未设置为 null */
	public static String getAlias(Context context) {
		return context.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE).getString("alias", null);
	}
}

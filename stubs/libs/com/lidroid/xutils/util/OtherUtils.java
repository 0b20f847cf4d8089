// Stand-in for xUtils 2 (com.lidroid.xutils) util.OtherUtils: the disk cache directory.
package com.lidroid.xutils.util;

import java.io.File;

import android.content.Context;
import android.os.Environment;

public class OtherUtils {

	private OtherUtils() {
	}

	// 外部存储可用时放在外部缓存目录下，否则放在内部缓存目录下
	public static String getDiskCacheDir(Context context, String dirName) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return new File(dir, dirName).getPath();
	}
}

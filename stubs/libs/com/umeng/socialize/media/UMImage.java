// Stand-in for the Umeng social SDK's UMImage.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 分享用的图片（应用里的 drawable）
 */
public class UMImage {

	private final int resId;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}

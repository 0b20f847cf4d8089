/*
 * Copies a share's target link, title, text and image onto the given share controller; opening the
 * share panel is left to the caller, and only the controller's state is changed.
 */
package com.jalvirel.auto360.utils;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * 友盟分享内容设置
 */
public class UmengShareUtil {

	/**
	 * 设置分享的链接、标题、文字和图片，之后由调用者 openShare 打开分享面板
	 */
	public static void initShare(UMSocialService controller, Activity activity,
			String contentUrl, String title, String content, UMImage image) {
		controller.setTargetUrl(contentUrl);
		controller.setShareTitle(title);
		controller.setShareContent(content);
		controller.setShareImage(image);
	}
}

// Stand-in for the Umeng social SDK's UMSocialService: keeps the share content and opens a plain share board.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.umeng.socialize.media.UMImage;

/**
 * 分享服务。保存要分享的标题、文字、链接和图片；openShare 弹出分享面板：
 * 标题 "分享到"，图标为分享图片，正文为 标题/文字/链接 各一行，列出平台
 * 微信、朋友圈、QQ、新浪微博。本机没有这些平台，点一个只记下平台并关闭面板。
 */
public class UMSocialService {

	public static final String[] PLATFORMS = { "微信", "朋友圈", "QQ", "新浪微博" };

	private String shareTitle;
	private String shareContent;
	private String targetUrl;
	private UMImage shareImage;
	private String sharedPlatform;

	UMSocialService() {
	}

	public void setShareTitle(String title) {
		shareTitle = title;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	/** 点分享后打开的链接 */
	public void setTargetUrl(String url) {
		targetUrl = url;
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public UMImage getShareImage() {
		return shareImage;
	}

	/** 最近一次在面板上点的平台，没点过为 null */
	public String getSharedPlatform() {
		return sharedPlatform;
	}

	/**
	 * 打开分享面板（网页脚本会在非主线程调用，面板总在主线程弹出）；
	 * forceLogin 为 true 时真 SDK 要先登录平台，这里没有平台，不用
	 */
	public void openShare(final Activity activity, boolean forceLogin) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				StringBuilder text = new StringBuilder();
				for (String s : new String[] { shareTitle, shareContent, targetUrl }) {
					if (!TextUtils.isEmpty(s)) {
						if (text.length() > 0) {
							text.append('\n');
						}
						text.append(s);
					}
				}
				TextView content = new TextView(activity);
				content.setText(text);
				int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
				content.setPadding(pad, pad, pad, 0);

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("分享到");
				if (shareImage != null) {
					builder.setIcon(shareImage.getResId());
				}
				builder.setView(content);
				builder.setItems(PLATFORMS, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sharedPlatform = PLATFORMS[which];
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		});
	}
}

/*
 * Shows the photo source sheet and prepares an image for upload. showPopwindow hands the request
 * code to UpLoadPicDialog and docks the dialog at the screen bottom; convertIconToString shrinks a
 * bitmap so its longer side is at most MAX_SIZE, compresses it to JPEG and returns the bytes as
 * Base64.
 */
package com.jalvirel.auto360.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.jalvirel.auto360.view.UpLoadPicDialog;

import java.io.ByteArrayOutputStream;

/**
 * 选择照片：拍照或从相册选取，以及照片转成上传用的字符串
 */
public class SelectPictureUtil {

	/** 上传前图片最长边（像素） */
	private static final int MAX_SIZE = 1024;

	/**
	 * 底部弹出拍照/选择图片；拍照返回 requestCode，相册返回 requestCode + 1
	 */
	public static void showPopwindow(Context context, Activity activity, int requestCode) {
		UpLoadPicDialog dialog = new UpLoadPicDialog(context, activity, requestCode);
		Window window = dialog.getWindow();
		// Set before show, so the dialog opens docked to the bottom, as wide as the screen and as
		// tall as its content.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/**
	 * 缩小、压缩成 JPEG，转为 Base64 字符串；图为空时返回 ""
	 */
	public static String convertIconToString(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int max = Math.max(width, height);
		// Scales with the aspect ratio kept: 3000x2000 becomes 1024x682, since 2000*1024/3000
		// truncates to 682; Math.max keeps a very thin side at least 1 pixel. Images with both
		// sides at or under MAX_SIZE keep their size.
		if (max > MAX_SIZE) {
			bitmap = Bitmap.createScaledBitmap(bitmap,
					Math.max(1, width * MAX_SIZE / max),
					Math.max(1, height * MAX_SIZE / max), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 80 gives a smaller upload than full quality; NO_WRAP keeps the Base64 text free
		// of line breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}

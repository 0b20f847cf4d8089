/*
 * Keeps at most one loading dialog and one picture dialog in static fields; each show call closes
 * the previous one of its kind first. changeDiaTextAndDismiss updates the picture dialog's text.
 * After DISMISS_DELAY on the main thread, it closes that dialog and calls the shared dismiss
 * listener.
 */
package com.jalvirel.auto360.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalvirel.auto360.helper.MyDialog;
import com.jalvirel.auto360.view.PicDialog;

/**
 * 全局共用的对话框：加载框（MyDialog）和带图片的提示框（PicDialog）
 */
public class DialogUtil {

	/** 改字后多久关闭提示框（毫秒） */
	public static final long DISMISS_DELAY = 1500;

	private static MyDialog myDialog;
	private static PicDialog picDialog;
	private static onDialogDismissListener dismissListener;
	/**
	 * Bound to the main looper, so the delayed close runs on the UI thread whichever thread posts
	 * it.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 提示框关闭时的回调
	 */
	public interface onDialogDismissListener {
		void onDialogDismiss();
	}

	/**
	 * 显示加载框
	 */
	public static void showMyDialog(Context context, String message) {
		dismissMyDialog();
		// A finishing Activity gets no new dialog; the old one has already been closed by then.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		myDialog = new MyDialog(context, message);
		myDialog.showDialog();
	}

	/**
	 * 关闭加载框（页面可能已经关闭）
	 */
	public static void dismissMyDialog() {
		if (myDialog != null) {
			try {
				if (myDialog.isShowing()) {
					myDialog.dismissDialog();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			myDialog = null;
		}
	}

	/**
	 * 显示带图片的提示框，如"照片上传中..."
	 */
	public static void showDialog(Activity activity, String text, int picId) {
		dismissPicDialog();
		if (activity.isFinishing()) {
			return;
		}
		picDialog = new PicDialog(activity, text, picId);
		picDialog.showDialog();
	}

	/**
	 * 大图的提示框
	 */
	public static void showBigDialog(Activity activity, String text, int picId) {
		showDialog(activity, text, picId);
	}

	/**
	 * 改变提示框的文字，稍后关闭，关闭时回调当时设置的监听
	 */
	public static void changeDiaTextAndDismiss(String text) {
		final PicDialog dialog = picDialog;
		if (dialog != null) {
			dialog.setMessage(text);
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Closes only the dialog captured at call time. If another picture dialog was
				// shown during the delay, it stays open.
				if (picDialog == dialog) {
					dismissPicDialog();
				}
				// The listener is called even when no dialog was open. It stays set for later
				// calls until it is replaced.
				if (dismissListener != null) {
					dismissListener.onDialogDismiss();
				}
			}
		}, DISMISS_DELAY);
	}

	public static void setDialogDismissListener(onDialogDismissListener listener) {
		dismissListener = listener;
	}

	private static void dismissPicDialog() {
		if (picDialog != null) {
			try {
				if (picDialog.isShowing()) {
					picDialog.dismissDialog();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			picDialog = null;
		}
	}
}

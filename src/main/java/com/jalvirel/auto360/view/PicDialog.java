/*
 * Wraps a private AlertDialog subclass that shows a message and an optional picture from the
 * pic_dialog layout, and closes when the user taps outside it. Each public constructor picks the
 * matching inner constructor. The public methods all forward to that one dialog instance, so
 * showing, dismissing and changing the message act on the same window.
 */
package com.jalvirel.auto360.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirel.auto360.R;

public class PicDialog {
	private MyDialogNoBac dialog;
	private Context context;

	public PicDialog(Context context) {
		this.context = context;
		dialog = new MyDialogNoBac(context, R.style.my_dialog1);// 创建dialog
		dialog.setCanceledOnTouchOutside(true);// 点击外部能否关闭Dialog
	}

	public PicDialog(Context context, String message) {
		this.context = context;
		dialog = new MyDialogNoBac(context, R.style.my_dialog1, message);// 创建dialog
		dialog.setCanceledOnTouchOutside(true);// 点击外部能否关闭Dialog
	}

	public PicDialog(Context context, String message, int picId) {
		this.context = context;
		dialog = new MyDialogNoBac(context, R.style.my_dialog1, message, picId);// 创建dialog
		dialog.setCanceledOnTouchOutside(true);// 点击外部能否关闭Dialog
	}

	/**
	 * 显示对话框
	 */
	public void showDialog() {
		dialog.show();
	}

	/**
	 * 取消对话框
	 */
	public void dismissDialog() {
		dialog.dismiss();
	}

	/**
	 * 修改提示文字
	 */
	public void setMessage(String message) {
		// The field is set first so that a later onCreate applies the new text. The view lookup
		// only reaches a layout that already exists, and a null result leaves just the field
		// changed.
		dialog.message = message;
		TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
		if (tv_message != null) {
			tv_message.setText(message);
		}
	}

	/**
	 * 获取对话框是否显示，true：显示
	 */
	public boolean isShowing() {
		return dialog.isShowing();
	}

	private class MyDialogNoBac extends AlertDialog {

		private String message;
		/**
		 * Zero means no picture, so onCreate leaves the ImageView as the layout defines it.
		 */
		private int picId = 0;

		protected MyDialogNoBac(Context context, int theme) {
			super(context, theme);
			message = "正在加载...";
		}

		protected MyDialogNoBac(Context context, int theme, String message) {
			super(context, theme);
			this.message = message;
		}

		protected MyDialogNoBac(Context context, int theme, String message,
				int picId) {
			super(context, theme);
			this.message = message;
			this.picId = picId;
		}

		/**
		 * This constructor uses the default theme and leaves message null, so onCreate keeps the
		 * layout's own text.
		 */
		public MyDialogNoBac(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.pic_dialog);// 设置内容布局
			TextView tv_message = (TextView) (findViewById(R.id.tv_message));// 获取提示文字 TextView
			ImageView iv_pic = (ImageView) (findViewById(R.id.pd_iv_pic));// 获取图片

			if (message != null) {// 是否设置了提示文字
				tv_message.setText(message);
			}
			if (picId != 0) {// 是否设置了图片
				iv_pic.setImageResource(picId);
			}
		}
	}
}

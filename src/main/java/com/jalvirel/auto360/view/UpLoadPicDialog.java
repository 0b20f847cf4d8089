/*
 * Bottom-sheet dialog offering three actions: take a photo, pick an image, or cancel. The two
 * picking actions start another activity through the given Activity, so their results come back to
 * that Activity's onActivityResult, not to this dialog. The camera path names a fixed file on
 * external storage, so the caller reads the photo from that file when the result for the first
 * request code arrives. Every action dismisses the dialog.
 */
package com.jalvirel.auto360.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvirel.auto360.R;

import java.io.File;

public class UpLoadPicDialog extends Dialog implements View.OnClickListener {

	private Context context;
	
	private Activity activity;

	private TextView textView01, textView02, textView03;

	private DiaDismissListener diaDismissListener;

	private int requestCode;

	public UpLoadPicDialog(Context context, Activity activity, int requestCode) {
		super(context, R.style.Theme_Dialog_From_Bottom);
		this.activity = activity;
		this.requestCode = requestCode;
		this.context = context;
		// The camera uses requestCode and the gallery uses requestCode + 1, so the caller can tell
		// them apart. For 100, the camera reports 100 and the gallery 101, so the caller should
		// keep requestCode + 1 free for this dialog.
		mRequestCode1 = requestCode;
		mRequestCode2 = requestCode + 1;
	}

	int mRequestCode1;
	int mRequestCode2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_pop);

		textView01 = (TextView) findViewById(R.id.tv_1);
		textView02 = (TextView) findViewById(R.id.tv_2);
		textView03 = (TextView) findViewById(R.id.tv_3);

		textView01.setOnClickListener(this);
		textView02.setOnClickListener(this);
		textView03.setOnClickListener(this);
	}

	public DiaDismissListener getDiaDismissListener() {
		return diaDismissListener;
	}

	public void setdiaDismissListener(DiaDismissListener diaDismissListener) {
		this.diaDismissListener = diaDismissListener;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_1:// 拍照

			String localTempImgDir = "jalvirel";
			String localTempImgFileName = "auto360";
			try {
				File dir = new File(Environment.getExternalStorageDirectory()
						+ "/" + localTempImgDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(dir, localTempImgFileName);
				Uri u = Uri.fromFile(f);
				// EXTRA_OUTPUT asks the camera app to save the image to this file. The same path
				// is reused for every photo.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				activity.startActivityForResult(intent, mRequestCode1);
			} catch (ActivityNotFoundException e) {
				// Only a missing camera activity is caught here; the dialog still closes below.
				Toast.makeText(context, "没有找到储存目录", Toast.LENGTH_LONG).show();
			}
			dismiss();

			break;
		case R.id.tv_2:// 选择图片
			Intent intent2 = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent2.setType("image/*");
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent2.setAction(Intent.ACTION_GET_CONTENT);
			/* 取得相片后返回本画面 */
			activity.startActivityForResult(intent2, mRequestCode2);
			dismiss();

			break;
		case R.id.tv_3:// 取消
			dismiss();

			break;
		default:
			break;
		}

	}

	public interface DiaDismissListener {
		public void DismissListener(String arg);
	}

}

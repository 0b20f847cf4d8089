/*
 * Shows an image scaled to the screen width and downloads a .doc file from the server to a fixed
 * path on external storage. The header's left button finishes the screen, the centre icon opens
 * MainActivity, and the right button shows a popup built once in initViews. The download button
 * starts an asynchronous download and reports the result in a toast.
 */
package com.jalvirel.auto360.agents;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

/**
 * 委托书页面
 * 
 */
public class ProxyActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.ap_tv_download)
	private TextView ap_tv_download;// 下载doc
	@ViewInject(R.id.ap_proxy_iv_pic)
	private ImageView ap_proxy_iv_pic;// 图片

	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_left)
	private RelativeLayout head_title_left;// 左边图片
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;// 右边图片布局
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;// 右边图片
	private Context context;
	private PopupWindow popupWindow;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_proxy);
		ViewUtils.inject(this);
		context = this;
	}

	@Override
	public void initListeners() {
		head_title_left.setOnClickListener(this);	
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		ap_tv_download.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		head_title_left.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		
		View view = View.inflate(getApplicationContext(), R.layout.popupwindow, null);
		// The popup is focusable and built once per screen; CommonUtil.initPopupwindow sets up its
		// content, and onClick only shows it.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		CommonUtil.initPopupwindow(view, popupWindow,this);
		
		//适配
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Keeps a 464:530 ratio with integer division; a 1080 px width gives 1080*530/464 =
		// 572400/464 = 1233 px high.
		int height = width*530/464;
		ViewGroup.LayoutParams params1 = ap_proxy_iv_pic.getLayoutParams();
		params1.width = width;
		params1.height = height;
		ap_proxy_iv_pic.setLayoutParams(params1);	
	}

	@Override 
	public void initData() {
	}
	/**
	 * Built once when the class loads, from the external storage directory plus
	 * "auto360_data/proxy.doc"; every download targets this same file.
	 */
	private static final String PROXY_DOC_PATH = Environment.getExternalStorageDirectory() + "/auto360_data/"
			+ "proxy.doc";
	/**
	 * 保存文件
	 */
	private void downloadProxyDoc() {
		HttpUtils httpUtils = new HttpUtils();
		// The server address comes from StaticUtil.ID2, with the upload path appended.
		String url = StaticUtil.ID2+ "/upload/shouQuanShu.doc";
		String target = PROXY_DOC_PATH;
		// HttpUtils.download runs asynchronously and reports back through these callbacks;
		// onLoading only delegates to the superclass and shows no progress.
		httpUtils.download(url, target, new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				// The toast shows the full target path so the user can find the file.
				CustomToast.showToast(context, "下载完成  保存路径："  + PROXY_DOC_PATH, 3);
			} 
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				CustomToast.showToast(context, "下载失败", 3);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_center_iv:
			 Intent intent0 = new Intent(this, MainActivity.class);// 返回主页
			 startActivity(intent0);
			 overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.ap_tv_download:// 下载按钮
			downloadProxyDoc();
			break;
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_right:
			// Anchors the popup just below the clicked header button.
			popupWindow.showAsDropDown(v);
			break;
		}
	}
}

/*
 * Shows a web page for one tracking number inside a WebView, under a title bar offering back, home
 * and a customer-service popup. The page address is built from the trafficNum extra in
 * setContentView and stored in url, which initData loads. Subclasses reuse the whole screen by
 * setting a different layout and url in their own setContentView. Links stay inside the WebView,
 * and the back key walks its history before leaving the screen.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的-订单详情-物流查询(网页)
 */
public class LogisticsWebActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.head_title_left)
	private RelativeLayout head_title_left;
	@ViewInject(R.id.head_title_center)
	protected TextView head_title_center;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	/**
	 * A focusable popup built from the shared popupwindow layout. CommonUtil.initPopupwindow wires
	 * its service row to dial the support number.
	 */
	private PopupWindow popupWindow;

	@ViewInject(R.id.webview)
	private WebView webView;

	/**
	 * The page address read by initData; it is protected so subclasses can set their own.
	 */
	protected String url;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_logistics_web);
		ViewUtils.inject(this);
		// 物流单号
		String trafficNum = getIntent().getStringExtra("trafficNum");
		// The number is percent-encoded with Uri.encode, so spaces or reserved characters in it
		// reach the page encoded. A missing extra loads the base address alone.
		url = StaticUtil.LOGISTICSURL + (trafficNum == null ? "" : Uri.encode(trafficNum));
	}

	@Override
	public void initViews() {
		head_title_left.setVisibility(View.VISIBLE);
		head_title_center.setVisibility(View.VISIBLE);
		head_title_center.setText("物流信息");
		head_title_right.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		View view = View.inflate(getApplicationContext(), R.layout.popupwindow, null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		CommonUtil.initPopupwindow(view, popupWindow, this);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void initListeners() {
		head_title_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
	}

	@Override
	public void initData() {
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_center_iv:
			// Tapping the title icon opens MainActivity with a slide animation; this screen is not
			// finished.
			Intent intent0 = new Intent(this, MainActivity.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.head_title_right:
			popupWindow.showAsDropDown(v);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在网页内后退
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// With no web history left, the key falls through to the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}

}

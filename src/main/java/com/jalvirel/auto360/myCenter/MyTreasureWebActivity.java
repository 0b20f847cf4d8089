/*
 * Shows a web page for the item whose "id" arrives by Intent, built from StaticUtil.treasureUrl. A
 * WebView loads the page with JavaScript on and a bridge object attached. Links whose scheme, host
 * and port match treasureUrl stay in the view, and other links go to an outside activity. The back
 * key walks the WebView history before closing the screen.
 */
package com.jalvirel.auto360.myCenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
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
import com.jalvirel.auto360.event.JavaScriptObject;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的-我的财富详情
 *
 */
public class MyTreasureWebActivity extends BaseActivity implements OnClickListener {

	private Context context;

	@ViewInject(R.id.head_title_left)
	private RelativeLayout head_title_left;
	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;

	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;

	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	private PopupWindow popupWindow;

	@ViewInject(R.id.webview)
	private WebView webView;

	private String url;

	private String id;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_web_treasure);
		ViewUtils.inject(this);
		context = this;

		Intent intent = getIntent();
		id = intent.getStringExtra("id");

		long time = System.currentTimeMillis();
		// Appends the current time after "&", e.g. treasureUrl + "7" + "&" + 1700000000000; each
		// opening thus requests a new URL, so LOAD_CACHE_ELSE_NETWORK does not serve a copy cached
		// under an earlier one.
		url = StaticUtil.treasureUrl + id + "&" + time;

	}

	@Override
	public void initListeners() {
		head_title_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);

	}

	@Override
	public void initViews() {
		initTitle();
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);// 支持缩放
		webSettings.setBuiltInZoomControls(true);// 启用内置缩放装置
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setLoadsImagesAutomatically(true);
		// Cached content is used when present and the network only otherwise, which the
		// timestamped URL above sidesteps for the first page.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Exposes a JavaScriptObject to page scripts under the name "finish". It is added before
		// the first page loads, so that page and every later one in this view can call it.
		webView.addJavascriptInterface(new JavaScriptObject(context, this), "finish");
		webView.loadUrl(url);
		
		// 拦截URL重定向
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isTreasureUrl(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient());

	}

	private boolean isTreasureUrl(String target) {
		if (target == null) {
			return false;
		}
		Uri base = Uri.parse(StaticUtil.treasureUrl);
		Uri uri = Uri.parse(target);
		return base.getScheme() != null && base.getHost() != null
				&& base.getScheme().equalsIgnoreCase(uri.getScheme())
				&& base.getHost().equalsIgnoreCase(uri.getHost())
				&& base.getPort() == uri.getPort();
	}

	private void initTitle() {
		head_title_left.setVisibility(View.VISIBLE);
		// The right header is hidden on this screen, though its icon and service popup are still
		// prepared below.
		head_title_right.setVisibility(View.GONE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		View view = View.inflate(getApplicationContext(), R.layout.popupwindow,
				null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		CommonUtil.initPopupwindow(view, popupWindow, this);
		
	}

	@Override
	public void initData() {

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_right:
			popupWindow.showAsDropDown(v);
			break;
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_center_iv:
			Intent intent0 = new Intent(this,MainActivity.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history and consumes the key; with no history it finishes
		// the activity and still passes the key to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}

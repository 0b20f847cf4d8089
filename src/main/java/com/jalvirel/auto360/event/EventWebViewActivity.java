/*
 * Hosts an event web page in a WebView and lets the page's script open a share panel or close the
 * screen through a bridge object. setContentView reads the target address from the "url" intent
 * extra, falling back to StaticUtil.EVENTURL, and creates the Umeng share controller. initViews
 * then configures the WebView, registers the bridge under the name "share" and loads the address.
 * Links on the event host stay in the WebView, while other links go to an external viewer. The
 * header back area and the hardware back key both walk the WebView history before closing the
 * activity, and the header also offers a home icon and a popup menu.
 */
package com.jalvirel.auto360.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 活动网页
 */

public class EventWebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this activity and is handed to the bridge as its context.
     */
    private Context context;
    @ViewInject(R.id.head_title_left)
    private RelativeLayout head_title_left;
    @ViewInject(R.id.webview)
    private WebView webView;
    @ViewInject(R.id.head_title_right)
    private RelativeLayout head_title_right;
    @ViewInject(R.id.head_title_center_iv)
    private ImageView head_title_center_iv;
    @ViewInject(R.id.head_title_right_iv)
    private ImageView head_title_right_iv;
    private PopupWindow popupWindow;
    private UMSocialService mController;
    @ViewInject(R.id.head_title_center)
    private TextView head_title_center;
    /**
     * Chosen once in setContentView and loaded in initViews, so setContentView must run first.
     */
    private String url;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_event2);
        ViewUtils.inject(this);
        context = this;
        url = getIntent().getStringExtra("url");
        System.out.println("url="+url);
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so either case
        // opens the default event page.
        if(TextUtils.isEmpty(url)){
            url = StaticUtil.EVENTURL;
        }
        // Created before initViews because the bridge built there keeps this controller for its
        // share calls.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    }

    @Override
    public void initListeners() {
        head_title_left.setOnClickListener(this);
        head_title_right.setOnClickListener(this);
        head_title_center_iv.setOnClickListener(this);
    }

    @Override
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void initViews() {
        //初始化标题
        initTitle();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);//设置支持缩放
        settings.setBuiltInZoomControls(true);//设置显示缩放按钮
        // A wide viewport combined with overview mode starts the page zoomed out to the screen
        // width, and zoom support lets the user enlarge it.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadsImagesAutomatically(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even a stale one, and fetches from the
        // network only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptEnabled(true);
        //向页面脚本提供分享接口
        webView.addJavascriptInterface(new JavaScriptObject(context, mController, this), "share");
        webView.loadUrl(url);
        //保证页面跳转
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 活动网站的页面在该WebView中重新加载；其他网站不带分享接口，交给浏览器打开
                if (Uri.parse(StaticUtil.EVENTURL).getHost().equals(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // Returning true in both branches tells the WebView that this method has already
                // handled the navigation.
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient());
    }
    //初始化标题
    private void initTitle() {
        head_title_left.setVisibility(View.VISIBLE);
        head_title_right_iv.setVisibility(View.VISIBLE);
        head_title_right_iv.setVisibility(View.VISIBLE);
        head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
        View view = View.inflate(getApplicationContext(), R.layout.popupwindow, null);
        // The final true makes the popup focusable, so it receives touch and key focus while
        // shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        CommonUtil.initPopupwindow(view, popupWindow, this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.head_title_left:
                if (webView.canGoBack()) { //能够后退的时候，优先执行后退操作
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.head_title_center_iv:
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                // Must follow startActivity directly so the slide animation applies to this
                // transition.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.head_title_right:
                // Anchors the popup just below the tapped right header area.
                popupWindow.showAsDropDown(v);
                break;
        }
    }

    //web返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();//返回上一页面
                // Consuming the back key keeps super from also acting on it.
                return true;
            } else {
                // With no history left, the activity finishes here and the event still falls
                // through to super.onKeyDown.
                finish();
            }
        }
        // Keys other than back pass straight to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}

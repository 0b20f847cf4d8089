/*
 * Bridges page script to native code. share either opens a Umeng share panel for the given link,
 * title and text when the user is logged in, or sends the user to the login screen. finish closes
 * the host activity. The share panel uses the UMSocialService passed to the three-argument
 * constructor and runs on the host Activity's UI thread.
 */
package com.jalvirel.auto360.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.LoginActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.jalvirel.auto360.utils.UmengShareUtil;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

public class JavaScriptObject {
    private Context mContext;
    private UMSocialService mController;
    private Activity mActivity;

    /**
     * Leaves mController unset, so objects built this way carry no share controller.
     */
    public JavaScriptObject(Context mContext, Activity mActivity) {
        this.mContext = mContext;
        this.mActivity = mActivity;
    }

    public JavaScriptObject(Context mContext, UMSocialService mController, Activity mActivity) {
        this.mContext = mContext;
        this.mController = mController;
        this.mActivity = mActivity;
    }

    @JavascriptInterface
    public void share(String contentUrl, String title, String content) {

        // Rebuilds both known share addresses from StaticUtil.ID2 and the current user id, then
        // picks the preview image by exact string match.
        if (CommonUtil.isLogin(mContext)) {
            String mUrl1 = StaticUtil.ID2 + "/activity/share?userId=" + AppAuto.getUserInfo().getUserId();
            String mUrl2 = StaticUtil.ID2 + "/activity/shareUser?userId=" + AppAuto.getUserInfo().getUserId();
            int imagId;
            // Example: for user id 7, a contentUrl of ID2 + "/activity/shareUser?userId=7" picks
            // ic_share, while the share address or any other URL picks iconshare2.
            if (mUrl1.equals(contentUrl)) {
                imagId = R.drawable.iconshare2;
                System.out.println("iconshare2");
            } else if (mUrl2.equals(contentUrl)) {
                imagId = R.drawable.ic_share;
                System.out.println("ic_share");
            } else {
                imagId = R.drawable.iconshare2;
            }
            // 页面脚本在 WebView 的后台线程上调用，分享面板要在主线程上建
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UMImage urlImage = new UMImage(mActivity, imagId);
                    UmengShareUtil.initShare(mController, mActivity, contentUrl, title, content, urlImage);
                    mController.openShare(mActivity, false);
                }
            });
        } else {
            Intent intent2 = new Intent(mContext, LoginActivity.class);
            // Passes LoginAgain=1 to the login screen; the page's share request is not retried
            // from here.
            intent2.putExtra("LoginAgain", 1);
            mContext.startActivity(intent2);

        }
    }

    @JavascriptInterface
    public void finish() {
        // Lets page script close the screen that hosts the WebView.
        mActivity.finish();
    }

}

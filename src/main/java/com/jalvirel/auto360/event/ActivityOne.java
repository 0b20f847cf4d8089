/*
 * Shows a promotion screen: the header's back area closes it, and tapping the text view shows a
 * coupon-claimed toast and then changes the view's own text to a share-with-friends prompt.
 * setContentView must run before initListeners and initViews, because ViewUtils.inject fills the
 * annotated view fields they use.
 */
package com.jalvirel.auto360.event;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.helper.CustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 *活动一
 */
public class ActivityOne extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.activityone_tv)
    private TextView tv;
    @ViewInject(R.id.head_title_left)
    private RelativeLayout top_left;
    @ViewInject(R.id.head_title_center)
    private TextView head_title_center;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_event_activityone);
        // inject looks up each @ViewInject id in the layout just set, so it has to follow
        // setContentView or the fields stay null.
        ViewUtils.inject(this);
    }

    @Override
    public void initListeners() {
        top_left.setOnClickListener(this);
        tv.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        top_left.setVisibility(View.VISIBLE);
        head_title_center.setText("活动一");
    }

    @Override
    public void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_title_left:
               finish();
                break;
            case R.id.activityone_tv:
                // Every tap shows the toast again; the text change has no further effect after the
                // first tap.
                CustomToast.showToast(this, "优惠券领取成功！请到个人中心-我的优惠券查看", 3);
                tv.setText("分享好友，各得50");
                break;
        }
    }
}

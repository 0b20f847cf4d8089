/*
 * Shows the wish event's rules page, reusing the wish title and rules label in the header and
 * closing when the back area is tapped. setContentView binds the fields with ViewUtils.inject, so
 * it must come before initListeners and initViews.
 */
package com.jalvirel.auto360.event;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 *活动细则
 */
public class VowDetail extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.head_title_left)
    private RelativeLayout head_title_left;
    @ViewInject(R.id.head_title_center)
    private TextView head_title_center;
    @ViewInject(R.id.head_title_right_tv)
    private TextView head_title_right_tv;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_event_vow_detail);
        ViewUtils.inject(this);
    }

    @Override
    public void initListeners() {
        head_title_left.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        head_title_left.setVisibility(View.VISIBLE);
        head_title_center.setText("许个愿");
        head_title_right_tv.setText("活动细则");
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only head_title_left has this listener, so its id is the only one handled; the right
        // label is display text with no click behaviour.
        switch (v.getId()){
            case R.id.head_title_left:
                finish();
                break;
        }

    }
}

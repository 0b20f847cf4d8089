/*
 * Shows a second static promotion page whose only interaction is the header's back area, which
 * closes it. Views are bound by ViewUtils.inject in setContentView, so that call must come before
 * initListeners and initViews touch the fields.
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
 * 活动二
 */
public class ActivityTwo extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.head_title_left)
    private RelativeLayout top_left;
    @ViewInject(R.id.head_title_center)
    private TextView head_title_center;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_event_activitytwo);
        ViewUtils.inject(this);
    }

    @Override
    public void initListeners() {
        top_left.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        top_left.setVisibility(View.VISIBLE);
        head_title_center.setText("活动二");
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the header's back area is registered as a listener, so no other id reaches this
        // switch.
        switch(v.getId()){
            case R.id.head_title_left:
                finish();
                break;
        }
    }
}

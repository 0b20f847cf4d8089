/*
 * Lists the latest events as three tappable rows, each opening its own screen: the first row
 * starts VowActivity, the second ActivityOne and the third ActivityTwo. The header's back area
 * closes the list. All five view fields come from ViewUtils.inject, so setContentView has to run
 * before initListeners and initViews. initData loads nothing.
 */
package com.jalvirel.auto360.event;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class EventActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.event_ll_1)
    private LinearLayout ll_1;
    @ViewInject(R.id.event_ll_2)
    private LinearLayout ll_2;
    @ViewInject(R.id.event_ll_3)
    private LinearLayout ll_3;
    @ViewInject(R.id.head_title_left)
    private RelativeLayout top_left;
    @ViewInject(R.id.head_title_center)
    private TextView head_title_center;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_event);
        ViewUtils.inject(this);
    }

    @Override
    public void initListeners() {
        top_left.setOnClickListener(this);
        // This activity is the single listener for all four views, and onClick tells them apart by
        // view id.
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        top_left.setVisibility(View.VISIBLE);
        head_title_center.setText("最新活动");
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
            // Each row starts a new screen without finishing this one, so backing out of any event
            // returns to the list.
            case R.id.event_ll_1:
                Intent intent1 = new Intent(this, VowActivity.class);
                startActivity(intent1);
                break;
            case R.id.event_ll_2:
                Intent intent2 = new Intent(this, ActivityOne.class);
                startActivity(intent2);
                break;
            case R.id.event_ll_3:
                Intent intent3 = new Intent(this, ActivityTwo.class);
                startActivity(intent3);
                break;


        }
    }
}

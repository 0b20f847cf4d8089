/*
 * Shows the peccancy result layout under a header bar: the left button closes the screen and the
 * center image opens MainActivity with a slide animation.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 违章结果
 * 
 *
 */
public class MyGaragePeccancyResultActivity extends BaseActivity implements OnClickListener {
	
	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_peccancy_result);
		ViewUtils.inject(this);
	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		top_left.setVisibility(View.VISIBLE);
	}

	/**
	 * Nothing is loaded, so the screen shows only what its layout holds.
	 */
	@Override
	public void initData() {
		
	}

	/**
	 * The right header is injected but has no listener, so only the left button and the center
	 * image respond.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_center_iv:
			Intent intent0 = new Intent(this,MainActivity.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.head_title_left:
			this.finish();
			break;
		}
	}

}

/*
 * Shows a static ID-card detail screen whose only behaviour is the shared title bar: back closes
 * it, the right button drops down a service popup, and the centre icon opens MainActivity. Views
 * are injected in setContentView, and initViews builds the popup that onClick later shows, so both
 * steps must have run before any click.
 */
package com.jalvirel.auto360.agents;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.utils.CommonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 委托代办--身份证详情
 */
public class IdCardDetailActivity extends BaseActivity implements View.OnClickListener {

	
	@ViewInject(R.id.head_title_left)
	private RelativeLayout head_title_left;
	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	
		
	private PopupWindow popupWindow;// popupwindow
	private Context context;


	
	
	@Override
	public void setContentView() {
		// The layout must be in place before ViewUtils.inject resolves the annotated header views.
		setContentView(R.layout.activity_idcard_detail);
		ViewUtils.inject(this);
		context = this;

	}

	@Override
	public void initListeners() {

		head_title_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		head_title_left.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
	    head_title_right_iv.setVisibility(View.VISIBLE);
	    
	    head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		 View view = View.inflate(getApplicationContext(), R.layout.popupwindow,
				 null);
		 // The popup is built once per screen and reused for every tap on the right button.
		 popupWindow = new PopupWindow(view,
				 LinearLayout.LayoutParams.WRAP_CONTENT,
				 LinearLayout.LayoutParams.WRAP_CONTENT, true);
		 CommonUtil.initPopupwindow(view, popupWindow, IdCardDetailActivity.this);

	}

	@Override
	public void initData() {

	}

	
	@Override
	public void onClick(View v) {

		// Clicks from views other than the three registered in initListeners fall to default and
		// do nothing.
		switch (v.getId()) {
		
		case R.id.head_title_right:
			popupWindow.showAsDropDown(v);
			break;

		// 返回
		case R.id.head_title_left:

			finish();

			break;
		case R.id.head_title_center_iv:

			// The home icon starts MainActivity with a slide transition without finishing this
			// screen.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);

			break;

		default:
			break;
		}

	}

	
}

/*
 * Shows a static statement page whose only behavior is its header. The left area closes the
 * screen, the center icon opens MainActivity with a slide animation, and the right area drops down
 * a popup built in initViews. There is nothing to load, so initData is empty.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.utils.CommonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的——导购声明
 * 
 */
public class MyOtherActivity_Statement extends BaseActivity implements
		OnClickListener {

	private PopupWindow popupWindow;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout top_right;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_other_statement);
		// Must follow setContentView, because the injected fields are looked up in that layout and
		// stay null until this runs.
		ViewUtils.inject(this);
	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		top_right.setOnClickListener(this);
	}

	@Override
	public void initViews() {

		top_left.setVisibility(View.VISIBLE);

		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);

		View view = View.inflate(getApplicationContext(),
				R.layout.popupwindow, null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		
		// CommonUtil sets up the popup's contents and behavior. onClick only anchors the popup
		// below the tapped header area.
		CommonUtil.initPopupwindow(view, popupWindow, this);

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
		case R.id.head_title_center_iv:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.head_title_right:
			popupWindow.showAsDropDown(v);
			break;
		default:
			break;
		}
	}
}

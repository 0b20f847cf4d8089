/*
 * Shows the agreement screen with a title bar. The left area closes the screen, the centre image
 * opens MainActivity with a slide animation, and the right area drops down a service popup built
 * once in initViews. Views are bound by ViewUtils.inject inside setContentView, so that must run
 * before initListeners and initViews touch the fields.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Intent;
import android.view.View;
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

public class AgreementActivity extends BaseActivity implements View.OnClickListener {


	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout top_right;

	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;

	

	/**
	 * Created once in initViews and reused for every tap on the right area, so onClick relies on
	 * initViews having already run.
	 */
	private PopupWindow popupWindow;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_agreement);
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

		View view = View.inflate(getApplicationContext(), R.layout.popupwindow, null);
		// Both sizes wrap the inflated content, and the true argument makes the popup focusable.
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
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
			// Called right after startActivity so the push_right animations apply to this
			// transition.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		// 右边服务弹窗
		case R.id.head_title_right:
			// Anchors the popup just below the tapped title-bar area.
			popupWindow.showAsDropDown(v);
			break;
		default:
			break;
		}
	}
}

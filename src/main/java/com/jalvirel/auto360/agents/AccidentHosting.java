/*
 * Shows a screen with two accident-handling banners under a shared header bar. setContentView must
 * run before initListeners and initViews, because the view injection there fills the fields they
 * use. Every clickable view reports to the single onClick switch. Each banner opens its own
 * accident screen only when CommonUtil.isLogin reports a login; otherwise it opens LoginActivity
 * with a LoginAgain extra of 1. The left header button closes this screen, the right one shows a
 * popup, and the centre image returns to MainActivity.
 */
package com.jalvirel.auto360.agents;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirel.auto360.LoginActivity;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.utils.CommonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 *事故代为处理
 *
 */
public class AccidentHosting extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.head_title_left)
	private RelativeLayout  head_title_left;
	@ViewInject(R.id.head_title_center)
	private TextView  head_title_center;
    @ViewInject(R.id.head_title_center_iv)
    private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout  head_title_right;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView  head_title_right_iv;
	@ViewInject(R.id.chehuseparation_tv_1)
	private TextView  chehuseparation_tv_1;
	@ViewInject(R.id.chehuseparation_rl_1)
	private RelativeLayout  chehuseparation_rl_1;
	@ViewInject(R.id.chehuseparation_tv_2)
	private TextView  chehuseparation_tv_2;
	@ViewInject(R.id.chehuseparation_rl_2)
	private RelativeLayout  chehuseparation_rl_2;
	private PopupWindow popupWindow;
	
	private Context context;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_accident_hosting);
		// Fills the @ViewInject fields; until this runs they are null, and the listener and layout
		// code would throw NullPointerException.
		ViewUtils.inject(this);
		// Kept for the login checks in onClick.
		context = this;
	}

	@Override
	public void initListeners() {
		head_title_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		chehuseparation_rl_1.setOnClickListener(this);
		chehuseparation_rl_2.setOnClickListener(this);
	}

	@Override
	public void initViews() {

		head_title_left.setVisibility(View.VISIBLE);
		head_title_right.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		
		View popuView = View.inflate(getApplicationContext(), R.layout.popupwindow, null);
    	// The popup is built once here and reused by each click on the right header button.
    	popupWindow = new PopupWindow(popuView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    	CommonUtil.initPopupwindow(popuView, popupWindow, this);
    	
    	// Both entry banners keep a 640x412 aspect ratio at full screen width
    	WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
    	int width = wm.getDefaultDisplay().getWidth();
    	// Multiplying before dividing keeps precision, since 412/640 alone would truncate to 0;
    	// for example, width 1080 gives 1080*412/640 = 695 after integer division.
    	int height = width*412/640;
    	ViewGroup.LayoutParams layoutParams = chehuseparation_rl_1.getLayoutParams();
    	layoutParams.width = width;
    	layoutParams.height = height;
    	chehuseparation_rl_1.setLayoutParams(layoutParams);
    	// One LayoutParams object is shared by both banners, so they always get the same size, and
    	// a later change to it affects both.
    	chehuseparation_rl_2.setLayoutParams(layoutParams);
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
		case R.id.head_title_right:
			// Anchors the popup just below the right header button.
			popupWindow.showAsDropDown(v);
			break;
		case R.id.chehuseparation_rl_1:
			if(CommonUtil.isLogin(context)){
				Intent intent = new Intent(this,AccidentSceneActivity.class);
				startActivity(intent);
			}else{
				Intent intent1 = new Intent(this,LoginActivity.class);
				intent1.putExtra("LoginAgain", 1);
				startActivity(intent1);
			}
			break;
		case R.id.chehuseparation_rl_2:
			if(CommonUtil.isLogin(context)){
				Intent intent = new Intent(this,AccidentNotSceneActivity.class);
				startActivity(intent);
			}else{
				Intent intent1 = new Intent(this,LoginActivity.class);
				intent1.putExtra("LoginAgain", 1);
				startActivity(intent1);
			}
			break;
        case R.id.head_title_center_iv:{
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            // Applies the slide animations to this start of MainActivity.
            overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
            break;
        }
		default:
			break;
		}
	}

}

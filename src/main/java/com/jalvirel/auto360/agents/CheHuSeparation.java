/*
 * Shows two image tiles that open CheHuSeparation_Owner or CheHuSeparation_Vehicle, under the same
 * header buttons as Change. setContentView binds the views, initViews builds the header popup and
 * sizes both tiles from the screen width, and onClick routes taps. Each tile first checks
 * CommonUtil.isLogin and otherwise opens LoginActivity with LoginAgain set to 1.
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

@SuppressWarnings("deprecation")
public class CheHuSeparation extends BaseActivity implements View.OnClickListener{
	
	private Context context;
	
	@ViewInject(R.id.head_title_left)
	private RelativeLayout head_title_left;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	
	@ViewInject(R.id.chehuseparation_tv_1)
	private TextView chehuseparation_tv_1;
	@ViewInject(R.id.chehuseparation_tv_2)
	private TextView chehuseparation_tv_2;
	@ViewInject(R.id.chehuseparation_rl_1)
	private RelativeLayout chehuseparation_rl_1;
	@ViewInject(R.id.chehuseparation_rl_2)
	private RelativeLayout chehuseparation_rl_2;
	
	private PopupWindow popupWindow;
	

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_agents_chehuseparation);
		ViewUtils.inject(this);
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
		// Builds the same header popup as Change; it is shown when the right header button is
		// tapped.
		View view = View.inflate(getApplicationContext(), R.layout.popupwindow, null);
		popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		CommonUtil.initPopupwindow(view,popupWindow,this);
		
		//动态设置图片高度
		WindowManager  wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		int width = wm.getDefaultDisplay().getWidth();  
		//原图宽高 640*412
		int height = width*412/640;
		// The params object of the first tile is resized and given to both tiles, so both get the
		// same width and height.
		ViewGroup.LayoutParams params1 = chehuseparation_rl_1.getLayoutParams();
		params1.width = width;
		params1.height = height;
		chehuseparation_rl_1.setLayoutParams(params1);
		chehuseparation_rl_2.setLayoutParams(params1);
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
			popupWindow.showAsDropDown(v);
			break;
		case R.id.head_title_center_iv:
			Intent intent0 = new Intent(this,MainActivity.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.chehuseparation_rl_1:
			// Both tiles go through the same login check; without a logged-in user the LoginAgain
			// extra is passed to LoginActivity instead.
			if (CommonUtil.isLogin(context)) {
				Intent intent1 = new Intent(this,CheHuSeparation_Owner.class);
				startActivity(intent1);
			} else {
				Intent intent1 = new Intent(this,LoginActivity.class);
				intent1.putExtra("LoginAgain", 1);
				startActivity(intent1);
			}
			break;
		case R.id.chehuseparation_rl_2:
			if (CommonUtil.isLogin(context)) {
				Intent intent1 = new Intent(this,CheHuSeparation_Vehicle.class);
				startActivity(intent1);
			} else {
				Intent intent1 = new Intent(this,LoginActivity.class);
				intent1.putExtra("LoginAgain", 1);
				startActivity(intent1);
			}
			break;
		
		default:
			break;
		}
	}

}

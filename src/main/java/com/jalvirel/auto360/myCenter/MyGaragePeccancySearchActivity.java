/*
 * Runs the violation search screen. The title bar's left button closes the screen, its center icon
 * opens MainActivity with a slide animation, and its right button drops down a contact popup.
 * Tapping the number field opens a SelectCarNumber dialog pinned to the bottom of the screen at
 * full display width. The string that dialog hands back when it is dismissed becomes the field's
 * text.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.view.SelectCarNumber;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * 
 * @Description: 违章查询
 * 
 */
public class MyGaragePeccancySearchActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;// 标题栏

	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	
	@ViewInject(R.id.search_muber)
	private TextView tv_number;

	/**
	 * Built once in initViews and reused for every tap on the right title button, so each tap
	 * shows the same popup instance.
	 */
	private PopupWindow popupWindow;// 联系弹出框

	private Context mContext;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_peccany_search);
		// Injection must follow setContentView because it binds the @ViewInject fields to views in
		// the layout just set. initListeners and initViews dereference those fields, so they
		// depend on this having run.
		ViewUtils.inject(this);
	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		tv_number.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		// Kept so the click handler can build the dialog from this activity's context.
		mContext=this;
		top_left.setVisibility(View.VISIBLE);

		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		View view = View.inflate(getApplicationContext(),
				R.layout.popupwindow, null);
		// Passing true makes the popup focusable.
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		CommonUtil.initPopupwindow(view, popupWindow, MyGaragePeccancySearchActivity.this);// 联系弹出框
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
			// 进入首页
			Intent intent0 = new Intent(this, MainActivity.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.head_title_right:
			// 联系服务
			popupWindow.showAsDropDown(v);
			break;
		case R.id.search_muber:
			// A fresh dialog is created on every tap, so each one gets its own dismiss listener.
			final SelectCarNumber dialog = new SelectCarNumber(mContext);
	        dialog.getWindow().setGravity(Gravity.BOTTOM);  
	        dialog.show();
	        //设置键盘弹出dialog跟随弹出 
	        WindowManager windowManager = getWindowManager();  
	        Display display = windowManager.getDefaultDisplay();  
	        // The attributes are read back after show() and written with the width set to the
	        // display's full pixel width, so the dialog spans the whole screen.
	        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();  
	        lp.width = display.getWidth(); //设置宽度  
	        dialog.getWindow().setAttributes(lp); 
	        // The callback string replaces the field text as is, including an empty string if that
	        // is what the dialog returns.
	        dialog.setdiaDismissListener(new SelectCarNumber.DiaDismissListener() {
				@Override
				public void DismissListener(String string) {
					//虚拟键盘dialog消失回调事件
					tv_number.setText(string);
				}
			});
			break;

		default:
			break;
		}
	}

}

/*
 * Runs a settings-style screen: header buttons to go back, go to the main screen or open a service
 * popup, plus rows for clearing the image cache, opening the about, statement and issue pages, and
 * logging out. setContentView has to run before initListeners and initViews, because it injects
 * the views those methods use. initViews measures the cache folder once and keeps its path, and
 * onClick clears that same path. All clicks go through one switch on the view id.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.helper.FileDelete;
import com.jalvirel.auto360.helper.FileSizeUtil;
import com.jalvirel.auto360.utils.CommonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.OtherUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.Set;

public class MyOtherActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	@ViewInject(R.id.amo_tv_quit)
	private TextView amo_tv_quit;

	// 关于
	@ViewInject(R.id.info_geng_rl_2)
	private RelativeLayout rl_about;
	// 用户声明
	@ViewInject(R.id.info_geng_rl_3)
	private RelativeLayout rl_statement;
	// 常见问题
	@ViewInject(R.id.info_geng_rl_4)
	private RelativeLayout rl_issue;
	@ViewInject(R.id.info_geng_rl_1)
	private RelativeLayout rl_acache;
	@ViewInject(R.id.info_geng_tv_carch)
	private TextView tv_cache;



	/**
	 * Created in initViews and shown under the right header button.
	 */
	private PopupWindow popupWindow;

	private double cacheSize;
	/**
	 * Resolved once in initViews and reused by the clear-cache click, so the size shown and the
	 * folder deleted are the same.
	 */
	private String cachePath;
	
	private Context context;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_other);
		ViewUtils.inject(this);
		context=this;
	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		rl_acache.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_statement.setOnClickListener(this);
		rl_issue.setOnClickListener(this);
		amo_tv_quit.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		top_left.setVisibility(View.VISIBLE);// 设置左侧箭头显示
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		View view = View.inflate(getApplicationContext(),
				R.layout.popupwindow, null);
		// The true argument makes the popup focusable; CommonUtil.initPopupwindow then sets up its
		// content.
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		CommonUtil.initPopupwindow(view, popupWindow, this);

		// 得到清除缓存大小
		Environment.getExternalStorageDirectory();
		String cacheStr = OtherUtils.getDiskCacheDir(getBaseContext(),
				"xBitmapCache");
		System.out.println("cacheStr====" + cacheStr);
		File cacheDir = new File(cacheStr);
		cachePath = cacheDir.toString();
		// The size is read only here, so the label does not change until the screen is rebuilt or
		// the cache is cleared.
		cacheSize = FileSizeUtil.getFileOrFilesSize(cachePath, 3);
		tv_cache.setText(cacheSize + " M");
	}

	@Override
	public void initData() {

		
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_center_iv://跳转到首页
			intent = new Intent(this,
					MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.info_geng_rl_1:

			// Deletes the folder's contents and writes "0.0M" straight to the label instead of
			// measuring again.
			FileDelete.DeleteFile(cachePath);
			tv_cache.setText("0.0M");
			CustomToast.showToast(getApplicationContext(), "清除缓存成功",
					3);
			break;
		case R.id.info_geng_rl_2:
			intent = new Intent(this, MyOtherActivity_About.class);
			startActivity(intent);
			break;
		case R.id.info_geng_rl_3:		
			intent = new Intent(this, MyOtherActivity_Statement.class);
			startActivity(intent);
			break;
		case R.id.info_geng_rl_4:	
			intent = new Intent(this, MyOtherActivity_Issue.class);
			startActivity(intent);
			break;
		case R.id.amo_tv_quit:
			// Marks the user as logged out, then clears the push alias by setting an empty one;
			// the callback ignores the result, and the screen closes right away without waiting.
			CommonUtil.setLoginStatus(context, false);
			// 退出登录时清空推送别名
			JPushInterface.setAlias(context, "", new TagAliasCallback() {
				@Override
				public void gotResult(int i, String s, Set<String> set) {}
			});
			finish();	
			break;
			
		case R.id.head_title_right:
			// Shows the popup created in initViews, anchored below the tapped header button.
			popupWindow.showAsDropDown(v);
	
	default:
			break;
		}

	}

}

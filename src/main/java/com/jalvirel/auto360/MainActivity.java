/*
 * Runs the app's home screen, which fills a header, a banner carousel, a weather strip, a pager of
 * the user's cars and five entry tiles, and routes taps to other screens. The remote endpoints
 * share one pattern: sign the parameters into an AppSecret header, post them through loadDataPost,
 * then read meta.errorCode, where "1" means the data field holds the payload. onResume either
 * hands off to login when the quit flag is set, or refreshes the weather and, for a logged-in
 * user, the profile picture and car list. initData starts a version check whose update dialog can
 * download a package, compare its signatures with the installed app's and open the system
 * installer.
 */
package com.jalvirel.auto360;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.jalvirel.auto360.agents.AccidentHosting;
import com.jalvirel.auto360.agents.AgentsActivity;
import com.jalvirel.auto360.agents.ValidateCarFragmentActivity;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.bean.Bean_Banner;
import com.jalvirel.auto360.bean.Bean_My_Car;
import com.jalvirel.auto360.bean.Bean_My_Info;
import com.jalvirel.auto360.bean.Bean_My_Weather;
import com.jalvirel.auto360.bean.Bean_My_Weather_Index;
import com.jalvirel.auto360.bean.Bean_My_Weather_WeatherData;
import com.jalvirel.auto360.bean.Bean_OrderGroup;
import com.jalvirel.auto360.bean.Bean_Version;
import com.jalvirel.auto360.event.EventWebViewActivity;
import com.jalvirel.auto360.helper.BannerViewPager;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.helper.LogUtils;
import com.jalvirel.auto360.myCenter.MyCenterActivity;
import com.jalvirel.auto360.myCenter.MyGarageActivity;
import com.jalvirel.auto360.myCenter.MyGarageAddCarActivity;
import com.jalvirel.auto360.myCenter.MyGragePeccancySearchWebActivity;
import com.jalvirel.auto360.myCenter.MyInfoActivity;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.DialogUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.jalvirel.auto360.utils.WeatherUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

public class MainActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.ll_banner)
	private LinearLayout ll_banner;
	/**
	 * Built again on every successful banner load, so any listener attached to an earlier instance
	 * is replaced along with its view.
	 */
	private BannerViewPager bannerViewPager;
	@ViewInject(R.id.am_iv_black_bac)
	private ImageView am_iv_black_bac;
	@ViewInject(R.id.am_ll_mycenter_info)
	private LinearLayout am_ll_mycenter_info;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	@ViewInject(R.id.head_title_left_tv)
	private TextView head_title_left_tv;
	@ViewInject(R.id.head_title_left_iv)
	private ImageView head_title_left_iv;
	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.am_tv_chankanweizhang)
	private TextView am_tv_chankanweizhang;
	@ViewInject(R.id.my_icon)
	private ImageView my_icon;
	@ViewInject(R.id.my_iv_weather)
	private ImageView my_iv_weather;
	@ViewInject(R.id.my_tv_tian)
	private TextView my_tv_tian;
	@ViewInject(R.id.my_tv_du)
	private TextView my_tv_du;
	@ViewInject(R.id.my_tv_shi)
	private TextView my_tv_shi;
	@ViewInject(R.id.my_update)
	private ImageView my_update;
	@ViewInject(R.id.amc_tv_nocar)
	private TextView amc_tv_nocar;
	@ViewInject(R.id.viewpager)
	private ViewPager mViewPager;
	@ViewInject(R.id.am_iv_00)
	private ImageView am_iv_00;
	@ViewInject(R.id.am_iv_01)
	private ImageView am_iv_01;
	@ViewInject(R.id.am_iv_02)
	private ImageView am_iv_02;
	@ViewInject(R.id.am_iv_03)
	private ImageView am_iv_03;
	@ViewInject(R.id.am_iv_04)
	private ImageView am_iv_04;

	/**
	 * Set in setContentView, so every method that uses it, including the request callbacks, relies
	 * on that having run first.
	 */
	private Context context;
	private List<Bean_OrderGroup> mOrderGroupList;
	/**
	 * Stays null when the cached order groups hold no group with the matching name, and the tile
	 * for it then ignores taps.
	 */
	private Bean_OrderGroup mInspectionGroup;
	private Bean_OrderGroup mViolationGroup;
	private List<Bean_Banner> mBannerList;
	private MyPagerAdapter mPagerAdapter;
	protected List<Bean_My_Car> carList;
	/**
	 * The same instance runs each package download, and handler keeps the download in progress so
	 * the dialog can cancel it.
	 */
	HttpUtils httpUtils = new HttpUtils();
	/**
	 * Null until the first download starts. The cancel button checks it before calling cancel.
	 */
	HttpHandler<File> handler;
	private Dialog dlg;
	private int versionCode;
	private String versionName;
	private TextView tv_tishi;
	private TextView tv_yes;
	/**
	 * Set by the version check only when the server build is newer, and read later by downloadApk.
	 */
	private String downloadUrl;
	BitmapUtils bitmapUtils;
	/**
	 * Filled in onResume for logged-in users and reused by onActivityResult to reload the car
	 * list, so it holds the token from the latest onResume.
	 */
	private String accessToken;
	AQuery aq;
	Bean_My_Info bean_info;
	Bean_My_Weather_Index bean_Index;
	Bean_My_Weather_WeatherData bean_Weather_data;

	/**
	 * Holds one inflated page per car. The same list object is handed to every MyPagerAdapter, so
	 * clearing it in initCarList also empties the adapter that is still attached.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private List<String> urlList;
	private LayoutInflater mLi;
	private int serverVersionNum;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		context = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		head_title_left_tv.setText(AppAuto.getCity());
		// When the quit flag is set, the flag is written back as "0" before going to the login
		// screen. Without that reset, every later resume would jump to login again. This activity
		// then finishes, so none of the loading below runs.
		if (CommonUtil.isQuit(context)) {
			SharedPreferences sp = context.getSharedPreferences("my_message",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("isQuit", "0");
			edit.commit();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			// The weather is fetched for guests as well. Only the profile panel and the car list
			// need a token.
			GetWeather();
			if (CommonUtil.isLogin(context)) {
				am_ll_mycenter_info.setVisibility(View.VISIBLE);
				am_iv_black_bac.setVisibility(View.VISIBLE);
				// Kept in the field so a later car list reload from onActivityResult can use it
				// without reading the user info again.
				accessToken = AppAuto.getUserInfo().getAccessToken()
						.getAccessToken();
				loadMyInfo(accessToken);
				initCarList(accessToken);
			} else {
				am_ll_mycenter_info.setVisibility(View.GONE);
				am_iv_black_bac.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Every listed view routes to this activity's onClick, which picks the action by view id.
	 * Setting the same listener twice has no extra effect.
	 */
	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		am_iv_00.setOnClickListener(this);
		am_iv_01.setOnClickListener(this);
		am_iv_02.setOnClickListener(this);
		am_iv_03.setOnClickListener(this);
		am_iv_04.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		my_icon.setOnClickListener(this);
		my_update.setOnClickListener(this);
		amc_tv_nocar.setOnClickListener(this);
		my_icon.setOnClickListener(this);
		my_update.setOnClickListener(this);
		amc_tv_nocar.setOnClickListener(this);
		am_tv_chankanweizhang.setOnClickListener(this);

	}

	@Override
	public void initViews() {
		aq = new AQuery(context);
		bitmapUtils = AppAuto.getBitmapUtils();
		head_title_right.setVisibility(View.VISIBLE);
		top_left.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_left_tv.setVisibility(View.VISIBLE);
		head_title_left_iv.setImageResource(R.drawable.ic_location);
		head_title_right_iv.setImageResource(R.drawable.ic_mycenter1);
		mBannerList = new ArrayList<Bean_Banner>();
		urlList = new ArrayList<String>();
		// 获得窗口管理器
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 获取屏幕的宽度
		int width = wm.getDefaultDisplay().getWidth();
		// The five tiles share one LayoutParams object, so they all get the same size. Changing it
		// for one tile after this point changes it for all of them.
		ViewGroup.LayoutParams params = am_iv_01.getLayoutParams();
		// The height follows the screen width at a fixed ratio, using integer division. For
		// example, a width of 1080 gives 1080*265 = 286200, and 286200/1077 = 265 after
		// truncation.
		int height = (width * 265) / 1077;
		params.width = width;
		params.height = height;
		am_iv_00.setLayoutParams(params);
		am_iv_01.setLayoutParams(params);
		am_iv_02.setLayoutParams(params);
		am_iv_03.setLayoutParams(params);
		am_iv_04.setLayoutParams(params);
	}

	/**
	 * The group lookup needs the order groups already cached in AppAuto. If the list is null, both
	 * group fields stay null and their tiles do nothing.
	 */
	@Override
	public void initData() {
		mOrderGroupList = AppAuto.getOrderGroup();
		if (mOrderGroupList != null) {
			for (int i = 0; i < mOrderGroupList.size(); i++) {
				// If the list holds duplicate names, the later entry wins because the loop keeps
				// overwriting the field.
				if (mOrderGroupList.get(i).getGroupName().equals("车辆年检")) {
					mInspectionGroup = mOrderGroupList.get(i);
				}
				if (mOrderGroupList.get(i).getGroupName().equals("违章代办")) {
					mViolationGroup = mOrderGroupList.get(i);
				}
			}
		}
		// The two requests are asynchronous and independent, so they may finish in either order.
		// The banner request shows the loading dialog.
		getAppVersion("1");
		getBanner("3");

	}

	/**
	 * Fetches the banner list for one class id, stores it in mBannerList and rebuilds the
	 * carousel. The loading dialog is dismissed on both success and failure.
	 */
	private void getBanner(String classId) {
		DialogUtil.showMyDialog(context, "正在加载...");
		String url = StaticUtil.URL1_10;
		String[] paras = { "classId=" + classId };
		// The signature is computed from the same name=value pairs that go into the body. If a
		// body parameter is added without adding it here, the signature will not cover it.
		String appSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", appSecret);
		params.addBodyParameter("classId", classId);
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				DialogUtil.dismissMyDialog();
				System.out.println(arg0.result);
				// The whole response is parsed again for each field it needs. A body that is not
				// JSON or has no meta object fails here, before errorCode is checked.
				String jsonMeta = JSON.parseObject(arg0.result)
						.getString("meta");
				String errorCode = JSON.parseObject(jsonMeta).getString(
						"errorCode");
				String message = JSON.parseObject(jsonMeta).getString("message");
				String data = JSON.parseObject(arg0.result).getString("data");
				// Any errorCode other than "1" shows the server's message and leaves the existing
				// carousel in place.
				if (errorCode.equals("1")) {
					System.out.println(data);
					mBannerList = JSON.parseArray(data, Bean_Banner.class);
					setBanner();
				} else {
					CustomToast.showToast(context, message, 0);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				DialogUtil.dismissMyDialog();
				CustomToast.showToast(context, R.string.service_error_message, 0);
			}
		});
	}

	/**
	 * banner
	 */
	
	private void setBanner() {
		// Clearing first keeps urlList aligned index by index with mBannerList, so the position a
		// click reports maps to the right banner.
		urlList.clear();
		for (int i = 0; i < mBannerList.size(); i++) {
			String url = StaticUtil.IMAGEURL + mBannerList.get(i).getImageUrl();
			LogUtils.e("TAG", "url=====" + url);
			urlList.add(url);
		}
		// Each image URL is the image host prefix followed by the banner's relative path. Removing
		// the old views before adding the new one leaves only one carousel in the container.
		bannerViewPager = new BannerViewPager(context, urlList);
		bannerViewPager.isLoop();
		ll_banner.removeAllViews();
		ll_banner.addView(bannerViewPager.getView());
		bannerViewPager
				.setOnBannerClickListener(new BannerViewPager.OnBannerClickListener() {

					@Override
					public void onBannerClick(int position) {
						// The checks run in this order, so a link that contains "http" always
						// opens in the web view, even if it also contains "order," or "daiban". A
						// link that matches none of the three does nothing.
						String url = mBannerList.get(position).getUrl();
						if (url.contains("http")) {
							if (CommonUtil.isLogin(context)) {
								Intent intent = new Intent(MainActivity.this,EventWebViewActivity.class);
								// The ${userid} placeholder becomes the logged-in user's id, or an
								// empty string for a guest. The page is opened either way.
								intent.putExtra("url",url.replace("${userid}",AppAuto.getUserInfo().getUserId()));
								startActivity(intent);
							} else {
								Intent intent = new Intent(MainActivity.this,EventWebViewActivity.class);
								intent.putExtra("url",url.replace("${userid}", ""));
								startActivity(intent);
							}
						} else if (url.contains("order,")) {
							// Only the last comma-separated token is kept as the group title. For
							// example, "order,abc" yields "order" and then "abc", so the title is
							// "abc".
							StringTokenizer st = new StringTokenizer(url, ",");
							String title = "";
							while (st.hasMoreElements()) {
								title = st.nextToken();
							}
							// A title with no matching order group is ignored quietly.
							if (AppAuto.getOrderGroupByTitle(title) != null) {
								Intent intent0 = new Intent(MainActivity.this, ValidateCarFragmentActivity.class);
								intent0.putExtra("bean",AppAuto.getOrderGroupByTitle(title));
								startActivity(intent0);
							}
						} else if (url.contains("daiban")) {
							Intent intent3 = new Intent(MainActivity.this,AgentsActivity.class);
							startActivity(intent3);
						}
					}
				});
	}

	/**
	 * Taps on the header buttons send guests to the login screen with LoginAgain set to 1. The
	 * tiles open their feature screens, and only the event tile adds the user id. The add-car
	 * screen is started with request code 1, which onActivityResult watches.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_left:
			if (CommonUtil.isLogin(context)) {
				Intent intent1 = new Intent(this, SelectCityActivity.class);
				startActivity(intent1);
			} else {
				Intent intent1 = new Intent(this, LoginActivity.class);
				// The LoginAgain extra is how the login screen is told it was opened from here
				// instead of as the app's entry screen.
				intent1.putExtra("LoginAgain", 1);
				startActivity(intent1);
			}

			break;
		case R.id.head_title_right:
			if (CommonUtil.isLogin(context)) {
				Intent intent2 = new Intent(this, MyCenterActivity.class);
				startActivity(intent2);
			} else {
				Intent intent2 = new Intent(this, LoginActivity.class);
				intent2.putExtra("LoginAgain", 1);
				startActivity(intent2);
			}
			break;
		case R.id.am_iv_04:
			if (CommonUtil.isLogin(context)) {
				Intent intent5 = new Intent(this, EventWebViewActivity.class);
				// Guests get the same event URL with an empty userId value, so the page still
				// opens.
				intent5.putExtra("url",StaticUtil.EVENTURL + "?userId="+ AppAuto.getUserInfo().getUserId());
				startActivity(intent5);
			} else {
				Intent intent5 = new Intent(this, EventWebViewActivity.class);
				intent5.putExtra("url", StaticUtil.EVENTURL + "?userId=");
				startActivity(intent5);
			}
			break;
		case R.id.am_iv_03:
			Intent intent6 = new Intent(this, AccidentHosting.class);
			startActivity(intent6);
			break;
		case R.id.am_iv_02:
			Intent intent4 = new Intent(this, AgentsActivity.class);
			startActivity(intent4);
			break;
		case R.id.am_iv_01:
			// This tile does nothing until initData has found the matching group.
			if (mInspectionGroup != null) {
				Intent intent = new Intent(this, ValidateCarFragmentActivity.class);
				intent.putExtra("bean", mInspectionGroup);
				startActivity(intent);
			}
			break;
		case R.id.am_iv_00:
			if (mViolationGroup != null) {
				Intent intent = new Intent(this, ValidateCarFragmentActivity.class);
				intent.putExtra("bean", mViolationGroup);
				startActivity(intent);
			}
			break;
		case R.id.am_tv_chankanweizhang:
			//违章查询
			Intent intent15 = new Intent(this, MyGragePeccancySearchWebActivity.class);
			startActivity(intent15);
			break;
		case R.id.amc_tv_nocar:
			Intent intent10 = new Intent(this, MyGarageAddCarActivity.class);
			// Request code 1 is shared with the car-item taps in initCarList. Either screen
			// returning RESULT_OK with isAddCar set makes the car list reload.
			startActivityForResult(intent10, 1);
			break;
		case R.id.my_icon:
			Intent intent12 = new Intent(this, MyInfoActivity.class);
			startActivity(intent12);
			break;
		case R.id.my_update:
			Intent intent13 = new Intent(this, MyInfoActivity.class);
			startActivity(intent13);
			break;

		}
	}

	/**
	 * Shows the views in a list it does not own. instantiateItem returns the view itself as the
	 * page key, so isViewFromObject can compare by identity.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private List<View> views;

		public MyPagerAdapter(List<View> data) {
			this.views = data;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * Removes the view at the same position from the shared list. This works only while the
		 * list has not changed under the pager since that page was added.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		/**
		 * Adds the prepared view for this position to the pager and returns that same view as the
		 * page key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
	}

	/**
	 * Starts at zero, so on the first back press the gap is the whole clock value. That is above
	 * 2000 ms, so the first press always shows the hint.
	 */
	private long firstTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			// Two back presses within 2000 ms end the process. For example, a press at 10000 ms
			// sets firstTime and shows the hint. A second press at 11500 ms has a gap of 1500, so
			// the process exits. A press at 12500 ms would only show the hint again.
			if (secondTime - firstTime > 2000) {
				CustomToast.showToast(getApplicationContext(), "再按一次退出程序",
						3);
				firstTime = secondTime;
				return true;
			} else {
				System.exit(0);
			}
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks the server for its latest build of the given type and opens the update dialog only when
	 * that build number is higher than the installed versionCode. Failures show a toast, and an
	 * errorCode other than "1" is ignored quietly.
	 */
	private void getAppVersion(String type) {
		String url = StaticUtil.URL1_11;
		String[] paras = { "type=" + type };
		String appSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", appSecret);
		params.addBodyParameter("type", type);
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("TAG", "===arg1===" + arg1);
				CustomToast.showToast(context, R.string.service_error_message, 0);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println(arg0.result);
				String meta = JSON.parseObject(arg0.result).getString("meta");
				String message = JSON.parseObject(meta).getString("message");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				if (errorCode.equals("1")) {
					String data = JSON.parseObject(arg0.result).getString("data");
					Bean_Version bv = JSON.parseObject(data, Bean_Version.class);
					// 服务器versioncode
					serverVersionNum = bv.getNum();
					// 服务器versionname
					versionName = bv.getVersion();
					// 获取版本号
					int versionCode = 1;
					try {
						// If the package lookup fails, versionCode stays 1, so any server build
						// above 1 still triggers the prompt.
						versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// serverVersionNum is the server's numeric build number and is compared with the
					// installed versionCode. Equal or lower means no prompt. The version name is
					// used only for display.
					if (serverVersionNum > versionCode) {
						downloadUrl = bv.getUrl();
						showHint("发现新版本" + versionName + "，确定要更新吗？");
					}
				}
			}
		});
	}

	/**
	 * Opens a dialog that covers the whole screen and cannot be dismissed by a touch outside or by
	 * the back key, so the user has to pick one of its two buttons.
	 */
	private void showHint(String hint) {
		dlg = new Dialog(context, R.style.my_dialog1);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
		// 全屏
		Window window = dlg.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = getWindowManager().getDefaultDisplay().getWidth();
		attributes.height = getWindowManager().getDefaultDisplay().getHeight();
		window.setAttributes(attributes);

		window.setContentView(R.layout.dia_call);

		tv_tishi = (TextView) window.findViewById(R.id.tv_tishi);
		tv_tishi.setText(hint);
		tv_yes = (TextView) window.findViewById(R.id.tv_yes);
		tv_yes.setText("确认");
		// After the user confirms, the confirm button is hidden. That hidden state is what the
		// cancel button reads to know a download is running.
		tv_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv_tishi.setText("正在下载...");
				tv_yes.setVisibility(View.GONE);
				downloadApk();
			}
		});
		TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
		tv_no.setText("取消");
		tv_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dlg.dismiss();
				// The download is cancelled only after confirm has hidden its button and a handler
				// exists. A plain cancel just closes the dialog.
				if (tv_yes.getVisibility() == View.GONE && handler != null) {
					//取消下载
					handler.cancel();
				}
			}
		});
	}

	// 下载服务器apk
	private void downloadApk() {
		// The download address is the file host prefix followed by the path the version check
		// returned. Nothing is downloaded unless external storage is mounted, and the dialog then
		// stays open in its downloading state.
		String url = StaticUtil.ID2 + downloadUrl;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String target = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/auto360.apk";
			// The third argument asks the library to resume an existing partial file at the target
			// path instead of starting over.
			handler = httpUtils.download(url, target, true, new RequestCallBack<File>() {
				@Override
				public void onLoading(long total, long current,	boolean isUploading) {
					super.onLoading(total, current, isUploading);
					// The product is taken in long before the cast, so large sizes do not
					// overflow. For example, 512 of 2048 bytes gives 51200/2048 = 25.
					int percent = (int) ((current * 100) / total);
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// A failed download closes the hint and shows the service error, as a bad
					// package does below.
					if (dlg.isShowing()) {
						dlg.dismiss();
						CustomToast.showToast(context, R.string.service_error_message, 0);
					}
				}

				@Override
				public void onSuccess(ResponseInfo<File> arg0) {
					// Results are handled only while the dialog is still showing. Cancelling
					// closes it, so a download finishing after a cancel does not show an error or
					// start the installer.
					if (dlg.isShowing()) {
						dlg.dismiss();
						File t = arg0.result;
						// A missing file or a signature mismatch deletes the file and shows the
						// service error. The installer is opened only for a package that passed
						// the check.
						if (t == null || !matchesInstalledSignature(t)) {
							if (t != null) {
								t.delete();
							}
							CustomToast.showToast(context, R.string.service_error_message, 0);
							return;
						}
						Intent install = new Intent();
						install.setAction(Intent.ACTION_VIEW);
						install.addCategory(Intent.CATEGORY_DEFAULT);
						install.setDataAndType(Uri.fromFile(t),
								"application/vnd.android.package-archive");
						// FLAG_ACTIVITY_NEW_TASK launches the installer in a task of its own.
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(install);
					}
				}
			});
		}

	}

	/**
	 * Returns true only when the archive can be parsed, has at least one signature, declares this
	 * app's package name, and has a signature array equal element by element, in order, to the
	 * installed app's. Every other case, including a failed lookup of the installed package,
	 * returns false.
	 */
	private boolean matchesInstalledSignature(File apk) {
		PackageManager pm = getPackageManager();
		// getPackageArchiveInfo returns null for a file it cannot parse as a package, and that
		// case is rejected by the first check below.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 获取用户信息
	private void loadMyInfo(String accessToken) {
		// Loads the profile for the token and shows its head image in my_icon. HTTP errors, an
		// empty body and error codes each get their own toast, while a network failure is only
		// logged.
		String url = StaticUtil.URL6_1;
		String[] paras = { "accessToken=" + accessToken };
		String appSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", appSecret);
		params.addBodyParameter("accessToken", accessToken);
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("TAG", "===arg1===" + arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println(arg0.result);
				if (arg0.statusCode == 200) {
					if (arg0.result != null) {
						String meta = JSON.parseObject(arg0.result).getString("meta");
						String message = JSON.parseObject(meta).getString("message");
						String errorCode = JSON.parseObject(meta).getString("errorCode");
						if (errorCode.equals("1")) {
							String data = JSON.parseObject(arg0.result).getString("data");
							bean_info = JSON.parseObject(data, Bean_My_Info.class);
							// With no head image URL, the default picture is set as the view's
							// background. Otherwise the image is loaded asynchronously into the
							// view.
							if (TextUtils.isEmpty(bean_info.getHeadImagUrl())) {
								my_icon.setBackgroundResource(R.drawable.ic_home_top_pic);
							} else {
								bitmapUtils.display(my_icon,bean_info.getHeadImagUrl());
							}

						} else {
							CustomToast.showToast(getApplicationContext(),"返回数据失败:" + message, 3);
						}
					} else {
						CustomToast.showToast(getApplicationContext(),"返回数据为空", 3);
					}
				} else {
					CustomToast
							.showToast(getApplicationContext(), "服务器返回错误",3);
				}

			}
		});
	}

	/**
	 * Requests the weather for the current city and writes the first forecast and one index value
	 * into the weather strip. The request is asynchronous, and a null body or a missing results
	 * array leaves the strip unchanged.
	 */
	public void GetWeather() {
		String url = "http://api.map.baidu.com/telematics/v3/weather?";
		String location = "location=" + AppAuto.getCity();
		String output = "&output=json";
		String akCode = "&ak=YOUR_BAIDU_AK";
		String mbCode = "&"+ "mcode="+ "YOUR_BAIDU_MCODE";
		// The city is added to the query without URL encoding.
		String mUrl = url + location + output + akCode + mbCode;
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (json == null) {
					return;
				}
				JSONArray jsonArray = JSON.parseObject(json)
						.getJSONArray("results");
				if (jsonArray == null) {
					return;
				}
				// Each result rewrites the same views, so with several results the last one is
				// what stays on screen.
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					Bean_My_Weather bean_Model = new Bean_My_Weather();
					List<Bean_My_Weather_Index> indexs = new ArrayList<Bean_My_Weather_Index>();
					List<Bean_My_Weather_WeatherData> weatherList = new ArrayList<Bean_My_Weather_WeatherData>();
					bean_Model.setCurrentCity(jsonObject2
							.getString("currentCity"));
					bean_Model.setPm25(jsonObject2.getString("pm25"));
					JSONArray jsonArray2 = jsonObject2.getJSONArray("index");
					// bean_Index and bean_Weather_data are replaced on every pass, so after the
					// loops they hold the last parsed entries.
					for (int j = 0; j < jsonArray2.size(); j++) {
						JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
						bean_Index = new Bean_My_Weather_Index();
						bean_Index.setTitle(jsonObject3.getString("title"));
						bean_Index.setZs(jsonObject3.getString("zs"));
						bean_Index.setTipt(jsonObject3.getString("tipt"));
						bean_Index.setDes(jsonObject3.getString("des"));
						indexs.add(bean_Index);
					}
					JSONArray jsonArray3 = jsonObject2.getJSONArray("weather_data");
					for (int j = 0; j < jsonArray3.size(); j++) {
						JSONObject jsonObject4 = jsonArray3.getJSONObject(j);
						bean_Weather_data = new Bean_My_Weather_WeatherData();
						bean_Weather_data.setDate(jsonObject4.getString("date"));
						bean_Weather_data.setDayPictureUrl(jsonObject4.getString("dayPictureUrl"));
						bean_Weather_data.setNightPictureUrl(jsonObject4.getString("nightPictureUrl"));
						bean_Weather_data.setWeather(jsonObject4.getString("weather"));
						bean_Weather_data.setWind(jsonObject4.getString("wind"));
						bean_Weather_data.setTemperature(jsonObject4.getString("temperature"));
						weatherList.add(bean_Weather_data);
					}
					// Only the first weather entry is shown, and element 1 of the index list is
					// shown with a fixed suffix. The code therefore expects each result to have at
					// least one weather entry and two index entries.
					my_iv_weather.setImageResource(WeatherUtil.getImagIdByWeather(weatherList.get(0).getWeather()));
					my_tv_tian.setText(weatherList.get(0).getWeather());
					my_tv_du.setText(weatherList.get(0).getTemperature());
					my_tv_shi.setText(indexs.get(1).getZs() + "洗车");
					bean_Model.setWeather_data(weatherList);
				}

			}

		};
		aq.ajax(mUrl, String.class, cb);

	}

	// 查询车辆
	private void initCarList(String accessToken) {
		// Loads the user's cars, stores them in AppAuto, and rebuilds the pager with one page per
		// car. An errorCode other than "1" shows the no-car hint and hides the pager.
		String url = StaticUtil.URL6_7;
		String[] paras = { "accessToken=" + accessToken };
		String appSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", appSecret);
		params.addBodyParameter("accessToken", accessToken);
		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("TAG", "===arg1===" + arg1);
				CustomToast.showToast(context, R.string.service_error_message, 0);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println(arg0.result);
				if (arg0.statusCode == 200) {
					if (arg0.result != null) {
						String meta = JSON.parseObject(arg0.result).getString(
								"meta");
						String message = JSON.parseObject(meta).getString(
								"message");
						String errorCode = JSON.parseObject(meta).getString(
								"errorCode");
						if (errorCode.equals("1")) {
							String data = JSON.parseObject(arg0.result)
									.getString("data");
							// The list is shared through AppAuto so other screens can read it.
							// With errorCode "1" and an empty array, the pager is still shown with
							// no pages and the no-car hint stays hidden.
							carList = JSON.parseArray(data, Bean_My_Car.class);
							AppAuto.setCarList(carList);
							// The adapter currently attached shares this list, so it is cleared
							// here and then refilled before the new adapter is set.
							views.clear();
							for (int i = 0; i < carList.size(); i++) {
								// Each click listener captures its own copy of the index, which
								// MyGarageActivity receives as the position extra.
								final int position = i;
								View view = View.inflate(context,R.layout.activity_my_center_item, null);
								TextView tv_1_1 = (TextView) view.findViewById(R.id.my_tv1);
								TextView tv_1_2 = (TextView) view.findViewById(R.id.my_tv2);
								TextView tv_1_3 = (TextView) view.findViewById(R.id.my_tv3);
								TextView tv_1_4 = (TextView) view.findViewById(R.id.my_tv4);
								TextView tv_1_5 = (TextView) view.findViewById(R.id.my_tv5);
								LinearLayout ll = (LinearLayout) view.findViewById(R.id.my_viewpager_item);

								Bean_My_Car car = carList.get(i);
								// The plate number is shown in red at 16sp, and the other three
								// fields are shown in black.
								tv_1_2.setTextColor(getResources().getColor(R.color.red_all));
								tv_1_2.setTextSize(16);
								tv_1_3.setTextColor(Color.BLACK);
								tv_1_4.setTextColor(Color.BLACK);
								tv_1_5.setTextColor(Color.BLACK);

								tv_1_2.setText(car.getAutoNum());
								tv_1_3.setText(car.getBrandName());
								tv_1_4.setText(car.getCheckCarDate());
								tv_1_5.setText(car.getInsureDate());
								// The label depends only on the restriction flag, so each car
								// shows one of the two labels.
								if (!car.isRestriced()) {
									tv_1_1.setText("不限行");
								} else if (car.isRestriced()) {
									tv_1_1.setText("限行");
								} else {
									tv_1_1.setText("");
								}
								views.add(view);
								ll.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(MainActivity.this, MyGarageActivity.class);
										intent.putExtra("position", position);
										startActivityForResult(intent, 1);
									}
								});
							}
							// A new adapter is set on every reload, so the pager rebuilds its
							// pages from the refilled list.
							amc_tv_nocar.setVisibility(View.GONE);
							mViewPager.setVisibility(View.VISIBLE);
							mPagerAdapter = new MyPagerAdapter(views);
							mViewPager.setAdapter(mPagerAdapter);
						} else {
							// An error code is treated the same as having no cars: the add-car
							// hint is shown instead of the pager.
							amc_tv_nocar.setVisibility(View.VISIBLE);
							mViewPager.setVisibility(View.GONE);
						}
					} else {
						CustomToast.showToast(getApplicationContext(), "返回数据为空", 3);
					}
				} else {
					CustomToast.showToast(getApplicationContext(), "服务器返回错误",3);
				}

			}

		});
	}

	/**
	 * Reloads the car list when either the add-car screen or the garage screen returns OK with
	 * isAddCar set to true. Any other result leaves the pager unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// With RESULT_OK, the returned Intent is read without a null check, so those screens
			// must return data along with OK.
			boolean isAddCar = data.getBooleanExtra("isAddCar", false);
			if (isAddCar) {
				initCarList(accessToken);
			}
		}
	}
}

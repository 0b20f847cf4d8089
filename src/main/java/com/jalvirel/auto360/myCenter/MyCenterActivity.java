/*
 * Shows the signed-in user's personal center, with an avatar from a profile request, a six-cell
 * function grid that opens other screens, a swipeable page per car from a car-list request, and a
 * weather summary for the current city. initViews reads the access token and starts the three
 * requests. onResume repeats the profile and weather requests and shows or hides a dot from the
 * "push" preference. The two car-list request paths share one views list with MyPagerAdapter: the
 * first run from initViews, and a rerun from onActivityResult when a car was added. Grid positions
 * index mFunctionList and pic together.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.bean.Bean_My_Car;
import com.jalvirel.auto360.bean.Bean_My_Info;
import com.jalvirel.auto360.bean.Bean_My_Weather;
import com.jalvirel.auto360.bean.Bean_My_Weather_Index;
import com.jalvirel.auto360.bean.Bean_My_Weather_WeatherData;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.SharePrefUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.jalvirel.auto360.utils.WeatherUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/***
 * 我的个人中心
 */
public class MyCenterActivity extends BaseActivity implements OnClickListener {
	/**
	 * Assigned in setContentView and used for inflating layouts, the grid adapter and some toasts.
	 */
	private Context context;
	/**
	 * Filled in initViews from AppAuto's user info and reused by every later profile and car-list
	 * request.
	 */
	private String accessToken;
	BitmapUtils bitmapUtils;
	Bean_My_Info bean_info;
	@ViewInject(R.id.my_title_left)
	private RelativeLayout my_title_left;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.my_title_right_iv1)
	private ImageView my_title_right_iv1;
	private PopupWindow popupWindow;
	@ViewInject(R.id.my_title_right_ll2)
	private LinearLayout my_title_right_ll2;
	@ViewInject(R.id.my_icon)
	private ImageView my_icon;
	@ViewInject(R.id.my_update)
	private ImageView my_update;
	@ViewInject(R.id.viewpager)
	private ViewPager my_viewpager;
	private MyPagerAdapter mPagerAdapter;
	@ViewInject(R.id.my_gv)
	private GridView my_gv;
	@ViewInject(R.id.amc_dot)
	private ImageView amc_dot;
	@ViewInject(R.id.amc_tv_nocar)
	private TextView amc_tv_nocar;
	private MyAdapter adapter;
	/**
	 * One drawable per grid cell, read as pic[position] in getView. It must stay in the same order
	 * as the six titles in mFunctionList, because getView indexes both arrays with the same
	 * position for every position below the list size.
	 */
	private int[] pic = new int[] { R.drawable.info_icon_1,
			R.drawable.info_icon_2, R.drawable.info_icon_3,
			R.drawable.info_icon_4, R.drawable.info_icon_5,
			R.drawable.info_icon_6 };

	private List<String> mFunctionList;
	AQuery aq;
	@ViewInject(R.id.my_iv_weather)
	private ImageView my_iv_weather;
	@ViewInject(R.id.my_tv_du)
	private TextView my_tv_du;
	@ViewInject(R.id.my_tv_tian)
	private TextView my_tv_tian;
	@ViewInject(R.id.my_tv_shi)
	private TextView my_tv_shi;
	private LayoutInflater mLi;
	/**
	 * The car pages for the pager. The same list object is handed to MyPagerAdapter, and
	 * initCarList clears and refills it in place.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private boolean push;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_center);
		// Fills the @ViewInject fields from the layout set on the previous line, so it has to run
		// after setContentView.
		ViewUtils.inject(this);
		context = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When CommonUtil.isQuit reports true, the activity closes instead of refreshing.
		if (CommonUtil.isQuit(context)) {
			finish();
		} else {
			// Profile and weather are requested again on each resume, so an avatar or city changed
			// on another screen shows on return. The car list is refreshed only through
			// onActivityResult.
			loadMyInfo(accessToken);
			GetWeather();
			// A missing "push" preference counts as false, which hides the dot.
			push = SharePrefUtil.getBoolean(context, "push", false);
			if (push) {
				amc_dot.setVisibility(View.VISIBLE);
			} else {
				amc_dot.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void initListeners() {
		my_title_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		my_title_right_iv1.setOnClickListener(this);
		my_title_right_ll2.setOnClickListener(this);
		my_icon.setOnClickListener(this);
		my_update.setOnClickListener(this);
		amc_tv_nocar.setOnClickListener(this);
		my_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Each case matches the title at the same index in mFunctionList. Only the garage
				// cell (1) uses startActivityForResult with request code 1, so onActivityResult
				// can reload the cars when it returns.
				switch (position) {
				case 0:
					Intent intent1 = new Intent(MyCenterActivity.this,
							MyOrderFragmentActivity.class);
					startActivity(intent1);
					break;
				case 1:
					Intent intent2 = new Intent(MyCenterActivity.this,
							MyGarageActivity.class);
					startActivityForResult(intent2, 1);
					break;
				case 2:
					Intent intent3 = new Intent(MyCenterActivity.this,
							MyAgencyQueryActivity.class);
					startActivity(intent3);
					break;
				case 3:
					Intent intent4 = new Intent(MyCenterActivity.this,
							MyCouponActivity.class);
					startActivity(intent4);
					break;
				case 4:
					Intent intent5 = new Intent(MyCenterActivity.this,
							MyTreasureActivity.class);
					startActivity(intent5);
					break;
				case 5:
					Intent intent6 = new Intent(MyCenterActivity.this,
							MyOtherActivity.class);
					startActivity(intent6);
					break;
				}
			}
		});
	}

	@Override
	public void initViews() {
		aq = new AQuery(context);
		accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
		bitmapUtils = AppAuto.getBitmapUtils();
		// 弹出窗口
		View view = View.inflate(getApplicationContext(),
				R.layout.popupwindow, null);
		// The last argument makes the popup focusable. The popup is shown below my_title_right_ll2
		// in onClick.
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		CommonUtil.initPopupwindow(view, popupWindow, this);
		mLi = LayoutInflater.from(context);
		// The grid is set up before the requests start, because it needs no server data.
		initFunctionGrid();
		// DATA
		loadMyInfo(accessToken);
		initCarList(accessToken);
		GetWeather();
	}
	
	// 初始化九宫格中的数据
	private void initFunctionGrid() {
		mFunctionList = new ArrayList<String>();
		mFunctionList.add("我的订单");
		mFunctionList.add("我的车库");
		mFunctionList.add("机构查询");
		mFunctionList.add("我的优惠券");
		mFunctionList.add("车务百宝箱");
		mFunctionList.add("更多");
		adapter = new MyAdapter(context);
		my_gv.setAdapter(adapter);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		// my_icon and my_update both open MyInfoActivity. The no-car prompt opens the add-car
		// screen with request code 1, the same code onActivityResult checks.
		switch (v.getId()) {
		case R.id.my_title_left:
			finish();
			break;
		case R.id.head_title_center_iv:
			Intent intent0 = new Intent(this, MainActivity.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.my_title_right_iv1:
			Intent intent = new Intent(this, MyInformationBox.class);
			startActivity(intent);
			break;
		case R.id.my_title_right_ll2:
			popupWindow.showAsDropDown(v);
			break;
		case R.id.my_icon:
			Intent intent2 = new Intent(this, MyInfoActivity.class);
			startActivity(intent2);
			break;
		case R.id.my_update:
			Intent intent3 = new Intent(this, MyInfoActivity.class);
			startActivity(intent3);
			break;
		case R.id.amc_tv_nocar:
			Intent intent4 = new Intent(this, MyGarageAddCarActivity.class);
			startActivityForResult(intent4, 1);
			break;
		}
	}

	// 获取个人资料 (POST请求)
	private void loadMyInfo(String accessToken) {
		String url = StaticUtil.URL6_1;
		String[] paras = { "accessToken=" + accessToken };
		// The AppSecret header is derived by CommonUtil.getAppSecret from the "accessToken=..."
		// pair and the URL. The body then carries the same token as a separate parameter.
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("accessToken", accessToken);
		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println(arg0.result);
				// The response is a JSON envelope with "meta" holding errorCode and message, plus
				// "data". Only errorCode "1" is treated as success. Any other code shows
				// meta.message in a toast.
				if (arg0.statusCode == 200) {
					if (arg0.result != null) {
						String meta = JSON.parseObject(arg0.result).getString(
								"meta");
						String message = JSON.parseObject(meta).getString(
								"message");
						if (JSON.parseObject(meta).getString("errorCode")
								.equals("1")) {
							String data = JSON.parseObject(arg0.result)
									.getString("data");
							bean_info = JSON.parseObject(data,
									Bean_My_Info.class);
							// An empty or null head image URL falls back to a bundled drawable set
							// as the background. Otherwise bitmapUtils loads the URL into the same
							// view.
							if (TextUtils.isEmpty(bean_info.getHeadImagUrl())) {
								my_icon.setBackgroundResource(R.drawable.ic_home_top_pic);
							} else {
								bitmapUtils.display(my_icon,
										bean_info.getHeadImagUrl());
							}
						} else {
							CustomToast.showToast(getApplicationContext(),
									"返回数据失败:" + message, 3);
						}
					} else {
						CustomToast.showToast(getApplicationContext(),
								"返回数据为空", 3);
					}
				} else {
					CustomToast.showToast(getApplicationContext(),
							"服务器返回错误", 3);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("TAG", "===arg1===" + arg1);
			}
		});
	}

	/**
	 * Working fields that are reassigned for every parsed entry, so after parsing they hold only
	 * the last index entry and the last weather entry.
	 */
	Bean_My_Weather_Index bean_Index;
	Bean_My_Weather_WeatherData bean_Weather_data;

	/**
	 * 获取天气情况
	 */
	public void GetWeather() {
		String url0 = "http://api.map.baidu.com/telematics/v3/weather?";
		// The query location comes from AppAuto.getCity(), and output=json asks for a JSON body.
		String url1 = "location=" + AppAuto.getCity();
		String url2 = "&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE";
		url0 = url0 + url1 + url2;
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// 请求失败时没有返回内容
				if (json == null) {
					return;
				}
				// Each item in "results" supplies currentCity, pm25, an "index" array of
				// title/zs/tipt/des entries and a "weather_data" array of daily entries.
				JSONArray jsonArray = JSON.parseObject(json).getJSONArray("results");
				if (jsonArray == null) {
					return;
				}
				for(int i=0;i<jsonArray.size();i++){
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					Bean_My_Weather bean_Model = new Bean_My_Weather();
					List<Bean_My_Weather_Index> indexs = new ArrayList<Bean_My_Weather_Index>();
					List<Bean_My_Weather_WeatherData> weatherDataList = new ArrayList<Bean_My_Weather_WeatherData>();
					bean_Model.setCurrentCity(jsonObject2.getString("currentCity"));
					bean_Model.setPm25(jsonObject2.getString("pm25"));
					JSONArray jsonArray2 = jsonObject2.getJSONArray("index");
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
						weatherDataList.add(bean_Weather_data);
					}
					// The header shows the first weather_data entry's icon, condition text and
					// temperature, plus the zs of the second index entry followed by a fixed
					// suffix. With several results, each iteration overwrites these views, so the
					// last result is the one displayed.
					my_iv_weather.setImageResource(WeatherUtil.getImagIdByWeather(weatherDataList.get(0).getWeather()));
					my_tv_tian.setText(weatherDataList.get(0).getWeather());
					my_tv_du.setText(weatherDataList.get(0).getTemperature());
					my_tv_shi.setText(indexs.get(1).getZs() + "洗车");
					
					bean_Model.setWeather_data(weatherDataList);

					
				}
			}
		};
		// The request is asynchronous. The callback above runs when it completes and returns early
		// when the body is null or has no "results".
		aq.ajax(url0, String.class, cb);
	}
	
	/**
	 * Holds the last parsed car list and is also published through AppAuto.setCarList.
	 */
	protected List<Bean_My_Car> carList;

	/*** 查询车辆列表 (POST请求) ***/
	private void initCarList(String accessToken) {
		String url = StaticUtil.URL6_7;
		String[] paras = { "accessToken=" + accessToken };
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("accessToken", accessToken);
		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println(arg0.result);
				if (arg0.statusCode == 200) {
					if (arg0.result != null) {
						String meta = JSON.parseObject(arg0.result).getString(
								"meta");
						String message = JSON.parseObject(meta).getString(
								"message");
						if (JSON.parseObject(meta).getString("errorCode")
								.equals("1")) {
							String data = JSON.parseObject(arg0.result)
									.getString("data");
							// The "data" field is parsed as an array of Bean_My_Car and shared
							// application-wide before the pages are built.
							carList = JSON.parseArray(data, Bean_My_Car.class);
							AppAuto.setCarList(carList);
							// Clearing first keeps a repeated call from onActivityResult from
							// stacking a second copy of every page.
							views.clear();
							for (int i = 0; i < carList.size(); i++) {
								// The loop index is copied into a final variable so each page's
								// click listener keeps its own car index. Tapping the second page,
								// for example, sends "position" = 1 to MyGarageActivity.
								final int position = i;
								View v_1 = View.inflate(
										context,
										R.layout.activity_my_center_item, null);
								TextView tv_1_1 = (TextView) v_1
										.findViewById(R.id.my_tv1);
								TextView tv_1_2 = (TextView) v_1
										.findViewById(R.id.my_tv2);
								TextView tv_1_3 = (TextView) v_1
										.findViewById(R.id.my_tv3);
								TextView tv_1_4 = (TextView) v_1
										.findViewById(R.id.my_tv4);
								TextView tv_1_5 = (TextView) v_1
										.findViewById(R.id.my_tv5);
								LinearLayout ll = (LinearLayout) v_1
										.findViewById(R.id.my_viewpager_item);
								Bean_My_Car car = carList.get(i);
								tv_1_2.setText(car.getAutoNum());
								tv_1_3.setText(car.getBrandName());
								tv_1_4.setText(car.getCheckCarDate());
								tv_1_5.setText(car.getInsureDate());
								// The label depends only on isRestriced(): false gives the first
								// text and true gives the second.
								if (!car.isRestriced()) {
									tv_1_1.setText("不限行");
								} else if (car.isRestriced()) {
									tv_1_1.setText("限行");
								} else {
									tv_1_1.setText("");
								}
								views.add(v_1);
								ll.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												MyCenterActivity.this,
												MyGarageActivity.class);
										intent.putExtra("position", position);
										startActivityForResult(intent, 1);
									}
								});
							}
							// Success hides the no-car prompt, shows the pager and binds a new
							// adapter over the refilled views list, so pages built on this call
							// replace the old ones.
							amc_tv_nocar.setVisibility(View.GONE);
							my_viewpager.setVisibility(View.VISIBLE);
							mPagerAdapter = new MyPagerAdapter(views);
							my_viewpager.setAdapter(mPagerAdapter);
						} else {
							CustomToast.showToast(getApplicationContext(),
									"暂无车辆信息", 3);
							// Any errorCode other than "1" is treated as having no cars, so the
							// add-car prompt replaces the pager.
							amc_tv_nocar.setVisibility(View.VISIBLE);
							my_viewpager.setVisibility(View.GONE);
						}
					} else {
						CustomToast.showToast(getApplicationContext(),
								"返回数据为空", 3);
					}
				} else {
					CustomToast.showToast(getApplicationContext(),
							"服务器返回错误", 3);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("TAG", "===arg1===" + arg1);
				CustomToast.showToast(context, R.string.service_error_message,
						0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is used by the garage grid cell, the no-car prompt and every car page.
		// The list is reloaded only on RESULT_OK with "isAddCar" set to true.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			boolean isAddCar = data.getBooleanExtra("isAddCar", false);
			if (isAddCar) {
				initCarList(accessToken);
			}
		}
	}

	/**
	 * Grid adapter that reads its titles from the outer mFunctionList and its icons from pic.
	 */
	private class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The cell count follows mFunctionList, so adding a title also requires a matching pic
			// entry and a case in the item click switch.
			return mFunctionList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the title, so callers of getItem get an
			// Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new cell is inflated only when there is no view to recycle. The ViewHolder stored
			// as the tag saves repeated findViewById lookups on reused cells.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_my_center_gridview, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.item_my_center_logo);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.item_my_center_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView1.setText(mFunctionList.get(position));
			// The icon is applied as the background rather than the image source.
			holder.imageView.setBackgroundResource(pic[position]);
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView textView1;
		}
	}

	/**
	 * Pager adapter over a list of ready-made page views. It holds the caller's list rather than a
	 * copy, so changes to that list affect getCount and page lookups.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private List<View> views;

		public MyPagerAdapter(List<View> data) {
			this.views = data;
		}

		// 判断一个View 他持有的Object 是否为同一个
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			// One page per car view currently in the shared list, so an empty list gives no pages.
			return views.size();
		}

		/**
		 * Removes the page by position from the list this adapter holds, which is the shared views
		 * list that initCarList clears and refills.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// No page titles are provided.
			return null;
		}

		// 不断地滑动的时候,监听这个方法,然后一个View----->Object
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			// The view is both added to the pager and returned as its key, so isViewFromObject and
			// destroyItem deal with the same object.
			return views.get(position);
		}
	}
}

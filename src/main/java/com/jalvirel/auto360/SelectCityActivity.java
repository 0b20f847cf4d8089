/*
 * Lets a logged-in user pick a city. The list comes from one signed POST that uses the stored
 * access token. fillData splits the cities into openedCities (enable == 1) and unopenedCities.
 * Each grid adapter reads its list directly. Tapping an opened city hands its region id to AppAuto
 * and closes the screen. The like area on an unopened row posts that region id and, on success,
 * reloads the whole list. Both grids mark the current city by matching AppAuto.getCity() against
 * the region name.
 */
package com.jalvirel.auto360;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.bean.Bean_City;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.helper.MyDialog;
import com.jalvirel.auto360.helper.NoScrollGridView;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择/切换城市
 *
 */
@SuppressWarnings("rawtypes")
public class SelectCityActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private Context context;

	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	@ViewInject(R.id.select_city_unopen)
	private NoScrollGridView select_city_unopen;
	@ViewInject(R.id.select_city_opened)
	private NoScrollGridView select_city_opened;
	@ViewInject(R.id.select_city_sv)
	private ScrollView select_city_sv;

	private MyDialog mDialog;

	/**
	 * Taken from the user info that LoginActivity stores in AppAuto. It is sent, and signed, with
	 * both the list request and the like request.
	 */
	private String accessToken;

	private String mobile = "13000000000";
	private UnopenedCityAdapter unopenedAdapter;
	private OpenedCityAdapter openedAdapter;
	private List<Bean_City> mlist;
	private List<Bean_City> openedCities;
	private List<Bean_City> unopenedCities;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_select_city);
		ViewUtils.inject(this);
		context = this;
	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		select_city_opened.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The opened grid is backed by openedCities, the cities with enable == 1, so
				// position indexes that list.
				String mRegionId = openedCities.get(position).getRegionId();
				AppAuto.setConfigByRegionId(mRegionId);
				finish();

			}
		});
	}

	@Override
	public void initViews() {

		top_left.setVisibility(View.VISIBLE);
		head_title_center.setVisibility(View.VISIBLE);
		// 实例化dialog
		mDialog = new MyDialog(context);

		// 获取accessToken
		accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();

		// The two split lists are created once and then reused. fillData clears and refills them
		// rather than replacing them, so the adapters and click handlers keep pointing at the
		// current contents.
		mlist = new ArrayList<Bean_City>();
		openedCities = new ArrayList<Bean_City>();
		unopenedCities = new ArrayList<Bean_City>();

		new Bean_City();

		select_city_sv.smoothScrollTo(0, 0);
	}

	@Override
	public void initData() {
		getCityList();
	}

	// 获取数据
	private void getCityList() {

		mDialog.showDialog();
		// 接口地址
		String URL = StaticUtil.URL2_1;
		// 传递过去的参数
		String[] paras = { "accessToken=" + accessToken };
		// 拿到数组,去生成AppSecret
		String AppSecret = CommonUtil.getAppSecret(paras, URL);
		// 放进请求头参数
		RequestParams params = new RequestParams();
		// 用一个key:AppSecret 放进去加密串
		params.addHeader("AppSecret", AppSecret);
		// 放进去数据
		params.addBodyParameter("accessToken", accessToken);

		loadDataPost(URL, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The dialog is only dismissed when it is showing. The list can also be reloaded
				// after a like.
				if (mDialog.isShowing()) {
					mDialog.dismissDialog();
				}

				// 获取返回json数据
				String result = arg0.result;
				// 把META的值再拿出来
				String meta = JSON.parseObject(result).getString("meta");
				// 判断是否成功
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");
				String data = JSON.parseObject(result).getString("data");
				if (errorCode.equals("1")) {

					// mlist is replaced with the freshly parsed array. Only its split copies are
					// used for display.
					mlist = JSON.parseArray(data, Bean_City.class);

					fillData(mlist);

				} else {
					CustomToast.showToast(context, message, 0);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (mDialog.isShowing()) {
					mDialog.dismissDialog();
				}
				CustomToast.showToast(context, R.string.service_error_message, 0);
			}
		});

	}

	// 点赞请求
	private void zanCity(String regionId) {

		String URL = StaticUtil.URL2_2;

		String[] paras = { "regionId=" + regionId,
				"accessToken=" + accessToken, };

		String AppSecret = CommonUtil.getAppSecret(paras, URL);

		RequestParams params = new RequestParams();

		params.addHeader("AppSecret", AppSecret);

		params.addBodyParameter("regionId", regionId);
		params.addBodyParameter("accessToken", accessToken);

		loadDataPost(URL, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println(arg0.result);
				// 获取返回json数据
				String result = arg0.result;
				// 把META的值再拿出来
				String meta = JSON.parseObject(result).getString("meta");
				// 判断是否成功
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");
				JSON.parseObject(result).getString("data");

				if (errorCode.equals("1")) {
					CustomToast.showToast(context, "点赞成功", 0);
					// Reloading the list after a like refreshes each city's support count and
					// praise flag.
					getCityList();
				} else {
					CustomToast.showToast(context, message, 0);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				CustomToast.showToast(context, R.string.service_error_message, 0);
			}
		});

	}

	// 填充数据
	private void fillData(List<Bean_City> mlistTemp) {

		// Both lists are emptied first, so a reload after a like does not add the cities a second
		// time.
		openedCities.clear();
		unopenedCities.clear();
		// 进行数据分流
		for (int i = 0; i < mlistTemp.size(); i++) {
			// A city counts as opened only when enable is exactly 1. Any other value puts it in
			// the unopened grid. For example, enable values 1, 0, 1 put items 0 and 2 in
			// openedCities and item 1 in unopenedCities.
			if (mlistTemp.get(i).getEnable() == 1) {
				openedCities.add(mlistTemp.get(i));
			} else {
				unopenedCities.add(mlistTemp.get(i));
			}

			unopenedAdapter = new UnopenedCityAdapter(context, unopenedCities);
			select_city_unopen.setAdapter(unopenedAdapter);

			openedAdapter = new OpenedCityAdapter(context, openedCities);
			select_city_opened.setAdapter(openedAdapter);

		}

	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_center_iv:
			Intent intent0 = new Intent(SelectCityActivity.this,
					MainActivity.class);
			startActivity(intent0);
			// MainActivity is started with a slide animation, and this screen is not finished.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.head_title_left:
			finish();
			break;

		default:
			break;
		}
	}

	// 适配器1
	private class UnopenedCityAdapter extends BasicAdapter<Bean_City> {

		public UnopenedCityAdapter(Context context, List<Bean_City> list) {
			super(context, list);
		}

		@Override
		public View getView(int mposition, View convertView, ViewGroup parent) {
			// The position is copied into a final local so the like click handler below can
			// capture it.
			final int position = mposition;
			ViewHolder holder;
			// A new row is inflated and its views are looked up only once. Recycled rows get their
			// holder back from the tag.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_select_city,
						null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.item_select_city_iv1);
				holder.imageView2 = (ImageView) convertView
						.findViewById(R.id.item_select_city_iv2);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.item_select_city_tv_name);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.item_select_city_tv_number);
				holder.linearLayout = (LinearLayout) convertView
						.findViewById(R.id.isc_ll_zan);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rows read unopenedCities directly. It is the same list passed to this adapter.
			holder.textView1.setText(unopenedCities.get(position)
					.getRegionalName());
			holder.textView2.setText(String.valueOf(unopenedCities.get(position)
					.getSupport()));
			// 判断是否已经点过赞了
			if (unopenedCities.get(position).getIsPraise() == 1) {
				holder.imageView.setImageResource(R.drawable.ic_xin1);
			} else {
				holder.imageView.setImageResource(R.drawable.ic_xin2);
			}
			// 判断是否当前的城市
			if (AppAuto.getCity().equals(
					unopenedCities.get(position).getRegionalName())) {
				holder.imageView2.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE still keeps the marker's space, so rows line up whether or not they
				// show the current city.
				holder.imageView2.setVisibility(View.INVISIBLE);
			}
			// A new listener is set on every bind. A recycled row therefore likes the city at its
			// current position, not the one it first showed.
			holder.linearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					zanCity(unopenedCities.get(position).getRegionId());
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			ImageView imageView2;
			TextView textView1;
			TextView textView2;
			LinearLayout linearLayout;
		}
	}

	// 适配器2
	private class OpenedCityAdapter extends BasicAdapter<Bean_City> {

		public OpenedCityAdapter(Context context, List<Bean_City> list) {
			super(context, list);
		}

		@Override
		public View getView(int mposition, View convertView, ViewGroup parent) {
			final int position = mposition;
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_city_opened,
						null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.ico_iv01);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.ico_tv01);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView1.setText(openedCities.get(position)
					.getRegionalName());

			// 判断是否当前的城市
			if (AppAuto.getCity().equals(
					openedCities.get(position).getRegionalName())) {
				// Only the row whose name equals AppAuto.getCity() shows the marker. The names are
				// compared as exact strings.
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.imageView.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView textView1;
		}
	}

}

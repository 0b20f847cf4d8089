/*
 * Lets the user pick a booking date and time and returns the choice to the caller. initViews works
 * out today and builds a single horizontal row of countDay (30) day cells starting today, with
 * today preselected. initData then loads today's slots, so it depends on initViews having set
 * startDate. Tapping a day marks it in daySelect, records resultDate and asks the server for that
 * one day's slots. The response replaces mBeanBespeakInfolist and is shown in a three-column grid.
 * Tapping a usable slot returns "resultDate resulttime" under the "message" extra with RESULT_OK
 * and closes the screen.
 */
package com.jalvirel.auto360.agents;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.bean.Bean_Myorder_item;
import com.jalvirel.auto360.bean.Bean_Order_BookingTime;
import com.jalvirel.auto360.bean.Bean_Order_BookingTime.Bean_BespeakInfo;
import com.jalvirel.auto360.bean.Bean_Time;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.helper.NoScrollGridView;
import com.jalvirel.auto360.helper.SpecialCalendar;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.DialogUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 选择时间界面
 */
public class SelectTimeActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	@ViewInject(R.id.ast_tv_date)
	private TextView ast_tv_date;

	private TextView tv_no, tv_yes;
	@ViewInject(R.id.select_day_GridView)
	private GridView select_day_GridView;
	@ViewInject(R.id.select_time_GridView)
	private NoScrollGridView select_time_GridView;
	@ViewInject(R.id.select_time_rl)
	private LinearLayout select_time_rl;
	@ViewInject(R.id.select_time_horizontalScrollView)
	private HorizontalScrollView myhorizontalScrollView;

	private MyGridAdapter adapter;
	private MyGridTimeAdapter adapter2;
	private Context context;
	private List<Bean_Myorder_item> mTitleStringArray;

	private List<Bean_Order_BookingTime> mBeanOrderBookingTimeList;
	private List<Bean_BespeakInfo> mBeanBespeakInfolist;

	/**
	 * resultDate starts as today and changes on each day tap; it is joined with the chosen slot
	 * time in the returned string.
	 */
	private String resultDate, resulttime;

	/**
	 * Today's year, month and day as numbers, parsed in initViews and used as the base for every
	 * day offset.
	 */
	private int year, month, day;
	/** 系统当前时间 */
	private String sysDate = "";
	/**
	 * The pattern gives unpadded parts separated by '-', which initViews splits back into numbers.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
	private SpecialCalendar sc;

	/** 今天开始到30天当天 */
	private String startDate, endDate;
	/** 显示时间数 */
	private int countDay = 30;
	/** 时间选项选中状态集合 */
	private boolean[] timeSelect = new boolean[countDay];
	/** 日期选项选中状态集合 */
	private boolean[] daySelect = new boolean[countDay];
	private List<Bean_Time> mDayList;
	private WindowManager wm;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_select_time);
		ViewUtils.inject(this);
		context = this;
	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		select_time_rl.setOnClickListener(this);

		select_time_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// 满/不可预约时间不设置为选中状态
				if (mBeanBespeakInfolist.get(position).getIsUsable()
						.equals("1")) {
					// Only slots whose isUsable is "1" react; placeholders ("5") and other states
					// are ignored. The tapped slot's flag is set and every other flag cleared.
					for (int i = 0; i < timeSelect.length; i++) {
						if (i == position) {
							timeSelect[i] = true;
						} else {
							timeSelect[i] = false;
						}
						adapter2.notifyDataSetChanged();
						// 设置数据并返回
						resulttime = mBeanBespeakInfolist.get(position).getTime();
						// The result joins the current resultDate and the slot time with one
						// space.
						String result = resultDate + " " + resulttime;

						Intent intent = new Intent();
						intent.putExtra("message", result);
						setResult(RESULT_OK, intent);// 设置resultCode，并传回数据
						finish();
					}
				}
			}
		});

		select_day_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Single selection: only the tapped day's flag stays true, and the adapter redraws
				// the highlight.
				for (int i = 0; i < daySelect.length; i++) {
					if (i == position) {
						daySelect[i] = true;
					} else {
						daySelect[i] = false;
					}
				}
				adapter.notifyDataSetChanged();

				// 设置日期
				int[] ymd = sc.getNextNDay(year, month, day, position);
				// ymd is read as the year, month and day of the date position days after today;
				// the string uses the same unpadded year-month-day form as startDate.
				resultDate = ymd[0] + "-" + ymd[1] + "-" + ymd[2];

				// The header follows the selected day's year and month, so it changes when the row
				// crosses into the next month.
				ast_tv_date.setText(ymd[0] + "年  " + ymd[1] + "月");

				// Start and end are the same, so only that day's slots are requested.
				getBookingTime(resultDate, resultDate);
			}
		});

	}

	@Override
	public void initViews() {
		top_left.setVisibility(View.VISIBLE);
		head_title_center.setVisibility(View.VISIBLE);
		sc = new SpecialCalendar();

		Date date = new Date();
		sysDate = sdf.format(date); // 当期日期

		// Splitting the formatted string on '-' gives today's year, month and day in that order.
		year = Integer.valueOf(sysDate.split("-")[0]);
		month = Integer.valueOf(sysDate.split("-")[1]);
		day = Integer.valueOf(sysDate.split("-")[2]);
		startDate = year + "-" + month + "-" + day;

		int[] ymd = sc.getNextNDay(year, month, day, countDay);
		endDate = ymd[0] + "-" + ymd[1] + "-" + ymd[2];

		// Until a day is tapped, a chosen slot is combined with today's date.
		resultDate = startDate;

		ast_tv_date.setText(year + "年  " + month + "月");

		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		mDayList = new ArrayList<Bean_Time>();
		mBeanOrderBookingTimeList = new ArrayList<Bean_Order_BookingTime>();
		mBeanBespeakInfolist = new ArrayList<Bean_BespeakInfo>();
		/** 设置日期列表数据 */
		mDayList = sc.getAppointmentDate(year, month, day, countDay);

		// Index 0 is today, the first cell, so it starts highlighted.
		for (int i = 0; i < daySelect.length; i++) {
			if (i == 0) {
				daySelect[i] = true;
			} else {
				daySelect[i] = false;
			}
		}

		initGridView();
	}

	private void initGridView() {
		ViewGroup.LayoutParams params = select_day_GridView.getLayoutParams();
		// 根据手机系统、屏幕分辨率不同进行适配
		params.width = CommonUtil.dip2px(context, 70) * mDayList.size();
		select_day_GridView.setLayoutParams(params);

		select_day_GridView.setColumnWidth(CommonUtil.dip2px(context, 70));

		select_day_GridView.setGravity(android.view.Gravity.CENTER);
		// One column per day keeps all days on a single row.
		select_day_GridView.setNumColumns(mDayList.size());

		// 设置选择的状态Item点击状态
		select_day_GridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new MyGridAdapter(context, mDayList);
		select_day_GridView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		// Loads today's slots, matching the preselected first day.
		getBookingTime(startDate, startDate);
	}

	/**
	 * 获取可预约时间数据
	 * 
	 * @param startDate
	 * @param endDate
	 */
	private void getBookingTime(String startDate, String endDate) {
		DialogUtil.showMyDialog(context, "加载中...");

		String url = StaticUtil.URL3_3;

		String[] paras = { "startDate=" + startDate, "endDate=" + endDate };
		// The AppSecret header is derived by CommonUtil from the URL and the same name=value pairs
		// that are sent in the body.
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("startDate", startDate);
		params.addBodyParameter("endDate", endDate);

		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtil.dismissMyDialog();
				System.out.println(responseInfo.result);
				String result = responseInfo.result;
				// The response holds a "meta" object with errorCode and message and a "data"
				// array. errorCode "1" shows the slots; any other code hides the grid and shows
				// the server's message.
				String meta = JSON.parseObject(result).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");

				String message = JSON.parseObject(meta).getString("message");

				String data = JSON.parseObject(result).getString("data");

				if (errorCode.equals("1")) {
					select_time_GridView.setVisibility(View.VISIBLE);

					mBeanOrderBookingTimeList.clear();
					mBeanOrderBookingTimeList = JSON.parseArray(data,Bean_Order_BookingTime.class);

					if(mBeanOrderBookingTimeList!=null){
						// Only the first day's entry is used, because the request covers a single
						// day.
						mBeanBespeakInfolist = mBeanOrderBookingTimeList.get(0).getBespeakInfo();
					}
					// 补齐占位项，使每行3个
					int moduloNum = 3;
					// Counts the placeholders needed to fill the last row of three. With 7 slots,
					// (3 - 7 % 3) % 3 = 2, giving 9 cells. With 6 slots, (3 - 0) % 3 = 0, so the
					// outer modulo keeps full rows from getting three extra cells.
					int placeholderCount = (moduloNum-(mBeanBespeakInfolist.size()%moduloNum))%moduloNum;
					
					for (int i = 0; i < placeholderCount; i++) {
						// Placeholders have an empty time and isUsable "5"; they are drawn grey
						// and ignored by the slot click handler.
						mBeanBespeakInfolist.add(new Bean_BespeakInfo("", "5"));
					}

					// 每天的时间段是新的列表，适配器要用这一天的列表
					adapter2 = new MyGridTimeAdapter(context,mBeanBespeakInfolist);
					select_time_GridView.setAdapter(adapter2);

				} else {
					select_time_GridView.setVisibility(View.GONE);
					CustomToast.showToast(context, message, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println(arg0.toString());
				// The dialog is dismissed and the grid hidden, so slots from a previous day are no
				// longer shown.
				DialogUtil.dismissMyDialog();
				CustomToast.showToast(context, "服务器异常，加载数据失败", Toast.LENGTH_SHORT);
				select_time_GridView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back area closes without a result; the center icon opens MainActivity with a slide
		// transition.
		switch (v.getId()) {
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_center_iv:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}

	/**
	 * Day cells take their weekday and date text from mDayList and are highlighted when the
	 * matching daySelect flag is set.
	 */
	private class MyGridAdapter extends BasicAdapter<Bean_Time> {
		public MyGridAdapter(Context context, List<Bean_Time> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_select_day,
						null);
				// 初始化holder
				holder = new ViewHolder();
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.item_select_day_tv1);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.item_select_day_tv2);
				holder.linearLayout1 = (LinearLayout) convertView
						.findViewById(R.id.item_select_day_ll1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView1.setText(mDayList.get(position).getWeekday());
			holder.textView2.setText(mDayList.get(position).getDate());
			// 设置item的选择样式
			if (daySelect[position]) {
				holder.linearLayout1
						.setBackgroundResource(R.drawable.rectangular_circle_red);
				holder.textView1
						.setTextColor(getResources().getColor(R.color.white));
				holder.textView2
						.setTextColor(getResources().getColor(R.color.white));
			} else {
				holder.linearLayout1
						.setBackgroundResource(getResources().getColor(
								R.color.transparent));
				holder.textView1
						.setTextColor(getResources().getColor(
								R.color.grey_text));
				holder.textView2
						.setTextColor(getResources().getColor(
								R.color.grey_text));
			}

			return convertView;
		}

		class ViewHolder {
			TextView textView1, textView2;
			LinearLayout linearLayout1;
		}
	}

	/**
	 * Slot cells show their time, with a background chosen by isUsable: "1" is bookable
	 * (transparent), "5" is a placeholder (grey) and any other value is not bookable.
	 */
	private class MyGridTimeAdapter extends BasicAdapter<Bean_BespeakInfo> {
		public MyGridTimeAdapter(Context context, List<Bean_BespeakInfo> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_select_time,
						null);
				// 初始化holder
				holder = new ViewHolder();
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.item_select_time_tv);
				holder.imageView1 = (ImageView) convertView
						.findViewById(R.id.ist_iv_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView1.setText(mBeanBespeakInfolist.get(position).getTime());
			if (mBeanBespeakInfolist.get(position).getIsUsable().equals("1")) {
				holder.textView1
						.setBackgroundColor(getResources().getColor(
								R.color.transparent));
			} else if (mBeanBespeakInfolist.get(position).getIsUsable().equals("5")) {
				holder.textView1.setBackgroundColor(getResources().getColor(
						R.color.grey_black_all));
			} else {
				holder.textView1.setBackgroundColor(getResources().getColor(
						R.color.not_booking_time));
			}
			// 设置item的选择样式
			if (timeSelect[position]) {
				holder.imageView1.setVisibility(View.VISIBLE);
			} else {
				holder.imageView1.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			TextView textView1;
			ImageView imageView1;
		}
	}
}

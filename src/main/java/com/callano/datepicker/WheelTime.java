// WheelTime: the year/month/day/hour/minute wheels of a time picker.
package com.callano.datepicker;

import java.util.Calendar;
import java.util.Date;

import android.content.Context;
import android.view.View;

import com.jalvirel.auto360.R;

/**
 * Holds the wheels of the include_timepicker layout: year, month, day, hour and minute, the
 * last two shown only for Type.ALL. The day wheel follows the month's length.
 */
public class WheelTime {
	/**
	 * Year wheel item 0 is START_YEAR, so setPicker, getTime and updateDays convert between item
	 * index and year with this offset; both ends are included, 111 years in all.
	 */
	public static final int START_YEAR = 1990;
	public static final int END_YEAR = 2100;

	private final WheelView wv_year;
	private final WheelView wv_month;
	private final WheelView wv_day;
	private final WheelView wv_hours;
	private final WheelView wv_mins;

	public WheelTime(View view, TimePopupWindow.Type type) {
		Context context = view.getContext();
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);

		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setLabel(context.getString(R.string.pickerview_year));
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setLabel(context.getString(R.string.pickerview_month));
		wv_day.setLabel(context.getString(R.string.pickerview_day));
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wv_hours.setLabel(context.getString(R.string.pickerview_hours));
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setLabel(context.getString(R.string.pickerview_minutes));
		// Builds the day adapter for the initial positions (item 0 of each wheel: January of
		// START_YEAR, 31 days) before any listener is attached.
		updateDays();

		// 年或月变了, 日的范围跟着变
		OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Recomputes on every year change too, so February follows leap years: 29 days for
				// 2000, 28 for 2001.
				updateDays();
			}
		};
		// The day wheel itself is not listened to, since its range depends only on year and month.
		wv_year.addChangingListener(dayUpdater);
		wv_month.addChangingListener(dayUpdater);

		// Hidden wheels keep their items, so getTime still reads hour and minute from them for
		// YEAR_MONTH_DAY, whatever setPicker last set.
		int timeVisibility = type == TimePopupWindow.Type.ALL ? View.VISIBLE : View.GONE;
		wv_hours.setVisibility(timeVisibility);
		wv_mins.setVisibility(timeVisibility);
	}

	/**
	 * Turns the wheels to the given time (month 0-11, as Calendar has it).
	 */
	public void setPicker(int year, int month, int day, int hour, int minute) {
		// Without cyclic mode, a year outside 1990..2100 is clamped to the nearest end by
		// setCurrentItem.
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setCurrentItem(month);
		// The listeners call updateDays only when year or month actually changed; calling it again
		// here makes sure the day range matches before the day is set.
		updateDays();
		wv_day.setCurrentItem(day - 1);
		wv_hours.setCurrentItem(hour);
		wv_mins.setCurrentItem(minute);
	}

	public void setCyclic(boolean cyclic) {
		wv_year.setCyclic(cyclic);
		wv_month.setCyclic(cyclic);
		wv_day.setCyclic(cyclic);
		wv_hours.setCyclic(cyclic);
		wv_mins.setCyclic(cyclic);
	}

	/**
	 * The time the wheels show, to the minute.
	 */
	public Date getTime() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the seconds and milliseconds of the current time, so the returned Date
		// lies exactly on the minute.
		calendar.clear();
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), wv_day.getCurrentItem() + 1,
				wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
		return calendar.getTime();
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Day 1 keeps set() from rolling into the next month; getActualMaximum then gives 28, 29,
		// 30 or 31.
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		WheelAdapter adapter = wv_day.getAdapter();
		// The adapter is replaced only when the length differs, so moving between months of equal
		// length leaves the day wheel untouched.
		if (adapter == null || adapter.getItemsCount() != days) {
			// setAdapter 会把超出的日期收到月末
			wv_day.setAdapter(new NumericWheelAdapter(1, days));
		}
	}
}

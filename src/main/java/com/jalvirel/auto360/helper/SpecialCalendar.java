package com.jalvirel.auto360.helper;

import com.jalvirel.auto360.bean.Bean_Time;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SpecialCalendar {

	private int daysOfMonth = 0; // 某月的 天数
	private int dayOfWeek = 0; // 具体某一天是 星期几
	private String[] dayOfWeekStr = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

	// 判断是否为闰年
	public boolean isLeapYear(int year) {

		// A year divisible by 400 is leap, a year divisible by 100 otherwise is not, and any other
		// year divisible by 4 is. For example, 2000 is leap, 1900 is not, 2024 is.
		if (year % 100 == 0 && year % 400 == 0) {
			return true;
		} else if (year % 100 != 0 && year % 4 == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 得到 某个月的 天数            闰年(平年)
	 *
	 * @param isLeapyear
	 * @param month
	 * @return
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {

		switch (month) { // Calendar 中 月总为 0~11，所以在用 Calendar 类对月
		// 访问时，月 基准 + 1
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				daysOfMonth = 31; // 大月 31天
				break;
			case 2:
				if (isLeapyear) {
					daysOfMonth = 29; // 闰年 2月 29天
				} else {
					daysOfMonth = 28; // 平年 2月  28天
				}
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				daysOfMonth = 30; // 小月 30天
				break;
		}
		return daysOfMonth;
	}

	/**
	 * 得到某年某月的 第一天是周几
	 * @return
	 */
	public int getWeekdayOfMonth(int year, int month) {

		Calendar cal = Calendar.getInstance();

		cal.set(year, month - 1, 1); // 这里 Calendar 月从 0 算起

		// Remaps Calendar's Sunday=1 to Saturday=7 into Monday=1 to Sunday=7. For example, Sunday
		// gives 1-1=0, which becomes 7.
		dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;

		// 由于 西方国家周日才是 一周的第一天
		if (dayOfWeek == 0) {
			dayOfWeek = 7;    //Sunday
		}

		return dayOfWeek;
	}

	/**
	 * 得到 某年 某月 某日 为 周几
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public int getWeekdayOfDay(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day); // 这里 Calendar 月从 0 算起

		dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
		// 由于 西方国家周日才是 一周的第一天
		if (dayOfWeek == 0) {
			dayOfWeek = 7;    //Sunday
		}
		return dayOfWeek;
	}

	/**
	 * 得到 某年 某月 某日 为 周几
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public String getWeekdayOfDay2(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day); // 这里 Calendar 月从 0 算起

		dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
		// 由于 西方国家周日才是 一周的第一天
		if (dayOfWeek == 0) {
			dayOfWeek = 7;    //Sunday
		}
		// Index 0 to 6 picks the name, Monday first.
		return dayOfWeekStr[dayOfWeek - 1];
	}

	/**
	 * 即某年-月-日   的前 N天
	 * @param year
	 * @param month
	 * @param day
	 * @param n
	 * @return {int[3]}
	 */
	public int[] getLastNDay(int year, int month, int day, int n) {

		int[] tempnyr = {year, month, day};

		int lastMonth = 0; // 上一月份
		int lastYear = 0;  // 上一年
		int tempyear, tempmonth, tempday;

		/**
		 * 分析 年月日之间的关系
		 * 1.跨月、跨年
		 */
		if (month == 1) {
			lastMonth = 12;
			lastYear = year - 1;
		} else {
			lastMonth = month - 1;
			lastYear = year;
		}

		int lastMonthDays = getDaysOfMonth(isLeapYear(lastYear), lastMonth);

		// Handles at most one month boundary: n must be less than day plus the days of the
		// previous month. For example, 2024-03-02 minus 3 gives 29+2-3, which is 2024-02-28.
		if (day - n < 1) {

			tempyear = lastYear;
			tempmonth = lastMonth;
			tempday = lastMonthDays + day - n;
		} else {  // 不跨月
			tempyear = year;
			tempmonth = month;
			tempday = day - n;
		}

		tempnyr[0] = tempyear;
		tempnyr[1] = tempmonth;
		tempnyr[2] = tempday;

		return tempnyr;
	}

	/**
	 * 即某年-月-日   的后 N天
	 * @param year
	 * @param month
	 * @param day
	 * @param n
	 * @return {int[3]}
	 */
	public int[] getNextNDay(int year, int month, int day, int n) {

		int[] tempnyr = {year, month, day};

		int nextMonth = 0; // 下一月份
		int nextYear = 0;
		int tempyear, tempmonth, tempday;

		boolean isLeapyear = isLeapYear(year); // 当前年是否为闰年
		int curMonthDays = getDaysOfMonth(isLeapyear, month); // 当前月的 天数（跟 闰年 有关）

		/**
		 * 分析 年月日之间的 关系
		 * 跨月、跨年
		 */
		if (month == 12) {
			nextMonth = 1;
			nextYear = year + 1;
		} else {
			nextMonth = month + 1;
			nextYear = year;
		}

		// Same one-boundary limit going forward. For example, 12-30 plus 3 gives 30+3-31, which is
		// next year 01-02.
		if (day + n > curMonthDays) {
			tempyear = nextYear;
			tempmonth = nextMonth;
			tempday = day + n - curMonthDays;
		} else {  // 不跨月

			tempyear = year;
			tempmonth = month;
			tempday = day + n;
		}

		tempnyr[0] = tempyear;
		tempnyr[1] = tempmonth;
		tempnyr[2] = tempday;

		return tempnyr;
	}

	/**
	 * The Monday to Sunday week containing the date, returned as zero-padded yyyy-MM-dd strings.
	 */
	public String[] getStartAndEndTime(int year, int month, int day) {
		String[] temp = new String[2];
		int[] dateYmd = {year, month, day};
		int[] dateYmdCopy = {year, month, day};
		int dayofweek = getWeekdayOfDay(year, month, day);
		int[] startTime = getLastNDay(dateYmdCopy[0], dateYmdCopy[1], dateYmdCopy[2], dayofweek - 1);
		int[] endTime = getNextNDay(dateYmd[0], dateYmd[1], dateYmd[2], 7 - dayofweek);
		temp[0] = startTime[0] + "-" + dayTolongday(startTime[1]) + "-" + dayTolongday(startTime[2]);
		temp[1] = endTime[0] + "-" + dayTolongday(endTime[1]) + "-" + dayTolongday(endTime[2]);
		return temp;

	}

	/**
	 * Widens the month out to whole Monday to Sunday weeks: from the Monday on or before the 1st
	 * to the Sunday on or after the last day.
	 */
	public String[] getStartAndEndTimeByMonth(int year, int month) {
		String[] temp = new String[2];
		int[] dateYmd = {year, month, 1};
		int[] dateYmdCopy = {year, month, 1};
		int startdayofweek = getWeekdayOfMonth(year, month);
		int enddayofweek = getWeekdayOfDay(year, month, getDaysOfMonth(isLeapYear(year), month));
		int[] startTime = getLastNDay(dateYmdCopy[0], dateYmdCopy[1], dateYmdCopy[2], startdayofweek - 1);
		int[] endTime = getNextNDay(dateYmd[0], dateYmd[1], getDaysOfMonth(isLeapYear(year), month), 7 - enddayofweek);
		temp[0] = startTime[0] + "-" + dayTolongday(startTime[1]) + "-" + dayTolongday(startTime[2]);
		temp[1] = endTime[0] + "-" + dayTolongday(endTime[1]) + "-" + dayTolongday(endTime[2]);
		return temp;

	}

	/**
	 * The Sunday to Saturday week containing the date. Sunday counts as day 0 here, so a Sunday
	 * starts its own week.
	 */
	public String[] getStartAndEndTime1(int year, int month, int day) {
		String[] temp = new String[2];
		int[] dateYmd = {year, month, day};
		int[] dateYmdCopy = {year, month, day};
		int dayofweek = getWeekdayOfDay(year, month, day) % 7;
		int[] startTime = getLastNDay(dateYmdCopy[0], dateYmdCopy[1], dateYmdCopy[2], dayofweek);
		int[] endTime = getNextNDay(dateYmd[0], dateYmd[1], dateYmd[2], 6 - dayofweek);
		temp[0] = startTime[0] + "-" + dayTolongday(startTime[1]) + "-" + dayTolongday(startTime[2]);
		temp[1] = endTime[0] + "-" + dayTolongday(endTime[1]) + "-" + dayTolongday(endTime[2]);
		return temp;
	}

	public String dayTolongday(int day) {
		String temp;
		// Pads values under 10 with a leading zero; negative values would come out as "0-1".
		if (day < 10) {
			temp = "0" + day;
		} else {
			temp = day + "";
		}
		return temp;
	}

	/**
	 * 整数年月日转换为带横杠的日期
	 */
	public String intNYRToStringNYR(int year, int month, int day) {
		return year + "-" + dayTolongday(month) + "-" + dayTolongday(day);
	}

	/**
	 * 获取预约时间
	 * 从当前日期起连续 count 天
	 *
	 * @param year
	 * @param month
	 * @param day
	 * @param count
	 */
	public List<Bean_Time> getAppointmentDate(int year, int month, int day, int count) {
		List<Bean_Time> temp = new ArrayList<Bean_Time>();
		// The result is not used; this call only sets dayOfWeek as a side effect.
		getWeekdayOfDay2(year, month, day);
		temp.clear();
		int[] tempYMD = {year, month, day};
		for (int i = 0; i < count; i++) {
			// Month and day are not padded here, for example "3/5".
			String date = tempYMD[1] + "/" + tempYMD[2];
			String weekday = getWeekdayOfDay2(tempYMD[0], tempYMD[1], tempYMD[2]);
			if (i == 0) {
				weekday = "今天";
			}
			if (i == 1) {
				weekday = "明天";
			}
			temp.add(new Bean_Time(weekday, date));
			tempYMD = getNextNDay(tempYMD[0], tempYMD[1], tempYMD[2], 1);
		}
		return temp;
	}

	/**
	 * 显示今天
	 * 显示昨天
	 * 其他显示时间
	 *
	 * @return
	 */
	public String getUploadtime2(long created) {

		// The pattern "yyyy-M-d" is unpadded on purpose, so it matches yesterday's string built
		// from plain ints.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		Date date = new Date();
		String sysDate = sdf.format(date);
		int year = Integer.valueOf(sysDate.split("-")[0]);
		int month = Integer.valueOf(sysDate.split("-")[1]);
		int day = Integer.valueOf(sysDate.split("-")[2]);
		int[] lastnyr = getLastNDay(year, month, day, 1);
		String yesterday = lastnyr[0] + "-" + lastnyr[1] + "-" + lastnyr[2];
		// created is in seconds, so it is multiplied by 1000 to give milliseconds.
		String temp = sdf.format(new Date(created * 1000));
		if (temp.equals(sysDate)) {
			temp = "今天";
		} else if (temp.equals(yesterday)) {
			temp = "昨天";
		}

		return temp;
	}

}

/*
 * Groups the slots offered for one date: the date string plus a list of nested slot records, each
 * holding a time and a usability flag as strings.
 */
package com.jalvirel.auto360.bean;

import java.util.List;

public class Bean_Order_BookingTime {
	/** 日期 */
	String date;
	/** 号源 */
	List<Bean_BespeakInfo> bespeakInfo;

	public Bean_Order_BookingTime() {
		super();
	}

	public Bean_Order_BookingTime(String date,
			List<Bean_BespeakInfo> bespeakInfo) {
		super();
		this.date = date;
		this.bespeakInfo = bespeakInfo;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<Bean_BespeakInfo> getBespeakInfo() {
		return bespeakInfo;
	}

	public void setBespeakInfo(List<Bean_BespeakInfo> bespeakInfo) {
		this.bespeakInfo = bespeakInfo;
	}

	@Override
	public String toString() {
		// The list prints through each slot's toString. With an ArrayList holding one slot, the
		// output is Bean_Order_Booking_Time [date=d, bespeakInfo=[Bean_BespeakInfo [time=t,
		// isUsable=u]]].
		return "Bean_Order_BookingTime [date=" + date + ", bespeakInfo="
				+ bespeakInfo + "]";
	}

	/** 号源 */
	public static class Bean_BespeakInfo {

		/** 时间 */
		String time;
		/** 是否可用 */
		String isUsable;

		/**
		 * The nested class is static, so slots are created without an enclosing booking instance.
		 */
		public Bean_BespeakInfo() {
			super();
		}

		public Bean_BespeakInfo(String time, String isUsable) {
			super();
			this.time = time;
			this.isUsable = isUsable;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getIsUsable() {
			return isUsable;
		}

		public void setIsUsable(String isUsable) {
			this.isUsable = isUsable;
		}

		@Override
		public String toString() {
			return "Bean_BespeakInfo [time=" + time + ", isUsable=" + isUsable
					+ "]";
		}

	}
}

// TimePopupWindow: a bottom popup to pick a date and time.
package com.callano.datepicker;

import java.util.Calendar;
import java.util.Date;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalvirel.auto360.R;

/**
 * A popup with the time wheels (pw_time); 确定 hands the picked Date to the OnTimeSelectListener
 * and closes it, 取消 just closes it.
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {
	public enum Type {
		// 年月日时分
		ALL,
		// 年月日
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final View btnSubmit;
	private final View btnCancel;
	private final WheelTime wheelTime;
	private OnTimeSelectListener timeSelectListener;

	public TimePopupWindow(Context context, Type type) {
		super(context);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets PopupWindow dismiss on outside touches and back.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.timepopwindow_anim_style);

		View rootView = LayoutInflater.from(context).inflate(R.layout.pw_time, null);
		btnSubmit = rootView.findViewById(R.id.btnSubmit);
		btnCancel = rootView.findViewById(R.id.btnCancel);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		wheelTime = new WheelTime(rootView.findViewById(R.id.timepicker), type);
		// The wheels start at now; showAtLocation(…, date) turns them again.
		setTime(new Date());
		setContentView(rootView);
	}

	/**
	 * Turns the wheels to date (now when null).
	 */
	public void setTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		// Calendar.MONTH is 0-11, which is what setPicker expects.
		wheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
	}

	public void setCyclic(boolean cyclic) {
		wheelTime.setCyclic(cyclic);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	/**
	 * Shows the popup with the wheels turned to date.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		// Set before showing, so the popup opens already on date.
		setTime(date);
		showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		// Both buttons dismiss the popup; only submit hands the date to the listener.
		if (v == btnSubmit && timeSelectListener != null) {
			timeSelectListener.onTimeSelect(wheelTime.getTime());
		}
		dismiss();
	}
}

/*
 * Callback reporting a wheel's value change with its old and new value.
 */
package com.callano.datepicker;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);

}

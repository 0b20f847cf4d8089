// NumericWheelAdapter: the numbers from min to max.
package com.callano.datepicker;

public class NumericWheelAdapter implements WheelAdapter {
	private final int minValue;
	private final int maxValue;
	// 例如 "%02d"; null 时原样显示
	private final String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends are included, so 1..12 gives 12 items and 0..59 gives 60.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		// A format such as "%02d" pads single digits, so 5 becomes "05"; with no format the plain
		// number is shown.
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getMaximumLength() {
		// Only the first and last items are measured; WheelView multiplies this character count by
		// the width of "0" to size its column.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}

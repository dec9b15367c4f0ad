/*
 * Maps wheel positions to the consecutive integers from minValue to maxValue, both included.
 */
package com.upnock.rcb.widget.wheelview;

/** min..max 的数字 */
public class NumericWheelAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public String getItem(int index) {
		return Integer.toString(minValue + index);
	}

	public int getItemsCount() {
		// The count is inclusive: min 1 and max 12 give 12 items.
		return maxValue - minValue + 1;
	}

	/** 最长一项的字符数 */
	public int getMaximumLength() {
		// Both ends are compared because a negative minimum can be wider, as with -10 against 5.
		return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
	}
}

/*
 * Supplies a wheel's items as the integers minValue through maxValue: 1 to 12 gives 12 items, with
 * index 0 showing "1".
 */
package com.zenvinor.sanguo.wheel;

/**
 * 滚轮的数字项：min到max(含)
 */
public class NumericWheelAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		return String.valueOf(minValue + index);
	}
}

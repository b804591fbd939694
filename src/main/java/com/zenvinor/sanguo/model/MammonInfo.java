/*
 * Two public string fields, num and time, both null until set.
 */
package com.zenvinor.sanguo.model;

public class MammonInfo {
	public String num;
	/**
	 * 游戏倒计时
	 */
	public String time;
}

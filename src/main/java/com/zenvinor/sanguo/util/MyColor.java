/*
 * Two hex color strings in #RRGGBB form, kept as text.
 */
package com.zenvinor.sanguo.util;

public class MyColor {
	// 我的黄色：#fad280
	public static final String QHColor = "#fad280";

	// 所有颜色
	public static final String SuoYouColor = "#4c2b00";
}

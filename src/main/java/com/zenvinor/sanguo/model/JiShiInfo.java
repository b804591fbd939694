/*
 * Five string fields set by callers; the explicit constructor adds nothing beyond the default one.
 */
package com.zenvinor.sanguo.model;

public class JiShiInfo {

	public String bailiTime;//-- 百里弹
	public String shiliCount;//-- 试炼
	public String wanliTime;//-- 万里弹
	public String shiliTime;
	public String serverNowTime;

	public JiShiInfo() {

	}
}

/*
 * Holds one announcement's id, title, body, creation time, deletion flag and special flag.
 */
package com.zenvinor.sanguo.model;

public class GongGaoInfo {
	public String ID;
	public String Title;
	public String Content;
	public String CreateTime;
	public String ISdel;
	public String Tsprt;//是否是特殊公告  1表示特殊公告 (小跑马灯显示)
}

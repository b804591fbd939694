package com.zenvinor.sanguo.model;

/**
 * IsUse holds the text true or false, not a boolean.
 */
public class ActivitySwitchInfo {
	public String ID;
	public String Name;//": 名称
	public String IsUse;//": true
	//true:活动可用 false:活动关闭
	public String BeginTime;//": 活动开始时间
	public String EndTime;//": 活动结束时间
	public String Explain;//": 活动说明
}

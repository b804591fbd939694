/*
 * Holds one draw record: its id, user id and name, the slot drawn, and the time.
 */
package com.zenvinor.sanguo.model;

public class ChouJiangRecordInfo {
	//"ID":编号,
	//"GroupID":"用户ID",
	//"GroupName":"名称",
	//"Goodsvalue":"抽到第几个",
	//"Time":"2011-10-10"
	public String ID;
	public String Groupid;
	public String GroupName;
	public String Goodsvalue;
	public String Time;
}

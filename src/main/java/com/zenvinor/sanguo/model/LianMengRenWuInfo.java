/*
 * Five public string fields with no behaviour; values start null.
 */
package com.zenvinor.sanguo.model;

public class LianMengRenWuInfo {
	public String TaskID;
	public String GroupID;
	public String Statu;
	public String Reward; //奖励 PHY+10
	public String content;
}

/*
 * Four public string fields for one entry, null until set, with no logic.
 */
package com.zenvinor.sanguo.model;

public class RealTimePkDataInfo {
	public String AttackNum;
	public String GroupID;
	public String GroupName;
	public String HarmHP;
}

/*
 * Four public string fields, all null until set; no behaviour.
 */
package com.zenvinor.sanguo.model;

public class LqActivityInfo {
	public String ID;
	public String GroupID;
	public String CreateTime;
	public String IsUse;
}

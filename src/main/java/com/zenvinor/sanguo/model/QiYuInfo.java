/*
 * Six public string fields, all null until set; no behaviour.
 */
package com.zenvinor.sanguo.model;

public class QiYuInfo {
	
	public String ID;
	public String GenID;
	public String EXP;
	public String Hour;
	public String EAT;
	public String CreateTime;

}

/*
 * Four public string fields, all null until set; no behaviour.
 */
package com.zenvinor.sanguo.model;

public class QiYuConfigInfo {
	public String GenID;
	public String EXP;
	public String NewLevel;
	public String GenLevel;
}

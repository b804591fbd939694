/*
 * Two public string fields for one entry, both null until set.
 */
package com.zenvinor.sanguo.model;

public class MammonListInfo {
	public String GroupName;
	public String GoldDealNum;
}

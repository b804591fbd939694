/*
 * Five public string fields, all null until filled; no behaviour.
 */
package com.zenvinor.sanguo.model;

public class LeiJiLoginInfo {
	public String GroupNum;
	public String day;
	public String ID;
	public String Goods;
	public String statu;
}

/*
 * Plain holder of String fields for one record; IsUse and CreateTime are kept as text, so IsUse is
 * the string "0" or "1".
 */
package com.zenvinor.sanguo.model;

public class ZhihuanInfo {
	
	public String ID;
	
	public String GroupID;
	
	public String RandomEquID1;
	
	public String EquIDN1;
	
	public String RandomEquID2;
	
	public String EquIDN2;
	
	public String EquIDN3;
	
	//换魂后装备是否使用状态 0：未使用，1使用
	public String IsUse;
	
	//换魂后装备创建时间
	public String CreateTime;

}

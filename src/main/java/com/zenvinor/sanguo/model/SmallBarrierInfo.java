/*
 * String record of sixteen fields for one entry. Numeric-looking values such as SuggestLevel,
 * NeedVIT and PKCount are kept as text for callers to parse.
 */
package com.zenvinor.sanguo.model;

public class SmallBarrierInfo {

	public String OrderNumber;
	public String FirstFoeID;
	public String SmallBarrierID;
	public String SmallBarrierName;
	public String Description;
	public String SuggestLevel;
	public String Record;
	public String GetPrestige;
	public String GetSilver;
	public String NeedVIT;
	public String IsPK;           //'是否多人博斗关卡
	public String PKCount;     //'多人博斗关卡需要打的门将
	public String MaxPK;
	public String GetEXP;
	public String GetThing;
	public String IsBoss;


}

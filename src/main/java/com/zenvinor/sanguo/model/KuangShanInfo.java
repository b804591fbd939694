/*
 * Record of eleven public string fields, all null until filled, with no methods or checks.
 */
package com.zenvinor.sanguo.model;

public class KuangShanInfo {
	public String GroupID;
	public String ForName;
	public String CreateTime;
	public String type;
	public String MianID;
	public String GroupName;
	public String level;
	public String ProtectionID;
	public String MianType;
	public String NPC;
	public String OccupationTime;
	
}

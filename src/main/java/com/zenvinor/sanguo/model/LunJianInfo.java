/*
 * Record of ten public string fields with no behaviour; every value starts null.
 */
package com.zenvinor.sanguo.model;

public class LunJianInfo {
	public String ThreeGenID;
	public String GroupID;
	public String PKCount;
	public String Integration;
	public String GroupName;
	public String Level;
	public String GenRank;
	public String Status;
	public String Ranking;
	public String GetIntegration;
	
}

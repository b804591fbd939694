/*
 * Serializable holder of fragment counts (SP_1_Count to SP_10_Count and totals), a price,
 * ownership values and one equipment ID; fields are public and set directly, and isCanPinghe
 * starts false.
 */
package com.zenvinor.sanguo.model;

import java.io.Serializable;

/**
 * 碎片信息
 */
public class SuiPianInfo implements Serializable{
	private static final long serialVersionUID = 2037711032740510716L;
	public int SP_1_Count;
	public int SP_2_Count;
	public int SP_3_Count;
	public int SP_4_Count;
	public int SP_5_Count;
	public int SP_Count;
	public int SP_Have;
	public String EquID;
	public int SP_Price;
	public int HaveEqu;
	public int SP_6_Count;
	public int SP_7_Count;
	public int SP_8_Count;
	public int SP_9_Count;
	public int SP_10_Count;
	public boolean isCanPinghe = false;
}

/*
 * Serializable record of public string fields plus an int Place that defaults to 0.
 */
package com.zenvinor.sanguo.model;

import java.io.Serializable;

public class MingGeInfo implements Serializable{
	/**
	 * A fixed version id keeps serialized instances readable across compatible class changes.
	 */
	private static final long serialVersionUID = 1080977848808779231L;
	public String ID;
	public String IsDelete;
	public String GenID;
	public String KismetID;
	public String KismetArea;
	public String KPrice;
	public String KismetName;
	public String KismetType;
	public String KismetLV;
	public String KismetValue;
	public String Kismetgrade;
	public String KismetEXP;
	public int Place;
}

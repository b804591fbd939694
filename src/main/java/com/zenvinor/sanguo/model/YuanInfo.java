/*
 * Plain holder of String fields that callers fill and read as-is; no field is parsed or checked
 * here.
 */
package com.zenvinor.sanguo.model;

public class YuanInfo {

	public String ID;
	
	public String GenID;
	
	public String NtypeID;
	
	public String addtype;
	
	public String addValue;
	
	public String explain;
	
	public String ALLID;
	
}

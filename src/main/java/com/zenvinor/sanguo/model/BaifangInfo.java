/*
 * Holds integer counts from successive visits plus five Get counters.
 */
package com.zenvinor.sanguo.model;

public class BaifangInfo {
	//首次拜访后数量 第二次 第三次 等 
	public int Gen1;
	public int Gen2;
	public int Gen3;
	public int PhucDuyen;
	
	public int Get200;
	public int Get400;
	public int Get600;
	public int Get800;
	public int Get1000;
	
}

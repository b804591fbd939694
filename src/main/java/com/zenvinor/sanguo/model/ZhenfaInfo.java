/*
 * Plain holder of one formation's integer values; IsUse carries the codes 1, 2 or 3 listed above
 * it.
 */
package com.zenvinor.sanguo.model;

/**
 * 阵法信息
 */
public class ZhenfaInfo {

	public int TacticsID;
	
	public int TacticsLV;
	
	public int TacticsGrade;
	
	public int NumberOne;
	
	public int NumberTwo;
	
	public int First;
	
	//1使用  2 不使用  3升级中
	public int IsUse;
	
	public int ValueOne;
	
	public int ValueTwo;
	
	public int ValueOneInt;
	
	public int ValueTwoInt;
	
}

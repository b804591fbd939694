/*
 * Plain holder for one ranking row; every field is kept as a String.
 */
package com.zenvinor.sanguo.model;

/**
 * 襄阳战排行榜实体类
 */
public class XzPaiHangInfo {

	public String GroupID;
	
	public String  Barrier;
	
	public String GroupName;

	public String  Level;

	public String  GetStar;
}

package com.zenvinor.sanguo.model;

/**
 * 月卡实体类
 */
public class YueKaInfo {

	/*
	 * ID       数字
	   Type	    数字
	   Goods    数字
	   Day		数字
	   ReceiveTime	字符串	
	   GroupNum		数字
	   statu       字符串“已领取”，“未领取” （可能为空）
	 *
	 */
	
	public String ID;
	
	public String Type;
	
	public String Goods;
	
	public String GroupNum;
	
	public String ReceiveTime;
	
	public String Day;
	
	public String statu;
	
	/**
	 * Starts true, while every other field starts as null.
	 */
	public boolean iscanBuy=true;
	
}

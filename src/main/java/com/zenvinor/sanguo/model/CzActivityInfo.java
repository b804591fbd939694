package com.zenvinor.sanguo.model;

public class CzActivityInfo {
//	ID	编号	String	True
//	Name	活动名称	String	True
//	Money	需充值的金银锭	String	True
//	IsUse	True:活动可用 false:活动关闭	String	True
//	BeginTime	活动开始时间	String	True
//	EndTime	活动结束时间	String	True
//	goodsValue	1金币 2银币 3能量 4 商城箱子增长 5 修为 6 体力 7 核能开采时间减少 8核能开采增长率	String	True
	public String ID;
	public String Name;
	public String Money;
	public String IsUse;
	public String BeginTime;
	public String EndTime;
	/**
	 * goodsValue is a code from 1 to 8 naming the reward kind, kept as a string.
	 */
	public String goodsValue;
}

package com.zenvinor.sanguo.model;

import java.util.List;

public class HarmHPRankingInfo {
	/*
	Name	字段(包含所有字段)	结果	成功失败
	TotalPageNum	总页数	0	True
	TotalCount	总记录数	0	True
	PageIndex	当前页	1	True
	PageSize	每页记录	0	True
	Data	返回数据	Object	True
	HarmHP	伤害值	String	True
	lastInfo 上周伤害第一
		"BroLevel":"39",
		"LastPK":"帝王级",
		"Duration":"2014-04-25 18:18:43 至 2014-04-30 18:18:43",
	list	本周伤害排行	Object	True
		GroupID	用户ID
			String	True
		GroupName	用户名	String	True
		HarmHP	伤害值	String	True
		Level	等级	String	True
	finalInfo	最终伤害量	Object	True
		HarmHP	伤害量	String	True
		AttackNum	活动次数	String	True
		Duration	活动时间	String	True
		Ranking	在活动排行	String	True
		Silver	奖励银币	String	True
		pyd	奖励善缘	String	True
	finalKill	最终排名	Object	True
		GroupID	用户ID	String	True
		GroupName	名称	String	True
		HarmHP	伤害量	String	TrueLevel	Level 等级
	*/
	public LastInfo lastInfo;
	public List<HarmHpInfo> list;
	public FinalInfo finalInfo;
	public FinalKill finalKill;
	/**
	 * These inner classes are not static, so code outside must create one through an outer
	 * instance, as in outer.new HarmHpInfo().
	 */
	public class HarmHpInfo{
		public String GroupID;
		public String GroupName;
		public String HarmHP;
		public String Level;
	}
	public class LastInfo{
		public String Duration;
		public String BroLevel;
		public String LastPK;
	}
	//最终伤害量
	public class FinalInfo{
		public String HarmHP;
		public String AttackNum;
		public String Duration;
		public String Ranking;
		public String Silver;
		public String pyd;
	}
	//最终排名
	public class FinalKill{
		public String GroupID;
		public String GroupName;
		public String HarmHP;
		/**
		 * The field is lowercase level here, unlike Level in HarmHpInfo.
		 */
		public String level;
	}
}

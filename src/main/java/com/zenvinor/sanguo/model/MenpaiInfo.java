/*
 * Holds the fields of one record, mostly as strings. labashu, isNeedYindao and lingshi are ints,
 * and labashu, qishi and lingshi are given starting values.
 */
package com.zenvinor.sanguo.model;

public class MenpaiInfo {
	/*<GroupID>2</GroupID>
	<GroupName>用户名</GroupName>
	<groupDegree>0</groupDegree>
	<groupYuanbao>0</groupYuanbao>
	<groupYinliang>0</groupYinliang>
	<groupTili>0</groupTili>
	<groupWeiwang>0</groupWeiwang>
	<groupYuanqi>0</groupYuanqi>
	<nextYuanQiTime>0</nextYuanQiTime>
	<nextTiLiTime>0</nextTiLiTime>
	<groupVip>0</groupVip>
	<groupId>1</groupId>
	<groupDizi>0</groupDizi>
	<allYuanQiTime>0</allYuanQiTime>
	<allTiLiTime>0</allTiLiTime>
	<pyd>1</pyd>
	<maxgroupTili>3</maxgroupTili>
	<maxgroupYuanqi>3</maxgroupYuanqi>
	<mizhi_dan>0</mizhi_dan>
	<putong_dan>0</putong_dan>
	<labashu>0</labashu>
	<isShouchong>0</isShouchong>
	<chuangShuNum>1</chuangShuNum>
	<qishi>0</qishi>
	<lingshi>0</lingshi>
	 */
	
	public String groupId;
	public String groupName;
	public String groupDegree;
	public String groupYuanbao;
	public String groupYinliang;
	public String groupTili;
	public String groupWeiwang;
	public String groupYuanqi;
	public String nextYuanQiTime;
	public String nextTiLiTime;
	public String groupVip;
	public String groupDizi;
	public String allYuanQiTime;
	public String allTiLiTime;
	public String pyd;
	public String maxgroupTili;
	public String maxgroupYuanqi;
	public String mizhi_dan;
	public String putong_dan;
	public String lianMengName;
	/**
	 * labashu, isNeedYindao and lingshi start at 0 and qishi at "0", so these read as zero before
	 * they are filled. Every other field starts null.
	 */
	public int labashu = 0;
	public String isShouchong;
	public int isNeedYindao;
	public String chuangShuNum;
	public String all_price;
	public String qishi = "0";
	public int lingshi = 0;

	/**
	 * Returns Object's default class-name-and-hash string, so logging an instance shows none of
	 * its field values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}

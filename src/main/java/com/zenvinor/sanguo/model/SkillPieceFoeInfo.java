/*
 * Six public string fields with no logic or validation; every value starts null until set.
 */
package com.zenvinor.sanguo.model;

public class SkillPieceFoeInfo {

	public String GroupID; //) -- 修练者
	public String FoeGenID;//)    -- 守护的仇敌门将
	public String Level;//) -- 突破等级
	public String Silver;//) -- 收集到的铜钱
	public String CZ_Number;//) -- 护残立即刻
	public String GroupName;
}

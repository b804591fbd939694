package com.zenvinor.sanguo.model;

/**
 * All values are strings. Level is the player level required.
 */
public class EquPieceFoeInfo {
	public String GroupID;//装备ID 
	public String GroupName;//装备模具名称
	public String Equid;//武将装备id
	public String Level;//所需玩家等级
	public String SP_Number;//关口数量
	public String FoeGenID;	//关口武将id
}

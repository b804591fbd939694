package com.zenvinor.sanguo.model;

import java.io.Serializable;

public class CanzhangInfo implements Serializable{
	/**
	 * Changing this value stops previously serialized instances from being read back.
	 */
	private static final long serialVersionUID = 2037711032740510670L;
	/**
	 * A SkillID of -1 means no skill, per the notes at the end of this class.
	 */
	public String SkillID;//技能ID
	public String ATT;//攻击
	public String DEF;//防御
	public String MAG;//智力
	public String STR;//血量
	public String CZ_Price;//出售残章价格
	public int CZ_Have;//当前现有残章数量
	public int CZ_1_Count;//装备数量
	public int CZ_2_Count;//合成石数量
	public int CZ_3_Count;//出售装备需残章的数量
	public int CZ_4_Count;//出售合成石需残章的数量
	public int CZ_5_Count;//已拥有残章的数量
	public int CZ_Count;//已拥有残章的数量
	
	
	public int MouldCount;//合成所需模具数
	
	public boolean isCanPinghe = false;//是否能合成为残章
	
	//以下是技能信息
	public String HaveSkill;//"有技能."/"无"
	public String SkillName;//技能名称
	public String SkillRank;
	public String SkillType;//技能类型
	public String skillDirections;
	
	//"SkillID":string	(=-1 无技能)
	//"SkillRank":string(1 -10)
	//"SkillType":
	//	1 攻击 2 防御 3 体力 4智力
	//	5 具有产出银币的技能 
	//	6 投掷魔鬼宝石，获得对应能量宝石 7装备制造技能
	//	8六脉招式，刀 剑 斧 盾 枪 蛇 弓 戟 为 0 1 2 3 4 5 6 7
	//	9 兵法技能   是第几个技能
	//	66获得加速卡技能 12 合成石合成装备技能 13神将重生石技能
}

/*
 * Mixes public string fields with six object references, three EquInfo and three SkillInfo, and
 * all of them stay null until assigned.
 */
package com.zenvinor.sanguo.model;

public class LunJianZhenRongInfo {
	public String GenId;
	public String GroupID;
	public String GenName;
	public String GenLevel;
	public String EquID;
	public String GenNexEXP;
	public String IsUse;
	public String GenSumEXP;
	public String Phase;
	public String CAP;
	public String GenRank;
	public String EquLevel;
	
	public String pyd;
	
	public String ID;
	public String GenPrice;
	public String IATT;
	public String IHP;
	public String IDEF;
	public String IMAG;
	public String EquPrice;
	public String Fate;
	public String book;
	public String GenEXP;
	public String RefiningLevel;
	
	/**
	 * The three equipment slots and three skill slots are separate fields rather than arrays, so
	 * code that uses them must check each one for null on its own.
	 */
	public EquInfo equ1;
	public EquInfo equ2;
	public EquInfo equ3;
	public SkillInfo skill1;
	public SkillInfo skill2;
	public SkillInfo skill3;
	public String GenOrderNum;
	public String SkillID;
	public String SkillLevel;
	public String SkillPrice;
	
}

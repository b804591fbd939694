/*
 * Carries the data one item dialog shows. type stays -1 until set, stat, price and rank strings
 * read as "0" and value as empty when never assigned, and id and num are set only by the
 * two-argument constructor.
 */
package com.zenvinor.sanguo.model;

public class DialogInfos {
	public String id;
	public String num;
	public int type = -1;//判断物品类型: 1:物品、2:武将、3:图纸、4:装备、5:技能 
	public String name;
	public String explain;
	public String ATT = "0";
	public String DEF = "0";
	public String HP  = "0";
	public String STR = "0";
	public String MAG = "0";
	public String Price = "0";
	public String Rank = "0";
	public String value = "";
	public String index_CZ;		//残章索引(碎片是-1)
	public String skillType = "0";
	public String equType = "0";
	public String only_id;
	public DialogInfos(String id,String num){
		this.id = id;
		this.num = num;
	}
	public DialogInfos(){
		
	}
}

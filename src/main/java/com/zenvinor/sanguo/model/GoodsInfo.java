package com.zenvinor.sanguo.model;

/**
 * ID, ID1 and GoodsID are three separate fields. Prices, counts and levels are all strings.
 */
public class GoodsInfo {
	public String ID;
	public String ID1;
	public String name;
	public String explain;
	public String GoodsPrice;
	public String GoodsNum;
	public String GVIP;
	public String GoodsID;//物品ID 
	public String state;
	public String Glevel;//物品等级
	//物品种类 1绿 2蓝 3紫 4橙 胚装
	//物品种类 模具 5绿 6蓝（差30个橙模具）其余中级定型石，高级定型石，玄甲鼎，显血图（8个），显攻图（8个），合成石（25个），加速卡（5个），加速卡，化尘露（8个），添加框（25） 
	//物品等级 5 0 4 3 2  10 15 20 25 -取到数值/改为大写A,B,C,D,E
	public String PrimeCost;
	public String notify;
	
	public String goodsValue;
	public String GroupID;
}

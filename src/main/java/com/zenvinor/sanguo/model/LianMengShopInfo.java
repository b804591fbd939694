package com.zenvinor.sanguo.model;

/**
 * Status fields are strings, so the codes noted below (1, 2, -1, 0) are text, not numbers.
 */
public class LianMengShopInfo {
	public String GoodsID;
	public String OpenFunds; //开通所需资金:15000
	public String OpenContribution; // 开通所需贡献:5000
	public String Glevel;
	public String GoodsNum;
	public String Honor;
	public String Prestige;
	public String isopen;//1.已开通  2.未开通
	public String ShopID;
	
	//Buynum为0都是未学习 ShopID（-1为未开通，有帮派但未点击） Isopen 1.开通 2.未开通 其他为学习的次数
	public String BuyNum;
}

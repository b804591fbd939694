/*
 * Five public string fields for one item, all null until set.
 */
package com.zenvinor.sanguo.model;

public class ShopInfo {
	public String Goodsid;
	public String GoodsPrice;
	public String Name;
	public String IsShow;
	public String goodsNum;      //数量 代金券 100元宝   
}

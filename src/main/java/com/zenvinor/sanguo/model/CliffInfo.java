package com.zenvinor.sanguo.model;

public class CliffInfo {
//	"Goods":"领取的东西",
//	"Totality":"总共抽了几次",
//	"CallONNum":"避兵框可抽次数",
//	"CallON":"当前抽到第几个了避兵丁",
//	"ClickTime":上次抽装备时间
	public String Goods;//领取的东西
	/**
	 * Counters are int and default to 0. Goods and ClickTime stay strings.
	 */
	public int Totality;//总抽装备次数
	public int CallONNum;//可抽次数
	public int CallON;
	public int isok;
	public String ClickTime;//上次使用时间
}

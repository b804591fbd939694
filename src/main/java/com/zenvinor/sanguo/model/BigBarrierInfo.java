package com.zenvinor.sanguo.model;

public class BigBarrierInfo {
	//"BigBarrierID": 1,
	//"Description": "守卫五丈原",
	//"Plot": "蜀军连败，魏军势如破竹，铁骑浩浩荡荡，直逼蜀都腹地，五丈原！诸葛亮提笔写下了一封亲笔书信，命人飞马送往北方鸣琴堂。蜀军再次凯旋。",
	//"FoeID": "1,2,3,4,5,6,7,8,1",
	//"IsPK": "1",	是否可以取胜 
	//"IsWinAddPHY": "15",  取胜可获 体力
	//"BigBarrierName": "五丈之战"
	public String BigBarrierID;
	public String Description;
	public String Plot;
	/**
	 * FoeID is a comma-separated ID list. The sample repeats 1, so entries need not be unique.
	 */
	public String FoeID;
	public String IsPK;
	public String IsWinAddPHY;
	public String BigBarrierName;
}

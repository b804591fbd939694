package com.zenvinor.sanguo.model;

public class ChuanShuInfo {
	//"ID ": "2",//
	//"title ": "test",//标题
	//"Content ": "test",//内容
	//"ISOK ": "1",//0表示保存(未发表) 1表示
	//"FromID": "1",//来自谁的用户ID
	//"Type": "1",//1 密函/测试版本抽奖  2测试填写账号  3客户端版本/属性属性
	//"Time": "2014-06-19 18:51:11" //发送密函时间
	public String ID;
	public String GroupID;
	public String title;
	public String Content;
	/**
	 * ISOK 0 means saved but not yet sent. Type picks one of the three kinds listed above.
	 */
	public String ISOK;
	public String FromID;
	public String Type;
	public String Time;
}

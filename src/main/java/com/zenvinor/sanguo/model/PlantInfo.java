/*
 * Plain string record laid out as seven numbered slots for each attribute. landType, LandTime,
 * SeedGrade, PlantValue, Land, GenID and LandRed each run from 1 to 7, and a few shared fields sit
 * alongside them. Nothing here ties the slots together, so keeping slot n consistent across the
 * groups is up to the code that fills and reads it.
 */
package com.zenvinor.sanguo.model;

public class PlantInfo {
	/*<GroupID>2</GroupID>
	 * <ID></ID>
	 <LandType>2</LandType>                --土地类型   1:土地     2:水池    3.沙漠
	 <LandTime>2</LandTime>                --种植开始的时间  1个小时成熟
	 <SeedGrade>2</SeedGrade>             -- 种植了产品品级
	 <PlantYLNum>2</PlantYLNum>        --绿叶数量
	 <PlantValue></PlantValue>            --种植获得生产值
	 <CreateTime></CreateTime>*/

	public String GroupID;
	/**
	 * GroupID, ID, PlantYLNum and CreateTime carry no slot suffix and apply to the record as a
	 * whole.
	 */
	public String ID;
	public String PlantYLNum;
	public String landType1;
	public String landType2;
	public String landType3;
	public String landType4;
	public String landType5;
	public String landType6;
	public String landType7;
	
	/**
	 * In each group the suffix is the slot number. Because these are named fields rather than
	 * arrays, adding an eighth slot means adding one field to every group.
	 */
	public String LandTime1;
	public String LandTime2;
	public String LandTime3;
	public String LandTime4;
	public String LandTime5;
	public String LandTime6;
	public String LandTime7;
	
	public String SeedGrade1;
	public String SeedGrade2;
	public String SeedGrade3;
	public String SeedGrade4;
	public String SeedGrade5;
	public String SeedGrade6;
	public String SeedGrade7;
	
	public String PlantValue1;
	public String PlantValue2;
	public String PlantValue3;
	public String PlantValue4;
	public String PlantValue5;
	public String PlantValue6;
	public String PlantValue7;
	
	public String Land1;
	public String Land2;
	public String Land3;
	public String Land4;
	public String Land5;
	public String Land6;
	public String Land7;
	
	public String CreateTime;
	
	public String GenID1;
	public String GenID2;
	public String GenID3;
	public String GenID4;
	public String GenID5;
	public String GenID6;
	public String GenID7;
	
	public String LandRed1;
	public String LandRed2;
	public String LandRed3;
	public String LandRed4;
	public String LandRed5;
	public String LandRed6;
	public String LandRed7;
}

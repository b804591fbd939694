/*
 * Integer levels at which game features open, as their javadoc says. Several share a value, such
 * as 25, 20, 15 and 10, so changing one does not move its peers.
 */
package com.zenvinor.sanguo.util;

public interface LevelUtils {
	
	/**
	 * 比武开启等级
	 */
	public static final int BIWUOPENLEVEL = 10;
	/**
	 * 同仁开启等级
	 */
	public static final int TONGRENLEVEL = 20;
	/**
	 * 问道开启等级
	 */
	public static final int WENDAOLEVEL= 25;
	/**
	 * 铭格开启等级
	 */
	public static final int MINGGEOPENLEVEL = 30;
	
	public static final int ZHEFAOPENLEVEL = 40;
	/**
	 * 英雄帖 赢两多 开启等级
	 */
	public static final int YINGLIANGDUOLEVEL = 25;
	
	/**
	 * 口诀开启等级
	 */
	public static final int KOUJUELEVEL = 10;
	
	public static final int PEIYANGTENLEVEL = 15;
	
	/**
	 * 一键强化
	 */
	public static final int ONEKEYSTRONGLEVEL = 15;
	
	public static final int XUEZHANLEVEL = 16;
	
	public static final int JIANGHUSAODANGLEVEL = 20;
}

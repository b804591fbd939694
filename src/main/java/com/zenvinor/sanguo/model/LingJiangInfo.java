/*
 * Three public string fields, all null until set by callers.
 */
package com.zenvinor.sanguo.model;

public class LingJiangInfo {
    public String Num; //领将数量
	public String ShowItem;
	
	public String ShowBtn;        //'是否显示
}

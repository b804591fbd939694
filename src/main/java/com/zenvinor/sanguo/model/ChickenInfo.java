/*
 * Holds a build's creation time, the current time and a completion flag as strings.
 */
package com.zenvinor.sanguo.model;

public class ChickenInfo {
	public String createtime;//建造站时间(要减时间戳)
	public String thisTime;//当前时间
	public String isok;//是否建造完(完食)
}

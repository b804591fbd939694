/*
 * Plain holder of a title's ID and its Contest text, both set directly as Strings.
 */
package com.zenvinor.sanguo.model;

/**
 * 称号信息
 */
public class TitleInfo {
	public String ID;
	public String Contest;
}

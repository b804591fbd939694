/*
 * Holds an id, a battle id and a battle name for one opponent entry.
 */
package com.zenvinor.sanguo.model;

public class FoeInfo {
	public String ID;
	public String FoeID;
	public String FoeName;
}
//ID:编号FoeID:对战Id
//FoeName:对战名称

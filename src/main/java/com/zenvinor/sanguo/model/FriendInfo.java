/*
 * Holds one friend-list row: ids, name, level, type fields and requesting group.
 */
package com.zenvinor.sanguo.model;

public class FriendInfo {
	public String ID;
	public String GroupID;
	public String GroupName;
	public String Level;
	public String Type;
	public String FromGroupID;
	public String istype;
}

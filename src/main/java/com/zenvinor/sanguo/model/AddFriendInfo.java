/*
 * Holds one friend request's area, group, levels, user id and message as strings.
 */
package com.zenvinor.sanguo.model;

public class AddFriendInfo {
	public String AreaID;
	public String GroupID;
	public String GroupName;
	public String Level;
	public String VipLevel;
	public String UID;
	public String Content;
}

/*
 * Holds one record of thirty string fields and moves it in two ways: copyEquValue copies every
 * field from one instance onto another, and the Parcelable methods flatten it into an Android
 * Parcel and rebuild it. writeToParcel and createFromParcel use the same field order, and
 * copyEquValue lists the same thirty fields. A new field must therefore be added in all three
 * places to survive both a copy and a parcel round trip.
 */
package com.zenvinor.sanguo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LianMengInfo implements Parcelable {
	public String ID;
	public String AllianceName;//联盟名称
	public String Wang;
	public String Members;        //'联盟人数
	public String MaxMembers;        //'最大人数
	/**
	 * Level, Contribution and Funds hold numbers as strings. The ranges in their comments are not
	 * enforced by this class, so parsing and bounds checks are up to callers.
	 */
	public String Level;//联盟等级:0~5
	public String Contribution;//贡献值:0~9999
	public String Funds;//资金  :0~9999
	public String Announcement;     //'公告
	public String CreatTime;
	/**
	 * The explicit null is the same as the default value. createFromParcel overwrites it with
	 * whatever was parceled, and a parceled null comes back as null.
	 */
	public String Code = null;//1.盟主待确认 2:普通用户待审核
	public String TaskNum; //剩余宝箱数量
	public String SendPHY;
	public String GroupName;
	public String Groupid;//根据这个判断自己是否有联盟
	public String AllianceID;
	public String Rank;
	public String ALLPrestige;
	public String Prestige;
	public String ALLHonor;
	public String Honor;
	public String AlertTime;
	public String genid;
	public String Title;
	public String Content;
	public String sendcount;//发件箱数量
	public String Statu;
	public String AcceptGroupid;
	public String SendGroupid;
	public String viplevel;//0 无vip
	
	/**
	 * Copies into neInfo from info, field by field, so argument order matters: swapping the two
	 * overwrites the source instead. Strings are immutable, so sharing references leaves the two
	 * objects independent afterwards. Both arguments must be non-null, or the first field access
	 * throws NullPointerException.
	 */
	public static void copyEquValue(LianMengInfo neInfo, LianMengInfo info) {
		neInfo.ID = info.ID;
		neInfo.AllianceName = info.AllianceName;
		neInfo.Wang = info.Wang;
		neInfo.Members = info.Members;
		neInfo.MaxMembers = info.MaxMembers;
		neInfo.Level = info.Level;
		neInfo.Contribution = info.Contribution;
		neInfo.Funds = info.Funds;
		neInfo.Announcement = info.Announcement;
		neInfo.CreatTime = info.CreatTime;
		neInfo.Code = info.Code;
		neInfo.TaskNum = info.TaskNum;
		neInfo.SendPHY = info.SendPHY;
		neInfo.GroupName = info.GroupName;
		neInfo.Groupid = info.Groupid;
		neInfo.AllianceID = info.AllianceID;
		neInfo.Rank = info.Rank;
		neInfo.ALLPrestige = info.ALLPrestige;
		neInfo.Prestige = info.Prestige;
		neInfo.ALLHonor = info.ALLHonor;
		neInfo.Honor = info.Honor;
		neInfo.AlertTime = info.AlertTime;
		neInfo.genid = info.genid;
		neInfo.Title = info.Title;
		neInfo.Content = info.Content;
		neInfo.sendcount = info.sendcount;
		neInfo.Statu = info.Statu;
		neInfo.AcceptGroupid = info.AcceptGroupid;
		neInfo.SendGroupid = info.SendGroupid;
		neInfo.viplevel = info.viplevel;
	}

	/**
	 * Returns 0 because only strings are written, so no file descriptors are involved.
	 */
	public @Override
	int describeContents() {
		return 0;
	}

	public @Override
	void writeToParcel(Parcel dest, int flags) {
		// This sequence is the parcel layout, and createFromParcel reads the same thirty fields in
		// the same order. A mismatch between the two does not fail; it silently shifts values into
		// the wrong fields.
		dest.writeString(ID);
		dest.writeString(AllianceName);
		dest.writeString(Wang);
		dest.writeString(Members);
		dest.writeString(MaxMembers);
		dest.writeString(Level);
		dest.writeString(Contribution);
		dest.writeString(Funds);
		dest.writeString(Announcement);
		dest.writeString(CreatTime);
		dest.writeString(Code);
		dest.writeString(TaskNum);
		dest.writeString(SendPHY);
		dest.writeString(GroupName);
		dest.writeString(Groupid);
		dest.writeString(AllianceID);
		dest.writeString(Rank);
		dest.writeString(ALLPrestige);
		dest.writeString(Prestige);
		dest.writeString(ALLHonor);
		dest.writeString(Honor);
		dest.writeString(AlertTime);
		dest.writeString(genid);
		dest.writeString(Title);
		dest.writeString(Content);
		dest.writeString(sendcount);
		dest.writeString(Statu);
		dest.writeString(AcceptGroupid);
		dest.writeString(SendGroupid);
		dest.writeString(viplevel);
	}

	/**
	 * The framework looks up this field by the exact name CREATOR when unparceling this class.
	 */
	public static final Parcelable.Creator<LianMengInfo> CREATOR = new Creator<LianMengInfo>() {

		@Override
		public LianMengInfo[] newArray(int size) {
			// Creates an array of the requested size whose slots are all null.
			return new LianMengInfo[size];
		}

		@Override
		public LianMengInfo createFromParcel(Parcel source) {
			// A fresh instance is filled by reading strings in the order writeToParcel wrote them,
			// so each read must line up with the matching write.
			LianMengInfo info = new LianMengInfo();
			info.ID = source.readString();
			info.AllianceName = source.readString();
			info.Wang = source.readString();
			info.Members = source.readString();
			info.MaxMembers = source.readString();
			info.Level = source.readString();
			info.Contribution = source.readString();
			info.Funds = source.readString();
			info.Announcement = source.readString();
			info.CreatTime = source.readString();
			info.Code = source.readString();
			info.TaskNum = source.readString();
			info.SendPHY = source.readString();
			info.GroupName = source.readString();
			info.Groupid = source.readString();
			info.AllianceID = source.readString();
			info.Rank = source.readString();
			info.ALLPrestige = source.readString();
			info.Prestige = source.readString();
			info.ALLHonor = source.readString();
			info.Honor = source.readString();
			info.AlertTime = source.readString();
			info.genid = source.readString();
			info.Title = source.readString();
			info.Content = source.readString();
			info.sendcount = source.readString();
			info.Statu = source.readString();
			info.AcceptGroupid = source.readString();
			info.SendGroupid = source.readString();
			info.viplevel = source.readString();
			return info;
		}
		
	};
}

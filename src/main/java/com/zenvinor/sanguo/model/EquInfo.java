/*
 * Holds one piece of equipment's identity, owner, stats and refining data as strings and can cross
 * Android component boundaries as a Parcelable. writeToParcel and CREATOR.createFromParcel handle
 * the same 24 fields in the same order, and Dizi embeds up to three of these through
 * writeParcelable. copyEquValue copies all 24 fields from one existing instance into another.
 */
package com.zenvinor.sanguo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EquInfo implements Parcelable {
	public String ID;
	public String GenID;
	public String EquID;
	public String GenName;
	public String EquName;
	public String EquType;
	public String EquRank;
	public String EquLevel;
	public String EquPrice;
	public String HP;
	public String ATT;
	public String DEF;
	public String MAG;
	public String Place;
	public String EquDirections;
	public String XGFNDirections;
	public String EquRefining;
	/**
	 * Crit, refiningLevel and refiningValue are written and read in this position among the 24
	 * fields, so new fields belong at the end of both methods.
	 */
	public String Crit;//暴击
	public String refiningLevel;
	public String refiningValue;//强化经验值
	public String EquInfoYLPrice;
	public String IsNum;
	public String God;
	public String EquNum;
	/**
	 * Returning 0 declares that the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ID);
		dest.writeString(GenID);
		dest.writeString(EquID);
		dest.writeString(GenName);
		dest.writeString(EquName);
		dest.writeString(EquType);
		dest.writeString(EquRank);
		dest.writeString(EquLevel);
		dest.writeString(EquPrice);
		dest.writeString(HP);
		dest.writeString(ATT);
		dest.writeString(DEF);
		dest.writeString(MAG);
		dest.writeString(Place);
		dest.writeString(EquDirections);
		dest.writeString(XGFNDirections);
		dest.writeString(EquRefining);
		dest.writeString(Crit);
		dest.writeString(refiningLevel);
		dest.writeString(refiningValue);
		dest.writeString(EquInfoYLPrice);
		dest.writeString(IsNum);
		dest.writeString(God);
		dest.writeString(EquNum);
		
	}
	 /**
	  * Android finds this creator by its public static final name CREATOR, including when Dizi
	  * reads its equipment slots.
	  */
	 public static final Parcelable.Creator<EquInfo> CREATOR = new Creator<EquInfo>() {
		
		
		public EquInfo[] newArray(int size) {
			return new EquInfo[size];
		}
		
		 @Override
		public EquInfo createFromParcel(Parcel source) {
			// Builds an empty EquInfo and fills it in the same order writeToParcel used.
			EquInfo skillInfo = new EquInfo();
			skillInfo.ID = source.readString();
			skillInfo.GenID = source.readString();
			skillInfo.EquID = source.readString();
			skillInfo.GenName = source.readString();
			skillInfo.EquName = source.readString();
			skillInfo.EquType = source.readString();
			skillInfo.EquRank = source.readString();
			skillInfo.EquLevel = source.readString();
			skillInfo.EquPrice = source.readString();
			skillInfo.HP = source.readString();
			skillInfo.ATT = source.readString();
			skillInfo.DEF = source.readString();
			skillInfo.MAG = source.readString();
			skillInfo.Place = source.readString();
			skillInfo.EquDirections = source.readString();
			skillInfo.XGFNDirections = source.readString();
			skillInfo.EquRefining = source.readString();
			skillInfo.Crit = source.readString();
			skillInfo.refiningLevel = source.readString();
			skillInfo.refiningValue = source.readString();
			skillInfo.EquInfoYLPrice = source.readString();
			skillInfo.IsNum = source.readString();
			skillInfo.God = source.readString();
			skillInfo.EquNum = source.readString();
			return skillInfo;
		}
	};
	
	/**
	 * Overwrites every field of an existing destination object so that any other holder of that
	 * reference sees the new values. Strings are immutable, so the shared references do not tie
	 * later edits of one object to the other. A null destInfo or srcInfo throws a
	 * NullPointerException on the first assignment.
	 */
	public static void copyEquValue(EquInfo destInfo, EquInfo srcInfo){
		destInfo.ID = srcInfo.ID;
		destInfo.GenID = srcInfo.GenID;
		destInfo.EquID = srcInfo.EquID;
		destInfo.GenName = srcInfo.GenName;
		destInfo.EquName = srcInfo.EquName;
		destInfo.EquType = srcInfo.EquType;
		destInfo.EquRank = srcInfo.EquRank;
		destInfo.EquLevel = srcInfo.EquLevel;
		destInfo.EquPrice = srcInfo.EquPrice;
		destInfo.HP = srcInfo.HP;
		destInfo.ATT = srcInfo.ATT;
		destInfo.DEF = srcInfo.DEF;
		destInfo.MAG = srcInfo.MAG;
		destInfo.Place = srcInfo.Place;
		destInfo.EquDirections = srcInfo.EquDirections;
		destInfo.XGFNDirections = srcInfo.XGFNDirections;
		destInfo.EquRefining = srcInfo.EquRefining;
		destInfo.Crit = srcInfo.Crit;
		destInfo.refiningLevel = srcInfo.refiningLevel;
		destInfo.refiningValue = srcInfo.refiningValue;
		destInfo.EquInfoYLPrice = srcInfo.EquInfoYLPrice;
		destInfo.IsNum = srcInfo.IsNum;
		destInfo.God = srcInfo.God;
		destInfo.EquNum = srcInfo.EquNum;

	}
	
}

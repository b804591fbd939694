/*
 * Carries one record of twenty-one string fields and lets Android pass it in a Parcel.
 * writeToParcel writes the fields in a fixed sequence, and CREATOR.createFromParcel reads them
 * back into a new instance in that same sequence.
 */
package com.zenvinor.sanguo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SkillInfo implements Parcelable {
	public String ID;
	public String GenID;
	public String GenName;
	public String SkillID;
	public String SkillName;
	public String SkillType;
	public String SkillRank;
	public String SkillLevel;
	public String SkillPrice;
	public String ATT;
	public String DEF;
	public String STR;
	public String Place;
	public String SkillDirections;
	public String XGFNDirections;
	public String MAG;
	public String ATTBuff;
	public String DEFBuff;
	/**
	 * STRBuff is declared before MAGBuff, but both parcel methods handle MAGBuff first.
	 * Declaration order has no effect; what matters is that writeToParcel and createFromParcel
	 * agree.
	 */
	public String STRBuff;
	public String MAGBuff;
	public String exp;

	/**
	 * Returns 0 because only strings are written, so there are no file descriptors.
	 */
	public @Override
	int describeContents() {
		return 0;
	}

	public @Override
	void writeToParcel(Parcel dest, int flags) {
		// Each write here is matched by a read at the same position in createFromParcel. Parcel
		// values carry no names, so any change must be made in both lists at once.
		dest.writeString(ID);
		dest.writeString(GenID);
		dest.writeString(GenName);
		dest.writeString(SkillID);
		dest.writeString(SkillName);
		dest.writeString(SkillType);
		dest.writeString(SkillRank);
		dest.writeString(SkillLevel);
		dest.writeString(SkillPrice);
		dest.writeString(ATT);
		dest.writeString(DEF);
		dest.writeString(STR);
		dest.writeString(Place);
		dest.writeString(SkillDirections);
		dest.writeString(XGFNDirections);
		dest.writeString(MAG);
		dest.writeString(ATTBuff);
		dest.writeString(DEFBuff);
		dest.writeString(MAGBuff);
		dest.writeString(STRBuff);
		dest.writeString(exp);
	}

	/**
	 * Must stay public static and named CREATOR for the framework to find it when unparceling.
	 */
	public static final Parcelable.Creator<SkillInfo> CREATOR = new Creator<SkillInfo>() {

		public @Override
		SkillInfo[] newArray(int size) {
			return new SkillInfo[size];
		}

		public @Override
		SkillInfo createFromParcel(Parcel source) {
			// A new instance is filled by reading strings in exactly the order writeToParcel wrote
			// them, with MAGBuff read before STRBuff.
			SkillInfo skillInfo = new SkillInfo();
			skillInfo.ID = source.readString();
			skillInfo.GenID = source.readString();
			skillInfo.GenName = source.readString();
			skillInfo.SkillID = source.readString();
			skillInfo.SkillName = source.readString();
			skillInfo.SkillType = source.readString();
			skillInfo.SkillRank = source.readString();
			skillInfo.SkillLevel = source.readString();
			skillInfo.SkillPrice = source.readString();
			skillInfo.ATT = source.readString();
			skillInfo.DEF = source.readString();
			skillInfo.STR = source.readString();
			skillInfo.Place = source.readString();
			skillInfo.SkillDirections = source.readString();
			skillInfo.XGFNDirections = source.readString();
			skillInfo.MAG = source.readString();
			skillInfo.ATTBuff = source.readString();
			skillInfo.DEFBuff = source.readString();
			skillInfo.MAGBuff = source.readString();
			skillInfo.STRBuff = source.readString();
			skillInfo.exp = source.readString();
			return skillInfo;
		}
	};
}

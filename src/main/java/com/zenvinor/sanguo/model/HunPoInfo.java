/*
 * Holds one record of twenty-four string fields and lets Android pass it between components as a
 * Parcelable. writeToParcel flattens the fields in a fixed order, and CREATOR.createFromParcel
 * builds a new instance by reading them back in that same order. Every value is kept as a String,
 * including ones that look numeric, so callers parse them as needed.
 */
package com.zenvinor.sanguo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HunPoInfo implements Parcelable {

	/**
	 * Fields start as null, and Parcel.writeString and readString carry a null through unchanged,
	 * so an unset field comes back null after a round trip.
	 */
	public String SoulGenID;
	public String GenName;
	public String GenRank;
	public String SoulCount;
	public String SkillID;
	public String SkillName;
	public String SkillRank;
	public String SkillLevel;
	public String SkillType;
	public String ATT;
	public String DEF;
	public String STR;
	public String SkillDirections;
	public String MAG;
	public String GenDirections;
	public String XGFNDirections;

	public String IHP;
	public String IATT;
	public String IDEF;
	public String IMAG;
	public String GenPrice;
	public String book;
	public String BtnText;
	public String IsZhamoMU;

	/**
	 * Returns 0 because only strings are written, so the parcel holds no file descriptors.
	 */
	public @Override
	int describeContents() {
		return 0;
	}

	public @Override
	void writeToParcel(Parcel dest, int flags) {
		// This write order is the parcel layout and must match the read order in createFromParcel
		// exactly, because parcel values carry no names. Adding or moving a field here without the
		// same change there shifts every later value into the wrong field.
		dest.writeString(SoulGenID);
		dest.writeString(GenName);
		dest.writeString(GenRank);
		dest.writeString(SoulCount);
		dest.writeString(SkillID);
		dest.writeString(SkillName);
		dest.writeString(SkillRank);
		dest.writeString(SkillLevel);
		dest.writeString(SkillType);
		dest.writeString(ATT);
		dest.writeString(DEF);
		dest.writeString(STR);
		dest.writeString(SkillDirections);
		dest.writeString(MAG);
		dest.writeString(GenDirections);
		dest.writeString(XGFNDirections);
		dest.writeString(IHP);
		dest.writeString(IATT);
		dest.writeString(IDEF);
		dest.writeString(IMAG);
		dest.writeString(GenPrice);
		dest.writeString(book);
		dest.writeString(BtnText);
		dest.writeString(IsZhamoMU);
	}

	/**
	 * Android finds this public static field by its exact name when unparceling, so it must stay
	 * named CREATOR.
	 */
	public static final Parcelable.Creator<HunPoInfo> CREATOR = new Creator<HunPoInfo>() {

		@Override
		public HunPoInfo[] newArray(int size) {
			// Returns an array of the requested size with every slot null.
			return new HunPoInfo[size];
		}

		@Override
		public HunPoInfo createFromParcel(Parcel source) {
			// Starts from the no-argument constructor, then assigns each field in the same order
			// writeToParcel wrote it.
			HunPoInfo info = new HunPoInfo();
			info.SoulGenID = source.readString();
			info.GenName = source.readString();
			info.GenRank = source.readString();
			info.SoulCount = source.readString();
			info.SkillID = source.readString();
			info.SkillName =source.readString();
			info.SkillRank = source.readString();
			info.SkillLevel = source.readString();
			info.SkillType = source.readString();
			info.ATT = source.readString();
			info.DEF = source.readString();
			info.STR = source.readString();
			info.SkillDirections = source.readString();
			info.MAG = source.readString();
			info.GenDirections = source.readString();
			info.XGFNDirections = source.readString();

			info.IHP = source.readString();
			info.IATT = source.readString();
			info.IDEF = source.readString();
			info.IMAG = source.readString();
			info.GenPrice = source.readString();
			info.book = source.readString();
			info.BtnText = source.readString();
			info.IsZhamoMU = source.readString();
			return info;
		}
	};

}

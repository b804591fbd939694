/*
 * Bundles twelve string fields and makes them parcelable. writeToParcel writes them in declaration
 * order, and CREATOR.createFromParcel reads them back into a new instance in that same order.
 */
package com.zenvinor.sanguo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PKInfo implements Parcelable {
	public String VIG; //-- VIG
	public String Array1;//-- 敌方信息
	public String PK1;//-- 战报信息
	public String Array2;//-- 我方信息
	public String PK2;//-- 战报信息
	public String FinalPK;//-- PK结果
	public String GetInfo;
	public String NewLevel;//-- 新等级
	public String UpgradeMsg;
	public String TitleMsg;
	public String BuffInfo;
	public String TacticsInfo;

	public @Override
	int describeContents() {
		return 0;
	}

	public @Override
	void writeToParcel(Parcel parcel, int flags) {
		// This order is the layout that createFromParcel reads. Changing one method without the
		// other moves values into the wrong fields without any error.
		parcel.writeString(VIG);
		parcel.writeString(Array1);
		parcel.writeString(PK1);
		parcel.writeString(Array2);
		parcel.writeString(PK2);
		parcel.writeString(FinalPK);
		parcel.writeString(GetInfo);
		parcel.writeString(NewLevel);
		parcel.writeString(UpgradeMsg);
		parcel.writeString(TitleMsg);
		parcel.writeString(BuffInfo);
		parcel.writeString(TacticsInfo);
	}

	/**
	 * Must stay a public static field named CREATOR so the framework can unparcel this class.
	 */
	public static final Parcelable.Creator<PKInfo> CREATOR = new Creator<PKInfo>() {

		public @Override
		PKInfo[] newArray(int size) {
			return new PKInfo[size];
		}

		public @Override
		PKInfo createFromParcel(Parcel source) {
			// The local named skillInfo holds a new PKInfo, and each assignment mirrors the
			// corresponding write position.
			PKInfo skillInfo = new PKInfo();
			skillInfo.VIG = source.readString();
			skillInfo.Array1 = source.readString();
			skillInfo.PK1 = source.readString();
			skillInfo.Array2 = source.readString();
			skillInfo.PK2 = source.readString();
			skillInfo.FinalPK = source.readString();
			skillInfo.GetInfo = source.readString();
			skillInfo.NewLevel = source.readString();
			skillInfo.UpgradeMsg = source.readString();
			skillInfo.TitleMsg = source.readString();
			skillInfo.BuffInfo = source.readString();
			skillInfo.TacticsInfo = source.readString();
			return skillInfo;
		}
	};
}

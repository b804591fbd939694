package com.zenvinor.sanguo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable carrier for one title row; only the six Data fields travel.
 */
public class ChenghaoInfo implements Parcelable {
//Name	字段(包含所有字段)	结果	成功失败
//TotalPageNum	总页数	0	True
//TotalCount	总记录数	0	True
//PageIndex	当前页	0	True
//PageSize	每页记录	0	True
//Data	返回数据	Object	True
//	TitleID	称号ID	String	True
//	TitleName	称号名称	String	True
//	NowLevel	当前等级	String	True
//	GetVIG	获得体力/级	String	True
//	UpgradeCON	升级的经验	String	True
//	UpgradeVIG	升级加的体力值	String	True
	public String TitleID;
	public String TitleName;
	public String NowLevel;
	public String GetVIG;
	public String UpgradeCON;
	public String UpgradeVIG;
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The write order must match the read order in createFromParcel. Parcels carry no field
		// names, so swapping two lines silently exchanges their values.
		parcel.writeString(TitleID);
		parcel.writeString(TitleName);
		parcel.writeString(NowLevel);
		parcel.writeString(GetVIG);
		parcel.writeString(UpgradeCON);
		parcel.writeString(UpgradeVIG);
		
	}
	 public static final Parcelable.Creator<ChenghaoInfo> CREATOR = new Creator<ChenghaoInfo>() {
		
		
		public ChenghaoInfo[] newArray(int size) {
			return new ChenghaoInfo[size];
		}
		
		 @Override
		public ChenghaoInfo createFromParcel(Parcel source) {
			// Reads the six strings in exactly the order writeToParcel wrote them.
			ChenghaoInfo info = new ChenghaoInfo();
			info.TitleID = source.readString();
			info.TitleName = source.readString();
			info.NowLevel = source.readString();
			info.GetVIG = source.readString();
			info.UpgradeCON = source.readString();
			info.UpgradeVIG = source.readString();
			return info;
		}
	};

}

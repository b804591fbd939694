/*
 * Carries a general's stats, three equipment slots, three skills and one flat set of skill fields
 * between Android components through a Parcel. writeToParcel writes every field in a fixed order
 * and CREATOR.createFromParcel reads them back in exactly that order, because a Parcel holds no
 * field names. The nested EquInfo and SkillInfo objects travel as their own Parcelables, and
 * isSave travels last as a boxed value. Adding, removing or moving a field means changing both
 * methods at the same position.
 */
package com.zenvinor.sanguo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Dizi implements Parcelable {

	//武将信息
	public String GenId;
	public String GenName;
	public String GenLevel;
	public String GenRank;
	public String GenEXP;
	public String GenNexEXP;
	public String IHP;
	public String IATT;
	public String IDEF;
	public String IMAG;
	public String JIHP;
	public String JIATT;
	public String JIDEF;
	public String JIMAG;
	public String IHP1;
	public String IATT1;
	public String IDEF1;
	public String IMAG1;
	public String PIHP;
	public String PIATT;
	public String PIDEF;
	public String PIMAG;
	public String Fate;
	public String GenSumEXP;
	public String GenPrice;
	public String Phase;//代表"阶段数"
	public String CAP;
	public String XGFNDirections;
	public String GenDirections;
	public String IsUse;//是否出战(5个或6个都是可以出战)
	public String SumPrice;//总价
	public EquInfo equ1;
	public EquInfo equ2;
	public EquInfo equ3;
	public SkillInfo skill1;
	public SkillInfo skill2;
	public SkillInfo skill3;
	public String GHP;
	public String GATT;
	public String GDEF;
	public String GMAG;
	public String book;
	public String SkillID;
	public String SkillName;
	public String SkillRank;
	public String SkillLevel;
	public String SkillType;
	public String ATT;
	public String DEF;
	public String STR;
	public String MAG;
	public String SkillDirections;
	
	//武将列表模块 用来提供顺序
	public String GenOrderNum;
	/**
	 * Defaults to false and survives the parcel round trip as the final value written and read.
	 */
	public boolean isSave = false;//是否已存在于布阵中
	
	/**
	 * createFromParcel needs this no-argument constructor to build an empty instance before
	 * filling it.
	 */
	public Dizi(){
		
	}
	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel holds no file descriptors or other special objects.
		return 0;
	}
@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(GenId);
		parcel.writeString(GenName);
		parcel.writeString(GenLevel);
		parcel.writeString(GenRank);
		parcel.writeString(GenEXP);
		parcel.writeString(GenNexEXP);
		parcel.writeString(IHP);
		parcel.writeString(IATT);
		parcel.writeString(IDEF);
		parcel.writeString(IMAG);
		parcel.writeString(JIHP);
		parcel.writeString(JIATT);
		parcel.writeString(JIDEF);
		parcel.writeString(JIMAG);
		parcel.writeString(IHP1);
		parcel.writeString(IATT1);
		parcel.writeString(IDEF1);
		parcel.writeString(IMAG1);
		parcel.writeString(PIHP);
		parcel.writeString(PIATT);
		parcel.writeString(PIDEF);
		parcel.writeString(PIMAG);
		parcel.writeString(Fate);
		parcel.writeString(GenSumEXP);
		parcel.writeString(GenPrice);
		parcel.writeString(Phase);
		parcel.writeString(CAP);
		parcel.writeString(XGFNDirections);
		parcel.writeString(GenDirections);
		parcel.writeString(IsUse);
		parcel.writeString(SumPrice);
		// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE; a null slot is written as a null
		// marker and read back as null.
		parcel.writeParcelable(equ1, 1);
		parcel.writeParcelable(equ2, 1);
		parcel.writeParcelable(equ3, 1);
		parcel.writeParcelable(skill1, 1);
		parcel.writeParcelable(skill2, 1);
		parcel.writeParcelable(skill3, 1);
		// The string fields resume after the six parcelables, matching the read order at the same
		// point in createFromParcel.
		parcel.writeString(GHP);
		parcel.writeString(GATT);
		parcel.writeString(GDEF);
		parcel.writeString(GMAG);
		parcel.writeString(book);
		parcel.writeString(SkillID);
		parcel.writeString(SkillName);
		parcel.writeString(SkillRank);
		parcel.writeString(SkillLevel);
		parcel.writeString(SkillType);
		parcel.writeString(ATT);
		parcel.writeString(DEF);
		parcel.writeString(STR);
		parcel.writeString(MAG);
		parcel.writeString(SkillDirections);
		parcel.writeString(GenOrderNum);
		// writeValue boxes the boolean so that readValue returns a Boolean, which the cast in
		// createFromParcel depends on.
		parcel.writeValue(isSave);
		
		
	}
	 /**
	  * Android locates this creator by its public static final name CREATOR when unparceling a
	  * Dizi.
	  */
	 public static final Parcelable.Creator<Dizi> CREATOR = new Creator<Dizi>() {
		
		
		// Used when an array of Dizi is unparceled, such as from a typed array extra.
		public Dizi[] newArray(int size) {
			return new Dizi[size];
		}
		
		 @Override
		public Dizi createFromParcel(Parcel source) {
			Dizi diZiInfo = new Dizi();
			diZiInfo.GenId = source.readString();
			diZiInfo.GenName = source.readString();
			diZiInfo.GenLevel = source.readString();
			diZiInfo.GenRank = source.readString();
			diZiInfo.GenEXP = source.readString();
			diZiInfo.GenNexEXP = source.readString();
			diZiInfo.IHP = source.readString();
			diZiInfo.IATT = source.readString();
			diZiInfo.IDEF = source.readString();
			diZiInfo.IMAG = source.readString();
			diZiInfo.JIHP = source.readString();
			diZiInfo.JIATT = source.readString();
			diZiInfo.JIDEF = source.readString();
			diZiInfo.JIMAG = source.readString();
			diZiInfo.IHP1 = source.readString();
			diZiInfo.IATT1 = source.readString();
			diZiInfo.IDEF1 = source.readString();
			diZiInfo.IMAG1 = source.readString();
			diZiInfo.PIHP = source.readString();
			diZiInfo.PIATT = source.readString();
			diZiInfo.PIDEF = source.readString();
			diZiInfo.PIMAG = source.readString();
			diZiInfo.Fate = source.readString();
			diZiInfo.GenSumEXP = source.readString();
			diZiInfo.GenPrice = source.readString();
			diZiInfo.Phase = source.readString();
			diZiInfo.CAP = source.readString();
			diZiInfo.XGFNDirections = source.readString();
			diZiInfo.GenDirections = source.readString();
			diZiInfo.IsUse = source.readString();
			diZiInfo.SumPrice = source.readString();
			// The class loader lets readParcelable find EquInfo's CREATOR; without it the nested
			// object's class may not be found.
			diZiInfo.equ1 = source.readParcelable(EquInfo.class.getClassLoader());
			diZiInfo.equ2 = source.readParcelable(EquInfo.class.getClassLoader());
			diZiInfo.equ3 = source.readParcelable(EquInfo.class.getClassLoader());
			diZiInfo.skill1 = source.readParcelable(SkillInfo.class.getClassLoader());
			diZiInfo.skill2 = source.readParcelable(SkillInfo.class.getClassLoader());
			diZiInfo.skill3 = source.readParcelable(SkillInfo.class.getClassLoader());
			
			diZiInfo.GHP = source.readString();
			diZiInfo.GATT = source.readString();
			diZiInfo.GDEF = source.readString();
			diZiInfo.GMAG = source.readString();
			diZiInfo.book = source.readString();
			diZiInfo.SkillID = source.readString();
			diZiInfo.SkillName = source.readString();
			diZiInfo.SkillRank = source.readString();
			diZiInfo.SkillLevel = source.readString();
			diZiInfo.SkillType = source.readString();
			diZiInfo.ATT = source.readString();
			diZiInfo.DEF = source.readString();
			diZiInfo.STR = source.readString();
			diZiInfo.MAG = source.readString();
			diZiInfo.SkillDirections = source.readString();
			diZiInfo.GenOrderNum = source.readString();
			// If the write and read orders ever drift, this cast is where a ClassCastException or
			// null unboxing would surface.
			diZiInfo.isSave = (Boolean)source.readValue(null);
			
			return diZiInfo;
		}
	};
	
}

/*
 * Keeps a single "koujue" row, ID=0, holding four stats (HP, ATT, DEF, MAG), each with a level, a
 * value, an exp and a next-exp. On read, each stat's value is computed from its level: 6 per level
 * for HP, 3 for ATT, 2 for DEF and 8 for MAG. updateKoujueNew rewrites the four columns of one
 * stat, chosen by the same 1–4 numbering that kismet types use.
 */
package com.zenvinor.sanguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenvinor.sanguo.model.KouJueInfo;

/**
 * 口诀数据操作类
 * 
 */
public class DataKoujueHelper {
    private DataManage cn = null;

    public DataKoujueHelper(Context context) {
	this.cn = DataManage.getInstance(context);
    }

    public void addKoujue(KouJueInfo koujueinfo) {
	ContentValues cv = new ContentValues();
	int IHPLevel = 0;
	int IATTLevel = 0;
	int IDEFLevel = 0;
	int IMAGLevel = 0;
	// A null level string is stored as 0, while a non-numeric one throws NumberFormatException.
	if (koujueinfo != null && koujueinfo.IHPLevel != null) {
	    IHPLevel = Integer.valueOf(koujueinfo.IHPLevel);
	}
	if (koujueinfo != null && koujueinfo.IATTLevel != null) {
	    IATTLevel = Integer.valueOf(koujueinfo.IATTLevel);
	}
	if (koujueinfo != null && koujueinfo.IDEFLevel != null) {
	    IDEFLevel = Integer.valueOf(koujueinfo.IDEFLevel);
	}
	if (koujueinfo != null && koujueinfo.IMAGLevel != null) {
	    IMAGLevel = Integer.valueOf(koujueinfo.IMAGLevel);
	}
	cv.put("IHPLevel", IHPLevel);
	cv.put("IATTLevel", IATTLevel);
	cv.put("IDEFLevel", IDEFLevel);
	cv.put("IMAGLevel", IMAGLevel);
	cv.put("IHP", koujueinfo.IHP);
	cv.put("IATT", koujueinfo.IATT);
	cv.put("IDEF", koujueinfo.IDEF);
	cv.put("IMAG", koujueinfo.IMAG);
	cv.put("IHPNEXTEXP", koujueinfo.IHPNEXTEXP);
	cv.put("IHPEXP", koujueinfo.IHPEXP);
	cv.put("IATTEXP", koujueinfo.IATTEXP);
	cv.put("IATTNEXTEXP", koujueinfo.IATTNEXTEXP);
	cv.put("IDEFEXP", koujueinfo.IDEFEXP);
	cv.put("IDEFNEXTEXP", koujueinfo.IDEFNEXTEXP);
	cv.put("IMAGEXP", koujueinfo.IMAGEXP);
	cv.put("IMAGNEXTEXP", koujueinfo.IMAGNEXTEXP);
	cv.put("GroupID", koujueinfo.GroupID);
	this.cn.insert("koujue", cv);
    }

    /**
     * Reads only the four level columns and derives the values from them. For example, IHPLevel 5
     * gives IHP "30" and IMAGLevel 3 gives IMAG "24". The exp fields are left unset. Returns null
     * when no row exists or reading throws.
     */
    public KouJueInfo getKoujueNew() {
	KouJueInfo info = null;
	try {
	    Cursor cursor = this.cn.get(
		    "koujue",
		    new String[] { "IHPLevel", "IATTLevel", "IDEFLevel",
			    "IMAGLevel" }, "ID=0", null);
	    if ((cursor != null) && (cursor.getCount() > 0)) {
		info = new KouJueInfo();
		int l1 = cursor.getInt(0);
		int l2 = cursor.getInt(1);
		int l3 = cursor.getInt(2);
		int l4 = cursor.getInt(3);
		info.IHPLevel = (l1 + "");
		info.IATTLevel = (l2 + "");
		info.IDEFLevel = (l3 + "");
		info.IMAGLevel = (l4 + "");
		info.IHP = ("" + 6 * l1);
		info.IATT = ("" + 3 * l2);
		info.IDEF = ("" + 2 * l3);
		info.IMAG = ("" + 8 * l4);
	    }
	    cursor.close();

	} catch (Exception e) {
	    e.printStackTrace();
	}
	return info;
    }

    /**
     * Values are again computed from the levels. The exp, next-exp and GroupID fields are read as
     * strings from positions 8 to 16.
     */
    public KouJueInfo getKoujueAll() {
	KouJueInfo info = null;
	try {
	    Cursor cursor = this.cn.get(
		    "koujue",
		    new String[] { "IHPLevel", "IATTLevel", "IDEFLevel",
			    "IMAGLevel", "IHP", "IATT", "IDEF", "IMAG", "IHPEXP",
			    "IHPNEXTEXP", "IATTEXP", "IATTNEXTEXP", "IDEFEXP",
			    "IDEFNEXTEXP", "IMAGEXP", "IMAGNEXTEXP", "GroupID" },
		    "ID=0", null);
	    if ((cursor != null) && (cursor.getCount() > 0)) {
		info = new KouJueInfo();
		int l1 = cursor.getInt(0);
		int l2 = cursor.getInt(1);
		int l3 = cursor.getInt(2);
		int l4 = cursor.getInt(3);
		info.IHPLevel = (l1 + "");
		info.IATTLevel = (l2 + "");
		info.IDEFLevel = (l3 + "");
		info.IMAGLevel = (l4 + "");
		info.IHP = ("" + 6 * l1);
		info.IATT = ("" + 3 * l2);
		info.IDEF = ("" + 2 * l3);
		info.IMAG = ("" + 8 * l4);
		info.IHPEXP = cursor.getString(8);
		info.IHPNEXTEXP = cursor.getString(9);
		info.IATTEXP = cursor.getString(10);
		info.IATTNEXTEXP = cursor.getString(11);
		info.IDEFEXP = cursor.getString(12);
		info.IDEFNEXTEXP = cursor.getString(13);
		info.IMAGEXP = cursor.getString(14);
		info.IMAGNEXTEXP = cursor.getString(15);
		info.GroupID = cursor.getString(16);
	    }
	    cursor.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return info;
    }

    /**
     * Only the case for koujueType writes columns. The level must be a numeric string for
     * parseInt, and any type outside 1 to 4 adds nothing to cv before the update.
     */
    public void updateKoujueNew(int koujueType, KouJueInfo koujue) {
	ContentValues cv = new ContentValues();
	switch (koujueType) {
	case 1:
	    cv.put("IHPLevel", Integer.parseInt(koujue.IHPLevel));
	    cv.put("IHP", koujue.IHP);
	    cv.put("IHPEXP", koujue.IHPEXP);
	    cv.put("IHPNEXTEXP", koujue.IHPNEXTEXP);
	    break;
	case 2:
	    cv.put("IATTLevel", Integer.parseInt(koujue.IATTLevel));
	    cv.put("IATT", koujue.IATT);
	    cv.put("IATTEXP", koujue.IATTEXP);
	    cv.put("IATTNEXTEXP", koujue.IATTNEXTEXP);
	    break;
	case 3:
	    cv.put("IDEFLevel", Integer.parseInt(koujue.IDEFLevel));
	    cv.put("IDEF", koujue.IDEF);
	    cv.put("IDEFEXP", koujue.IDEFEXP);
	    cv.put("IDEFNEXTEXP", koujue.IDEFNEXTEXP);
	    break;
	case 4:
	    cv.put("IMAGLevel", Integer.parseInt(koujue.IMAGLevel));
	    cv.put("IMAG", koujue.IMAG);
	    cv.put("IMAGEXP", koujue.IMAGEXP);
	    cv.put("IMAGNEXTEXP", koujue.IMAGNEXTEXP);
	    break;
	default:
	    break;
	}
	this.cn.update("koujue", cv, "ID=0");

    }

}

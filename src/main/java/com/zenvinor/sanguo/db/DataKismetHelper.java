/*
 * Stores and reads rows of the "kismet" table through DataManage, and keeps a Dizi's stat columns
 * in step whenever a kismet is worn, moved, re-valued or taken off. Reads copy the eleven columns,
 * in a fixed order, into MingGeInfo objects, and writes select rows by their quoted ID.
 * updateKismetValueNew is the single point that changes a Dizi's HP, ATT, DEF or MAG by a kismet's
 * value, picking the stat from KismetType. Callers pass false to take a bonus off and true to put
 * one on, as the comments in updateMinggeUpNew state. GenID "0" with Place 0 marks a kismet that
 * is not worn.
 */
package com.zenvinor.sanguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.MingGeInfo;
import com.zenvinor.sanguo.util.DataUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 佩戴数据操作类
 * 
 */
public class DataKismetHelper {
    private DataManage cn = null;
    /**
     * Kept so the methods that touch stats can build a DataDiziHelper when they need one.
     */
    private Context mContext;

    public DataKismetHelper(Context context) {
	this.cn = DataManage.getInstance(context);
	this.mContext = context;
    }

    public void closeDb() {
	if (this.cn != null) {
	    this.cn.close();
	}
    }

    /**
     * A null or empty list returns before the transaction is opened. Otherwise the transaction is
     * ended only once the iterator is exhausted.
     */
    public void initAppInfoDataNew(List<MingGeInfo> listMingge) {
	if ((listMingge == null) || (listMingge.size() <= 0)) {
	    return;
	}
	this.cn.openTransaction();
	Iterator iterator = listMingge.iterator();
	while (true) {
	    if (!iterator.hasNext()) {
		this.cn.endTransaction();
		return;
	    }
	    MingGeInfo minggeinfo = (MingGeInfo) iterator.next();
	    // The comparison ignores case, so any row whose IsDelete is "1" is skipped and never
	    // inserted.
	    if (!"1".equalsIgnoreCase(minggeinfo.IsDelete))
		addMingGeInfoNew(minggeinfo, false);
	}
    }

    /**
     * Copies every field as given, including GenID and Place, so a kismet that is already worn
     * keeps its slot. A null name is stored as an empty string.
     */
    private void addMingGeInfoNew(MingGeInfo minggeinfo, boolean isCloseCn) {
	ContentValues values = new ContentValues();
	values.put("ID", minggeinfo.ID);
	values.put("GenID", minggeinfo.GenID);
	values.put("KismetID", minggeinfo.KismetID);
	values.put("KismetLV", minggeinfo.KismetLV);
	values.put("KismetType", minggeinfo.KismetType);
	values.put("KismetValue", minggeinfo.KismetValue);
	values.put("Place", minggeinfo.Place);
	values.put("KismetArea", minggeinfo.KismetArea);
	values.put("KismetEXP", minggeinfo.KismetEXP);
	values.put("Kismetgrade", minggeinfo.Kismetgrade);
	String name = minggeinfo.KismetName;
	if (name == null)
	    name = "";
	values.put("KismetName", name);
	this.cn.insert("kismet", values);
    }

    // 以未装备状态插入命格，区域、经验和品级使用默认值
    public void addMingGeInfoFromLm(MingGeInfo minggeinfo, boolean isCloseCn) {
	ContentValues values = new ContentValues();
	values.put("ID", minggeinfo.ID);
	// GenID "0" and Place "0" are the same not-worn markers that changeDiziNew and
	// updateMinggePlaceNew write.
	values.put("GenID", "0");
	values.put("KismetID", minggeinfo.KismetID);
	values.put("KismetLV", minggeinfo.KismetLV);
	values.put("KismetType", minggeinfo.KismetType);
	values.put("KismetValue", minggeinfo.KismetValue);
	values.put("Place", "0");
	values.put("KismetArea", "4");
	values.put("KismetEXP", "0");
	values.put("Kismetgrade", "1");
	String name = minggeinfo.KismetName;
	if (name == null)
	    name = "";
	values.put("KismetName", name);
	cn.insert("kismet", values);
    }

    /**
     * where is passed as the raw selection. The method builds at most one MingGeInfo even if
     * several rows match. It returns null when no row matches or when reading throws. Place is
     * read as an int and every other column as a string.
     */
    public MingGeInfo getMingGeInfoNew(String where) {
	MingGeInfo mingge = null;
	try {
	    Cursor cursor = this.cn.get("kismet", new String[] { "ID",
		    "GenID", "KismetID", "KismetLV", "KismetType",
		    "KismetValue", "Place", "KismetArea", "KismetEXP",
		    "Kismetgrade", "KismetName" }, where, null);
	    if ((cursor != null) && (cursor.getCount() > 0)) {
		mingge = new MingGeInfo();
		mingge.ID = cursor.getString(0);
		mingge.GenID = cursor.getString(1);
		mingge.KismetID = cursor.getString(2);
		mingge.KismetLV = cursor.getString(3);
		mingge.KismetType = cursor.getString(4);
		mingge.KismetValue = cursor.getString(5);
		mingge.Place = cursor.getInt(6);
		mingge.KismetArea = cursor.getString(7);
		mingge.KismetEXP = cursor.getString(8);
		mingge.Kismetgrade = cursor.getString(9);
		mingge.KismetName = cursor.getString(10);
	    }
	    cursor.close();
	} catch (Exception e) {
	    mingge = null;
	    e.printStackTrace();
	}
	return mingge;
    }

    /**
     * Never returns null. On no match the list is empty. If an exception is thrown, the rows read
     * before it stay in the list.
     */
    public List<MingGeInfo> getMingGeInfoListNew(String where, String orderBy) {
	List<MingGeInfo> list = new ArrayList<MingGeInfo>();
	try {
	    Cursor cursor = this.cn.list("kismet", new String[] { "ID",
		    "GenID", "KismetID", "KismetLV", "KismetType",
		    "KismetValue", "Place", "KismetArea", "KismetEXP",
		    "Kismetgrade", "KismetName" }, where, orderBy);
	    if (cursor != null) {
		// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop runs zero times.
		cursor.moveToFirst();
		for (;;) {
		    if (cursor.isAfterLast())
			break;
		    MingGeInfo info = new MingGeInfo();
		    info.ID = cursor.getString(0);
		    info.GenID = cursor.getString(1);
		    info.KismetID = cursor.getString(2);
		    info.KismetLV = cursor.getString(3);
		    info.KismetType = cursor.getString(4);
		    info.KismetValue = cursor.getString(5);
		    info.Place = cursor.getInt(6);
		    info.KismetArea = cursor.getString(7);
		    info.KismetEXP = cursor.getString(8);
		    info.Kismetgrade = cursor.getString(9);
		    info.KismetName = cursor.getString(10);
		    list.add(info);
		    cursor.moveToNext();
		}
	    }
	    cursor.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return list;
    }

    /**
     * Re-values a kismet. If it is worn, the old bonus is removed using defaultValue and the new
     * KismetValue is added. For example, HP 100 with defaultValue 10 and new value 15 goes 100 →
     * 90 → 105. defaultValue must therefore equal the value that was applied earlier. Neither ID
     * nor KismetID is rewritten.
     */
    public void updateMinggeUpNew(MingGeInfo mingge, String defaultValue) {
	// 卸掉穿在武将身上的属性
	String currentValue = mingge.KismetValue;
	if (mingge.GenID != null && !"0".equals(mingge.GenID)) {
	    DataDiziHelper selfDizihelper = new DataDiziHelper(mContext);
	    Dizi cur_dizi = selfDizihelper.getDiziNew(mingge.GenID, null);
	    mingge.KismetValue = defaultValue;
	    updateKismetValueNew(mingge, cur_dizi, selfDizihelper, false);
	    // The new value is restored before it is added, so both the add step and the row written
	    // below use it rather than defaultValue.
	    mingge.KismetValue = currentValue;
	    // 后加的属性
	    updateKismetValueNew(mingge, cur_dizi, selfDizihelper, true);
	}

	ContentValues values = new ContentValues();
	values.put("GenID", mingge.GenID);
	values.put("KismetLV", mingge.KismetLV);
	values.put("KismetType", mingge.KismetType);
	values.put("KismetValue", mingge.KismetValue);
	values.put("Place", mingge.Place);
	values.put("KismetArea", mingge.KismetArea);
	values.put("KismetEXP", mingge.KismetEXP);
	values.put("Kismetgrade", mingge.Kismetgrade);
	String name = mingge.KismetName;
	if (name == null)
	    name = "";
	values.put("KismetName", name);
	cn.update("kismet", values, new StringBuilder("ID='").append(mingge.ID)
		.append("'").toString());
    }

    /**
     * Equips mingge on genId's dizi. The new bonus is added first. Any kismet already in that slot
     * is then stripped from the same dizi and unequipped. If mingge was worn elsewhere, its bonus
     * comes off that dizi too. mingge.Place must already hold the target slot, because
     * updateMinggeChangeNew writes it as it is.
     */
    public void updateMinggePlaceNew(MingGeInfo mingge, String genId,
	    String pre_kismetId) {
	DataDiziHelper diziHelp = new DataDiziHelper(this.mContext);
	Dizi cur_dizi = diziHelp.getDiziNew(genId, null);
	// cur_dizi is changed in memory here and reused below, so the removal of pre_kismetId builds
	// on this addition.
	updateKismetValueNew(mingge, cur_dizi, diziHelp, true);

	// 如果该位置原来有命格，将原来的命格卸掉属性
	if (pre_kismetId != null) {
	    MingGeInfo cur_dizi_mingge = getMingGeInfoNew(new StringBuilder(
		    "ID='").append(pre_kismetId).append("'").toString());
	    updateKismetValueNew(cur_dizi_mingge, cur_dizi, diziHelp, false);
	    cur_dizi_mingge.Place = 0;
	    cur_dizi_mingge.GenID = "0";
	    updateMinggeChangeNew(cur_dizi_mingge);
	}
	// 如果该命格原先装备在其他武将身上，将其加成从该武将身上卸掉
	if (mingge.GenID != null && !"0".equals(mingge.GenID)) {
	    // The stored row, not the passed object, supplies the GenID of the dizi the bonus is taken
	    // from.
	    MingGeInfo dizi_mingge_info = getMingGeInfoNew(new StringBuilder(
		    "ID='").append(mingge.ID).append("'").toString());

	    Dizi dizi2 = diziHelp.getDiziNew(dizi_mingge_info.GenID, "");
	    updateKismetValueNew(dizi_mingge_info, dizi2, diziHelp, false);
	    dizi_mingge_info.Place = 0;
	    dizi_mingge_info.GenID = "0";
	    updateMinggeChangeNew(dizi_mingge_info);
	}
	mingge.GenID = genId;
	updateMinggeChangeNew(mingge);
    }

    /**
     * Unequips every kismet worn by cur_dizi. Each bonus is taken off the same Dizi object, so the
     * reductions add up before each write.
     */
    public void changeDiziNew(Dizi cur_dizi) {
	List<MingGeInfo> listMingGeInfo = this.getMingGeInfoListNew(
		"GenID='" + cur_dizi.GenId + "'", null);
	DataDiziHelper diziHelper = new DataDiziHelper(mContext);
	for (MingGeInfo minggeinfo : listMingGeInfo) {
	    updateKismetValueNew(minggeinfo, cur_dizi, diziHelper, false);
	    minggeinfo.Place = 0;
	    minggeinfo.GenID = "0";
	    updateMinggeChangeNew(minggeinfo);
	}

    }

    public void updateKismetValueNew(MingGeInfo dizi_mingge_info, Dizi cur_dizi,
	    DataDiziHelper diziHelp, boolean flag) {
	// Types 1 to 4 map to HP, ATT, DEF and MAG. Any other number changes nothing. A null or
	// non-numeric type throws NumberFormatException. Each case persists only the one stat column
	// it changed.
	switch (Integer.valueOf(dizi_mingge_info.KismetType)) {
	case 1:
	    cur_dizi.IHP = DataUtils.getSumOrJian(cur_dizi.IHP,
		    dizi_mingge_info.KismetValue, flag);
	    diziHelp.updateDiziHpNew(cur_dizi);
	    break;
	case 2:
	    cur_dizi.IATT = DataUtils.getSumOrJian(cur_dizi.IATT,
		    dizi_mingge_info.KismetValue, flag);
	    diziHelp.updateDiziAttNew(cur_dizi);
	    break;
	case 3:
	    cur_dizi.IDEF = DataUtils.getSumOrJian(cur_dizi.IDEF,
		    dizi_mingge_info.KismetValue, flag);
	    diziHelp.updateDiziDefNew(cur_dizi);
	    break;
	case 4:
	    cur_dizi.IMAG = DataUtils.getSumOrJian(cur_dizi.IMAG,
		    dizi_mingge_info.KismetValue, flag);
	    diziHelp.updateDiziMagNew(cur_dizi);
	    break;
	}
    }

    /**
     * Writes only GenID and Place, and leaves all other columns as they are.
     */
    public void updateMinggeChangeNew(MingGeInfo minggeInfo) {
	ContentValues values = new ContentValues();
	values.put("GenID", minggeInfo.GenID);
	values.put("Place", Integer.valueOf(minggeInfo.Place));
	this.cn.update("kismet", values,
		new StringBuilder("ID='").append(minggeInfo.ID).append("'")
			.toString());
    }

    /**
     * Exceptions from the delete are logged and swallowed.
     */
    public void deleteNew(String mingge_id, boolean flag) {
	try {
	    this.cn.delete("kismet",
		    new StringBuilder("ID='").append(mingge_id).append("'")
			    .toString());
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Deletes one row per key. The Integer values are ignored, and a null or empty map returns at
     * once.
     */
    public void deleteAllNew2(Map<String, Integer> chooseKismet) {
	if ((chooseKismet == null) || (chooseKismet.isEmpty()))
	    return;
	Iterator iterator = chooseKismet.entrySet().iterator();
	while (true) {
	    if (!iterator.hasNext()) {
		return;
	    }
	    Map.Entry entry = (Map.Entry) iterator.next();
	    deleteNew((String) entry.getKey(), false);
	}
    }
}

/*
 * Keeps a soul count per general in the "hunpo" table, keyed by SoulGenID, and lists it joined
 * with "dizi_base" for name, rank and skill. Recruiting adds a rank-based amount, and a card flip
 * adds a given amount or one. Each of these looks up the existing row first, updates it when found
 * and inserts a new row otherwise. Spending subtracts amounts from a map and deletes a row once
 * its count reaches zero. Counts are kept in HunPoInfo as strings and are written sometimes as
 * text and sometimes as integers.
 */
package com.zenvinor.sanguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.HunPoInfo;
import com.zenvinor.sanguo.util.DataUtils;
import com.zenvinor.sanguo.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataHunpoHelper {
	/**
	 * Database access object from DataManage.getInstance, used for every query and write here.
	 */
	private DataManage cn = null;
	/**
	 * Kept to build a DiziHelper when a flipped general has no soul row yet.
	 */
	private Context mContext;

	public DataHunpoHelper(Context c) {
		cn = DataManage.getInstance(c);
		mContext = c;
	}

	/** 应用初始化时，初始化应用的数据,可重用 */
	public void initAppInfoData(List<HunPoInfo> listHunpo) {
		if (listHunpo != null && listHunpo.size() > 0) {
			cn.openTransaction();
			for (HunPoInfo hunpoinfo : listHunpo) {
				addHunpoNew(hunpoinfo, false);
			}
			cn.endTransaction();
		}
	}

	/** 添加一条记录 */
	public void addHunpoNew(HunPoInfo hunpoInfo, boolean isCloseCn) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("SoulGenID", hunpoInfo.SoulGenID);
		// A null count is stored as 0; a non-numeric count throws NumberFormatException, which
		// this method does not catch.
		initialValues.put("SoulCount", Integer.valueOf(hunpoInfo.SoulCount == null ? "0"
				: hunpoInfo.SoulCount));
		cn.insert("hunpo", initialValues);

	}

	/**
	 * 获取魂魄列表
	 */
	public List<HunPoInfo> getHunpoListNew(String orderBy) {
		List<HunPoInfo> list = new ArrayList<HunPoInfo>();

		// A null or empty ordering falls back to sorting by the general's rank.
		if (orderBy == null || orderBy.length() < 1) {
			//按照武将品级排序。
			orderBy = 	" d.GenRank";
		}

		try {
			// Inner join on SoulGenId, so soul rows with no matching dizi_base general are not
			// listed.
			Cursor c = cn.getDb().rawQuery(
					"select h.SoulGenID,d.GenName,d.GenRank,h.SoulCount,d.SkillID"
							+ " from hunpo h,dizi_base d "
							+ "where h.SoulGenId = d.GenID"
							+ " order by " + orderBy,

					null);
			if (c != null) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					HunPoInfo info = new HunPoInfo();
					info.SoulGenID = c.getString(0);
					info.GenName = c.getString(1);
					info.GenRank = c.getString(2);
					info.SoulCount = c.getString(3);
					info.SkillID = c.getString(4);
					list.add(info);
					c.moveToNext();
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 设置寻访武将的魂魄值
	 */
	public void setShouTuHunPoNew(Dizi dizi) {
		String where = "SoulGenID='" + dizi.GenId + "'";
		String orderBy = "_id";

		HunPoInfo hunpoInfo = new HunPoInfo();
		try {
			Cursor c = cn.get("hunpo", new String[] {
					"SoulGenID",
					"SoulCount" }, where, orderBy);
			if (c != null && c.getCount() > 0) {
				hunpoInfo.SoulGenID = c.getString(0);
				hunpoInfo.SoulCount = c.getString(1);
				// The rank is copied because updateshouTuHunPoNew computes the added amount from
				// it.
				hunpoInfo.GenRank = dizi.GenRank;
				c.close();
				updateshouTuHunPoNew(hunpoInfo);
			} else {
				if (c != null) c.close();
				hunpoInfo.SoulGenID = dizi.GenId;
				// A new row starts at the amount Utils.getHuipoShu gives for the rank number.
				hunpoInfo.SoulCount = Utils.getHuipoShu(Utils
						.getStrNum(dizi.GenRank)) + "";
				addHunpoNew(hunpoInfo, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 翻牌武将魂魄值
	 */
	public void setFanPaiHunPoNew(String soulGenId, String num) {
		// A null or empty amount counts as one soul.
		if (num == null || num.length() < 1) {
			num = "1";
		}

		String where = "SoulGenID='" + soulGenId + "'";
		String orderBy = "_id";
		DiziHelper dhelper =  new DiziHelper(mContext);
		HunPoInfo hunpoInfo = new HunPoInfo();
		try {
			Cursor c = cn.get("hunpo", new String[] {
					"SoulCount",
					"SoulGenID" }, where, orderBy);
			if (c != null && c.getCount() > 0) {
				// The new count comes from DataUtils.getSumOrJian with flag true, applied to the
				// stored count and num.
				hunpoInfo.SoulCount = DataUtils.getSumOrJian(
						c.getString(0), num, true);
				hunpoInfo.SoulGenID = c.getString(1);
				c.close();
				updateFanPaiNew(hunpoInfo);
			} else {
				if (c != null) c.close();
				// With no existing row the general is loaded by id; if that yields null, reading
				// GenId throws, the catch prints it and nothing is inserted.
				Dizi dizi = dhelper.getDiziFromIdNew(soulGenId);
				hunpoInfo.SoulGenID = dizi.GenId;
				hunpoInfo.GenName = dizi.GenName ;
				hunpoInfo.GenRank = dizi.GenRank ;
				hunpoInfo.SoulCount = num;
				hunpoInfo.SkillID = dizi.SkillID ;
				addHunpoNew(hunpoInfo, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 翻牌武将魂魄值
	 */
	public void setFanPaiHunPoNew(String soulGenId) {
		// Same flow as the two-argument version with the amount fixed at "1".
		String where = "SoulGenID='" + soulGenId + "'";
		String orderBy = "_id";
		DiziHelper dhelper =  new DiziHelper(mContext);
		HunPoInfo hunpoInfo = new HunPoInfo();
		try {
			Cursor c = cn.get("hunpo", new String[] {
					"SoulCount",
					"SoulGenID" }, where, orderBy);
			if (c != null && c.getCount() > 0) {
				hunpoInfo.SoulCount = DataUtils.getSumOrJian(
						c.getString(0), "1", true);
				hunpoInfo.SoulGenID = c.getString(1);
				c.close();
				updateFanPaiNew(hunpoInfo);
			} else {
				if (c != null) c.close();
				Dizi dizi = dhelper.getDiziFromIdNew(soulGenId);
				hunpoInfo.SoulGenID = dizi.GenId;
				hunpoInfo.GenName = dizi.GenName ;
				hunpoInfo.GenRank = dizi.GenRank ;
				hunpoInfo.SoulCount = "1";
				hunpoInfo.SkillID = dizi.SkillID ;
				addHunpoNew(hunpoInfo, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新寻访魂魄值
	 */
	public void updateshouTuHunPoNew(HunPoInfo info) {
		// Stored count plus Utils.getHuipoShu of the star number for GenRank, written back as
		// text.
		int hunpoCount = Utils.getStrNum(info.SoulCount)
				+ Utils.getHuipoShu(Utils.getStarNum(info.GenRank));
		ContentValues initialValues = new ContentValues();
		initialValues.put("SoulCount", hunpoCount + "");
		cn.update("hunpo", initialValues, "SoulGenID='"
				+ info.SoulGenID + "'");

	}

	/**
	 * 更新翻牌魂魄值
	 */
	public void updateFanPaiNew(HunPoInfo info) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("SoulCount", info.SoulCount);
		cn.update("hunpo", initialValues, "SoulGenID='"
				+ info.SoulGenID + "'");

	}

	/**
	 * 更新魂魄值，为0时删除记录
	 */
	public void updateNew(String SoulGenID, int count, boolean isCloseCn) {

		ContentValues initialValues = new ContentValues();
		// A result of exactly zero deletes the row; any other value, negative included, is stored
		// as is.
		if (count == 0) {
			deleteNew(SoulGenID, true);
		} else {
			initialValues.put("SoulCount", count);
			cn.update("hunpo", initialValues, "SoulGenID"
					+ "='" + SoulGenID + "'");
		}
	}

	/** 根据SoulGenID删除记录 */
	public void deleteNew(String soulGenID, boolean isCloseCn) {
		try {
			cn.delete("hunpo", "SoulGenID='" + soulGenID
					+ "'");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 根据魂魄Map扣减魂魄值，扣减为0时删除记录 */
	public void deleteListNew(Map<String, Integer> map) {
		Set<Map.Entry<String, Integer>> enstry = map.entrySet();
		Iterator<Map.Entry<String, Integer>> iter = enstry.iterator();
		int pre_num = 0;
		while (iter.hasNext()) {
			Map.Entry<String, Integer> entry = iter.next();
			String id = entry.getKey();
			int num = entry.getValue();
			Cursor c = cn.get("hunpo",
					new String[] { "SoulCount" },
					"SoulGenID='" + id + "'", null);
			if (c != null) {
				pre_num = Integer.valueOf(c.getString(0));
				c.close();
			}
			// Each map value is subtracted from the stored count: stored 10 and value 4 stores 6,
			// while value 10 reaches 0 and deletes the row.
			updateNew(id, pre_num - num, false);
		}
	}

	public void trimTable() {
		// Removes every row of hunpo.
		String sql5 = "delete from hunpo";
		cn.getDb().execSQL(sql5);
	}

}

/*
 * Stores and reads equipment rows in the "equ" table through the shared DataManage object, joining
 * with "equ_base" on EquID when reading so each EquInfo carries both per-item values (owner
 * GenID/GenName, level, price, stats, slot Place, refining, God) and base data (name, type, rank,
 * descriptions). Writes go through cn.insert, cn.update and cn.delete with WHERE clauses built by
 * concatenating IDs into quoted strings. Both read methods use the same 22-column projection in a
 * fixed order, and the cursor indices used to fill EquInfo depend on that order. Equip and swap
 * methods change only the owner and slot columns. The three upgrade methods also reload the owning
 * Dizi through DataDiziHelper and save its recomputed values. Most methods catch and print
 * exceptions, so callers see an empty list, a null result or unchanged rows instead of an error.
 */
package com.zenvinor.sanguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.util.DataUtils;
import com.zenvinor.sanguo.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DataEquHelper {

	/**
	 * Database access object from DataManage.getInstance; every read and write in this class goes
	 * through it.
	 */
	private DataManage cn = null;
	/**
	 * Kept so the upgrade methods can build a DataDiziHelper for the item's owner.
	 */
	private Context mContext;

	public DataEquHelper(Context c) {
		cn = DataManage.getInstance(c);
		mContext = c;
	}

	/** 应用初始化时，初始化应用的数据,可重用 */
	public void initAppInfoData(List<EquInfo> listEqu) {
		// A null or empty list does nothing, so no transaction is opened.
		if (listEqu != null && listEqu.size() > 0) {
			cn.openTransaction();
			for (EquInfo equ : listEqu) {
				addEquNew(equ, false);
			}
			cn.endTransaction();
		}
	}

	/** 添加一条记录 */
	public void addEquNew(EquInfo equ, boolean isCloseCn) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("ID", equ.ID);
		initialValues.put("GenID", equ.GenID);
		initialValues.put("EquID", equ.EquID);
		initialValues.put("GenName", equ.GenName);
		// Null defaults: EquLevel becomes "1", Place 0, and refiningLevel, refiningValue and God
		// become "0"; the other fields are put as given, nulls included.
		initialValues.put("EquLevel", equ.EquLevel == null ? "1" : equ.EquLevel);
		initialValues.put("EquPrice", equ.EquPrice);
		initialValues.put("HP", equ.HP);
		initialValues.put("ATT", equ.ATT);
		initialValues.put("DEF", equ.DEF);
		initialValues.put("MAG", equ.MAG);
		// Place is stored as an integer, so a non-numeric Place throws NumberFormatException here,
		// and this method does not catch it.
		initialValues.put("Place", Integer.valueOf(equ.Place == null ? "0" : equ.Place));
		initialValues.put("refiningLevel", equ.refiningLevel == null ? "0"
				: equ.refiningLevel);
		initialValues.put("refiningValue", equ.refiningValue == null ? "0"
				: equ.refiningValue);
		initialValues.put("God", equ.God == null ? "0" : equ.God);
		cn.insert("equ", initialValues);

	}

	/** 设置装备的值 */
	public void setEquValueNew(EquInfo userEqu) {

		// Copies column 0 (EquRefining) of the row matching EquID into userEqu; with no matching
		// row the field is left unchanged.
		Cursor c = null;
		try {
			c = cn.get("equ", new String[] { "EquRefining" }, "EquID='"
					+ userEqu.EquID + "'", null);
			if (c != null && c.getCount() > 0) {
				userEqu.EquRefining = c.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (c != null) {
			c.close();
		}

	}

	/** 根据GenId删除记录 */
	public void deleteNew(String GenId) {
		try {
			// Removes every equipment row owned by the given general.
			cn.delete("equ", "GenId='" + GenId + "'");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 根据ID删除记录 */
	public void deleteNew(List<EquInfo> list) {
		try {
			for (EquInfo equinfo : list) {
				// The try surrounds the whole loop, so one failing delete stops the deletes for
				// the remaining items.
				cn.delete("equ", "ID='" + equinfo.ID + "'");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 根据ID一条记录 by equ ID */
	public void deleteEquById(EquInfo equ) {
		try {
			cn.delete("equ", "ID='" + equ.ID + "'");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取所有装备列表 */
	public List<EquInfo> getEquInfoListNew(int IsUse, String where,
			String orderBy) {
		List<EquInfo> list = new ArrayList<EquInfo>();

		// The caller's condition is prefixed with " and " so it can be appended to the join
		// condition.
		if (where != null && where.length() > 0) {
			where = " and " + where;
		}
		// IsUse 1 replaces the caller's condition instead of adding to it: with where "e.Place=4"
		// and IsUse 1 the query only keeps rows whose GenID is not '0', and the Place filter is
		// dropped.
		if (IsUse == 1) {
			where = "and " + "GenID != '0'";
		}
		try {
			// Without an ordering, rows come back in e._id order.
			if (orderBy == null) {
				orderBy = "e._id";
			}
			// The select order fixes the indices 0 to 21 read below; inserting a column means
			// shifting every later getString index.
			Cursor c = cn
					.getDb()
					.rawQuery(
							"select "
									+ "e.[ID],e.[GenID],e.[EquID],e.[GenName],"
									+ "e_base.[EquName],e_base.[EquType],e_base.[EquRank],"
									+ "e.[EquLevel],e.[EquPrice],e.[HP],e.[ATT],e.[DEF],e.[MAG],e.[Place],"
									+ "e_base.[EquDirections],e_base.[XGFNDirections],e_base.[EquRefining],"
									+ "e.[Crit],e.[refiningLevel],e.[refiningValue],e.[God],e_base.[EquNum]"
									+ " from equ e,equ_base e_base "
									+ "where e.[EquID]=e_base.[EquID]"
									+ where + " order by " + orderBy, null);
			if (c != null) {
				// On an empty result moveToFirst leaves the cursor after the last row, so the loop
				// body never runs and an empty list is returned.
				c.moveToFirst();
				while (!c.isAfterLast()) {
					EquInfo equ = new EquInfo();
					equ.ID = c.getString(0);
					equ.GenID = c.getString(1);
					equ.EquID = c.getString(2);
					equ.GenName = c.getString(3);
					equ.EquName = c.getString(4);
					equ.EquType = c.getString(5);
					equ.EquRank = c.getString(6);
					equ.EquLevel = c.getString(7);
					equ.EquPrice = c.getString(8);
					equ.HP = c.getString(9);
					equ.ATT = c.getString(10);
					equ.DEF = c.getString(11);
					equ.MAG = c.getString(12);
					// Place is read as an int and turned into text, so a NULL Place column comes
					// back as "0".
					equ.Place = c.getInt(13) + "";
					equ.EquDirections = c.getString(14);
					equ.XGFNDirections = c.getString(15);

					equ.EquRefining = c.getString(16);
					equ.Crit = c.getString(17);
					equ.refiningLevel = c.getString(18);

					equ.refiningValue = c.getString(19);
					equ.God = c.getString(20);
					equ.EquNum = c.getString(21);
					list.add(equ);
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
	 * 获取一个或多个记录
	 * 
	 */
	public EquInfo getEquInfo(String where) {
		// Stays null when no row matches or the query fails.
		EquInfo equinfo = null;
		if (where != null && where.length() > 0) {
			where = " and " + where;
		}
		try {
			Cursor c = cn
					.getDb()
					.rawQuery(
							"select "
									+ "e.[ID],e.[GenID],e.[EquID],e.[GenName],"
									+ "e_base.[EquName],e_base.[EquType],e_base.[EquRank],"
									+ "e.[EquLevel],e.[EquPrice],e.[HP],e.[ATT],e.[DEF],e.[MAG],e.[Place],"
									+ "e_base.[EquDirections],e_base.[XGFNDirections],e_base.[EquRefining],"
									+ "e.[Crit],e.[refiningLevel],e.[refiningValue],e.[God] ,e_base.[EquNum]"
									+ " from equ e,equ_base e_base "
									+ "where e.[EquID]=e_base.[EquID]" + where,
							null);
			// Only the first matching row is used, even if the condition matches several.
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();

				equinfo = new EquInfo();
				equinfo.ID = c.getString(0);
				equinfo.GenID = c.getString(1);
				equinfo.EquID = c.getString(2);
				equinfo.GenName = c.getString(3);
				equinfo.EquName = c.getString(4);
				equinfo.EquType = c.getString(5);
				equinfo.EquRank = c.getString(6);
				equinfo.EquLevel = c.getString(7);
				equinfo.EquPrice = c.getString(8);
				equinfo.HP = c.getString(9);
				equinfo.ATT = c.getString(10);
				equinfo.DEF = c.getString(11);
				equinfo.MAG = c.getString(12);
				equinfo.Place = c.getInt(13) + "";
				equinfo.EquDirections = c.getString(14);
				equinfo.XGFNDirections = c.getString(15);

				equinfo.EquRefining = c.getString(16);
				equinfo.Crit = c.getString(17);
				equinfo.refiningLevel = c.getString(18);
				equinfo.refiningValue = c.getString(19);
				equinfo.God = c.getString(20);
				equinfo.EquNum = c.getString(21);
			}

			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return equinfo;
	}

	/**
	 * Moves every item owned by dizi to udizi by rewriting GenID and GenName; Place is left as it
	 * was.
	 */
	public void updateEqu_changeDiziNew(Dizi dizi, Dizi udizi) {
		try {
			ContentValues updateValues = new ContentValues();
			updateValues.put("GenID", udizi.GenId);
			updateValues.put("GenName", udizi.GenName);
			cn.update("equ", updateValues, "GenId='" + dizi.GenId + "'");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 替换装备
	public void updateEqu_changeZhangBeiNew(EquInfo srcequ, EquInfo uEqu) {
		// First unequips srcequ (owner "0", empty name, Place 0), then gives uEqu the owner and
		// slot taken from the srcequ object, which still holds its old values.
		try {
			ContentValues updateValues = new ContentValues();
			updateValues.put("GenID", "0");
			updateValues.put("GenName", "");
			updateValues.put("Place", 0);
			cn.update("equ", updateValues, "ID='" + srcequ.ID + "'");

			updateValues.clear();
			updateValues.put("GenID", srcequ.GenID);
			updateValues.put("GenName", srcequ.GenName);
			// If srcequ.Place is not numeric, parseInt throws after the first update, leaving
			// srcequ unequipped and uEqu unchanged.
			updateValues.put("Place", Integer.parseInt(srcequ.Place));
			cn.update("equ", updateValues, "ID='" + uEqu.ID + "'");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 装备装上寻访武将
	public void updateEqu_AddZhangBeiNew(Dizi dizi, EquInfo uEqu) {
		try {
			ContentValues updateValues = new ContentValues();
			updateValues.put("GenID", dizi.GenId);
			updateValues.put("GenName", dizi.GenName);
			// The slot comes from uEqu itself, so the caller must set uEqu.Place to the target
			// slot before calling.
			updateValues.put("Place", Integer.parseInt(uEqu.Place));
			cn.update("equ", updateValues, "ID='" + uEqu.ID + "'");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 根据装备ID 更新强化之后 */
	public void upDateEqu_qiangHuaNew(EquInfo equinfo, EquInfo preEquInfo) {
		try {
			ContentValues updateValues = new ContentValues();
			updateValues.put("EquLevel", equinfo.EquLevel);
			updateValues.put("EquPrice", equinfo.EquPrice);

			// Only the stat for the item's type is written: 1 writes ATT, 2 DEF, 3 HP; any other
			// value writes just level and price.
			switch (Utils.getStrNum(equinfo.EquType)) {
			case 1:
				updateValues.put("ATT", equinfo.ATT);
				break;
			case 2:
				updateValues.put("DEF", equinfo.DEF);
				break;
			case 3:
				updateValues.put("HP", equinfo.HP);
				break;
			default:
				break;
			}

			cn.update("equ", updateValues, "ID='" + equinfo.ID + "'");

			// 更新属性
			if (equinfo.GenID != null && !equinfo.GenID.equals("0")) {
				DataDiziHelper dmhepler = new DataDiziHelper(mContext);
				Dizi updizi = dmhepler.getDiziNew(equinfo.GenID, null);

				DataUtils.setValueByEqu(updizi, preEquInfo, false);
				DataUtils.setValueByEqu(updizi, equinfo, true);
				dmhepler.updatechangeDiziNew(updizi);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 根据装备ID 更新合成之后 */
	public void upDateEqu_HechengNew(EquInfo equinfo, EquInfo preEquInfo) {
		try {
			ContentValues updateValues = new ContentValues();
			updateValues.put("EquLevel", equinfo.EquLevel);
			updateValues.put("EquPrice", equinfo.EquPrice);
			// Unlike the other upgrade methods, this one also writes God.
			updateValues.put("God", equinfo.God);

			switch (Utils.getStrNum(equinfo.EquType)) {
			case 1:
				updateValues.put("ATT", equinfo.ATT);
				break;
			case 2:
				updateValues.put("DEF", equinfo.DEF);
				break;
			case 3:
				updateValues.put("HP", equinfo.HP);
				break;
			default:
				break;
			}

			cn.update("equ", updateValues, "ID='" + equinfo.ID + "'");

			// 更新属性
			if (equinfo.GenID != null && !equinfo.GenID.equals("0")) {
				DataDiziHelper dmhepler = new DataDiziHelper(mContext);
				Dizi updizi = dmhepler.getDiziNew(equinfo.GenID, null);

				DataUtils.setValueByEqu(updizi, preEquInfo, false);
				DataUtils.setValueByEqu(updizi, equinfo, true);
				dmhepler.updatechangeDiziNew(updizi);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 根据装备ID 更新精炼之后 */
	public void upDateEqu_JingLianNew(EquInfo equinfo, EquInfo preEquInfo) {
		try {
			ContentValues updateValues = new ContentValues();

			switch (Utils.getStrNum(equinfo.EquType)) {
			case 1:
				updateValues.put("ATT", equinfo.ATT);
				break;
			case 2:
				updateValues.put("DEF", equinfo.DEF);
				break;
			case 3:
				updateValues.put("HP", equinfo.HP);
				break;
			default:
				break;
			}

			updateValues.put("EquPrice", equinfo.EquPrice);
			updateValues.put("EquLevel", equinfo.EquLevel);
			// Refining writes both refining columns and leaves God untouched.
			updateValues.put("refiningValue", equinfo.refiningValue);
			updateValues.put("refiningLevel", equinfo.refiningLevel);
			cn.update("equ", updateValues, "ID='" + equinfo.ID + "'");

			// 更新属性
			if (equinfo.GenID != null && !equinfo.GenID.equals("0")) {
				DataDiziHelper dmhepler = new DataDiziHelper(mContext);
				Dizi updizi = dmhepler.getDiziNew(equinfo.GenID, null);
				DataUtils.setValueByEqu(updizi, preEquInfo, false);
				
				DataUtils.setValueByEqu(updizi, equinfo, true);
				dmhepler.updatechangeDiziNew(updizi);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置装备
	 */
	public void setEquValueForGen(Dizi equipgen) {
		// Slots 4, 5 and 6 fill equ1, equ2 and equ3; an empty slot sets the field to null.
		equipgen.equ1 = getEquInfo("e.[GenID]='"
				+ equipgen.GenId + "' and e.[Place]="
				+ 4);
		equipgen.equ2 = getEquInfo("e.[GenID]='"
				+ equipgen.GenId + "' and e.[Place]="
				+ 5);
		equipgen.equ3 = getEquInfo("e.[GenID]='"
				+ equipgen.GenId + "' and e.[Place]="
				+ 6);
	}

	public void trimtable() {
		// Removes every row of equ.
		String sql = "delete from equ";
		cn.getDb().execSQL(sql);
	}

}

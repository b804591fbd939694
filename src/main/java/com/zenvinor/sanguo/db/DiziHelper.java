/*
 * Reads general templates from the dizi_base table through the DataManage instance. getDiziNew
 * fetches one template by GenID, and the two wrappers below simply return its result.
 * setHunPoInfoNew fills a soul record by joining dizi_base with skill_base, and getDiziListNew
 * lists every template as a DialogInfos entry. None of the methods writes to the database, and
 * errors are printed while the result stays partly or wholly unfilled.
 */
package com.zenvinor.sanguo.db;

import android.content.Context;
import android.database.Cursor;

import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.HunPoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 武将基础表(dizi_base)助手类
 */
public class DiziHelper {
	private DataManage cn = null;
	private Context context;

	public DiziHelper(Context context) {
		cn = DataManage.getInstance(context);
		this.context = context;
	}

	/**
	 * 打开数据库的读操作
	 */
	public void openReadDb() {
		// Both openReadDb and closeDb forward to the DataManage instance, and a null instance is
		// ignored.
		if (cn != null) {
			cn.openRead();
		}
	}

	public void closeDb() {
		if (cn != null) {
			cn.close();
		}
	}

	/**
	 * 根据武将ID获取武将模板，没有找到时返回空的Dizi（不会返回null）
	 */
	public Dizi getDiziNew(String genId) {
		// The result starts as an empty Dizi, so a missing GenID or a query error returns an
		// object with unfilled fields rather than null. Callers must test a field such as GenId,
		// not the reference.
		Dizi dizi = new Dizi();
		Cursor c = null;
		try {
			c = cn.getDb().rawQuery("select GenID,GenName,GenRank,GenDirections,"
					+ "IHP,IATT,IDEF,IMAG,GHP,GATT,GDEF,GMAG,Fate,XGFNDirections,"
					+ "GenPrice,book,SkillID from dizi_base where GenID=?",
					new String[] { String.valueOf(genId) });
			// Only these 17 template columns are filled. Level, experience, order and skill-detail
			// fields stay unset.
			if (c != null && c.moveToFirst()) {
				dizi.GenId = c.getString(0);
				dizi.GenName = c.getString(1);
				dizi.GenRank = c.getString(2);
				dizi.GenDirections = c.getString(3);
				dizi.IHP = c.getString(4);
				dizi.IATT = c.getString(5);
				dizi.IDEF = c.getString(6);
				dizi.IMAG = c.getString(7);
				dizi.GHP = c.getString(8);
				dizi.GATT = c.getString(9);
				dizi.GDEF = c.getString(10);
				dizi.GMAG = c.getString(11);
				dizi.Fate = c.getString(12);
				dizi.XGFNDirections = c.getString(13);
				dizi.GenPrice = c.getString(14);
				dizi.book = c.getString(15);
				dizi.SkillID = c.getString(16);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return dizi;
	}

	/**
	 * Both wrappers return exactly what getDiziNew returns for the same id.
	 */
	public Dizi getDiziFromIdNew(String genId) {
		return getDiziNew(genId);
	}

	public Dizi getDiziByGenIdNew(String genId) {
		return getDiziNew(genId);
	}

	/**
	 * 根据SoulGenID填充魂魄对应武将和天赋武功的信息
	 */
	public void setHunPoInfoNew(HunPoInfo info) {
		Cursor c = null;
		try {
			// The left join keeps the general even when skill_base has no matching SkillID; in
			// that case the skill columns read back as null. When no dizi_base row matches
			// SoulGenID, info is left unchanged.
			c = cn.getDb().rawQuery("select d.GenName,d.GenRank,d.IHP,d.IATT,d.IDEF,d.IMAG,"
					+ "d.GenDirections,d.book,d.GenPrice,d.XGFNDirections,d.SkillID,"
					+ "s.SkillName,s.SkillRank,s.SkillType,s.ATT,s.DEF,s.STR,s.MAG,s.SkillDirections"
					+ " from dizi_base d left join skill_base s on d.SkillID=s.SkillID"
					+ " where d.GenID=?", new String[] { String.valueOf(info.SoulGenID) });
			if (c != null && c.moveToFirst()) {
				info.GenName = c.getString(0);
				info.GenRank = c.getString(1);
				info.IHP = c.getString(2);
				info.IATT = c.getString(3);
				info.IDEF = c.getString(4);
				info.IMAG = c.getString(5);
				info.GenDirections = c.getString(6);
				info.book = c.getString(7);
				info.GenPrice = c.getString(8);
				info.XGFNDirections = c.getString(9);
				info.SkillID = c.getString(10);
				info.SkillName = c.getString(11);
				info.SkillRank = c.getString(12);
				info.SkillType = c.getString(13);
				info.ATT = c.getString(14);
				info.DEF = c.getString(15);
				info.STR = c.getString(16);
				info.MAG = c.getString(17);
				info.SkillDirections = c.getString(18);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * 查询所有武将的ID、名字和品级
	 */
	public List<DialogInfos> getDiziListNew() {
		List<DialogInfos> list = new ArrayList<DialogInfos>();
		Cursor c = null;
		try {
			c = cn.list("dizi_base", new String[] { "GenID", "GenName", "GenRank" }, null, "_id");
			if (c != null) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					DialogInfos dialogInfos = new DialogInfos();
					dialogInfos.id = c.getString(0);
					dialogInfos.name = c.getString(1);
					dialogInfos.Rank = c.getString(2);
					// Every entry is tagged with type 1, while EquHelper tags its entries with 4,
					// so entries from the two lists differ in this field.
					dialogInfos.type = 1;
					list.add(dialogInfos);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
}

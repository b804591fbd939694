/*
 * Keeps the player's generals in the dizi table, one row per GenId, through the DataManage
 * instance. Rows are written whole by addDiziNew, or in bulk inside a transaction by
 * initAppInfoDataNew. They are read whole by selecting the COLS list and mapping each row in
 * readDizi. Every partial update builds a ContentValues holding only the changed columns and sends
 * it through updateByGenId, which matches on GenId and prints errors instead of throwing. The
 * level-up and koujue methods first change the Dizi objects in memory and then save those fields,
 * so callers already hold the new values.
 */
package com.zenvinor.sanguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.KouJueInfo;
import com.zenvinor.sanguo.util.DataUtils;
import com.zenvinor.sanguo.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 武将数据操作类（dizi表，读取时与dizi_base联表，别名 d / d_base）
 */
public class DataDiziHelper {
	/**
	 * Database access from DataManage.getInstance; every query and write in this class goes
	 * through it.
	 */
	private DataManage cn = null;
	private Context mContext;

	/** 查询的字段，顺序与readDizi一致 */
	private static final String COLS = "d.GenId,d.GenName,d.GenLevel,d.GenRank,d.GenEXP,d.GenNexEXP,"
			+ "d.IHP,d.IATT,d.IDEF,d.IMAG,d.PIHP,d.PIATT,d.PIDEF,d.PIMAG,d.GHP,d.GATT,d.GDEF,d.GMAG,"
			+ "d.GenOrderNum,d.IHP1,d.IATT1,d.IDEF1,d.IMAG1,d.Fate,d.XGFNDirections,d.GenDirections,"
			+ "d.IsUse,d.SumPrice,d.GenSumEXP,d.GenPrice,d.Phase,d.CAP,d.book,d.SkillID,d.SkillName,"
			+ "d.SkillRank,d.SkillLevel,d.SkillType,d.ATT,d.DEF,d.STR,d.MAG,d.SkillDirections";

	/** 左联dizi_base，基础表中没有的武将也能查到 */
	private static final String FROM = " from dizi d left join dizi_base d_base on d.GenId=d_base.GenID";

	public DataDiziHelper(Context c) {
		cn = DataManage.getInstance(c);
		mContext = c;
	}

	/** 应用初始化时，初始化武将数据 */
	public void initAppInfoDataNew(List<Dizi> listDizi) {
		// Inserts happen between openTransaction and endTransaction. A null or empty list skips
		// both calls.
		if (listDizi != null && listDizi.size() > 0) {
			cn.openTransaction();
			for (Dizi dizi : listDizi) {
				addDiziNew(dizi, false);
			}
			cn.endTransaction();
		}
	}

	public void trimTable() {
		// Removes every row of dizi; dizi_base is not touched.
		String sql = "delete from dizi";
		cn.getDb().execSQL(sql);
	}

	/** 添加一个武将 */
	public void addDiziNew(Dizi dizi, boolean isCloseCn) {
		ContentValues v = new ContentValues();
		v.put("GenId", dizi.GenId);
		v.put("GenName", dizi.GenName);
		v.put("GenLevel", dizi.GenLevel);
		v.put("GenRank", dizi.GenRank);
		v.put("GenEXP", dizi.GenEXP);
		v.put("GenNexEXP", dizi.GenNexEXP);
		v.put("IHP", dizi.IHP);
		v.put("IATT", dizi.IATT);
		v.put("IDEF", dizi.IDEF);
		v.put("IMAG", dizi.IMAG);
		v.put("PIHP", dizi.PIHP);
		v.put("PIATT", dizi.PIATT);
		v.put("PIDEF", dizi.PIDEF);
		v.put("PIMAG", dizi.PIMAG);
		v.put("GHP", dizi.GHP);
		v.put("GATT", dizi.GATT);
		v.put("GDEF", dizi.GDEF);
		v.put("GMAG", dizi.GMAG);
		// A missing order number is stored as "0" and a missing IsUse as "false", so a newly added
		// general falls in the not-deployed list of getGenInfoListNew.
		v.put("GenOrderNum", dizi.GenOrderNum == null ? "0" : dizi.GenOrderNum);
		v.put("IHP1", dizi.IHP1);
		v.put("IATT1", dizi.IATT1);
		v.put("IDEF1", dizi.IDEF1);
		v.put("IMAG1", dizi.IMAG1);
		v.put("Fate", dizi.Fate);
		v.put("XGFNDirections", dizi.XGFNDirections);
		v.put("GenDirections", dizi.GenDirections);
		v.put("IsUse", dizi.IsUse == null ? "false" : dizi.IsUse);
		v.put("SumPrice", dizi.SumPrice);
		v.put("GenSumEXP", dizi.GenSumEXP);
		v.put("GenPrice", dizi.GenPrice);
		v.put("Phase", dizi.Phase);
		v.put("CAP", dizi.CAP);
		v.put("book", dizi.book);
		v.put("SkillID", dizi.SkillID);
		v.put("SkillName", dizi.SkillName);
		v.put("SkillRank", dizi.SkillRank);
		v.put("SkillLevel", dizi.SkillLevel);
		v.put("SkillType", dizi.SkillType);
		v.put("ATT", dizi.ATT);
		v.put("DEF", dizi.DEF);
		v.put("STR", dizi.STR);
		v.put("MAG", dizi.MAG);
		v.put("SkillDirections", dizi.SkillDirections);
		cn.insert("dizi", v);
	}

	private Dizi readDizi(Cursor c) {
		// Maps one row by column index 0 to 42, in exactly the order of COLS. Adding or moving a
		// column means changing both, or values land on the wrong fields.
		Dizi dizi = new Dizi();
		dizi.GenId = c.getString(0);
		dizi.GenName = c.getString(1);
		dizi.GenLevel = c.getString(2);
		dizi.GenRank = c.getString(3);
		dizi.GenEXP = c.getString(4);
		dizi.GenNexEXP = c.getString(5);
		dizi.IHP = c.getString(6);
		dizi.IATT = c.getString(7);
		dizi.IDEF = c.getString(8);
		dizi.IMAG = c.getString(9);
		dizi.PIHP = c.getString(10);
		dizi.PIATT = c.getString(11);
		dizi.PIDEF = c.getString(12);
		dizi.PIMAG = c.getString(13);
		dizi.GHP = c.getString(14);
		dizi.GATT = c.getString(15);
		dizi.GDEF = c.getString(16);
		dizi.GMAG = c.getString(17);
		dizi.GenOrderNum = c.getString(18);
		dizi.IHP1 = c.getString(19);
		dizi.IATT1 = c.getString(20);
		dizi.IDEF1 = c.getString(21);
		dizi.IMAG1 = c.getString(22);
		dizi.Fate = c.getString(23);
		dizi.XGFNDirections = c.getString(24);
		dizi.GenDirections = c.getString(25);
		dizi.IsUse = c.getString(26);
		dizi.SumPrice = c.getString(27);
		dizi.GenSumEXP = c.getString(28);
		dizi.GenPrice = c.getString(29);
		dizi.Phase = c.getString(30);
		dizi.CAP = c.getString(31);
		dizi.book = c.getString(32);
		dizi.SkillID = c.getString(33);
		dizi.SkillName = c.getString(34);
		dizi.SkillRank = c.getString(35);
		dizi.SkillLevel = c.getString(36);
		dizi.SkillType = c.getString(37);
		dizi.ATT = c.getString(38);
		dizi.DEF = c.getString(39);
		dizi.STR = c.getString(40);
		dizi.MAG = c.getString(41);
		dizi.SkillDirections = c.getString(42);
		return dizi;
	}

	/**
	 * 根据GenId获取自己的武将，没有时返回null。where为附加条件（调用者都传null或""，不使用）
	 */
	public Dizi getDiziNew(String genId, String where) {
		Dizi dizi = null;
		Cursor c = null;
		try {
			// Only the first matching row is read. When none matches, or the query throws, the
			// method returns null.
			c = cn.getDb().rawQuery("select " + COLS + FROM + " where d.GenId=?",
					new String[] { String.valueOf(genId) });
			if (c != null && c.moveToFirst()) {
				dizi = readDizi(c);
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
	 * 获取武将列表
	 * 
	 * @param isUse 1：上阵的武将（IsUse为true），0：未上阵的武将
	 * @param orderBy 排序，可用别名d和d_base，为null时按d._id
	 */
	public List<Dizi> getGenInfoListNew(int isUse, String orderBy) {
		List<Dizi> list = new ArrayList<Dizi>();
		// A null or empty orderBy falls back to d._id.
		if (orderBy == null || orderBy.length() < 1) {
			orderBy = "d._id";
		}
		Cursor c = null;
		try {
			// ifnull turns a missing IsUse into 'false', so isUse 1 matches only rows holding
			// exactly "true", and any other isUse value selects all the rest, null included.
			// Example: rows with IsUse "true", "false" and null give one row for isUse 1 and two
			// for isUse 0. orderBy is appended as raw SQL text, while "true" is bound as an
			// argument.
			c = cn.getDb().rawQuery("select " + COLS + FROM + " where ifnull(d.IsUse,'false')"
					+ (isUse == 1 ? "=?" : "<>?") + " order by " + orderBy,
					new String[] { "true" });
			if (c != null) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					list.add(readDizi(c));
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

	/**
	 * Writes only the keys present in v to the rows whose GenId equals genId. A null genId becomes
	 * the text "null" through String.valueOf, and any error is printed rather than thrown.
	 */
	private void updateByGenId(ContentValues v, String genId) {
		try {
			cn.getDb().update("dizi", v, "GenId=?", new String[] { String.valueOf(genId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 保存武将的属性、总价、出战顺序、上阵状态和缘 */
	public void updatechangeDiziNew(Dizi dizi) {
		// A null general is ignored. IsUse is written as given, so a null value later reads as not
		// deployed.
		if (dizi == null) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("IHP", dizi.IHP);
		v.put("IATT", dizi.IATT);
		v.put("IDEF", dizi.IDEF);
		v.put("IMAG", dizi.IMAG);
		v.put("SumPrice", dizi.SumPrice);
		v.put("GenOrderNum", dizi.GenOrderNum);
		v.put("IsUse", dizi.IsUse);
		v.put("Fate", dizi.Fate);
		updateByGenId(v, dizi.GenId);
	}

	/** 保存布阵后的出战顺序 */
	public void updateBuzhen(List<Dizi> list) {
		// Each general is saved by its own update, with no transaction around the loop.
		for (Dizi dizi : list) {
			ContentValues v = new ContentValues();
			v.put("GenOrderNum", dizi.GenOrderNum);
			updateByGenId(v, dizi.GenId);
		}
	}

	/**
	 * Writes only IHP. The next three methods follow the same pattern for IATT, IDEF and IMAG.
	 */
	public void updateDiziHpNew(Dizi dizi) {
		ContentValues v = new ContentValues();
		v.put("IHP", dizi.IHP);
		updateByGenId(v, dizi.GenId);
	}

	public void updateDiziAttNew(Dizi dizi) {
		ContentValues v = new ContentValues();
		v.put("IATT", dizi.IATT);
		updateByGenId(v, dizi.GenId);
	}

	public void updateDiziDefNew(Dizi dizi) {
		ContentValues v = new ContentValues();
		v.put("IDEF", dizi.IDEF);
		updateByGenId(v, dizi.GenId);
	}

	public void updateDiziMagNew(Dizi dizi) {
		ContentValues v = new ContentValues();
		v.put("IMAG", dizi.IMAG);
		updateByGenId(v, dizi.GenId);
	}

	/**
	 * 武将升级：等级改为newLevel，当前属性和基础属性各加上成长值(G*)×升级数
	 */
	public void updateDiziLevelNew(Dizi dizi, int newLevel, int upNum) {
		// Each growth value is parsed with Utils.str2double and multiplied by the number of levels
		// gained. For example, GHP "12.5" with upNum 2 gives hp "25.0", because String.valueOf of
		// a double always keeps a decimal part.
		String hp = String.valueOf(Utils.str2double(dizi.GHP) * upNum);
		String att = String.valueOf(Utils.str2double(dizi.GATT) * upNum);
		String def = String.valueOf(Utils.str2double(dizi.GDEF) * upNum);
		String mag = String.valueOf(Utils.str2double(dizi.GMAG) * upNum);
		// The Dizi passed in is changed in place before saving, so the caller holds the new level
		// and stats afterwards.
		dizi.GenLevel = newLevel + "";
		// The same amount goes to both the I* and the PI* stat of each kind, through
		// DataUtils.getSumOrJian with true.
		dizi.IHP = DataUtils.getSumOrJian(dizi.IHP, hp, true);
		dizi.IATT = DataUtils.getSumOrJian(dizi.IATT, att, true);
		dizi.IDEF = DataUtils.getSumOrJian(dizi.IDEF, def, true);
		dizi.IMAG = DataUtils.getSumOrJian(dizi.IMAG, mag, true);
		dizi.PIHP = DataUtils.getSumOrJian(dizi.PIHP, hp, true);
		dizi.PIATT = DataUtils.getSumOrJian(dizi.PIATT, att, true);
		dizi.PIDEF = DataUtils.getSumOrJian(dizi.PIDEF, def, true);
		dizi.PIMAG = DataUtils.getSumOrJian(dizi.PIMAG, mag, true);
		ContentValues v = new ContentValues();
		v.put("GenLevel", dizi.GenLevel);
		v.put("IHP", dizi.IHP);
		v.put("IATT", dizi.IATT);
		v.put("IDEF", dizi.IDEF);
		v.put("IMAG", dizi.IMAG);
		v.put("PIHP", dizi.PIHP);
		v.put("PIATT", dizi.PIATT);
		v.put("PIDEF", dizi.PIDEF);
		v.put("PIMAG", dizi.PIMAG);
		updateByGenId(v, dizi.GenId);
	}

	/** 保存经验（GenEXP、GenNexEXP、GenSumEXP） */
	public void updateDiziExpNew(Dizi dizi, DataDiziHelper helper) {
		ContentValues v = new ContentValues();
		v.put("GenEXP", dizi.GenEXP);
		v.put("GenNexEXP", dizi.GenNexEXP);
		v.put("GenSumEXP", dizi.GenSumEXP);
		updateByGenId(v, dizi.GenId);
	}

	/** 加上获得的经验，重新计算当前经验后保存（等级由updateDiziLevelNew保存） */
	public void updateLevelExpNew(Dizi dizi, String exp, DataDiziHelper helper) {
		// The level is kept here and restored after Utils.setGenLevelAndNowExp, so the object
		// keeps its old GenLevel whatever that call sets, and only the three experience columns
		// are written.
		String level = dizi.GenLevel;
		// The gained exp is combined with the running total GenSumEXP through
		// DataUtils.getSumOrJian with true, before the current experience is worked out.
		dizi.GenSumEXP = DataUtils.getSumOrJian(dizi.GenSumEXP, exp, true);
		Utils.setGenLevelAndNowExp(dizi);
		dizi.GenLevel = level;
		updateDiziExpNew(dizi, helper);
	}

	/**
	 * 掌门诀升级：保存口诀表（同DataKoujueHelper.updateKoujueNew），并给上阵武将加上升级的属性
	 * （每级 血6 攻3 防2 谋8，与DataKoujueHelper.getKoujueNew一致）
	 */
	public void updateKoujueNew(int type, KouJueInfo info, int degree) {
		// The koujue table is written before the type check, so it is updated even when type lies
		// outside 1 to 4.
		new DataKoujueHelper(mContext).updateKoujueNew(type, info);
		int[] per = { 6, 3, 2, 8 };
		if (type < 1 || type > 4) {
			return;
		}
		// Example: type 2 with degree 3 gives per[1] * 3 = 9, which is then applied to IATT of
		// every deployed general.
		String add = String.valueOf(per[type - 1] * degree);
		// Only generals with IsUse "true" are changed, ordered by d._id, and each is saved by its
		// own single-column update. The default branch can only see type 4, because of the range
		// check above.
		for (Dizi dizi : getGenInfoListNew(1, null)) {
			switch (type) {
			case 1:
				dizi.IHP = DataUtils.getSumOrJian(dizi.IHP, add, true);
				updateDiziHpNew(dizi);
				break;
			case 2:
				dizi.IATT = DataUtils.getSumOrJian(dizi.IATT, add, true);
				updateDiziAttNew(dizi);
				break;
			case 3:
				dizi.IDEF = DataUtils.getSumOrJian(dizi.IDEF, add, true);
				updateDiziDefNew(dizi);
				break;
			default:
				dizi.IMAG = DataUtils.getSumOrJian(dizi.IMAG, add, true);
				updateDiziMagNew(dizi);
				break;
			}
		}
	}

	/** 突破后保存阶段数和潜力 */
	public void updateQianliNew(String genId, int phase, int cap) {
		ContentValues v = new ContentValues();
		// Phase and cap are stored as decimal text.
		v.put("Phase", phase + "");
		v.put("CAP", cap + "");
		updateByGenId(v, genId);
	}

	/** 删除列表中的武将 */
	public void deleteListNew(List<String> genIds) {
		// Each id is deleted on its own, so a failure for one id is printed and the remaining ids
		// are still processed.
		for (String genId : genIds) {
			try {
				cn.getDb().delete("dizi", "GenId=?", new String[] { String.valueOf(genId) });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

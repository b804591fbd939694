/*
 * Reads and writes skill rows through the shared DataManage connection. Queries join the
 * per-instance table skill (alias s) with the catalogue skill_base on SkillID and copy each column
 * into a SkillInfo by position, so a column list and its getString indexes must change together.
 * Writes go through DataManage insert, update and delete, with WHERE text built by string
 * concatenation. A skill belongs to a disciple through GenID and GenName, and its slot is Place;
 * setSkillValueForGen loads Places 1 to 3 into a Dizi. Many read and update methods catch
 * exceptions and print them instead of throwing.
 */
package com.zenvinor.sanguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.SkillInfo;
import com.zenvinor.sanguo.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class DataSkillHelper {
	/**
	 * Taken from DataManage.getInstance, so closeDb and openDb act on the connection shared by the
	 * whole app, not on one private to this helper.
	 */
	private DataManage cn = null;
	private Context mContext;

	public DataSkillHelper(Context context) {
		cn = DataManage.getInstance(context);
		mContext = context;
	}

	public void closeDb() {
		if (cn != null) {

			cn.close();
		}
	}

	public void openDb() {
		if (cn != null) {

			cn.openWrite();
		}
	}

	/**
	 * Returns without opening a transaction when the list is null or empty; otherwise all inserts
	 * share one transaction, which endTransaction commits.
	 */
	public void initAppInfoDataNew(List<SkillInfo> listSkill) {
		if (listSkill == null || listSkill.size() <= 0) {
			return;
		}
		cn.openTransaction();
		for (SkillInfo info : listSkill) {

			addSkillNew(info, false);
		}
		cn.endTransaction();
	}

	/**
	 * 把武功插入到武功表中去
	 * 
	 * @param skillInfo
	 *            武功信息
	 * @param isCloseCn
	 *            未使用
	 */
	public void addSkillNew(SkillInfo skillInfo, boolean isCloseCn) {

		// Null GenID becomes "0" and null SkillLevel becomes "1". Place and exp are parsed to
		// Integer with null treated as "0", so a non-numeric value throws NumberFormatException
		// here uncaught. Example: Place "2" is stored as the integer 2.
		final ContentValues initialValues = new ContentValues();

		initialValues.put("ID", skillInfo.ID);
		initialValues.put("GenId",
				skillInfo.GenID == null ? "0" : skillInfo.GenID);
		initialValues.put("GenName", skillInfo.GenName);
		initialValues.put("SkillID", skillInfo.SkillID);

		initialValues.put("SkillLevel",
				skillInfo.SkillLevel == null ? "1" : skillInfo.SkillLevel);
		initialValues.put("SkillPrice", skillInfo.SkillPrice);
		initialValues.put("ATT", skillInfo.ATT);
		initialValues.put("DEF", skillInfo.DEF);
		initialValues.put("MAG", skillInfo.MAG);
		initialValues.put("STR", skillInfo.STR);
		initialValues.put("Place",
				Integer.valueOf(skillInfo.Place == null ? "0" : skillInfo.Place));
		initialValues.put("exp",
				Integer.valueOf(skillInfo.exp == null ? "0" : skillInfo.exp));
		// The row id that insert returns is discarded.
		cn.insert("skill", initialValues);

	}

	/**
	 * 获取弟子1号位的武功
	 * 
	 * @param GenId
	 *            弟子ID
	 * 
	 * @return 武功信息
	 */
	public SkillInfo getTFSkillNew(String GenId) {

		// Returns a SkillInfo with unset fields when no row matches; if several rows match, only
		// the first is read.
		final SkillInfo info = new SkillInfo();

		// Starts with " and " because it is appended after the join condition in the WHERE clause.
		final String where = " and s.GenID='"
				+ GenId + "' AND s.Place = 1 ";
		// 武功ID
		final String fs1 = "s.[SkillID]";
		// 武功名称
		final String fs2 = "s_base.[SkillName]";
		// 武功类型
		final String fs3 = "s_base.[SkillType]";
		// 武功品级
		final String fs4 = "s_base.[SkillRank]";
		// 武功A+
		final String fs5 = "s.[ATT]";
		// 武功D+
		final String fs6 = "s.[DEF]";
		// 武功M+
		final String fs7 = "s.[MAG]";
		// 武功S+
		final String fs8 = "s.[STR]";
		// 武功招式
		final String fs9 = "s_base.[SkillDirections]";
		// 心法奥义
		final String fs10 = "s_base.[XGFNDirections]";
		// 武功售价
		final String fs11 = "s.[SkillPrice]";
		// 武功等级
		final String fs12 = "s.[SkillLevel]";
		// 武功熟练度
		final String fs13 = "s.[exp]";
		try {

			final Cursor cursor = cn
					.getDb()
					.rawQuery(
							"select "
									// 武功编号
									+ fs1 + "," +
									// 武功名称
									fs2 + "," +
									// 武功类型
									fs3 + "," +
									// 武功品级
									fs4 + "," +
									// 武功A+
									fs5 + "," +
									// 武功D+
									fs6 + "," +
									// 武功M+
									fs7 + "," +
									// 武功S+
									fs8 + "," +
									// 武功招式
									fs9 + "," +
									// 心法奥义
									fs10 + "," +
									// 武功售价
									fs11 + "," +
									// 武功等级
									fs12 + "," +
									// 武功熟练度
									fs13 + "" +

									" from skill s,skill_base s_base where " +
									// 武功编号
									fs1 + "= s_base.[SkillID]"
									+ where, null);
			// The getString indexes 0 to 12 follow fs1 to fs13 in the select list.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				// 武功编号
				info.SkillID = cursor.getString(0);
				// 武功名称
				info.SkillName = cursor.getString(1);
				// 武功类型
				info.SkillType = cursor.getString(2);
				// 武功品级
				info.SkillRank = cursor.getString(3);
				// 武功A+
				info.ATT = cursor.getString(4);
				// 武功D+
				info.DEF = cursor.getString(5);
				// 武功M+
				info.MAG = cursor.getString(6);
				// 武功S+
				info.STR = cursor.getString(7);
				// 武功招式
				info.SkillDirections = cursor.getString(8);
				// 心法奥义
				info.XGFNDirections = cursor.getString(9);
				// 武功售价
				info.SkillPrice = cursor.getString(10);
				// 武功等级
				info.SkillLevel = cursor.getString(11);

				// 武功熟练度
				info.exp = cursor.getString(12);

			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 根据 ID 获取武功信息
	 * 
	 * @param Id
	 *            武功主键ID
	 * @return 武功信息
	 */
	public SkillInfo getSkillInfoNew(String Id) {

		// Selects fourteen columns; s.ID sits at index 12, so exp is read from index 13, and ID is
		// copied from the argument instead of the cursor.
		final SkillInfo info = new SkillInfo();

		final String where = " and s.ID='" + Id
				+ "'";

		// 武功编号
		final String fs1 = "s.[SkillID]";
		// 武功名称
		final String fs2 = "s_base.[SkillName]";
		// 武功类型
		final String fs3 = "s_base.[SkillType]";
		// 武功品级
		final String fs4 = "s_base.[SkillRank]";
		// 武功A+
		final String fs5 = "s.[ATT]";
		// 武功D+
		final String fs6 = "s.[DEF]";
		// 武功M+
		final String fs7 = "s.[MAG]";
		// 武功S+
		final String fs8 = "s.[STR]";
		// 武功招式
		final String fs9 = "s_base.[SkillDirections]";
		// 奥义心法
		final String fs10 = "s_base.[XGFNDirections]";
		// 武功售价
		final String fs11 = "s.[SkillPrice]";
		// 武功等级
		final String fs12 = "s.[SkillLevel]";
		// 主键ID
		final String fs13 = "s.[ID]";
		// 武功熟练度
		final String fs14 = "s.[exp]";
		try {
			final Cursor cursor = cn
					.getDb()
					.rawQuery(
							"select "
									// 武功编号
									+ fs1 + "," +
									// 武功名称
									fs2 + "," +
									// 武功类型
									fs3 + "," +
									// 武功品级
									fs4 + "," +
									// 武功A+
									fs5 + "," +
									// 武功D+
									fs6 + "," +
									// 武功M+
									fs7 + "," +
									// 武功S+
									fs8 + "," +
									// 武功招式
									fs9 + "," +
									// 奥义心法
									fs10 + "," +
									// 武功售价
									fs11 + "," +
									// 武功等级
									fs12 + "," +
									// 主键ID
									fs13 + "," +
									fs14 + "" +

									" from skill s,skill_base s_base where " +
									// 武功编号
									fs1 + "= s_base.[SkillID]"
									+ where, null);
			// When no row matches, the returned SkillInfo keeps its defaults and ID stays unset.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				// 武功编号
				info.SkillID = cursor.getString(0);
				// 武功名称
				info.SkillName = cursor.getString(1);
				// 武功类型
				info.SkillType = cursor.getString(2);
				// 武功品级
				info.SkillRank = cursor.getString(3);
				// 武功A+
				info.ATT = cursor.getString(4);
				// 武功D+
				info.DEF = cursor.getString(5);
				// 武功M+
				info.MAG = cursor.getString(6);
				// 武功S+
				info.STR = cursor.getString(7);
				// 武功招式
				info.SkillDirections = cursor.getString(8);
				// 奥义心法
				info.XGFNDirections = cursor.getString(9);
				// 武功售价
				info.SkillPrice = cursor.getString(10);
				// 武功等级
				info.SkillLevel = cursor.getString(11);
				// 武功熟练度
				info.exp = cursor.getString(13);
				// 主键ID
				info.ID = Id;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 获取武功列表信息
	 * 
	 * @param where
	 *            筛选条件
	 * @param orderBy
	 *            排序条件，可为null
	 * @return 武功信息
	 */
	public List<SkillInfo> getSkillInfoListNew(String where, String orderBy) {

		// A non-empty where gets " and " prepended, and a null orderBy becomes "s._id". Example:
		// where "s.[GenID]='5'" yields "... = s_base.[SkillID] and s.[GenID]='5' order by s._id".
		// The result is empty when nothing matches; if an exception occurs mid-loop, rows already
		// added are still returned.
		final List<SkillInfo> list = new ArrayList<SkillInfo>();

		final String w = (where != null && where.length() > 0) ? " and " + where
				: "";
		try {
			orderBy = (orderBy == null) ? "s._id"
					: orderBy;

			// 编号
			final String fs1 = "s.[ID]";
			// 弟子ID
			final String fs2 = "s.[GenID]";
			// 弟子姓名
			final String fs3 = "s.[GenName]";
			// 武功ID
			final String fs4 = "s.[SkillID]";
			// 武功名称
			final String fs5 = "s_base.[SkillName]";
			// 武功类型
			final String fs6 = "s_base.[SkillType]";
			// 武功品级
			final String fs7 = "s_base.[SkillRank]";
			// 武功等级
			final String fs8 = "s.[SkillLevel]";
			// 武功售价
			final String fs9 = "s.[SkillPrice]";
			// 武功A+
			final String fs10 = "s.[ATT]";
			// 武功D+
			final String fs11 = "s.[DEF]";
			// 武功M+
			final String fs12 = "s.[MAG]";
			// 武功S+
			final String fs13 = "s.[STR]";
			// 武功位置
			final String fs14 = "s.[Place]";
			// 武功招式
			final String fs15 = "s_base.[SkillDirections]";
			// 奥义心法
			final String fs16 = "s_base.[XGFNDirections]";
			// 武功A+加成
			final String fs17 = "s_base.[ATTBuff]";
			// 武功D+加成
			final String fs18 = "s_base.[DEFBuff]";
			// 武功M+加成
			final String fs19 = "s_base.[MAGBuff]";
			// 武功S+加成
			final String fs20 = "s_base.[STRBuff]";
			// 武功熟练度
			final String fs21 = "s.[exp]";

			final Cursor cursor = cn
					.getDb()
					.rawQuery(
							"select "
									// 编号
									+ fs1 + "," +
									// 弟子ID
									fs2 + "," +
									// 弟子姓名
									fs3 + "," +
									// 武功ID
									fs4 + "," +
									// 武功名称
									fs5 + "," +
									// 武功类型
									fs6 + "," +
									// 武功品级
									fs7 + "," +
									// 武功等级
									fs8 + "," +
									// 武功售价
									fs9 + "," +
									// 武功A+
									fs10 + "," +
									// 武功D+
									fs11 + "," +
									// 武功M+
									fs12 + "," +
									// 武功S+
									fs13 + "," +
									// 武功位置
									fs14 + "," +
									// 武功招式
									fs15 + "," +
									// 心法奥义
									fs16 + "," +
									// 武功A+加成
									fs17 + "," +
									// 武功D+加成
									fs18 + "," +
									// 武功M+加成
									fs19 + "," +
									// 武功S+加成
									fs20 + "," +
									//武功熟练度
									fs21+
									"" +

									" from skill s,skill_base s_base where " +
									// 武功编号
									fs4 + "= s_base.[SkillID]"
									+ w + " order by " + orderBy, null);
			// On an empty cursor moveToFirst leaves it after the last row, so the loop body never
			// runs.
			if (cursor != null) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					final SkillInfo info = new SkillInfo();

					// 编号
					info.ID = cursor.getString(0);
					// 弟子ID
					info.GenID = cursor.getString(1);
					// 弟子姓名
					info.GenName = cursor.getString(2);
					// 武功ID
					info.SkillID = cursor.getString(3);
					// 武功名称
					info.SkillName = cursor.getString(4);
					// 武功类型
					info.SkillType = cursor.getString(5);
					// 武功品级
					info.SkillRank = cursor.getString(6);
					// 武功等级
					info.SkillLevel = cursor.getString(7);
					// 武功售价
					info.SkillPrice = cursor.getString(8);
					// 武功ATT
					info.ATT = cursor.getString(9);
					// 武功DEF
					info.DEF = cursor.getString(10);
					// 武功MAG
					info.MAG = cursor.getString(11);
					// 武功STR
					info.STR = cursor.getString(12);
					// 武功位置
					info.Place = String.valueOf(cursor.getInt(13));
					// 武功招式
					info.SkillDirections = cursor.getString(14);
					// 心法奥义
					info.XGFNDirections = cursor.getString(15);
					// 武功A+加成
					info.ATTBuff = cursor.getString(16);
					// 武功D+加成
					info.DEFBuff = cursor.getString(17);
					// 武功M+加成
					info.MAGBuff = cursor.getString(18);
					// 武功S+加成
					info.STRBuff = cursor.getString(19);
					
					// Index 20 is s.exp, the last of the 21 selected columns; Place at index 13 is
					// read with getInt and turned back into text.
					info.exp = cursor.getString(20);

					list.add(info);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * 根据where条件获取武功信息
	 * 
	 * @param where
	 *            查询条件
	 * @return 武功信息，多条时取最后一条，没有则为null
	 */
	public SkillInfo getSkillInfo(String where) {
		// Selects seventeen columns and no buff columns, so ATTBuff to STRBuff stay unset in the
		// result, unlike getSkillInfoListNew.
		final String w = (where != null && where.length() > 0) ? " and " + where
				: "";
		SkillInfo info = null;
		// 编号
		final String fs1 = "s.[ID]";
		// 弟子ID
		final String fs2 = "s.[GenID]";
		// 弟子名称
		final String fs3 = "s.[GenName]";
		// 武功id
		final String fs4 = "s.[SkillID]";
		// 武功名称
		final String fs5 = "s_base.[SkillName]";
		// 武功类型
		final String fs6 = "s_base.[SkillType]";
		// 武功品级
		final String fs7 = "s_base.[SkillRank]";
		// 武功等级
		final String fs8 = "s.[SkillLevel]";
		// 武功售价
		final String fs9 = "s.[SkillPrice]";
		// 武功ATT
		final String fs10 = "s.[ATT]";
		// 武功DEF
		final String fs11 = "s.[DEF]";
		// 武功MAG
		final String fs12 = "s.[MAG]";
		// 武功STR
		final String fs13 = "s.[STR]";
		// 武功Place
		final String fs14 = "s.[Place]";
		// 武功招式
		final String fs15 = "s_base.[SkillDirections]";
		// 心法奥义
		final String fs16 = "s_base.[XGFNDirections]";
		// 武功熟练度
		final String fs17 = "s.[exp]";

		try {
			final Cursor cursor = cn
					.getDb()
					.rawQuery(
							"select "
									// 编号
									+ fs1 + "," +
									// 弟子ID
									fs2 + "," +
									// 弟子名称
									fs3 + "," +
									// 武功ID
									fs4 + "," +
									// 武功名称
									fs5 + "," +
									// 武功类型
									fs6 + "," +
									// 武功品级
									fs7 + "," +
									// 武功等级
									fs8 + "," +
									// 武功售价
									fs9 + "," +
									// 武功ATT
									fs10 + "," +
									// 武功DEF
									fs11 + "," +
									// 武功MAG
									fs12 + "," +
									// 武功STR
									fs13 + "," +
									// 武功位置
									fs14 + "," +
									// 武功招式
									fs15 + "," +
									// 心法
									fs16 + "," +
									fs17+
									"" +

									" from skill s,skill_base s_base where " +
									// 武功ID
									fs4 + "= s_base.[SkillID]"
									+ w, null);
			if (cursor != null) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					info = new SkillInfo();
					// 编号
					info.ID = cursor.getString(0);
					// 弟子ID
					info.GenID = cursor.getString(1);
					// 弟子名称
					info.GenName = cursor.getString(2);
					// 武功id
					info.SkillID = cursor.getString(3);
					// 武功名称
					info.SkillName = cursor.getString(4);
					// 武功类型
					info.SkillType = cursor.getString(5);
					// 武功品级
					info.SkillRank = cursor.getString(6);
					// 武功等级
					info.SkillLevel = cursor.getString(7);
					// 武功售价
					info.SkillPrice = cursor.getString(8);
					// 武功ATT
					info.ATT = cursor.getString(9);
					// 武功DEF
					info.DEF = cursor.getString(10);
					// 武功MAG
					info.MAG = cursor.getString(11);
					// 武功STR
					info.STR = cursor.getString(12);
					// 武功位置
					info.Place = String.valueOf(cursor.getInt(13));
					// 武功招式
					info.SkillDirections = cursor.getString(14);
					// 心法奥义
					info.XGFNDirections = cursor.getString(15);
					info.exp = cursor.getString(16);
				}
			}
			cursor.close();
		} catch (final Exception e) {
			// Any exception discards a partly filled row and returns null.
			info = null;
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 把弟子dizi的2、3号位武功转给弟子udizi，与udizi的1号位武功相同的则卸下
	 * 
	 * @param dizi
	 * @param udizi
	 */
	public void updateSkill_changeDiziNew(Dizi dizi, Dizi udizi) {
		// Handles slots 2 and 3 of dizi separately, selecting rows by dizi.GenId and Place. A
		// skill whose SkillID equals udizi's slot-1 skill is detached (GenID "0", empty name,
		// Place 0); otherwise it moves to udizi and keeps its Place. Example: dizi slot 2 holds
		// 101, udizi slot 1 holds 101, so that row is detached. If udizi.skill1 is null, the
		// NullPointerException is caught and the remaining updates are skipped.
		try {
			ContentValues updateValues = null;

			if (dizi.skill2 != null) {

				updateValues = new ContentValues();
				if (udizi.skill1.SkillID.equals(dizi.skill2.SkillID)) {
					updateValues.put("GenID", "0");
					updateValues.put("GenName", "");
					updateValues.put("Place", Integer.valueOf(0));

					cn.update("skill", updateValues,
							"GenId='" + dizi.GenId + "' AND Place = 2 ");

				} else {

					updateValues.put("GenID", udizi.GenId);
					updateValues.put("GenName", udizi.GenName);

					cn.update("skill", updateValues,
							"GenId='" + dizi.GenId + "' AND Place = 2 ");
				}

			}

			if (dizi.skill3 != null) {

				updateValues = new ContentValues();
				if (udizi.skill1.SkillID.equals(dizi.skill3.SkillID)) {
					updateValues.put("GenID", "0");
					updateValues.put("GenName", "");
					updateValues.put("Place", Integer.valueOf(0));

					cn.update("skill", updateValues,
							"GenId='" + dizi.GenId + "' AND Place = 3 ");

				} else {

					updateValues.put("GenID", udizi.GenId);
					updateValues.put("GenName", udizi.GenName);

					cn.update("skill", updateValues,
							"GenId='" + dizi.GenId + "' AND Place = 3 ");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 把弟子dizi位置大于1的武功都转给弟子udizi，再卸下其中与udizi的1号位武功有关的武功
	 * 
	 * @param dizi
	 * @param udizi
	 */
	public void updateSkill_changeDiziNew1(Dizi dizi, Dizi udizi) {
		// First moves every dizi row with Place above 1 to udizi. The detach updates then select
		// by udizi.GenId, so they only find the moved rows after that first update, and they also
		// catch any row with the same SkillID that udizi already held above slot 1.
		try {
			ContentValues updateValues = null;

			// Replaces the shared handle with a freshly opened writable one before updating.
			cn.openWrite();
			updateValues = new ContentValues();
			updateValues.put("GenID", udizi.GenId);
			updateValues.put("GenName", udizi.GenName);

			cn.update("skill", updateValues,
					"GenId='" + dizi.GenId + "' AND Place >1");

			if (dizi.skill2 != null) {
				if (udizi.skill1.SkillID.equals(dizi.skill2.SkillID)) {
					updateValues.clear();
					updateValues.put("GenID", Integer.valueOf(0));
					updateValues.put("GenName", "");
					updateValues.put("Place", Integer.valueOf(0));

					cn.update("skill", updateValues,
							"GenId='" + udizi.GenId + "' and SkillID='"
									+ dizi.skill2.SkillID + "' and Place >1");

				}
			}

			if (dizi.skill3 != null) {

				if (udizi.skill1.SkillID.equals(dizi.skill3.SkillID)) {

					updateValues.clear();
					updateValues.put("GenID", Integer.valueOf(0));
					updateValues.put("GenName", "");
					updateValues.put("Place", Integer.valueOf(0));

					cn.update("skill", updateValues,
							"GenId='" + udizi.GenId + "' and SkillID='"
									+ dizi.skill3.SkillID + "' and Place >1");

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 更新武功属性、等级、售价和熟练度
	 * 
	 * @param info
	 *            技能信息
	 */
	public void updateSkillNew(SkillInfo info) {

		// Overwrites stats, level, price and exp for the row whose ID matches; owner and Place are
		// left unchanged.
		try {
			final ContentValues updateValues = new ContentValues();

			updateValues.put("ATT", info.ATT);
			updateValues.put("DEF", info.DEF);
			updateValues.put("MAG", info.MAG);
			updateValues.put("STR", info.STR);
			updateValues.put("SkillLevel", info.SkillLevel);
			updateValues.put("SkillPrice", info.SkillPrice);
			updateValues.put("exp", info.exp);

			cn.update("skill", updateValues,
					"ID='" + info.ID + "'");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 遗忘武功
	 * 
	 * @param id
	 *            武功主键ID
	 */
	public void deleteNew(String id, boolean isCloseCn) {
		// isCloseCn is ignored. An id that matches nothing deletes no rows, and the boolean from
		// delete is not checked.
		final String where = "ID='" + id + "'";
		try {
			cn.delete("skill", where);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除列表中的武功，并更新装备着这些武功的弟子
	 * 
	 * @param list
	 */
	public void deleteListNew(List<SkillInfo> list) {
		// One DataDiziHelper serves the whole list; a null list throws NullPointerException at the
		// loop.
		final DataDiziHelper dh = new DataDiziHelper(mContext);

		for (final SkillInfo info : list) {
			deleteNew(info.ID, false);
			// Unowned skills (GenID null or "0") only lose their row; owned ones also have their
			// disciple reloaded, adjusted through DataUtils with this skill and false, and saved
			// with updatechangeDiziNew.
			if (info.GenID == null || info.GenID.equals("0")) {
				continue;
			}

			final Dizi dizi = dh.getDiziNew(info.GenID, null);
			DataUtils.setValueBySkill(dizi, info, false);
			DataUtils.setWGAndEquYuanInfoNew(dizi, info, false, mContext);
			dh.updatechangeDiziNew(dizi);

		}

	}

	/**
	 * 把srcskillinfo的武功交换到目标武功上去
	 * 
	 * @param srcskillinfo
	 *            来源的武功信息
	 * @param uskill
	 *            目标的武功信息
	 */
	public void updateSkill_changeWuGongNew(SkillInfo srcskillinfo,
			SkillInfo uskill) {
		// Detaches the source row first, then gives uskill the source's owner and slot. Those
		// values come from the srcskillinfo object, not the database, so clearing the row first
		// loses nothing. If Place does not parse, the exception is caught after the first update,
		// leaving the source detached and uskill unchanged.
		try {
			ContentValues updateValues = new ContentValues();
			updateValues.put("GenID", "0");
			updateValues.put("GenName", "");
			updateValues.put("Place", Integer.valueOf(0));

			cn.update("skill", updateValues,
					"ID='" + srcskillinfo.ID + "'");

			updateValues.clear();
			updateValues.put("GenID", srcskillinfo.GenID);
			updateValues.put("GenName", srcskillinfo.GenName);
			updateValues.put("Place",
					Integer.parseInt(srcskillinfo.Place));

			cn.update("skill", updateValues,
					"ID='" + uskill.ID + "'");

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * 把武功uskill装备到弟子dizi身上
	 * 
	 * @param dizi
	 * @param uskill
	 */
	public void updateSkill_AddWuGongNew(Dizi dizi, SkillInfo uskill) {
		// The slot comes from uskill.Place, not from dizi. A null or non-numeric Place throws
		// before the update and is caught, so nothing is written.
		try {

			ContentValues updateValues = new ContentValues();

			updateValues.put("GenID", dizi.GenId);
			updateValues.put("GenName", dizi.GenName);
			updateValues.put("Place",
					Integer.parseInt(uskill.Place));

			cn.update("skill", updateValues,
					"ID='" + uskill.ID + "'");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对弟子gen赋值 gen 弟子
	 */
	public void setSkillValueForGen(Dizi gen) {

		// Each slot is loaded by its own getSkillInfo call, so an empty slot leaves that field
		// null. Example: GenId "7" gives the filter s.[GenID]='7' and s.[Place]=1.
		gen.skill1 = getSkillInfo("s.[GenID]='"
				+ gen.GenId + "' and " + "s.[Place]"
				+ "=1");
		gen.skill2 = getSkillInfo("s.[GenID]='"
				+ gen.GenId + "' and " + "s.[Place]"
				+ "=2");
		gen.skill3 = getSkillInfo("s.[GenID]='"
				+ gen.GenId + "' and " + "s.[Place]"
				+ "=3");

	}

	/**
	 * 清空数据武功表的所有数据
	 */
	public void trimtable() {
		// Removes every skill row through the lazily opened writable handle, without catching
		// exceptions.
		final String sql = "delete from skill";
		cn.getDb().execSQL(sql);
	}
}

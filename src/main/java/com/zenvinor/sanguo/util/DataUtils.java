/*
 * Applies stat changes to a general (Dizi) whose numbers are held as strings: equipment, skills,
 * fates and the koujue bonus add to or take from IHP, IATT, IDEF and IMAG, and equipment and
 * skills also change SumPrice. Every change goes through getSumOrJian, so a call with isAdd false
 * undoes the same call with isAdd true. Fates come from YuanHelper, filtered to the general's
 * GenId. canChange checks a fate's activation mark in the '#'-separated Fate string before
 * setYuanValue changes the stats and then sets or clears that mark, so a fate is not counted
 * twice.
 */
package com.zenvinor.sanguo.util;

import android.content.Context;

import com.zenvinor.sanguo.db.DataKoujueHelper;
import com.zenvinor.sanguo.db.YuanHelper;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.model.KouJueInfo;
import com.zenvinor.sanguo.model.SkillInfo;
import com.zenvinor.sanguo.model.YuanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 武将属性计算工具类（全部为静态方法，数值均以字符串保存）
 * 
 * 武功数值小于1时按武将基础属性(P*)的比例计算，大于等于1时为固定值（与Utils.getTwoPointNum的显示一致）；
 * 武功的STR加在血量上。缘(yuan_base)：NtypeID 1=武将 2=武功 3=装备，ALLID为逗号分隔的ID，
 * addtype 1=血 2=攻 3=防 4=谋，addValue同武功规则；已激活的缘在Fate中该段末尾加"A"。
 */
public class DataUtils {

	/** 字符串数值相加或相减，null或非数字按0计算 */
	public static String getSumOrJian(String a, String b, boolean isAdd) {
		// Example: "70.5" minus "20.5" is 50.0, which equals its long form, so the result is "50",
		// not "50.0".
		double r = isAdd ? Utils.str2double(a) + Utils.str2double(b)
				: Utils.str2double(a) - Utils.str2double(b);
		if (r == (long) r) {
			return String.valueOf((long) r);
		}
		// Other results are rounded to two decimals, e.g. "10" plus "0.333" gives 10.333, then
		// round(1033.3) = 1033, so "10.33".
		return String.valueOf(Math.round(r * 100) / 100.0);
	}

	public static int getSumOrJianInt(String a, String b, boolean isAdd) {
		// Truncates toward zero after the two-decimal rounding, e.g. "3.7" plus "1" gives "4.7"
		// and then 4.
		return (int) Utils.str2double(getSumOrJian(a, b, isAdd));
	}

	/** 装上(true)或卸下(false)装备时武将属性和总价的变化 */
	public static void setValueByEqu(Dizi dizi, EquInfo equ, boolean isAdd) {
		if (dizi == null || equ == null) {
			return;
		}
		dizi.IHP = getSumOrJian(dizi.IHP, equ.HP, isAdd);
		dizi.IATT = getSumOrJian(dizi.IATT, equ.ATT, isAdd);
		dizi.IDEF = getSumOrJian(dizi.IDEF, equ.DEF, isAdd);
		dizi.IMAG = getSumOrJian(dizi.IMAG, equ.MAG, isAdd);
		// SumPrice moves with the item, so unequipping restores the earlier total.
		dizi.SumPrice = getSumOrJian(dizi.SumPrice, equ.EquPrice, isAdd);
	}

	/** 装上(true)或卸下(false)武功时武将属性和总价的变化 */
	public static void setValueBySkill(Dizi dizi, SkillInfo skill, boolean isAdd) {
		if (dizi == null || skill == null) {
			return;
		}
		setSkillStat(dizi, skill, isAdd);
		dizi.SumPrice = getSumOrJian(dizi.SumPrice, skill.SkillPrice, isAdd);
	}

	/** 武功参悟升级后：去掉旧武功的属性，加上新武功的属性（总价由调用者计算） */
	public static void updateSkillInfo(SkillInfo oldSkill, SkillInfo newSkill, Dizi dizi) {
		if (dizi == null) {
			return;
		}
		// The old skill is removed before the new one is added; either may be null, and then only
		// the other side is applied.
		if (oldSkill != null) {
			setSkillStat(dizi, oldSkill, false);
		}
		if (newSkill != null) {
			setSkillStat(dizi, newSkill, true);
		}
	}

	/** 装备引起的缘的激活或取消 */
	public static void setWGAndEquYuanInfoNew(Dizi dizi, EquInfo equ, boolean isAdd, Context context) {
		if (dizi != null && equ != null) {
			// NtypeID "3" marks equipment fates, and "2" below marks skill fates.
			setItemYuan(dizi, "3", equ.EquID, isAdd, context);
		}
	}

	/** 武功引起的缘的激活或取消 */
	public static void setWGAndEquYuanInfoNew(Dizi dizi, SkillInfo skill, boolean isAdd, Context context) {
		if (dizi != null && skill != null) {
			setItemYuan(dizi, "2", skill.SkillID, isAdd, context);
		}
	}

	/**
	 * 阵容变化后重新计算dizi的所有缘（调用前Fate中的"A"已去掉）：武将缘要求ALLID中的武将全部上阵，
	 * 武功/装备缘要求dizi身上有ALLID中的任一武功/装备
	 */
	public static void setChangDiziYuanInfoNew(Dizi dizi, List<Dizi> upDizis, boolean isAdd,
			Context context, List<SkillInfo> skillList, List<EquInfo> equList) {
		if (dizi == null) {
			return;
		}
		for (YuanInfo yuan : getYuanList(dizi, context)) {
			String[] ids = yuan.ALLID == null ? new String[0] : yuan.ALLID.split(",");
			boolean ok = false;
			if ("1".equals(yuan.NtypeID)) {
				// A general fate needs every ID in ALLID to match the GenId of some general in
				// upDizis, so upDizis must not be null here; a null ALLID gives no IDs and never
				// activates.
				ok = ids.length > 0;
				for (String id : ids) {
					boolean found = false;
					for (Dizi d : upDizis) {
						if (id.trim().equals(d.GenId)) {
							found = true;
						}
					}
					ok = ok && found;
				}
			} else if ("2".equals(yuan.NtypeID) && skillList != null) {
				for (SkillInfo s : skillList) {
					// Skill and equipment fates activate if any one item in the list is named in
					// ALLID.
					ok = ok || contains(ids, s.SkillID);
				}
			} else if ("3".equals(yuan.NtypeID) && equList != null) {
				for (EquInfo e : equList) {
					ok = ok || contains(ids, e.EquID);
				}
			}
			// canChange stops a fate whose mark already matches isAdd from being applied again.
			if (ok && canChange(dizi, yuan.explain, isAdd)) {
				setYuanValue(dizi, yuan, isAdd);
			}
		}
	}

	/** 掌门诀(koujue表)的加成 */
	public static void setZhangMenJueNew(Dizi dizi, boolean isAdd, Context context) {
		if (dizi == null) {
			return;
		}
		// The koujue row is read from the database on each call; no row means no bonus and no
		// change.
		KouJueInfo info = new DataKoujueHelper(context).getKoujueNew();
		if (info == null) {
			return;
		}
		dizi.IHP = getSumOrJian(dizi.IHP, info.IHP, isAdd);
		dizi.IATT = getSumOrJian(dizi.IATT, info.IATT, isAdd);
		dizi.IDEF = getSumOrJian(dizi.IDEF, info.IDEF, isAdd);
		dizi.IMAG = getSumOrJian(dizi.IMAG, info.IMAG, isAdd);
	}

	private static void setSkillStat(Dizi dizi, SkillInfo skill, boolean isAdd) {
		// A skill's STR is added to HP; the other three stats map one to one.
		dizi.IHP = getSumOrJian(dizi.IHP, getValue(dizi.PIHP, skill.STR), isAdd);
		dizi.IATT = getSumOrJian(dizi.IATT, getValue(dizi.PIATT, skill.ATT), isAdd);
		dizi.IDEF = getSumOrJian(dizi.IDEF, getValue(dizi.PIDEF, skill.DEF), isAdd);
		dizi.IMAG = getSumOrJian(dizi.IMAG, getValue(dizi.PIMAG, skill.MAG), isAdd);
	}

	/** value小于1时为base的比例（取整），否则为固定值 */
	private static String getValue(String base, String value) {
		// Example: base "200" with value "0.15" gives round(30.0) = "30"; value "25.4" is fixed
		// and gives "25"; 0, negatives and exactly 1 also count as fixed.
		double v = Utils.str2double(value);
		if (v > 0 && v < 1) {
			return String.valueOf(Math.round(Utils.str2double(base) * v));
		}
		return String.valueOf(Math.round(v));
	}

	private static void setItemYuan(Dizi dizi, String type, String itemId, boolean isAdd, Context context) {
		for (YuanInfo yuan : getYuanList(dizi, context)) {
			// A fate applies when its type matches, its ALLID lists the item, and its mark allows
			// the change.
			if (type.equals(yuan.NtypeID) && yuan.ALLID != null
					&& contains(yuan.ALLID.split(","), itemId)
					&& canChange(dizi, yuan.explain, isAdd)) {
				setYuanValue(dizi, yuan, isAdd);
			}
		}
	}

	/** dizi自己的缘（在全部缘中按GenID筛选） */
	private static List<YuanInfo> getYuanList(Dizi dizi, Context context) {
		List<YuanInfo> list = new ArrayList<YuanInfo>();
		// All fates are read again on each call and kept only where GenID equals the general's
		// GenId.
		for (YuanInfo yuan : new YuanHelper(context).getAllYuanListNew()) {
			if (yuan.GenID != null && yuan.GenID.equals(dizi.GenId)) {
				list.add(yuan);
			}
		}
		return list;
	}

	private static void setYuanValue(Dizi dizi, YuanInfo yuan, boolean isAdd) {
		// An addtype outside 1 to 4 changes no stat, but the fate is still marked or unmarked
		// below.
		switch (Utils.str2Int(yuan.addtype)) {
		case 1:
			dizi.IHP = getSumOrJian(dizi.IHP, getValue(dizi.PIHP, yuan.addValue), isAdd);
			break;
		case 2:
			dizi.IATT = getSumOrJian(dizi.IATT, getValue(dizi.PIATT, yuan.addValue), isAdd);
			break;
		case 3:
			dizi.IDEF = getSumOrJian(dizi.IDEF, getValue(dizi.PIDEF, yuan.addValue), isAdd);
			break;
		case 4:
			dizi.IMAG = getSumOrJian(dizi.IMAG, getValue(dizi.PIMAG, yuan.addValue), isAdd);
			break;
		default:
			break;
		}
		// 在Fate中标记或取消标记
		if (dizi.Fate == null || yuan.explain == null) {
			return;
		}
		// The -1 limit keeps trailing empty segments, so the rebuilt string has the same '#'
		// separators as before.
		String[] arrs = dizi.Fate.split("#", -1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < arrs.length; i++) {
			String s = arrs[i];
			if (s.replace("A", "").trim().equals(yuan.explain.trim())) {
				// Example: Fate "a#bA", explain "b", isAdd false gives "a#b"; with isAdd true,
				// "a#b" becomes "a#bA".
				s = s.replace("A", "") + (isAdd ? "A" : "");
			}
			sb.append(i == 0 ? "" : "#").append(s);
		}
		dizi.Fate = sb.toString();
	}

	/** Fate中有这个缘，且激活状态与isAdd相反时才计算，避免重复加减 */
	private static boolean canChange(Dizi dizi, String explain, boolean isAdd) {
		if (dizi.Fate == null || explain == null) {
			return false;
		}
		for (String s : dizi.Fate.split("#")) {
			if (s.replace("A", "").trim().equals(explain.trim())) {
				// Allowed only when the mark differs from the request: unmarked with isAdd true,
				// or marked with isAdd false; the first matching segment decides.
				return s.contains("A") != isAdd;
			}
		}
		return false;
	}

	private static boolean contains(String[] ids, String id) {
		// A null id never matches; both sides are trimmed, so "1, 2" split on commas matches "2".
		if (id == null) {
			return false;
		}
		for (String s : ids) {
			if (s.trim().equals(id.trim())) {
				return true;
			}
		}
		return false;
	}
}

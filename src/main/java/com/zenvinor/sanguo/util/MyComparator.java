/*
 * Orders game items of one kind (Dizi, HunPoInfo, EquInfo or SkillInfo) by rank, then God, then
 * level, for use in a sort. The type of the first argument decides how both are cast, so mixing
 * kinds throws ClassCastException. The constructor flag picks ascending or descending order; level
 * follows that direction and God always runs the opposite way.
 */
package com.zenvinor.sanguo.util;

import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.model.HunPoInfo;
import com.zenvinor.sanguo.model.SkillInfo;

import java.util.Comparator;

public class MyComparator implements Comparator {
	// 默认为升序排序
	private Boolean isDown = false;

	/**
	 * isDown is unboxed in compare, so a null flag throws NullPointerException there; true means
	 * descending.
	 */
	public MyComparator(Boolean isDown) {
		this.isDown = isDown;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		int flag = 0;
		Integer rank1 = 0;
		Integer rank2 = 0;
		Integer GenLevel1 = 0;
		Integer GenLevel2 = 0;

		Integer God1 = 0;
		Integer God2 = 0;
		// Values not read for a kind stay 0: HunPoInfo compares by rank only, and God is read only
		// for EquInfo. A null level counts as 0, but non-numeric level text makes parseInt throw.
		// An object of none of these kinds compares equal to everything.
		if (lhs instanceof Dizi) {// 转换
			Dizi dizi1 = (Dizi) lhs;
			Dizi dizi2 = (Dizi) rhs;
			// 获取品级
			rank1 = Utils.getStarNum(dizi1.GenRank);
			rank2 = Utils.getStarNum(dizi2.GenRank);
			GenLevel1 = dizi1.GenLevel == null ? 0 : Integer.parseInt(dizi1.GenLevel);
			GenLevel2 = dizi2.GenLevel == null ? 0 : Integer.parseInt(dizi2.GenLevel);
		} else if (lhs instanceof HunPoInfo) {// 转换
			HunPoInfo dizi1 = (HunPoInfo) lhs;
			HunPoInfo dizi2 = (HunPoInfo) rhs;
			// 获取品级
			rank1 = Utils.getStarNum(dizi1.GenRank);
			rank2 = Utils.getStarNum(dizi2.GenRank);
		} else if (lhs instanceof EquInfo) {// 转换
			EquInfo dizi1 = (EquInfo) lhs;
			EquInfo dizi2 = (EquInfo) rhs;
			// 获取品级
			rank1 = Utils.getStarNum1(dizi1.EquRank);
			rank2 = Utils.getStarNum1(dizi2.EquRank);
			God1 = Utils.str2Int(dizi1.God);
			God2 = Utils.str2Int(dizi2.God);
			GenLevel1 = dizi1.EquLevel == null ? 0 : Integer.parseInt(dizi1.EquLevel);
			GenLevel2 = dizi2.EquLevel == null ? 0 : Integer.parseInt(dizi2.EquLevel);
		} else if (lhs instanceof SkillInfo) {// 转换
			SkillInfo dizi1 = (SkillInfo) lhs;
			SkillInfo dizi2 = (SkillInfo) rhs;
			// 获取品级
			rank1 = Utils.getStarNum1(dizi1.SkillRank);
			rank2 = Utils.getStarNum1(dizi2.SkillRank);
			GenLevel1 = dizi1.SkillLevel == null ? 0 : Integer.parseInt(dizi1.SkillLevel);
			GenLevel2 = dizi2.SkillLevel == null ? 0 : Integer.parseInt(dizi2.SkillLevel);
		}
		// Example in ascending order: two EquInfo of equal rank with God "1" and "0" give
		// God2.compareTo(God1) = -1, so the item with the higher God comes first; only equal God
		// falls through to level.
		if (!isDown) {
			flag = rank1.compareTo(rank2);
			if (flag == 0) {
				flag = God2.compareTo(God1);
				if (flag == 0) {
					flag = GenLevel1.compareTo(GenLevel2);
				}else{
					flag = God2.compareTo(God1);
				}
			}
		} else {
			flag = rank2.compareTo(rank1);
			if (flag == 0) {
				flag = God1.compareTo(God2);
				if (flag == 0) {
					flag = GenLevel2.compareTo(GenLevel1);
				}else{
					flag = God1.compareTo(God2);
				}
			}
		}
		return flag;
	}

}

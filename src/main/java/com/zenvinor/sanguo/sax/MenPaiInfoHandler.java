/*
 * Parses a semicolon-separated status string into a MenpaiInfo by field position: index 0 is the
 * group id, index 1 its name, and so on up to index 23. Most fields are copied as text. Fields 8
 * and 9 are each split at "/" into two values, and fields 14 and 19 are parsed as integers.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.MenpaiInfo;

/*
 * 解析以分号分隔的门派状态信息
 */
public class MenPaiInfoHandler {

	public MenPaiInfoHandler() {

	}

	/**
	 * Returns null when result is null, equals "anyType{}" or has no ';'. Returns an empty
	 * MenpaiInfo when there are fewer than 24 fields.
	 */
	public MenpaiInfo getMenpaiInfo(String result) {
		MenpaiInfo menpaiInfo = null;
		if (result == null || result.equals("anyType{}")
				|| !result.contains(";"))
			return menpaiInfo;
		menpaiInfo = new MenpaiInfo();
		// String.split drops trailing empty fields, so a string ending in ";;" yields fewer pieces
		// and can fall under the 24 needed.
		String[] menpaiInfoFormat = result.split(";");
		if (menpaiInfoFormat == null || menpaiInfoFormat.length < 24)
			return menpaiInfo;
		menpaiInfo = new MenpaiInfo();
		menpaiInfo.groupName = menpaiInfoFormat[1] != null ? menpaiInfoFormat[1]
				: null;
		menpaiInfo.groupId = menpaiInfoFormat[0];
		menpaiInfo.groupDegree = menpaiInfoFormat[2];
		menpaiInfo.groupVip = menpaiInfoFormat[3];
		menpaiInfo.groupWeiwang = menpaiInfoFormat[4];
		menpaiInfo.groupDizi = menpaiInfoFormat[5];
		menpaiInfo.groupYuanbao = menpaiInfoFormat[6];
		menpaiInfo.groupYinliang = menpaiInfoFormat[7];
		// 体力与元气字段格式为 "当前/最大"
		menpaiInfo.groupTili = (menpaiInfoFormat[8]).split(
				"[/]")[0];
		// Given "35/100", groupTili is "35" and maxgroupTili is "100"; a field with no "/" makes
		// the index 1 lookup throw ArrayIndexOutOfBoundsException.
		menpaiInfo.maxgroupTili = (menpaiInfoFormat[8]).split(
				"[/]")[1];
		menpaiInfo.groupYuanqi = (menpaiInfoFormat[9]).split(
				"[/]")[0];
		menpaiInfo.maxgroupYuanqi = (menpaiInfoFormat[9]).split(
				"[/]")[1];
		menpaiInfo.all_price = (menpaiInfoFormat[10]);
		menpaiInfo.putong_dan = (menpaiInfoFormat[11]);
		menpaiInfo.mizhi_dan = (menpaiInfoFormat[12]);
		menpaiInfo.pyd =(menpaiInfoFormat[13]);
		// A non-numeric field here or at index 19 throws NumberFormatException out of this method.
		menpaiInfo.labashu = (Integer.parseInt(menpaiInfoFormat[14]));
		menpaiInfo.nextTiLiTime = (menpaiInfoFormat[15]);
		menpaiInfo.allTiLiTime = (menpaiInfoFormat[16]);
		menpaiInfo.nextYuanQiTime =(menpaiInfoFormat[17]);
		menpaiInfo.allYuanQiTime = (menpaiInfoFormat[18]);
		menpaiInfo.isNeedYindao = (Integer.valueOf(menpaiInfoFormat[19]));
		menpaiInfo.chuangShuNum = (menpaiInfoFormat[20]);
		
		menpaiInfo.isShouchong = (menpaiInfoFormat[21]);
		menpaiInfo.qishi = (menpaiInfoFormat[22]);
		
		// Pieces after index 23 are ignored.
		menpaiInfo.lianMengName = (menpaiInfoFormat[23]);

		return menpaiInfo;
	}

}

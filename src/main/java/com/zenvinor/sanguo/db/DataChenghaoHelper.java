/*
 * Reads and writes rows of the chenghao table through the DataManage instance from getInstance.
 * initAppInfoData inserts a whole list inside one openTransaction/endTransaction pair.
 * getChenghaoListNew reads every row back in _id order, and updateChenghaoNew rewrites the other
 * five columns of the row whose TitleID matches. Rows are read back with getString, so every field
 * comes out as text.
 */
package com.zenvinor.sanguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenvinor.sanguo.model.ChenghaoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 称号数据操作类（chenghao表）
 */
public class DataChenghaoHelper {
	private DataManage cn = null;
	private Context mContext;

	public DataChenghaoHelper(Context c) {
		cn = DataManage.getInstance(c);
		mContext = c;
	}

	/** 应用初始化时，初始化称号数据 */
	public void initAppInfoData(List<ChenghaoInfo> listChenghao) {
		// A null or empty list does nothing, and no transaction is opened.
		if (listChenghao != null && listChenghao.size() > 0) {
			cn.openTransaction();
			for (ChenghaoInfo info : listChenghao) {
				addChenghaoNew(info);
			}
			cn.endTransaction();
		}
	}

	private void addChenghaoNew(ChenghaoInfo info) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("TitleID", info.TitleID);
		initialValues.put("TitleName", info.TitleName);
		initialValues.put("NowLevel", info.NowLevel);
		initialValues.put("GetVIG", info.GetVIG);
		initialValues.put("UpgradeCON", info.UpgradeCON);
		initialValues.put("UpgradeVIG", info.UpgradeVIG);
		cn.insert("chenghao", initialValues);
	}

	/** 获取所有称号 */
	public List<ChenghaoInfo> getChenghaoListNew() {
		List<ChenghaoInfo> list = new ArrayList<ChenghaoInfo>();
		try {
			// Columns are read by position, so the order of this array must match the getString
			// indexes below.
			Cursor c = cn.list("chenghao", new String[] { "TitleID",
					"TitleName", "NowLevel", "GetVIG", "UpgradeCON",
					"UpgradeVIG" }, null, "_id");
			if (c != null) {
				// On an empty result moveToFirst fails and isAfterLast is already true, so the
				// loop is skipped and an empty list is returned.
				c.moveToFirst();
				while (!c.isAfterLast()) {
					ChenghaoInfo info = new ChenghaoInfo();
					info.TitleID = c.getString(0);
					info.TitleName = c.getString(1);
					info.NowLevel = c.getString(2);
					info.GetVIG = c.getString(3);
					info.UpgradeCON = c.getString(4);
					info.UpgradeVIG = c.getString(5);
					list.add(info);
					c.moveToNext();
				}
				c.close();
			}
		} catch (Exception e) {
			// Any error is printed, and the rows collected so far are returned.
			e.printStackTrace();
		}
		return list;
	}

	/** 根据TitleID更新称号 */
	public void updateChenghaoNew(ChenghaoInfo info) {
		try {
			ContentValues updateValues = new ContentValues();
			updateValues.put("TitleName", info.TitleName);
			updateValues.put("NowLevel", info.NowLevel);
			updateValues.put("GetVIG", info.GetVIG);
			updateValues.put("UpgradeCON", info.UpgradeCON);
			updateValues.put("UpgradeVIG", info.UpgradeVIG);
			// TitleID only picks the row and is not itself rewritten. A null TitleID becomes the
			// text "null" through String.valueOf.
			cn.getDb().update("chenghao", updateValues, "TitleID=?",
					new String[] { String.valueOf(info.TitleID) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

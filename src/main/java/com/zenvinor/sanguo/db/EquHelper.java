/*
 * Looks up equipment templates in equ_base through the DataManage instance. getEquFromIdNew reads
 * all thirteen columns of one row into an EquInfo. getEquNew reuses that lookup to copy part of
 * the row into a DialogInfos chosen by its id. getEquListNew lists every row, in _id order, as a
 * DialogInfos tagged with type 4.
 */
package com.zenvinor.sanguo.db;

import android.content.Context;
import android.database.Cursor;

import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.EquInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 装备基础表(equ_base)助手类
 */
public class EquHelper {
	private DataManage cn = null;
	private Context context;

	public EquHelper(Context context) {
		cn = DataManage.getInstance(context);
		this.context = context;
	}

	/**
	 * 根据装备ID获取装备所有属性，没有找到时返回空的EquInfo
	 */
	public EquInfo getEquFromIdNew(String id) {
		// The result starts empty, so a missing id or a query error leaves EquID null. getEquNew
		// relies on that as its not-found test.
		EquInfo info = new EquInfo();
		Cursor c = null;
		try {
			c = cn.getDb().rawQuery("select EquID,EquName,EquType,EquRank,EquPrice,"
					+ "HP,ATT,DEF,MAG,EquDirections,XGFNDirections,EquRefining,EquNum"
					+ " from equ_base where EquID=?", new String[] { String.valueOf(id) });
			if (c != null && c.moveToFirst()) {
				info.EquID = c.getString(0);
				info.EquName = c.getString(1);
				info.EquType = c.getString(2);
				info.EquRank = c.getString(3);
				info.EquPrice = c.getString(4);
				info.HP = c.getString(5);
				info.ATT = c.getString(6);
				info.DEF = c.getString(7);
				info.MAG = c.getString(8);
				info.EquDirections = c.getString(9);
				info.XGFNDirections = c.getString(10);
				info.EquRefining = c.getString(11);
				info.EquNum = c.getString(12);
			}
		} catch (Exception er) {
			er.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return info;
	}

	/**
	 * 根据ID填充装备名字、说明、品级和属性
	 */
	public void getEquNew(DialogInfos dialogInfos) {
		EquInfo info = getEquFromIdNew(dialogInfos.id);
		// When no row matches, dialogInfos is returned unchanged.
		if (info.EquID == null) {
			return;
		}
		dialogInfos.name = info.EquName;
		dialogInfos.explain = info.EquDirections;
		dialogInfos.Rank = info.EquRank;
		dialogInfos.ATT = info.ATT;
		dialogInfos.DEF = info.DEF;
		dialogInfos.HP = info.HP;
		dialogInfos.Price = info.EquPrice;
		dialogInfos.equType = info.EquType;
	}

	/**
	 * 查询所有装备的ID、名字和品级
	 */
	public List<DialogInfos> getEquListNew() {
		List<DialogInfos> list = new ArrayList<DialogInfos>();
		Cursor c = null;
		try {
			c = cn.list("equ_base", new String[] { "EquID", "EquName", "EquRank" }, null, "_id");
			if (c != null) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					DialogInfos dialogInfos = new DialogInfos();
					dialogInfos.id = c.getString(0);
					dialogInfos.name = c.getString(1);
					dialogInfos.Rank = c.getString(2);
					// Type 4 tags equipment entries; DiziHelper uses type 1 for its list.
					dialogInfos.type = 4;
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

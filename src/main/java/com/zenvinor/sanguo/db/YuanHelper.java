/*
 * Reads and writes rows of the "yuan_base" table as YuanInfo objects through the DataManage
 * returned by DataManage.getInstance. initAppInfoDataNew inserts a list one row at a time, and
 * getAllYuanListNew and getYuanListbyGenIdNew query the same six columns ordered by _id and map
 * each row back into a new YuanInfo. openReadDb and closeDb pass straight through to DataManage.
 * None of the query or insert methods open or close the database themselves, so callers decide
 * when that happens.
 */
package com.zenvinor.sanguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenvinor.sanguo.model.YuanInfo;

import java.util.ArrayList;
import java.util.List;

public class YuanHelper {
	private DataManage dataManage=null;
	private Context context;
	public YuanHelper(Context context){
		dataManage=DataManage.getInstance(context);
		this.context=context;
	}
	/**
	 * 打开数据库的读操作
	 */
	public void openReadDb(){
		if (dataManage != null) {
			dataManage.openRead();
		}
	}
	public void closeDb(){
		if (dataManage != null) {
			dataManage.close();
		}
	}
	/** 初始化数据库 **/
	public void initAppInfoDataNew(List<YuanInfo> listyuan) {
		// A null or empty list inserts nothing.
		if ((listyuan != null) && (listyuan.size() > 0)) {
			for (YuanInfo yuanInfo : listyuan) {
				addYuanNew(yuanInfo,false);
			}
		}
	}
	
/**
 * Writes seven columns, including ID, but the read methods below select only six, so ID is stored
 * and never read back into YuanInfo.
 */
private void addYuanNew(YuanInfo yuanInfo,boolean isCloseCn) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("ID", yuanInfo.ID);
		initialValues.put("GenID", yuanInfo.GenID);
		initialValues.put("ALLID", yuanInfo.ALLID);
		initialValues.put("addtype", yuanInfo.addtype);
		initialValues.put("addValue", yuanInfo.addValue);
		initialValues.put("explain", yuanInfo.explain);
		initialValues.put("NtypeID", yuanInfo.NtypeID);
		dataManage.insert("yuan_base", initialValues);
	}
	public List<YuanInfo> getAllYuanListNew() {
		List<YuanInfo> list = new ArrayList<YuanInfo>();
		Cursor cursor = null;
		try {
			String where = "";
				String orderBy = "_id";
			// Cursor columns 0 to 5 follow this projection order, so the getString indexes below
			// must change with it.
			cursor = dataManage.list("yuan_base",
			new String[] {"GenID","ALLID","addtype","addValue","explain","NtypeID"}, 
			where, orderBy);
			if (cursor != null) {
				// On an empty result moveToFirst leaves the cursor after the last row, so the loop
				// runs zero times and an empty list is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					YuanInfo infos = new YuanInfo();
					infos.GenID = cursor.getString(0);
					infos.ALLID = cursor.getString(1);
					infos.addtype = cursor.getString(2);
					infos.addValue = cursor.getString(3);
					infos.explain = cursor.getString(4);
					infos.NtypeID = cursor.getString(5);
					list.add(infos);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}catch (Exception e) {
			// Any exception is printed and swallowed, and the method returns whatever rows were
			// added before it.
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * The where string is passed unchanged to DataManage.list as the selection, so the caller
	 * builds the whole condition.
	 */
	public List<YuanInfo> getYuanListbyGenIdNew(String where) {
		List<YuanInfo> list = new ArrayList<YuanInfo>();
		Cursor cursor = null;
		try {
			String orderBy = "_id";
			cursor = dataManage.list("yuan_base",
					new String[] {"GenID","ALLID","addtype","addValue","explain","NtypeID"}, 
					where, orderBy);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					YuanInfo infos = new YuanInfo();
					infos.GenID = cursor.getString(0);
					infos.ALLID = cursor.getString(1);
					infos.addtype = cursor.getString(2);
					infos.addValue = cursor.getString(3);
					infos.explain = cursor.getString(4);
					infos.NtypeID = cursor.getString(5);
					list.add(infos);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}

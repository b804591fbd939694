/*
 * Stores foe ID and name pairs in the foe_base table through DataManage and reads them back.
 * initAppInfoDataNew inserts a batch one row at a time. The two getFoeNew overloads look up a name
 * by ID, getFoeListNew returns every row as DialogInfos ordered by _id, and deleteNew removes rows
 * by ID. Lookups and deletes print and swallow any exception instead of passing it on, so a failed
 * call shows up only as an unchanged or empty result.
 */
package com.zenvinor.sanguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.FoeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库助手类
 * */
public class FoeHelper {
	/**数据库管理类对象*/
	private DataManage	cn	=	null;
	private Context context;

	public FoeHelper(Context context) {
		cn	=	DataManage.getInstance(context);
		this.context = context;
	}
	/**
	 * 把敌人添加到数据库中
	 * @param listFoe 敌人集合
	 */
	public void initAppInfoDataNew(List<FoeInfo> listFoe) {
		// A null or empty list inserts nothing. Each element becomes a new row, and the same FoeID
		// can be stored twice because addFoeNew does a plain insert with no existence check.
		if(listFoe != null&&listFoe.size()>0){
			for (FoeInfo foe : listFoe) {
				addFoeNew(foe,false);
			}
		}
	}
	/**
	 * 根据id获取名字
	 * @param foeInfo
	 * */
	public void getFoeNew(DialogInfos foeInfo) {
		try {
			// 定义要查询的字段
			String colums[] = { "FoeName" };
			// 查询条件
			String where = "FoeID=" + DatabaseUtils.sqlEscapeString(String.valueOf(foeInfo.id));
			// 获的查询的数据集
			Cursor c = cn.get("foe_base", colums, where, null);
			// 判断数据集是否合法
			if (c != null && c.getCount() > 0) {
				// Reads column 0 without moving the cursor, so this relies on cn.get returning a
				// cursor already on the first row. With no match, the name already on foeInfo is
				// left as it was.
				foeInfo.name = c.getString(0);
			}
			c.close();
		} catch (Exception er) {
			er.printStackTrace();
		}
	}
	/**
	 * 根据id获取名字
	 * @param foeId
	 * */
	public String getFoeNew(String foeId) {
		// Starts as "" so that an unmatched or failed lookup returns an empty name rather than
		// null. A null foeId becomes the quoted text 'null' in the condition.
		String foeName = "";
		try {
			// 定义要查询的字段
			String colums[] = { "FoeName" };
			// 查询条件
			String where = "FoeID=" + DatabaseUtils.sqlEscapeString(String.valueOf(foeId));
			// 获的查询的数据集
			Cursor c = cn.get("foe_base", colums, where, null);
			// 判断数据集是否合法
			if (c != null && c.getCount() > 0) {
				foeName = c.getString(0);
			}
			c.close();
		} catch (Exception er) {
			er.printStackTrace();
		}
		return foeName;
	}
	
	
	/** 添加敌人信息 */
	private void addFoeNew(FoeInfo foe, boolean flag) {
		ContentValues initialValues = new ContentValues();
		// 定义要添加的数据
		initialValues.put("FoeID", foe.FoeID == null ? "0" : foe.FoeID);
		// A null ID or name is stored as the text "0" rather than as NULL.
		initialValues .put("FoeName",foe.FoeName == null ? "0" : foe.FoeName);

		cn.insert("foe_base", initialValues);
	}

	/**
	 * 获取所有敌人的id和名字
	 * @return 敌人列表
	 */
	public List<DialogInfos> getFoeListNew() {
		List<DialogInfos> daoju = new ArrayList<DialogInfos>();
		try {
			// 定义要查询的字段
			String[] colums = { "FoeID", "FoeName"};
			// 查询条件
			String selection = "";
			String orderby = "_id";
			// 获的查询的数据集
			Cursor c = cn.list("foe_base", colums, selection, orderby);
			// 判断数据集是否合法
			if(c!=null){
				// On an empty result, moveToFirst leaves the cursor after the last row, so the
				// loop is skipped and an empty list is returned.
				c.moveToFirst();
				while (!c.isAfterLast()) {
					DialogInfos foe = new DialogInfos();
					foe.id = c.getString(0);
					foe.name = c.getString(1);
					foe.type = 6;
					daoju.add(foe);
					c.moveToNext();
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return daoju;
	}
	
	/**
	 * 根据id删除敌人
	 */
	public void deleteNew(String FoeId){
			try {
				// The column is written FoeId here, while the other methods write FoeID. SQLite
				// matches column names without regard to case, so both refer to the same column.
				String where = "FoeId="+DatabaseUtils.sqlEscapeString(String.valueOf(FoeId));
				cn.delete("foe_base", where);
			} catch (Exception e) {
				e.printStackTrace();
		}

	}
	
	
}

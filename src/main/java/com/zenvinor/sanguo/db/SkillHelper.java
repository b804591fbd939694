/*
 * Stores skill rows in skill_base and reads them back by SkillID. A lookup fills a new SkillInfo
 * or fields of a DialogInfos or SkillInfo the caller passes, and getSkillListNew returns
 * DialogInfos ordered by _id. Inserts write each SkillInfo field to the column of the same name.
 * Reads close their cursor in a finally block and print and swallow exceptions, so a failed lookup
 * shows up as fields left unset. deleteNew removes dizi_base rows by GenId.
 */
package com.zenvinor.sanguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.SkillInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库助手类
 * */
public class SkillHelper {
	/**数据库管理类对象*/
	private DataManage	cn	=	null;
	private Context	context;
	
	public SkillHelper(Context context){
		cn	=	DataManage.getInstance(context);
		this.context = context;
	}
	
	/**把技能添加到数据库中
	 * @param listDizi 技能集合
	 * */
	public void initAppInfoDataNew(List<SkillInfo> listDizi){
		// A null or empty list inserts nothing, and nothing stops the same SkillID from being
		// stored twice.
		if(listDizi != null&&listDizi.size()>0){
			
			for (SkillInfo skill : listDizi) {
				addSkillNew(skill,false);
			}
		}
	}
	
	/** 添加技能信息 */
	private void addSkillNew(SkillInfo skillInfo, boolean flag) {
		ContentValues initialValues = new ContentValues();
		// These column names must match the colums array in getSkillFromIdNew, which reads them
		// back by position from 0 to 14.
		initialValues.put("SkillID", skillInfo.SkillID);
		initialValues.put("SkillName", skillInfo.SkillName);
		initialValues.put("SkillType", skillInfo.SkillType);
		initialValues.put("SkillRank", skillInfo.SkillRank);
		initialValues.put("ATT", skillInfo.ATT);
		initialValues.put("DEF", skillInfo.DEF);
		initialValues.put("MAG", skillInfo.MAG);
		initialValues.put("STR", skillInfo.STR);
		initialValues.put("ATTBuff", skillInfo.ATTBuff);
		initialValues.put("DEFBuff", skillInfo.DEFBuff);
		initialValues.put("MAGBuff", skillInfo.MAGBuff);
		initialValues.put("STRBuff", skillInfo.STRBuff);
		initialValues.put("SkillDirections", skillInfo.SkillDirections);
		initialValues.put("XGFNDirections", skillInfo.XGFNDirections);
		initialValues.put("SkillPrice",skillInfo.SkillPrice);
		
		cn.insert("skill_base", initialValues);
	}
	
	/**
	 * 根据ID获取技能所有属性
	 * @param id 技能ID
	 * */
	public SkillInfo getSkillFromIdNew(String id) {
		// Created up front, so a SkillInfo is still returned when the lookup fails, with its
		// fields left at their defaults.
		SkillInfo info = new SkillInfo();
		Cursor c = null;
		try {
			// 定义要查询的字段
			String colums[] = { "SkillID", "SkillName",
					"SkillType", "SkillRank",
					"ATT", "DEF", "MAG",
					"STR", "ATTBuff", "DEFBuff",
					"MAGBuff", "STRBuff",
					"SkillDirections", "XGFNDirections",
					"SkillPrice" };
			// 查询条件
			String where = "SkillID=" + DatabaseUtils.sqlEscapeString(String.valueOf(id));
			// 获的查询的数据集
			c = cn.get("skill_base", colums, where, null);
			// 判断数据集是否合法
			if (c != null) {
				// Only a null cursor is guarded here, not an empty one. With no matching row
				// getString throws, the catch prints the error, and info is returned with default
				// fields. The indexes follow the order of colums; for example, index 8 is ATTBuff.
				info.SkillID = c.getString(0);
				info.SkillName = c.getString(1);
				info.SkillType = c.getString(2);
				info.SkillRank = c.getString(3);
				info.ATT = c.getString(4);
				info.DEF = c.getString(5);
				info.MAG = c.getString(6);
				info.STR = c.getString(7);
				info.ATTBuff = c.getString(8);
				info.DEFBuff = c.getString(9);
				info.MAGBuff = c.getString(10);
				info.STRBuff = c.getString(11);
				info.SkillDirections = c.getString(12);
				info.XGFNDirections = c.getString(13);
				info.SkillPrice = c.getString(14);
				c.close();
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
	 * 根据ID获取技能名字、说明、STR和等级
	 * 
	 * @param dialogInfos 技能信息，按id填充
	 */
	public void getSkillNew(DialogInfos dialogInfos) {
		Cursor c=null;
		try {
			// 定义要查询的字段
			String colums[] = { "SkillName", "SkillDirections",
					"STR", "SkillRank" };
			// 查询条件
			String where = "SkillID=" + DatabaseUtils.sqlEscapeString(String.valueOf(dialogInfos.id));
			// 获的查询的数据集
			c= cn.get("skill_base", colums, where, null);
			// 判断数据集是否合法
			if (c != null) {
				// As in getSkillFromIdNew, an unknown id makes getString throw, and the catch
				// leaves dialogInfos unchanged. STR and Rank are copied as stored text.
				dialogInfos.name = c.getString(0);
				dialogInfos.explain = c.getString(1);
				dialogInfos.STR = c.getString(2);
				dialogInfos.Rank = c.getString(3);
			}
		} catch (Exception er) {
			er.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
		}
	}
	
	/**
	 * 根据技能ID获取技能名字和等级
	 * 
	 * @param info 技能信息，按SkillID填充
	 */
	public void setLJSkillValueNew(SkillInfo info){
		Cursor c=null;
		try {
			// 定义要查询的字段
			String colums[] = { "SkillName", "SkillRank" };
			// 查询条件
			String where = "SkillID=" + DatabaseUtils.sqlEscapeString(String.valueOf(info.SkillID));
			// 获的查询的数据集
			c= cn.get("skill_base", colums, where, null);
			// 判断数据集是否合法
			if (c != null&&c.getCount()>0) {
				// The getCount check means an unknown SkillID leaves SkillName and SkillRank
				// unchanged without throwing.
				info.SkillName = c.getString(0);
				info.SkillRank = c.getString(1);
			}
		} catch (Exception er) {
			er.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
	}
	
	/**
	 * 查询所有技能名字，和等级
	 * 
	 * @return 技能名字和技能等级
	 */
	public List<DialogInfos> getSkillListNew() {
		Cursor c=null;
		List<DialogInfos> list = new ArrayList<DialogInfos>();
		try {
			// 定义要查询的字段
			String[] colums = { "SkillID", "SkillName",
					"SkillRank" };
			// 查询条件
			String selection = "";
			String orderby = "_id";
			// 获的查询的数据集
			c = cn.list("skill_base", colums, selection, orderby);
			// 判断数据集是否合法
			if (c != null) {
				// On an empty table, moveToFirst leaves the cursor after the last row, so the loop
				// is skipped and an empty list is returned.
				c.moveToFirst();
				while (!c.isAfterLast()) {
					DialogInfos dialogInfos = new DialogInfos();
					dialogInfos.id = c.getString(0);
					dialogInfos.name = c.getString(1);
					dialogInfos.Rank = c.getString(2);
					// Every entry gets type 3, where the foe list in FoeHelper sets type 6 on its
					// entries.
					dialogInfos.type = 3;
					list.add(dialogInfos);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	
	/**
	 * 根据武将ID删除弟子表中的记录
	 */
	public void deleteNew(String GenId){
			try {
				// sqlEscapeString quotes the value, so a GenId of 7 becomes GenId='7' and a null
				// GenId becomes the text 'null'.
				String where = "GenId="+DatabaseUtils.sqlEscapeString(String.valueOf(GenId));
				cn.delete("dizi_base", where);
			} catch (Exception e) {
				e.printStackTrace();
		}

	}
	
}

/*
 * Writes item rows into goods_base and reads them back by ID. Results come back either as new
 * GoodsInfo objects or by filling fields of objects the caller already holds. The fill methods run
 * one query per list element, close the previous cursor before each new query, and close the last
 * one in a finally block. The price-filtered and _id-range listings return fresh objects in _id
 * order. Exceptions are printed and swallowed, so callers see fields left unset rather than
 * errors, and deleteNew acts on dizi_base, not goods_base.
 */
package com.zenvinor.sanguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库助手类
 * */
public class GoodsHelper {
	/**数据库管理类对象*/
	private DataManage	cn	=	null;
	private Context context;

	public GoodsHelper(Context context) {
		cn	=	DataManage.getInstance(context);
		this.context = context;
	}
	/**
	 * 存储物品
	 * @param listGoods 物品集合
	 */
	public void initAppInfoDataNew(List<GoodsInfo> listGoods) {
		// A null or empty list inserts nothing. Each element becomes a new row with no duplicate
		// check.
		if(listGoods != null&&listGoods.size()>0){
			for (GoodsInfo goods : listGoods) {
				addGoodsNew(goods,false);
			}
		}
	}
	
	/** 添加物品信息 */
	private void addGoodsNew(GoodsInfo goodsInfo, boolean flag) {
		ContentValues initialValues = new ContentValues();
		// 定义要添加的数据
		initialValues.put("ID", goodsInfo.ID);
		initialValues.put("name", goodsInfo.name);
		initialValues.put("explain", goodsInfo.explain);
		initialValues.put("state", goodsInfo.state);
		initialValues.put("notify", goodsInfo.notify);
		// Only the price gets a "0" default when it is null; the other fields are stored as given.
		// getDaoJuListNew relies on that "0" text to leave unpriced items out.
		initialValues.put("goodprice", goodsInfo.GoodsPrice == null?"0":goodsInfo.GoodsPrice);
		initialValues.put("goodsValue", goodsInfo.goodsValue);
		initialValues.put("Glevel", goodsInfo.Glevel);
		initialValues.put("GVIP", goodsInfo.GVIP);

		cn.insert("goods_base", initialValues);
	}

	/**
	 * 根据GoodsID填充宝物名字和简介
	 * 
	 * @param goods 宝物集合
	 */
	public void getGoodsListNew(List<GoodsInfo> goods){
		Cursor c=null;
		try {
			// Runs one query per element, matched on GoodsID. An exception on one element ends the
			// loop, and the elements after it stay unfilled.
			for (GoodsInfo goods1:goods) {
				// 定义要查询的字段
				String colums[] = { "name","explain"};
				// 查询条件
				String where = "ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(goods1.GoodsID));
				// Closing the previous element's cursor before c is reassigned keeps only one
				// cursor open at a time. The finally block then closes the last one.
				if (c != null) {
					c.close();
				}
				// 获的查询的数据集
				c = cn.get("goods_base", colums, where, null);
				// 判断数据集是否合法
				if (c != null&&c.getCount()>0) {
					goods1.name = c.getString(0);
					goods1.explain = c.getString(1);
				}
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
	 * 根据ID填充宝物加成值
	 * 
	 * @param goods 宝物集合
	 */
	public void getLibaoGoodsListNew(List<GoodsInfo> goods){
		Cursor c = null;
		try {
			for (GoodsInfo goods1:goods) {
				// Copies ID into GoodsID before the query, so every processed element gets a
				// GoodsID even when no goods_base row matches.
				goods1.GoodsID = goods1.ID;
				// 定义要查询的字段
				String colums[] = { "goodsValue"};
				// 查询条件
				String where = "ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(goods1.ID));
				if (c != null) {
					c.close();
				}
				// 获的查询的数据集
				c = cn.get("goods_base", colums, where, null);
				// 判断数据集是否合法
				if (c != null&&c.getCount()>0) {
					goods1.goodsValue = c.getString(0);
				}
			}
			
			
		} catch (Exception er) {
			er.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
		}
	}

	/**
	 * 根据ID填充宝物的ID、名字、简介和价格
	 * 
	 * @param daoju 宝物集合
	 */
	public void setNameAndContent(List<GoodsInfo> daoju){
		Cursor c=null;
		try {
			// 定义要查询的字段
			String colums[] = { "ID", "name","explain","goodprice" };
			// Looks each element up by ID, then sets GoodsID from the stored ID column, which
			// holds the same text when a row matches. Unmatched elements keep their old fields.
			for (GoodsInfo goodsInfo:daoju) {
				// 查询条件
				String where = "ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(goodsInfo.ID));
				if (c != null) {
					c.close();
				}
				// 获的查询的数据集
				c = cn.get("goods_base", colums, where, null);
				// 判断数据集是否合法
				if (c != null&&c.getCount()>0) {
					goodsInfo.GoodsID = c.getString(0);
					goodsInfo.name = c.getString(1);
					goodsInfo.explain = c.getString(2);
					goodsInfo.GoodsPrice = c.getString(3);
				}
			}
			
		} catch (Exception er) {
			er.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * 从数据库获得有价格的道具信息
	 * 
	 * @return 宝物的id，宝物的名字，
	 */
	public List<GoodsInfo> getDaoJuListNew() {
		List<GoodsInfo> daoju = new ArrayList<GoodsInfo>();
		Cursor c=null;
		try {
			// 定义要查询的字段
			String[] colums = { "ID", "name", "explain", "goodprice"};
			// 查询条件
			String selection = "_id<=18 and goodprice !='0'";
			// With the selection above, only rows whose _id is 18 or less and whose goodprice is
			// not the text '0' are listed, in _id order. For example, a row stored by addGoodsNew
			// with a null price has goodprice '0' and is left out.
			String orderby = "_id";
			// 获的查询的数据集
			c = cn.list("goods_base", colums, selection, orderby);
			// 判断数据集是否合法
			if (c != null && c.getCount() > 0) {
				// Fields are read by their position in colums: 0 is ID, 1 is name, 2 is explain
				// and 3 is goodprice.
				c.moveToFirst();
				while (!c.isAfterLast()) {
					GoodsInfo goodsInfo = new GoodsInfo();
					goodsInfo.GoodsID = c.getString(0);
					goodsInfo.name = c.getString(1);
					goodsInfo.explain = c.getString(2);
					goodsInfo.GoodsPrice = c.getString(3);
					daoju.add(goodsInfo);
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
		return daoju;
	}
	/**
	 * 从数据库获得所有精炼物品信息
	 * 
	 * @param start 
	 * @param end 
	 * @return 宝物的id，宝物的名字，
	 */
	public List<GoodsInfo> getJingLianListNew(int start,int end) {
		List<GoodsInfo> daoju = new ArrayList<GoodsInfo>();
		Cursor c=null;
		try {
			// 定义要查询的字段
			String[] colums = { "ID", "name", "goodsValue"};
			// 查询条件
			String selection = "_id>=" + start + " and _id<=" + end ;
			// Both bounds are inclusive. For example, start 3 and end 5 gives _id>=3 and _id<=5,
			// which is at most three rows, and a start greater than end gives an empty list.
			String orderby = "_id";
			// 获的查询的数据集
			c = cn.list("goods_base", colums, selection, orderby);
			// 判断数据集是否合法
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					GoodsInfo goodsInfo = new GoodsInfo();
					goodsInfo.GoodsID = c.getString(0);
					goodsInfo.name = c.getString(1);
					goodsInfo.goodsValue = c.getString(2);
					daoju.add(goodsInfo);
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
		return daoju;
	}
	/**
	 * 根据id获取名字
	 * @param goodsInfo
	 * */
	public void getGoodsNew(DialogInfos goodsInfo) {
		try {
			// 定义要查询的字段
			String colums[] = { "name", "explain",
					"goodprice" };
			// 查询条件
			String where = "ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(goodsInfo.id));
			// 获的查询的数据集
			Cursor c = cn.get("goods_base", colums, where, null);
			// 判断数据集是否合法
			if (c != null && c.getCount() > 0) {
				// A null name is turned into "" so callers can show it without a null check.
				// explain and Price are copied exactly as stored.
				goodsInfo.name = c.getString(0) == null ? "" : c.getString(0);
				goodsInfo.explain = c.getString(1);
				goodsInfo.Price = c.getString(2);
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception er) {
			er.printStackTrace();
		}
	}
	/**
	 * 根据id获取名字
	 * @param _id
	 * */
	public GoodsInfo getGoodsToId(String _id) {
		GoodsInfo _info = null;
		try {
			// Created before the query, so a GoodsInfo with default fields is returned when no row
			// matches or the query throws.
			_info = new GoodsInfo();
			// 定义要查询的字段
			String colums[] = { "name", "explain",
					"goodprice" };
			// 查询条件
			String where = "ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(_id));
			// 获的查询的数据集
			Cursor c = cn.get("goods_base", colums, where, null);
			// 判断数据集是否合法
			if (c != null && c.getCount() > 0) {
				_info.name = c.getString(0) == null ? "" : c.getString(0);
				_info.explain = c.getString(1);
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception er) {
			er.printStackTrace();
		}
		
		return _info;
	}
	
	/**
	 * 根据ID获取即时物品的值
	 * @param info 物品，按ID填充goodsValue
	 * */
	public void getJishiGoodsNew(GoodsInfo info) {
		try {
			// 定义要查询的字段
			String colums[] = { "goodsValue" };
			// 查询条件
			String where = "ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(info.ID));
			// 获的查询的数据集
			Cursor c = cn.get("goods_base", colums, where, null);
			// 判断数据集是否合法
			if (c != null && c.getCount() > 0) {
				// Leaves goodsValue unchanged when no row has this ID.
				info.goodsValue = c.getString(0);
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception er) {
			er.printStackTrace();
		}
	}

	/**
	 * 根据武将ID删除弟子表中的记录
	 */
	public void deleteNew(String GenId){
			try {
				// sqlEscapeString wraps the value in single quotes and doubles any quote inside
				// it, so an ID of 7 becomes GenId='7'.
				String where = "GenId="+DatabaseUtils.sqlEscapeString(String.valueOf(GenId));
				cn.delete("dizi_base", where);
			} catch (Exception e) {
				e.printStackTrace();
		}

	}
}

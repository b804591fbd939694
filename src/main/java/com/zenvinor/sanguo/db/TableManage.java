/*
 * Creates the tables dizi, skill, equ, chenghao, hunpo, koujue and kismet on a database handed in
 * by the caller. Every statement uses IF NOT EXISTS, so running create on a database that already
 * has a table leaves that table and its rows untouched. LoginConnectiongManage's open helper
 * builds one of these objects and calls create from onCreate, so the tables appear when the
 * database file is first created.
 */
package com.zenvinor.sanguo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库的表操作类
 */
public class TableManage {
	/** 数据库操作类对象*/
	private SQLiteDatabase db = null;
	/**
	 * Keeps only the database handle; the Context is accepted but not stored.
	 */
	public TableManage(SQLiteDatabase db ,Context context){
		this.db = db;
	}
	/**
	 * Because of IF NOT EXISTS, a column added to one of these statements never reaches a table
	 * that already exists, so changing an existing table needs its own ALTER TABLE or a drop. Each
	 * table has an autoincrement _id, so ordering by _id gives insertion order. Most columns are
	 * text, so numbers in them sort and compare as strings, for example '10' before '9'. Only
	 * Place, SoulCount and the ID and level columns of koujue and kismet are integers.
	 */
	public void create(int initVersion){
		//建立随机武将表
		db.execSQL("create table IF NOT EXISTS dizi (_id integer primary key autoincrement, "
				+ "GenId text , "
				+ "GenName text ,"
				+ "GenTrait text , "
				+ "GenLevel text ,"
				+ "GenRank text , "
				+ "GenEXP text ,"
				+ "GenNexEXP text, "
				+ "IHP text , "
				+ "IATT text ,"
				+ "IDEF text, "
				+ "IMAG text , "
				+ "PIHP text , "
				+ "PIATT text ,"
				+ "PIDEF text, "
				+ "PIMAG text ,"
				+ "GHP text,"
				+ "GATT text,"
				+ "GDEF text,"
				+ "GMAG text,"
				+ "IsPrimary text,"
				+ "GenOrderNum text,"
				+ "IHP1 text,"
				+ "IATT1 text ,"
				+ "IDEF1 text , "
				+ "IMAG1 text ,"
				+ "Fate text, "
				+ "XGFNDirections text ,"
				+ "GenDirections text , "
				+ "IsUse text ,"
				+ "SumPrice text , "
				+ "GenSumEXP text ,"
				+ "GenPrice text ,"
				+ "Phase text ,"
				+ "CAP text ,"
				+ "pyd text,"
				+ "book text,"
				+ "SkillID text ,"
				+ "SkillName text,"
				+ "SkillRank text,"
				+ "SkillLevel text,"
				+ "SkillType text,"
				+ "ATT text,"
				+ "DEF text,"
				+ "STR text,"
				+ "MAG text,"
				+ "SkillDirections text"
				+ ");");
		// 建立技能表
		db.execSQL("create table IF NOT EXISTS skill (_id integer primary key autoincrement, "
				+"ID text,"
				+"GenId text , "
				+"GenName text ,"
				+"SkillID text , "
				+"SkillName text , "
				+"SkillType text , "
				+"SkillRank text , "
				+"SkillLevel text ,"
				+"SkillPrice text,"
				+"HitChance text, "
				+"ATT text , "
				+"DEF text , "
				+"MAG text , "
				+"STR text ,"
				+"Place integer,"
				+"SkillDirections text ,"
				+"XGFNDirections text ,"
				+"exp text"
				+ ");");
		
		// 创建装备表
		db.execSQL("create table IF NOT EXISTS equ (_id integer primary key autoincrement, "
				+"ID text,"
				+"GenID text,"
				+"EquID text ,"
				+"GenName text,"
				+"EquName text ,"
				+"EquType text ,"
				+"EquRank text ,"
				+"EquLevel text ,"
				+"EquPrice text ,"
				+"HP text ,"
				+"ATT text ,"
				+"DEF text ,"
				+"MAG text ,"
				+"Place integer,"
				+"EquDirections text ,"
				+"XGFNDirections text ,"
				+"EquNum text ,"
				+"EquRefining text ,"
				+"Crit text ,"
				+"refiningLevel text ,"
				+"refiningValue text,"
				+"God text"
				+ ");");
		
		//创建称号表
		db.execSQL("create table IF NOT EXISTS chenghao (_id integer primary key autoincrement, "
				+"TitleID text,"
				+"TitleName text , "
				+"NowLevel text ,"
				+"GetVIG text , "
				+"UpgradeCON text , "
				+"UpgradeVIG text);");
		
		 // 创建魂魄表
		db.execSQL("create table IF NOT EXISTS hunpo (_id integer primary key autoincrement, "
				+ "SoulGenID text , "
				+ "GenName text ,"
				+ "GenRank text , "
				+ "SoulCount integer,"
				+"SkillID text"
				+ ");");
		 // 创建口诀表
		db.execSQL("create table IF NOT EXISTS koujue (_id integer primary key autoincrement, "
				+ "ID integer default 0 ,"
				+ "IHPLevel integer default 0 , "
				+ "IATTLevel integer default 0 ,"
				+ "IDEFLevel integer default 0 ,"
				+ "IMAGLevel integer default 0 ,"
				+ "IHP text ,"
				+ "IATT text ,"
				+ "IDEF text,"
				+ "IMAG text ,"
				+ "IHPEXP text ,"
				+ "IHPNEXTEXP text ,"
				+ "IATTEXP text ,"
				+ "IATTNEXTEXP text ,"
				+ "IDEFEXP text,"
				+ "IDEFNEXTEXP text ,"
				+ "IMAGEXP text , "
				+ "IMAGNEXTEXP text , "
				+ "GroupID text"
				+ ");");
		 // 创建天命表
			db.execSQL("create table IF NOT EXISTS kismet (_id integer primary key autoincrement, "
					+ "ID integer default 0 ,"
					+ "GenID text ,"
					+ "KismetID text,"
					+ "KismetLV text,"
					+ "KismetType text,"
					+ "KismetValue text,"
					+ "Place integer default 0,"
					+ "KismetArea text,"
					+ "KismetEXP text,"
					+ "Kismetgrade text,"
					+ "KismetName text);");
	}
}

package com.zenvinor.sanguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理类
 */
public class LoginConnectiongManage {
	/** 数据库Helper类 */
	private DatabaseHelper mDbHelper;
	/** 数据库操作类 */
	private SQLiteDatabase mDb;

	/** 数据库名字 */
	private static final String DATABASE_NAME = "suiSqlite";
	/** 写入锁 */
	private static final byte[] _writeLock = new byte[0];
	/** 单利对象实例 */
	private static volatile LoginConnectiongManage connctiongManage = null;

	// ****************************************
	/**
	 * 数据库Help类管理类
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		private static final int DATABASE_VERSION = 1;
		private Context context;

		DatabaseHelper(Context context) {

			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		/** 创建数据库 */
		public void onCreate(SQLiteDatabase dabase) {
			TableManage table = new TableManage(dabase, context);
			// Every table is created with IF NOT EXISTS, so running this on an existing database
			// changes nothing.
			table.create(DATABASE_VERSION);
			// onCreate only runs from getReadableDatabase or getWritableDatabase. Those are called
			// after getInstance has set connctiongManage, so it is not null here. mDb is pointed
			// at the database being created.
			connctiongManage.mDb = dabase;
		}

		/** 更新数据库 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade adds no tables or columns. It only points mDb at the given database.
			TableManage table = new TableManage(db, context);
			LoginConnectiongManage.connctiongManage.mDb = db;
		}
	}

	// ****************************************

	/**
	 * 构造函数
	 * 
	 * @param ctx
	 */
	private LoginConnectiongManage(Context ctx) {
		mDbHelper = new DatabaseHelper(ctx);
	}

	/**
	 * 建立数据库对象
	 * 
	 * @param ctx
	 * @return 数据库管理单利对象
	 */
	public static LoginConnectiongManage getInstance(Context ctx) {
		if (connctiongManage == null) {
			// The check is repeated on a shared string constant. Only the first Context is kept,
			// and later ones are ignored.
			synchronized (DATABASE_NAME) {
				if (connctiongManage == null) {
					connctiongManage = new LoginConnectiongManage(ctx);
				}
			}
		}
		return connctiongManage;
	}

	/**
	 * 获得读的权限
	 * 
	 * @return SQLiteDatabase
	 * @throws SQLException
	 */
	public SQLiteDatabase openRead() throws SQLException {
		// All query and write methods go through mDb, so openRead or openWrite must be called
		// first, and again after close().
		mDb = mDbHelper.getReadableDatabase();
		return mDb;
	}

	/**
	 * 获得写的权限
	 * 
	 * @return SQLiteDatabase
	 * @throws SQLException
	 */
	public SQLiteDatabase openWrite() throws SQLException {
		// Only opening for write is serialized. Reads are not locked.
		synchronized (_writeLock) {
			mDb = mDbHelper.getWritableDatabase();
		}
		return mDb;
	}

	/**
	 * 保存键值对
	 * 
	 * @param 数据库表名
	 * @param 数据对象集合
	 * 
	 */
	public long insert(String tableName, ContentValues initialValues) {
		return mDb.insert(tableName, null, initialValues);
	}

	/**
	 * 更新数据库表
	 * 
	 * @param 数据库表名
	 * @param 需要更新的数据对象集合
	 * @param 条件语句
	 * @return
	 */
	public boolean update(String tableName, ContentValues updateValues,
			String where) {

		// Returns true when at least one row changed.
		return mDb.update(tableName, updateValues, where, null) > 0;
	}

	/**
	 * 删除数据库中的数据
	 * 
	 * @param tableName
	 *            数据库表名
	 * @param where
	 *            条件语句
	 * @return
	 */
	public boolean delete(String tableName, String where) {
		// Returns true when at least one row was removed. A null where deletes every row.
		return mDb.delete(tableName, where, null) > 0;
	}

	/**
	 * 获取一条数据
	 * 
	 * @param tableName
	 *            数据库表名
	 * @param cols
	 *            需要查询的字段
	 * @param where
	 *            条件语句
	 * @param orderBy
	 *            排序
	 * @return
	 */
	public Cursor get(String tableName, String[] cols, String where,
			String orderBy) throws SQLException {
		// distinct is true, so duplicate rows are merged. The cursor is moved to its first row so
		// callers can read columns at once. On an empty result, moveToFirst fails and any read
		// throws.
		Cursor mCursor = mDb.query(true, tableName, cols, where, null, null,
				null, orderBy, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * 获取数据库集合
	 * 
	 * @param tableName
	 *            数据库表名
	 * @param cols
	 *            需要查询的字段
	 * @param where
	 *            条件语句
	 * @param orderBy
	 *            排序
	 * @return
	 */
	public Cursor list(String tableName, String[] cols, String where,
			String orderBy) throws SQLException {
		// Unlike get, this leaves the cursor before the first row, so callers must move it.
		Cursor mCursor = mDb.query(true, tableName, cols, where, null, null,
				null, orderBy, null);
		return mCursor;
	}

	/**
	 * 获取数据库集合
	 * 
	 * @param tableName
	 *            数据库表名
	 * @param cols
	 *            需要查询的字段
	 * @param where
	 *            条件语句
	 * @param orderBy
	 *            排序
	 * @param limit
	 *            条件语句
	 * @return
	 */
	public Cursor list(String tableName, String[] cols, String where,
			String orderBy, String limit) throws SQLException {
		// limit is passed as SQL LIMIT text, for example "10".
		Cursor mCursor = mDb.query(true, tableName, cols, where, null, null,
				null, orderBy, limit);
		return mCursor;
	}

	/**
	 * Close the database
	 */
	public void close() {
		mDbHelper.close();

		mDb = null;
	}

	/**
	 * 判断表是否存在
	 * 
	 * @param tableName
	 *            表名
	 * 
	 * @return boolean 是否存在
	 */
	public boolean tabbleIsExist(String tableName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// The result is true only when sqlite_master lists a table with the given name. A
			// missing table gives false.
			db = this.mDbHelper.getReadableDatabase();
			String sql = "select count(*) from sqlite_master where type = 'table' and name = ?";
			cursor = db.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
			if (db != mDb) {
				db.close();
			}

		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db != mDb) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 返回Help组件
	 * 
	 * @return mDbHelper 数据Help组件
	 */
	public DatabaseHelper getDatabaseHelper() {
		return mDbHelper;
	}
}

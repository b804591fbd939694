/*
 * Manages one shared SQLite connection for the app. getInstance creates a single DataManage that
 * wraps an SQLiteOpenHelper for the database "Sqlite", and on every call it rebuilds the path
 * fields from the caller's package name. The open handle lives in the static mDb, which is shared
 * by the instance methods, the static methods and the helper callbacks. The insert, update, delete
 * and query methods open it lazily, writable for changes and readable for queries, and close()
 * clears it. copyDatabase overwrites the database file with a bundled raw resource, runs table
 * setup, then closes the shared handle again.
 */
package com.zenvinor.sanguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.zenvinor.sanguo.uc.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据库连接管理，单例模式
 */
public class DataManage {

	private DatabaseHelper mDbHelper;
	/**
	 * Static, so every caller sees the same handle; null means "not open", and the lazy openers
	 * below test exactly that.
	 */
	private static SQLiteDatabase mDb;
	private static final String DATABASE_NAME = "Sqlite";
	private static final int DATABASE_VERSION = 1;
	private static volatile DataManage connctiongManage;
	public static String PACKAGE_NAME = "com.zenvinor.sanguo.ui";
	/**
	 * Built with the default package name until getInstance runs. If getDataDirectory returns
	 * "/data", DB_PATH becomes "/data/data/com.zenvinor.sanguo.ui/databases/Sqlite".
	 */
	public static String DB_DIR = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() +  "/" + PACKAGE_NAME
			+ "/databases";
	public static String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() +  "/" + PACKAGE_NAME
			+ "/databases/Sqlite";

	/**
	 * Passes whatever handle mDb currently holds to TableManage; copyDatabase assigns mDb just
	 * before calling this.
	 */
	public static void initTable(Context mContext) {
		new TableManage(mDb, mContext).create(DATABASE_VERSION);
	}

	private DataManage(Context ctx) {
		this.mDbHelper = new DatabaseHelper(ctx);
	}

	/**
	 * Only the first call constructs the helper, so later contexts are not used for it.
	 * PACKAGE_NAME, DB_DIR and DB_PATH are still recomputed on every call, so they follow the most
	 * recent caller's package.
	 */
	public static DataManage getInstance(Context ctx) {
		if (connctiongManage == null) {
			synchronized (DATABASE_NAME) {
				connctiongManage = new DataManage(ctx);
			}
		}
		PACKAGE_NAME = ctx.getPackageName();
		DB_DIR = "/data"
				+ Environment.getDataDirectory().getAbsolutePath() +  "/" + PACKAGE_NAME
				+ "/databases";
		DB_PATH = "/data"
				+ Environment.getDataDirectory().getAbsolutePath() +  "/" + PACKAGE_NAME
				+ "/databases/Sqlite";
		return connctiongManage;
	}

	/**
	 * Does nothing when no handle is open; pair each call with endTransaction on the same shared
	 * handle.
	 */
	public void openTransaction() {
		if (mDb != null) {
			mDb.beginTransaction();
		}
	}

	/**
	 * Marks the transaction successful before ending it, so every transaction opened through
	 * openTransaction commits whatever ran inside it.
	 */
	public void endTransaction() {
		if (mDb != null) {
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		}
	}

	public void openRead() throws SQLException {
		mDb = mDbHelper.getReadableDatabase();
	}

	/**
	 * The Context argument is ignored; both overloads only replace the shared handle through the
	 * helper.
	 */
	public void openRead(Context c) throws SQLException {
		openRead();
	}

	public void openWrite(Context c) throws SQLException {
		openWrite();
	}

	public void openWrite() throws SQLException {
		mDb = mDbHelper.getWritableDatabase();
	}

	/**
	 * Opens a writable handle on first use, so callers can run raw SQL without calling an opener
	 * first.
	 */
	public SQLiteDatabase getDb() {
		if (mDb == null) {
			openWrite();
		}
		return mDb;
	}

	public long insert(String tableName, ContentValues initialValues) {
		if (mDb == null) {
			openWrite();
		}
		return mDb.insert(tableName, null, initialValues);
	}

	public boolean update(String tableName, ContentValues updateValues,
			String where) {
		if (mDb == null) {
			openWrite();
		}
		// Reports true when at least one row matched; the where text is used as-is with no bound
		// arguments.
		return mDb.update(tableName, updateValues, where, null) > 0;
	}

	public boolean delete(String tableName, String where) {
		if (mDb == null) {
			openWrite();
		}
		return mDb.delete(tableName, where, null) > 0;
	}

	/**
	 * Runs a DISTINCT query and moves to the first row, so callers can read columns at once;
	 * list() leaves the cursor before the first row.
	 */
	public Cursor get(String tableName, String[] cols, String where,
			String orderBy) throws SQLException {
		if (mDb == null) {
			openRead();
		}
		Cursor mCursor = mDb.query(true, tableName, cols, where, null, null,
				null, orderBy, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor list(String tableName, String[] cols, String where,
			String orderBy) throws SQLException {
		if (mDb == null) {
			openRead();
		}
		Cursor mCursor = mDb.query(true, tableName, cols, where, null, null,
				null, orderBy, null);
		return mCursor;
	}

	/**
	 * The limit text is passed straight through as the LIMIT clause, for example "10" or "5,10".
	 */
	public Cursor list(String tableName, String[] cols, String where,
			String orderBy, String limit) throws SQLException {
		if (mDb == null) {
			openRead();
		}
		Cursor mCursor = mDb.query(true, tableName, cols, where, null, null,
				null, orderBy, limit);
		return mCursor;
	}

	/**
	 * Closes the helper first, then the shared handle, and resets mDb to null so the next access
	 * reopens.
	 */
	public void close() {
		if (mDbHelper != null) {
			mDbHelper.close();
		}
		if (mDb != null) {
			mDb.close();
			mDb = null;
		}
	}

	/**
	 * Empties seven tables row by row and keeps their schema; each table is cleared only when
	 * tabbleIsExist reports true for it.
	 */
	public void deleteTable() {
		if (mDb == null) {
			openWrite();
		}
		if (tabbleIsExist("dizi")) {
			final String sql = "delete from dizi";
			mDb.execSQL(sql);
		}
		if (tabbleIsExist("skill")) {
			final String sql = "delete from skill";
			mDb.execSQL(sql);
		}
		if (tabbleIsExist("equ")) {
			final String sql = "delete from equ";
			mDb.execSQL(sql);
		}
		if (tabbleIsExist("chenghao")) {
			final String sql = "delete from chenghao";
			mDb.execSQL(sql);
		}
		if (tabbleIsExist("hunpo")) {
			final String sql = "delete from hunpo";
			mDb.execSQL(sql);
		}
		if (tabbleIsExist("koujue")) {
			final String sql = "delete from koujue";
			mDb.execSQL(sql);
		}
		if (tabbleIsExist("kismet")) {
			final String sql = "delete from kismet";
			mDb.execSQL(sql);
		}
	}

	/**
	 * Reads the first row of the table and reports true only when its first column is a positive
	 * integer. An empty table, a first column of 0, or any query error (such as a missing table)
	 * yields false. Example: a first row starting with 3 gives true.
	 */
	public boolean tabbleIsExist(String tableName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = mDbHelper.getReadableDatabase();
			final String sql = "select * from " + tableName.trim();
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				final int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	public DatabaseHelper getDatabaseHelper() {

		return this.mDbHelper;
	}

	/**
	 * onCreate builds the tables and publishes the new handle into the static mDb; onUpgrade only
	 * constructs TableManage and never calls create on it.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		private Context context;

		DatabaseHelper(Context ctx) {
			super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = ctx;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			new TableManage(db, context).create(DATABASE_VERSION);
			mDb = db;
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			new TableManage(db, context);
			mDb = db;
		}
	}

	/**
	 * Creates DB_DIR one level deep if it is missing, then deletes the "Sqlite" file in it; the
	 * result of the delete is ignored.
	 */
	public static void deleteDb() {

		final File dir = new File(DB_DIR);
		if (!dir.exists()) {
			dir.mkdir();
		}
		final File f = new File(dir, DATABASE_NAME);

		if (f != null) {
			f.delete();
		}
	}

	private static final byte[] _writeLock = new byte[0];
	private static final int BUFFER_SIZE = 1024;

	/**
	 * Copies the raw resource over the database file, since FileOutputStream truncates, opens it
	 * at DB_PATH and runs initTable. The finally block then closes the shared handle and sets mDb
	 * to null on every path; an I/O failure is logged and null is returned.
	 */
	public static SQLiteDatabase copyDatabase(Context cxt) {
		SQLiteDatabase database = null;
		File f2 = null;
		final File dir = new File(DB_DIR);
		if (!dir.exists()) {
			dir.mkdir();
		}
		f2 = new File(dir, DATABASE_NAME);

		try {

			if (f2 != null && !f2.exists()) {
				f2.createNewFile();
			}
			final String filePath = DB_PATH;

			final InputStream is = cxt.getResources().openRawResource(
					R.raw.sanguo_sqlite);
			try {
				final FileOutputStream fos = new FileOutputStream(f2);
				try {
					final byte[] buffer = new byte[BUFFER_SIZE];
					int count = 0;

					// Copies in BUFFER_SIZE chunks until read returns -1 at end of stream.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				} finally {
					fos.close();
				}
			} finally {
				is.close();
			}

			// DB_PATH names the same file as f2, because both join DB_DIR and "Sqlite".
			mDb = SQLiteDatabase.openOrCreateDatabase(filePath, null);
			DataManage.initTable(cxt);
			return mDb;
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
		} finally {
			if (mDb != null) {
				mDb.close();
				mDb = null;
			}
		}
		return database;
	}

}

/*
 * SQLite helper in which the database name also names the one table it creates and uses. onCreate
 * picks the table layout by matching that name, and every insert, delete and query targets the
 * table named DATABASENAME. Each add and delete method opens the writable database and then closes
 * it. Maxdbnum and Mindbnum close their own cursors, but getList and getSerchList hand their
 * cursors to the caller.
 */
package net.sydanix.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * Serves as both the file name given to SQLiteOpenHelper and the table name used by every
	 * query.
	 */
	private String DATABASENAME;

	public DataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.DATABASENAME = name;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A name outside the five listed creates no table, and later calls then fail on the
		// missing table.
		if (this.DATABASENAME.equals("title")) {
			db.execSQL("CREATE TABLE IF NOT EXISTS title("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," //0
					+ "newsid INTEGER," //1
					+ "titleid  varchar," //2
					+ "newstitle varchar," //3
					+ "newstime varchar," //4
					+ "newspic varchar," //5
					+ "newsmemo varchar," //6
					+ "newstype INTEGER)" //7
			);
		} else if(this.DATABASENAME.equals("adpic")){
			db.execSQL("CREATE TABLE IF NOT EXISTS adpic("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," //0
					+ "newsid INTEGER," //1
					+ "newstitle varchar," //2
					+ "picurl varchar," //3
					+ "newstime varchar)" //4
			);
		} else if(this.DATABASENAME.equals("sc")){
			db.execSQL("CREATE TABLE IF NOT EXISTS sc("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," //0
					+ "newsid INTEGER," //1
					+ "newstitle varchar," //2
					+ "newstime varchar," //3
					+ "newstype INTEGER)" //4

			);
		} else if(this.DATABASENAME.equals("serch")){
			db.execSQL("CREATE TABLE IF NOT EXISTS serch("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," //0
					+ "newsid INTEGER," //1
					+ "newstitle varchar," //2
					+ "newstime varchar," //3
					+ "newspic varchar," //4
					+ "newsmemo varchar)" //5

			);
		} else if(this.DATABASENAME.equals("ws")){
			db.execSQL("CREATE TABLE IF NOT EXISTS ws("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," //0
					+ "newsid INTEGER," //1
					+ "titleid  varchar," //2
					+ "newstitle varchar," //3
					+ "newstime varchar," //4
					+ "newspic varchar," //5
					+ "newsmemo varchar," //6
					+ "newstype INTEGER)" //7
			);
		}
	}

	/**
	 * Empty, so a higher version number leaves existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}


	//===========================添加=====================================
	public void addnewslist(
			String titleid,
			int newsid,
			String newstitle,
			String newstime,
			int newstype,
			String newsmemo,
			String newspic) {
		ContentValues value = new ContentValues();
		value.put("newsid", newsid);
		value.put("titleid", titleid);
		value.put("newstitle", newstitle);
		value.put("newstime", newstime);
		value.put("newspic", newspic);
		value.put("newsmemo", newsmemo);
		value.put("newstype", newstype);
		// Fits the title and ws layouts only. SQLiteDatabase.insert returns -1 rather than
		// throwing when a column such as titleid is missing.
		getWritableDatabase().insert(DATABASENAME, null, value);
		getWritableDatabase().close();
	}
	public void addserchlist(int newsid, String newstitle,String newstime, String newsmemo, String newspic) {
		ContentValues value = new ContentValues();
		value.put("newsid", newsid);
		value.put("newstitle", newstitle);
		value.put("newstime", newstime);
		value.put("newspic", newspic);
		value.put("newsmemo", newsmemo);
		getWritableDatabase().insert(DATABASENAME, null, value);
		getWritableDatabase().close();
	}
	public void addsclist(int newsid, String newstitle,String newstime, int newstype) {
		ContentValues value = new ContentValues();
		value.put("newsid", newsid);
		value.put("newstitle", newstitle);
		value.put("newstime", newstime);
		value.put("newstype", newstype);
		getWritableDatabase().insert(DATABASENAME, null, value);
		getWritableDatabase().close();
	}
	
	/**
	 * newsid arrives as a String, but SQLite's INTEGER affinity stores numeric text as a number.
	 */
	public void addpiclist(String newsid, String newstitle,String picurl, String newstime) {
		ContentValues value = new ContentValues();
		value.put("newsid", newsid);
		value.put("newstitle", newstitle);
		value.put("picurl", picurl);
		value.put("newstime", newstime);
		getWritableDatabase().insert(DATABASENAME, null, value);
		getWritableDatabase().close();
	}
	
	//=========================按标题类型删除全部==============================
	public void dellAll(String titleid) {
		// Needs a titleid column, so it works only on the title and ws tables; the other tables
		// raise an SQL error.
		getWritableDatabase().delete(DATABASENAME, "titleid=?",
				new String[] {titleid});
		getWritableDatabase().close();
	}
	//=========================删除=======================================
	public void dellAllDK() {
		// With no where clause, every row in the table is removed.
		getWritableDatabase().delete(DATABASENAME, null, null);
		getWritableDatabase().close();
	}

	//=======================取表中最大值newsid=============================
	public String Maxdbnum(String titleid) {
		String result = "";
		SQLiteDatabase db = getReadableDatabase();
		// Sorts descending with limit 1, so rows with newsid 5, 9 and 7 give "9"; with no rows for
		// titleid the result stays "".
		Cursor cursor = db.query(DATABASENAME, new String[] { "newsid" }, "titleid=?",
				new String[] {titleid}, null, null, "newsid desc","1");
		if (cursor.moveToNext()) {
			result = cursor.getString(cursor.getColumnIndex("newsid"));
		}
		cursor.close();
		return result;
	}
	
	//=======================取表中最小值newsid=============================
	public String Mindbnum(String titleid) {
		String result = "";
		SQLiteDatabase db = getReadableDatabase();
		// Ascending order with limit 1 returns the smallest newsid, or "" when titleid has no
		// rows.
		Cursor cursor = db.query(DATABASENAME, new String[] { "newsid" }, "titleid=?",
				new String[] {titleid}, null, null, "newsid ","1");
		if (cursor.moveToNext()) {
			result = cursor.getString(cursor.getColumnIndex("newsid"));
		}
		cursor.close();
		return result;
	}

	//===============获取新闻标题栏======================
	public Cursor getList(String titleid) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			// Includes _id because cursor adapters need that column. Rows come newest newsid
			// first, and the caller must close the cursor.
			cursor = db.query(DATABASENAME, new String[] {"_id","newstitle","newstime","newspic"},
					"titleid=?", new String[] {titleid}, null, null,
					"newsid desc", null);
		} catch (SQLiteException e) {
			// On SQLiteException the method returns null, so callers must handle a null cursor.
			Log.e("!!!!!!", "getList ERROR");
			getReadableDatabase().close();
		}return cursor;
	}
	
	//===============获取搜索标题栏======================
	public Cursor getSerchList() {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			// There is no row filter, so every row of the table is returned, highest newsid first.
			cursor = db.query(DATABASENAME, new String[] {"_id","newstitle","newstime"},
					"", null, null, null,
					"newsid desc", null);
		} catch (SQLiteException e) {
			Log.e("!!!!!!", "getList ERROR");
			getReadableDatabase().close();
		}return cursor;
	}

	//===============取数据库名======================
	public String getname() {
		return DATABASENAME;
	}

}

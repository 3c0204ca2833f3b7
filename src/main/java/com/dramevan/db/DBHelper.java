/*
 * Opens an SQLite database file on external storage and creates two tables: base_data for per-user
 * indicator settings and notice_data for per-user notices. The file path is built from the
 * external storage directory followed by DATABASE_DIR, DIR and DATABASE_FILE. Moving to a higher
 * version number drops both tables and creates them again, so every stored row is lost.
 */
package com.dramevan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

public class DBHelper extends SQLiteOpenHelper {
	
	public DBHelper(Context context) {
		super(context, Environment.getExternalStorageDirectory().getPath()+DATABASE_DIR
				+DIR+DATABASE_FILE, null, DATABASE_VERSION);
	}
	private static final String DIR = "//";
	private static final String DATABASE_FILE = "huanbao.db";
	private static final String DATABASE_DIR="//huanbao"+DIR;
	/**
	 * Raising this number makes the helper call onUpgrade on an existing file.
	 */
	private static final int DATABASE_VERSION =2;
	private final String CREATE_TABLE_BASE_DATE_SQL = 
			"CREATE TABLE base_data" +
			"(id INTEGER NOT NULL ON CONFLICT REPLACE PRIMARY KEY ON CONFLICT REPLACE AUTOINCREMENT," +
			"objectid INTEGER ,userid INTEGER,name TEXT,chinesename TEXT,englishname TEXT,warnvalue TEXT,unit TEXT,state INTEGER);";
	private final String CREATE_TABLE_NOTICE_DATA_SQL = 
			"CREATE TABLE notice_data" +
			"(id INTEGER NOT NULL ON CONFLICT REPLACE PRIMARY KEY ON CONFLICT REPLACE AUTOINCREMENT," +
			"userId INTEGER,stationName TEXT,updataTime TEXT,noticeTime TEXT,detailValue TEXT,readState INTEGER);";

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_BASE_DATE_SQL);
		db.execSQL(CREATE_TABLE_NOTICE_DATA_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table base_data");
		db.execSQL("drop table notice_data");
		onCreate(db);
	}
	

}

/*
 * Reads and writes the two tables behind DBHelper, and filters most queries by the current user id
 * taken from MyApplication. updateBasedata decides whether a user's indicator list is inserted as
 * new rows or matched against existing rows, using a comma-separated id string that it also keeps
 * in MyApplication. Later reads and edits on base_data find rows by user id and name. Notices are
 * inserted one at a time and read back for the current user.
 */
package com.dramevan.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dramevan.application.MyApplication;
import com.dramevan.entity.IndexBaseData;
import com.dramevan.entity.Notice;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	/**
	 * Every method opens the database through this helper, so all of them share its single file.
	 */
	private DBHelper dbhelper;

	public DBManager(DBHelper dbhelper) {
		this.dbhelper = dbhelper;
	}
	public void saveAllData(List<IndexBaseData> datas){
		// Each item becomes a separate new row, and an empty list writes nothing.
		for (int i = 0; i < datas.size(); i++) {
			saveData(datas.get(i));
		}
	}
	public void saveData(IndexBaseData data){
		SQLiteDatabase db=dbhelper.getReadableDatabase();
		try {
			ContentValues contentValues = new ContentValues();
			 // The item's id goes into objectid, while the row's own id column is filled by
			 // autoincrement.
			 contentValues.put("objectid", data.getId());
			 contentValues.put("name", data.getName());
			 contentValues.put("chinesename", data.getChineseName());
			 contentValues.put("englishname", data.getEnglishName());
			 contentValues.put("unit",data.getUnit());
			 contentValues.put("userid", data.getUserid());
			 contentValues.put("warnvalue", data.getWarnValue());
			 contentValues.put("state", data.getState());
			 // insert reports a failed row by returning -1 rather than throwing, so the catch
			 // mostly sees errors raised while building the values.
			 db.insert("base_data", null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void deleteByid(int id){
		// The id here is the autoincrement row id, not objectid.
		String sql = "delete from base_data where id=? ";
		SQLiteDatabase db=dbhelper.getReadableDatabase();
		db.execSQL(sql, new String[]{String.valueOf(id)});
		// After close, the next call on the helper opens the database again.
		db.close();
	}
	public void deleteAll(){
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		// With no where clause, every row of base_data is removed, whatever its user.
		db.delete("base_data", null,null);
		db.close();
	}
	/**
	 * Only name is rewritten, on the rows of the item's objectid; every other column keeps its
	 * value.
	 */
	public void update(IndexBaseData data){
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("name", data.getName());
		db.update("base_data",contentValues,"objectid=?",new String[]{String.valueOf(data.getId())});
	}
	/**
	 * The object is always returned and is never null. Its fields are copied from each matching
	 * row in turn, so the last match wins, and when nothing matches the setters are never called.
	 * Rows are not filtered by user.
	 */
	public IndexBaseData findDataByName(String names){
		IndexBaseData data = new IndexBaseData();
		String sql = "select * from base_data where name=? ";
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[]{names});
			while (cursor.moveToNext()) {
				data.setId(cursor.getInt(cursor.getColumnIndex("objectid")));
				data.setName(cursor.getString(cursor.getColumnIndex("name")));
				data.setChineseName(cursor.getString(cursor.getColumnIndex("chinesename")));
				data.setEnglishName(cursor.getString(cursor.getColumnIndex("englishname")));
				data.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		return data;
	}
	/**
	 * A user id not yet found in the stored id string is appended to it, and the list is inserted;
	 * otherwise the existing rows are updated in place. Each stored id ends with a comma, so that
	 * 1 is not found in 12.
	 */
	public void updateBasedata(List<IndexBaseData> datas,String userID){
		
		String userIdString = MyApplication.getInstance().getUserIdString();
		String userId = String.valueOf(MyApplication.getInstance().getUserId());
		// With the stored string "3,12," and user 1, the search is for ",1," in ",3,12,", which
		// gives -1, so the string becomes "3,12,1," and the list is inserted. User 12 is found at
		// index 2, so its rows are updated instead.
		int index = ("," + userIdString).indexOf("," + userId + ",");
		if (index < 0) {
			userIdString = userIdString + userId + ",";
			// The string is written back here so that the next call for this user takes the update
			// path.
			MyApplication.getInstance().setUserIdString(userIdString);
			saveAllData(datas);
		}else{
			updateDatas(datas);
		}
	}

	/**
	 * Each item is matched by the current user's id and by its name, so within one user the name
	 * works as the key. Items with no matching row are not inserted. warnvalue and state are not
	 * in the values, so they keep what the user set.
	 */
	private void updateDatas(List<IndexBaseData> datas) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		for (IndexBaseData iData : datas) {
			ContentValues values = new ContentValues();
			values.put("objectid", iData.getId());
			values.put("chinesename", iData.getChineseName());
			values.put("englishname", iData.getEnglishName());
			values.put("unit", iData.getUnit());
			values.put("userid", iData.getUserid());
			values.put("name", iData.getName());
			db.update("base_data", values, "userid=? and name=?", new String[]{String.valueOf(MyApplication.getInstance().getUserId()),iData.getName()});
		}
	}
	public List<IndexBaseData> findAllData(){
		List<IndexBaseData> list = new ArrayList<IndexBaseData>();
		String sql ="select * from base_data where userid="+MyApplication.getInstance().getUserId();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			// One object is built per row. objectid is not read back, so each returned item's id
			// is never set here.
			while (cursor.moveToNext()) {
				IndexBaseData data = new IndexBaseData();
				data.setUserid(cursor.getInt(cursor.getColumnIndex("userid")));
				data.setName(cursor.getString(cursor.getColumnIndex("name")));
				data.setEnglishName(cursor.getString(cursor.getColumnIndex("englishname")));
				data.setState(cursor.getInt(cursor.getColumnIndex("state")));
				data.setChineseName(cursor.getString(cursor.getColumnIndex("chinesename")));
				data.setWarnValue(cursor.getString(cursor.getColumnIndex("warnvalue")));
				data.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
				list.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	/**
	 * The row is found by the item's own userid and name, not by the current user from
	 * MyApplication.
	 */
	public void updataState(IndexBaseData data){
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("state", data.getState());
		db.update("base_data", values, "userid=? and name=?", new String[]{String.valueOf(data.getUserid()),data.getName()});
	}
	public void updataWarnValue(IndexBaseData data){
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("warnvalue", data.getWarnValue());
		db.update("base_data", values, "userid=? and name=?", new String[]{String.valueOf(data.getUserid()),data.getName()});
	}
	public List<IndexBaseData> getWarnValue(){
		List<IndexBaseData> list = new ArrayList<IndexBaseData>();
		// Only rows whose state is 1 are returned, and only their warnvalue and englishname are
		// filled in.
		String sql = "select * from base_data where userid=? and state=1";
		Cursor cursor =null;
		try {
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[]{String.valueOf(MyApplication.getInstance().getUserId())});
			while (cursor.moveToNext()) {
				IndexBaseData data = new IndexBaseData();
				data.setWarnValue(cursor.getString(cursor.getColumnIndex("warnvalue")));
				data.setEnglishName(cursor.getString(cursor.getColumnIndex("englishname")));
				list.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	public void saveNoticeDatas(List<Notice> noticeData){
		// Each notice becomes its own row, and its row id comes from autoincrement.
		for (int i = 0; i < noticeData.size(); i++) {
			saveNoticeData(noticeData.get(i));
		}
	}
	public void saveNoticeData(Notice notice){
		SQLiteDatabase db=dbhelper.getReadableDatabase();
		try {
			 ContentValues contentValues = new ContentValues();
			 contentValues.put("userId", notice.getUserId());
			 contentValues.put("stationName", notice.getStationName());
			 contentValues.put("updataTime", notice.getUpdatatime());
			 contentValues.put("noticeTime", notice.getNoticeTime());
			 contentValues.put("detailValue",notice.getDetailValue());
			 contentValues.put("readState", notice.getReadState());
			 db.insert("notice_data", null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The row id is copied into each notice so that callers can tell rows apart. userId is used
	 * only in the filter and is not set on the result.
	 */
	public List<Notice> findNoticeData(){
		List<Notice> list = new ArrayList<Notice>();
		String sql = "select * from notice_data where userId="+MyApplication.getInstance().getUserId();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				Notice notice = new Notice();
				notice.setId(cursor.getInt(cursor.getColumnIndex("id")));
				notice.setStationName(cursor.getString(cursor.getColumnIndex("stationName")));
				notice.setUpdatatime(cursor.getString(cursor.getColumnIndex("updataTime")));
				notice.setNoticeTime(cursor.getString(cursor.getColumnIndex("noticeTime")));
				notice.setDetailValue(cursor.getString(cursor.getColumnIndex("detailValue")));
				notice.setReadState(cursor.getInt(cursor.getColumnIndex("readState")));
				list.add(notice);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	public void updataReadState(Notice notice){
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("readState", notice.getReadState());
		// All notices with this station name are updated, for every user, not just the one passed
		// in.
		db.update("notice_data", contentValues, "stationName=?", new String[]{notice.getStationName()});
	}
}

/*
 * Holds app-wide state reached through the static getInstance(), which returns null until Android
 * has run onCreate. Each user field is read straight from the private "user" preferences file, and
 * each setter commits synchronously, so values survive a restart. The station list lives only in
 * this object and is lost when the process ends.
 */
package com.dramevan.application;

import android.app.Application;
import android.content.SharedPreferences;

import com.dramevan.entity.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：MyApplication
 * 描述：全局变量。用户名、用户id、组id和已存基础数据的用户id串保存在SharedPreferences中，
 * 重启后仍然保持登录；站点列表只在内存中保存最近一次首页加载的结果。
 * -1 means no user: every logout sets both ids to -1.
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	private SharedPreferences preferences;
	private List<Station> lists = new ArrayList<Station>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		preferences = getSharedPreferences("user", MODE_PRIVATE);
	}

	public boolean isLogin() {
		// A stored userId other than -1 counts as logged in. A fresh install has no key, so the
		// default of -1 reads as logged out.
		return getUserId() != -1;
	}

	public String getUserName() {
		return preferences.getString("userName", "");
	}

	public void setUserName(String userName) {
		preferences.edit().putString("userName", userName).commit();
	}

	public int getUserId() {
		return preferences.getInt("userId", -1);
	}

	public void setUserId(int userId) {
		preferences.edit().putInt("userId", userId).commit();
	}

	public int getGroupId() {
		return preferences.getInt("groupId", -1);
	}

	public void setGroupId(int groupId) {
		preferences.edit().putInt("groupId", groupId).commit();
	}

	public String getUserIdString() {
		return preferences.getString("userIdString", "");
	}

	public void setUserIdString(String userIdString) {
		preferences.edit().putString("userIdString", userIdString).commit();
	}

	public List<Station> getLists() {
		return lists;
	}

	public void setLists(List<Station> lists) {
		// The reference is stored as given, so later changes to the caller's list show through
		// getLists().
		this.lists = lists;
	}
}

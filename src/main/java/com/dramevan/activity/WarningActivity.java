/*
 * Shows the warning settings screen: a list of index records read from the local database through
 * DBManager and rendered by WarnAdapter, with a left sliding menu that leads to other screens.
 * onCreate calls initSlid, then initView, which looks up the list, the menu entries, the avatar
 * button and the quit button and registers this activity as their click listener. onClick is the
 * one handler for all of them, and each navigation entry starts its target activity and finishes
 * this one. The back key moves the task to the background instead of closing the screen.
 */
package com.dramevan.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.activity.AbActivity;
import com.ab.view.slidingmenu.SlidingMenu;
import com.ab.view.slidingmenu.SlidingMenu.CanvasTransformer;
import com.dramevan.adapter.WarnAdapter;
import com.dramevan.application.MyApplication;
import com.dramevan.db.DBHelper;
import com.dramevan.db.DBManager;
import com.dramevan.entity.IndexBaseData;
import com.dramevan.zhitiandi.R;

import java.util.ArrayList;
import java.util.List;

public class WarningActivity extends AbActivity implements OnClickListener{
	
	private Button userBtn = null;      //头像（主界面里的头像按钮）
	private SlidingMenu slid;			//侧滑菜单
	LinearLayout first;//首页
	LinearLayout map;//地图界面
	LinearLayout data;//数据界面
	LinearLayout set;//设置界面
	LinearLayout notice;//公告界面
	LinearLayout protocol;//协议界面
	LinearLayout help;//帮助界面
	Button quit;//退出登录按钮
	private ListView listview;  
	/**
	 * Replaced in onCreate by the list that findAllData returns. The adapter holds that same list,
	 * so WarnAdapter edits these entity objects.
	 */
	private List<IndexBaseData> list = new ArrayList<IndexBaseData>();   
	private  DBHelper dbHelper =new DBHelper(this);
	private  DBManager dbManager =new DBManager(dbHelper); //对数据库表的事务控制
	private WarnAdapter adapter;//listview的数据适配器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warning);
		initSlid();
		initView();		
		// Loaded after initView, because listview must already be found before the adapter is set
		// on it.
		list=dbManager.findAllData();   
        adapter = new WarnAdapter(WarningActivity.this, list);                      
        listview.setAdapter(adapter); 
        // Hides the soft keyboard when the list is touched, so a keyboard opened for a row's
        // warning value closes when the user scrolls or taps elsewhere in the list.
        listview.setOnTouchListener(new View.OnTouchListener(){
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager im = (InputMethodManager)WarningActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = WarningActivity.this.getCurrentFocus();
				// getCurrentFocus returns null when no view has focus, and then there is no window
				// token to hide the keyboard from.
				if (focus != null) {
					im.hideSoftInputFromWindow(focus.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
				}
				// Returning false leaves the event unconsumed, so the ListView still scrolls and
				// handles row touches.
				return false;
			}   	
        });
	}
		
	private void initView() {//初始化控件
		// Every control found here gets this activity as its click listener, so onClick tells them
		// apart only by view id.
		listview=(ListView)findViewById(R.id.warn_lv);
		userBtn = (Button)findViewById(R.id.user_btn);
		userBtn.setOnClickListener(this);
		first=(LinearLayout)findViewById(R.id.linear_first);
		first.setOnClickListener(this);
		map=(LinearLayout)findViewById(R.id.linear_map);
		map.setOnClickListener(this);
		data=(LinearLayout)findViewById(R.id.linear_data);
		data.setOnClickListener(this);
		set=(LinearLayout)findViewById(R.id.linear_set);
		set.setOnClickListener(this);
		notice=(LinearLayout)findViewById(R.id.linear_notice);
		notice.setOnClickListener(this);
		protocol=(LinearLayout)findViewById(R.id.linear_protocol);
		protocol.setOnClickListener(this);
		help=(LinearLayout)findViewById(R.id.linear_help);
		help.setOnClickListener(this);
		quit=(Button)findViewById(R.id.user);
		quit.setOnClickListener(this);
	}

	/*
	 * 功能说明：滑动菜单的初始化
	 */
	private void initSlid() {
		// The menu is on the left, opens only by dragging from the screen margin, fades by 0.35 as
		// it moves, and attaches to the whole window.
		slid = new SlidingMenu(this);
		slid.setMode(SlidingMenu.LEFT);
		slid.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slid.setShadowWidthRes(R.dimen.shadow_width);
		slid.setShadowDrawable(R.drawable.shadow);
		slid.setBehindOffsetRes(R.dimen.slidmenu_offset);
		slid.setFadeDegree(0.35f);
		slid.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		slid.setBehindScrollScale(0.0f);
		slid.setFadeEnabled(true);
		slid.setMenu(R.layout.fragment_slidmenu);
		slid.setBehindCanvasTransformer(new CanvasTransformer() {
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Fills the behind canvas with gray_white, then scales it horizontally from the
				// left edge by percentOpen. At 0.5 open the menu is drawn at half width, and at
				// 1.0 at full width.
				canvas.drawColor(getResources().getColor(R.color.gray_white));
				canvas.scale(percentOpen, 1, 0, 0);
			}
		});
	}
	/**
	 * 对各个触发事件进行处理
	 */
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.user_btn:
			// Toggles the menu: if it is open, the content is shown; otherwise the menu opens.
			if (slid.isMenuShowing()) {
				slid.showContent();
			} else 
				slid.showMenu();				
			break;
		case R.id.user://退出按钮
			// Logging out sets both the group id and the user id in the application object to -1
			// before LoginActivity is opened.
			MyApplication myApplication=MyApplication.getInstance();
			myApplication.setGroupId(-1);
			myApplication.setUserId(-1);
			Intent login=new Intent(this,LoginActivity.class);
			startActivity(login);
			finish();
			finish();
			break;
		case R.id.linear_first:
			 {
				Intent main=new Intent(this,MainActivity.class);
				startActivity(main);
				finish();
				break;
			}

		case R.id.linear_map:
			 {
				Intent map2=new Intent(this,MapActivity.class);
				startActivity(map2);
				finish();
				break;
			}
		case R.id.linear_data:
			{
				Intent data=new Intent(this,DataActivity.class);
				startActivity(data);
				finish();
				break;
			}
		case R.id.linear_set:
			{
				// Starts a new WarningActivity and finishes this one, so its onCreate reads the
				// list from the database again.
				Intent set=new Intent(this,WarningActivity.class);
				startActivity(set);
				finish();
				break;
			}
		case R.id.linear_notice:
			{
				Intent Notice=new Intent(this,NoticeActivity.class);
				startActivity(Notice);
				finish();
				break;
			}
		case R.id.linear_protocol:
			{
				Intent Protocol=new Intent(this,ProtocolActivity.class);
				startActivity(Protocol);
				finish();
				break;
			}
		case R.id.linear_help:
			{
				Intent Help=new Intent(this,HelpActivity.class);
				startActivity(Help);
				finish();
				break;
			}
		default:
			break;
		}
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	//返回键侦听
		boolean flag=true;
    	switch (keyCode) {
	        // Back does not finish the activity. moveTaskToBack(false) moves the task behind
	        // others only when this activity is the task's root, and flag stays true so the key
	        // counts as handled.
	        case KeyEvent.KEYCODE_BACK:
	        	moveTaskToBack(false);
	        	break;            
			default:
				flag=super.onKeyDown(keyCode, event);
				break;
		}
		return flag;
	}
}

/*
 * Shows notices read from the local database in a list, inside a screen that also carries a
 * left-side sliding menu for moving between screens. onCreate runs initSlid, then initView, then
 * initListView, and the last needs the listview that initView looks up. Tapping a row shows or
 * hides its detail text and, for an unread notice, marks it read and saves that through dbManager.
 * Each menu entry starts another activity and finishes this one. The quit entry first resets the
 * user and group ids. The back key sends the task to the background instead of closing the screen.
 */
package com.dramevan.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.slidingmenu.SlidingMenu;
import com.dramevan.adapter.NoticeAdapter;
import com.dramevan.application.MyApplication;
import com.dramevan.db.DBHelper;
import com.dramevan.db.DBManager;
import com.dramevan.entity.Notice;
import com.dramevan.zhitiandi.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends AbActivity implements View.OnClickListener {
	
	private SlidingMenu slid;
	private Button userBtn = null;
	private ListView listview;
	private NoticeAdapter noticeAdapter;
	/**
	 * Replaced in initListView by the database result; the adapter and the click handler both use
	 * that same list, so a click position indexes the notice shown in that row.
	 */
	List<Notice> list = new ArrayList<Notice>();
	LinearLayout first,map,data,set,notice,protocol,help;
    Button quit;
    MyApplication myApplication;
	DBHelper dbHelper = new DBHelper(this);
	/**
	 * One DBManager over this helper serves both the initial query and each later read-state
	 * update.
	 */
	DBManager dbManager = new DBManager(dbHelper);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		// 全局变量
		myApplication = MyApplication.getInstance();
		initSlid();
		initView();
		initListView();
		
	}
	
    @SuppressLint("SimpleDateFormat")
	private void initListView() {
		// Loaded once per activity instance; new notices show only when the activity is created
		// again, as the notice menu entry does.
		list = dbManager.findNoticeData();
		noticeAdapter = new NoticeAdapter(NoticeActivity.this, list);
		listview.setAdapter(noticeAdapter);
		noticeAdapter.notifyDataSetChanged();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView detailValue = (TextView) view
						.findViewById(R.id.notice_detail);
				// A row left INVISIBLE is not toggled.
				if (detailValue.getVisibility() == View.VISIBLE) {
					detailValue.setVisibility(View.GONE);
				} else if (detailValue.getVisibility() == View.GONE) {
					detailValue.setVisibility(View.VISIBLE);
				}
				
				Notice n = list.get(position);
				// A state of 0 is the only case that triggers the update, so tapping a row that is
				// already read changes only its detail visibility.
				int readState = n.getReadState();
				if(readState == 0){
					TextView pic = (TextView) view.findViewById(R.id.notice_unread);
					// The row's unread badge is restyled in place with the read drawable and
					// non-bold text, so the change shows without reloading the adapter.
					pic.setBackgroundResource(R.drawable.notice_read);
					TextPaint tp = pic.getPaint();
					tp.setFakeBoldText(false);
					// 标记为已读并保存
					n.setReadState(1);
					dbManager.updataReadState(n);
				}
			}
		});	
	}

	private void initSlid() {
		slid = new SlidingMenu(this);
		slid.setMode(SlidingMenu.LEFT);
		slid.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);// 设置是否可以滑动
		slid.setShadowWidthRes(R.dimen.shadow_width);
		slid.setShadowDrawable(R.drawable.shadow);
		// 设置滑动菜单视图的宽度
		slid.setBehindOffsetRes(R.dimen.slidmenu_offset);
		// 设置渐入渐出效果的值
		slid.setFadeDegree(0.35f);
		// 使SlidingMenu附加在Activity上
		slid.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		// 设置滑动时拖拽效果
		slid.setBehindScrollScale(0.0f);
		// 自定义实现侧滑出来的菜单项
		slid.setFadeEnabled(true);
		slid.setMenu(R.layout.fragment_slidmenu);
		slid.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@SuppressLint("NewApi")
			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void transformCanvas(Canvas canvas, float percentOpen) {
				canvas.drawColor(getResources().getColor(R.color.gray_white));
				// Scales the menu canvas horizontally from its left edge by the open fraction, so
				// at percentOpen 0.5 the menu is drawn at half width and at 1 at full width.
				canvas.scale(percentOpen, 1, 0, 0);
			}
		});
	}
	
	/**
	 * 绑定控件
	 */
	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		userBtn = (Button) findViewById(R.id.user_btn);
		userBtn.setOnClickListener(this);
		
		first = (LinearLayout) findViewById(R.id.linear_first);
		first.setOnClickListener(this);
		
		map = (LinearLayout) findViewById(R.id.linear_map);
		map.setOnClickListener(this);
		
		data = (LinearLayout) findViewById(R.id.linear_data);
		data.setOnClickListener(this);
		
		set = (LinearLayout) findViewById(R.id.linear_set);
		set.setOnClickListener(this);
		
		notice = (LinearLayout) findViewById(R.id.linear_notice);
		notice.setOnClickListener(this);
		
		protocol = (LinearLayout) findViewById(R.id.linear_protocol);
		protocol.setOnClickListener(this);
		
		help = (LinearLayout) findViewById(R.id.linear_help);
		help.setOnClickListener(this);
		
		quit = (Button) findViewById(R.id.user);
		quit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.user_btn:
			if (slid.isMenuShowing()) {
				slid.showContent();
			} else {
				slid.showMenu();
			}
			break;
		case R.id.user:
			// Both ids are set to -1 before the login screen opens.
			myApplication.setGroupId(-1);
            myApplication.setUserId(-1);
			//跳转至登录页
			Intent intent1 = new Intent(this, LoginActivity.class);
			startActivity(intent1);
            finish();
			finish();
			break;
		case R.id.linear_first:
			//跳转至第一页
			Intent intent2 = new Intent(this, MainActivity.class);
			startActivity(intent2);
            finish();
			break;
		case R.id.linear_map:
			//跳转至第二页
			Intent intent3 = new Intent(this, MapActivity.class);
			startActivity(intent3);
            finish();
			break;
		case R.id.linear_data:
			//跳转至第三页
			Intent intent4 = new Intent(this, DataActivity.class);
			startActivity(intent4);
            finish();
			break;
		case R.id.linear_set:
			//跳转至第四页
			Intent intent5 = new Intent(this, WarningActivity.class);
			startActivity(intent5);
            finish();
			break;
		case R.id.linear_notice:
			//跳转至第五页
			Intent intent6 = new Intent(this, NoticeActivity.class);
			startActivity(intent6);
            finish();
			break;
		case R.id.linear_protocol:
			//跳转至第六页
			Intent intent7 = new Intent(this, ProtocolActivity.class);
			startActivity(intent7);
            finish();
			break;
		case R.id.linear_help:
			//跳转至第七页
			Intent intent8 = new Intent(this, HelpActivity.class);
			startActivity(intent8);
            finish();
			break;
		default:
			break;
		}
	}
	
	// 重写返回按键的方法，返回到桌面，而不是finish()关闭掉界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) { // 拦截掉back键
			// 返回true，不会继续执行发生点击事件本来要执行的事，也就是屏蔽了返回键
			// 此处moveTaskToBack有作用
			moveTaskToBack(false);
			return true;
		} else {
			// 其他事件 继续执行源事件
			return super.onKeyDown(keyCode, event);
		}
	}

}

/*
 * Shows a help screen whose six text entries each open a separate topic screen, and hosts the
 * app's left sliding menu for moving between the main screens. onCreate sets the layout, takes the
 * MyApplication singleton and then wires the content views (initView) and the menu (initSlid),
 * sending every click to the one onClick. Menu rows start their target screen and finish this one.
 * The logout button also clears the stored user and group ids.
 */
package com.dramevan.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.slidingmenu.SlidingMenu;
import com.dramevan.application.MyApplication;
import com.dramevan.zhitiandi.R;

public class HelpActivity extends AbActivity implements View.OnClickListener {
	
	private Button userBtn=null;
	private SlidingMenu slid;
	private Button switchUser;
	private  TextView tvSystem,tvMonitoring,tvAqi,tvGrade,tvApply,tvOther;
	/**
	 * Application-wide singleton holding the signed-in user's ids; onClick sets both to -1 on
	 * logout.
	 */
	MyApplication myapplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_help);
		myapplication=MyApplication.getInstance();
		initView();
		initSlid();
	}
	
	
	/**
	 * Builds a left-side SlidingMenu over the whole window, inflates fragment_slidmenu into it and
	 * registers this activity as listener for its rows and the logout button.
	 */
	private void initSlid(){
		slid = new SlidingMenu(HelpActivity.this);
		slid.setMode(SlidingMenu.LEFT);
		// Margin touch mode lets a drag open the menu only when it starts near the screen edge,
		// leaving the rest of the screen free for the content views.
		slid.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slid.setShadowWidthRes(R.dimen.shadow_width);
		slid.setShadowDrawable(R.drawable.shadow);
		slid.setBehindOffsetRes(R.dimen.slidmenu_offset);
		slid.setFadeDegree(0.35f);
		slid.attachToActivity(HelpActivity.this, SlidingMenu.SLIDING_WINDOW);
		// A scroll scale of 0 keeps the menu still while the content slides off it.
		slid.setBehindScrollScale(0);
		slid.setMenu(R.layout.fragment_slidmenu);
		slid.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@SuppressLint({ "NewApi", "NewApi" })
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Fills the menu canvas with gray_white first, so the area the scaled drawing
				// leaves uncovered has a solid color.
				canvas.drawColor(getResources().getColor(R.color.gray_white));
				// Scales the menu horizontally from the left edge by how far it is open; at
				// percentOpen 0.5 the menu is drawn at half width, and at 1.0 at full width.
				canvas.scale(percentOpen, 1, 0, 0);
				
			}
		});
		// These rows are looked up after setMenu, which attaches the menu layout that holds them.
		LinearLayout first=(LinearLayout) this.findViewById(R.id.linear_first);
		first.setOnClickListener(this);
		LinearLayout map=(LinearLayout) this.findViewById(R.id.linear_map);
		map.setOnClickListener(this);
		LinearLayout data=(LinearLayout) this.findViewById(R.id.linear_data);
		data.setOnClickListener(this);
		LinearLayout set=(LinearLayout) this.findViewById(R.id.linear_set);
		set.setOnClickListener(this);
		LinearLayout notice=(LinearLayout) this.findViewById(R.id.linear_notice);
		notice.setOnClickListener(this);
		LinearLayout protocol=(LinearLayout) this.findViewById(R.id.linear_protocol);
		protocol.setOnClickListener(this);
		LinearLayout help=(LinearLayout) this.findViewById(R.id.linear_help);
		help.setOnClickListener(this);
		switchUser=(Button) this.findViewById(R.id.user);
		switchUser.setOnClickListener(this);
	}
	
	
	
	private void initView(){
		userBtn =(Button) this.findViewById(R.id.user_btn);
		userBtn.setOnClickListener(this);
		tvSystem=(TextView) this.findViewById(R.id.tv_system);
		tvSystem.setOnClickListener(this);
		tvMonitoring=(TextView) this.findViewById(R.id.tv_monitoring);
		tvMonitoring.setOnClickListener(this);
		tvAqi=(TextView) this.findViewById(R.id.tv_aqi);
		tvAqi.setOnClickListener(this);
		tvGrade=(TextView) this.findViewById(R.id.tv_grade);
		tvGrade.setOnClickListener(this);
		tvApply=(TextView) this.findViewById(R.id.tv_apply);
		tvApply.setOnClickListener(this);
		tvOther=(TextView) this.findViewById(R.id.tv_other);
		tvOther.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_btn:
			// The user button toggles the menu: it closes it when open and opens it otherwise.
			if (slid.isMenuShowing()) {
				slid.showContent();
			} else {
				slid.showMenu();
			}
			break;
		case R.id.tv_system:
			Intent intentSystem=new Intent(HelpActivity.this,SystemActivity.class);
			startActivity(intentSystem);
			break;
			
		case R.id.tv_monitoring:
			Intent intentSMonitoring=new Intent(HelpActivity.this,MonitorActivity.class);
			startActivity(intentSMonitoring);
			break;
			
		case R.id.tv_aqi:
			Intent intentAqi=new Intent(HelpActivity.this,AqiActivity.class);
			startActivity(intentAqi);
			break;
		case R.id.tv_grade:
			Intent intentGrade=new Intent(HelpActivity.this,GradeActivity.class);
			startActivity(intentGrade);
			break;
			
		case R.id.tv_apply:
			Intent intentApply=new Intent(HelpActivity.this,ApplyActivity.class);
			startActivity(intentApply);
			break;
			
		case R.id.tv_other:
			Intent intentOther=new Intent(HelpActivity.this,OtherActivity.class);
			startActivity(intentOther);
			break;
			
		case R.id.user:
			// Resetting both ids to -1 drops the signed-in user before the login screen opens.
			myapplication.setGroupId(-1);
			myapplication.setUserId(-1);
			Intent intent=new Intent(HelpActivity.this,LoginActivity.class);
			startActivity(intent);	
			finish();
			finish();
			break;
		// Each menu row starts its target screen and finishes this one.
		case R.id.linear_first:
			Intent i=new Intent(this,MainActivity.class);
			startActivity(i);
			finish();
			break;
			
		case R.id.linear_map:
			Intent intent1=new Intent(this,MapActivity.class);
			startActivity(intent1);
			finish();
			break;
			
		case R.id.linear_data:
			Intent i1=new Intent(this,DataActivity.class);
			startActivity(i1);
			finish();
			break;
			
		case R.id.linear_set:
			Intent i2=new Intent(this,WarningActivity.class);
			startActivity(i2);
			finish();
			break;
			
		case R.id.linear_notice:
			Intent i3=new Intent(this,NoticeActivity.class);
			startActivity(i3);
			finish();
			break;
			
		case R.id.linear_protocol:
			Intent i4=new Intent(this,ProtocolActivity.class);
			startActivity(i4);
			finish();		
			break;
			
		case R.id.linear_help:
			// The help row starts a fresh HelpActivity and finishes this one, which reloads the
			// screen.
			Intent i5=new Intent(this,HelpActivity.class);
			startActivity(i5);
			finish();		
			break;
			
		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) finishes the screen, so a held key doesn't
		// repeat it; false is returned for every key, reporting it as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

}

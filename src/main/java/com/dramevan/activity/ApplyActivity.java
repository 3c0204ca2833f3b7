/*
 * Shows a page loaded into a WebView from a fixed remote address; tapping the back image or
 * pressing the back key closes the activity.
 */
package com.dramevan.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ab.activity.AbActivity;
import com.dramevan.zhitiandi.R;

public class ApplyActivity extends AbActivity {

	private ImageView back;
	private WebView wbAbout;  // 关于WebView
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply);
		
		back = (ImageView) findViewById(R.id.go_back);
		wbAbout = (WebView) findViewById(R.id.wb_about);
		wbAbout.loadUrl("http://doc.example/app/About.html");
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * A first, non-repeated back press calls finish(), and the event still goes on to the
	 * superclass handler, so the default back handling runs too.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
    
   
   
}

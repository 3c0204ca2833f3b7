/*
 * Presents the static activity_co layout, and a tap on the go_back image finishes the activity,
 * returning to the screen beneath it; no data is loaded or kept.
 */
package com.dramevan.monitor_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ab.activity.AbActivity;
import com.dramevan.zhitiandi.R;

/**
 * 帮助页：一氧化碳(CO)。
 */
public class CoActivity extends AbActivity {
	private ImageView ivBack;  // 返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_co);

		ivBack = (ImageView) findViewById(R.id.go_back);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}

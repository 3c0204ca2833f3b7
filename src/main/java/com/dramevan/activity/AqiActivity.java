/*
 * Shows a static layout whose only behaviour is closing itself, from the back image or the back
 * key.
 */
package com.dramevan.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ab.activity.AbActivity;
import com.dramevan.zhitiandi.R;

public class AqiActivity extends AbActivity {
	private ImageView ivBack;  // 返回按钮

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aqi);

		ivBack = (ImageView) findViewById(R.id.go_back);
		
		ivBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Returns false for every key, so no key event is reported as handled; only a first,
	 * non-repeated back press calls finish().
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
		}
		return false;
	}

}

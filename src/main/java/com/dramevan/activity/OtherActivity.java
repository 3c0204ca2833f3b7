/*
 * Shows the activity_other layout; it holds no state and sets no listeners.
 */
package com.dramevan.activity;

import android.os.Bundle;

import com.ab.activity.AbActivity;
import com.dramevan.zhitiandi.R;

public class OtherActivity extends AbActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other);
	}

}

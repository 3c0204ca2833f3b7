/*
 * Menu screen of pollutant tiles; a tap starts the matching detail activity on top of this one.
 * onClick pairs the clicked view's id with the screen to open. This activity does not finish when
 * a tile opens it, so leaving a detail screen comes back here. The back arrow and the back key
 * both finish it.
 */
package com.dramevan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.activity.AbActivity;
import com.dramevan.monitor_activity.CoActivity;
import com.dramevan.monitor_activity.DusthazeActivity;
import com.dramevan.monitor_activity.GasActivity;
import com.dramevan.monitor_activity.HouseGasActivity;
import com.dramevan.monitor_activity.KillActivity;
import com.dramevan.monitor_activity.NOxActivity;
import com.dramevan.monitor_activity.O3Activity;
import com.dramevan.monitor_activity.PM10Activity;
import com.dramevan.monitor_activity.PM25Activity;
import com.dramevan.monitor_activity.SO2Activity;
import com.dramevan.monitor_activity.SmokeActivity;
import com.dramevan.monitor_activity.TspActivity;
import com.dramevan.monitor_activity.VOCsActivity;
import com.dramevan.zhitiandi.R;

@SuppressLint("SetJavaScriptEnabled")
public class MonitorActivity extends AbActivity implements View.OnClickListener {

	private LinearLayout tvSO2, tvNOx, tvCo, tvO3, tvGas, tvPM25, tvPM10,
			tvVOCs, tvHouseGas, tvSmoke, tvDusthaze, tvTsp, tvKill;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_monitor);

		initView();
	}

	/**
	 * View ids and field names do not always agree (tv_light, tv_gas, tv_particulate); the switch
	 * in onClick decides which screen each id opens.
	 */
	private void initView() {
		tvPM25 = (LinearLayout) findViewById(R.id.tv_pm25);
		tvPM25.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.go_back);
		back.setOnClickListener(this);

		tvSO2 = (LinearLayout) findViewById(R.id.tv_so2);
		tvSO2.setOnClickListener(this);

		tvNOx = (LinearLayout) findViewById(R.id.tv_no);
		tvNOx.setOnClickListener(this);

		tvCo = (LinearLayout) findViewById(R.id.tv_co);
		tvCo.setOnClickListener(this);

		tvO3 = (LinearLayout) findViewById(R.id.tv_O3);
		tvO3.setOnClickListener(this);

		tvGas = (LinearLayout) findViewById(R.id.tv_light);
		tvGas.setOnClickListener(this);

		tvPM10 = (LinearLayout) findViewById(R.id.tv_pm10);
		tvPM10.setOnClickListener(this);

		tvVOCs = (LinearLayout) findViewById(R.id.tv_organics);
		tvVOCs.setOnClickListener(this);

		tvHouseGas = (LinearLayout) findViewById(R.id.tv_gas);
		tvHouseGas.setOnClickListener(this);

		tvSmoke = (LinearLayout) findViewById(R.id.tv_smoke);
		tvSmoke.setOnClickListener(this);

		tvDusthaze = (LinearLayout) findViewById(R.id.tv_dusthaze);
		tvDusthaze.setOnClickListener(this);

		tvTsp = (LinearLayout) findViewById(R.id.tv_particulate);
		tvTsp.setOnClickListener(this);

		tvKill = (LinearLayout) findViewById(R.id.tv_kill);
		tvKill.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The on-screen back arrow closes this screen like the back key does.
		case R.id.go_back:
			finish();
			break;

		// Each tile case only starts its activity, leaving this one on the back stack.
		case R.id.tv_so2: {
			Intent intent = new Intent(MonitorActivity.this, SO2Activity.class);
			startActivity(intent);
			break;
		}
		case R.id.tv_no: {
			Intent intent = new Intent(MonitorActivity.this, NOxActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.tv_co: {
			Intent intent = new Intent(MonitorActivity.this, CoActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.tv_O3: {
			Intent intent = new Intent(MonitorActivity.this, O3Activity.class);
			startActivity(intent);
			break;
		}

		case R.id.tv_light: {
			Intent intent = new Intent(MonitorActivity.this, GasActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.tv_pm25: {
			Intent intent = new Intent(MonitorActivity.this, PM25Activity.class);
			startActivity(intent);
			break;
		}

		case R.id.tv_pm10: {
			Intent intent = new Intent(MonitorActivity.this, PM10Activity.class);
			startActivity(intent);
			break;
		}

		case R.id.tv_organics: {
			Intent intent = new Intent(MonitorActivity.this, VOCsActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.tv_gas: {
			Intent intent = new Intent(MonitorActivity.this, HouseGasActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.tv_smoke: {
			Intent intent = new Intent(MonitorActivity.this, SmokeActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.tv_dusthaze: {
			Intent intent = new Intent(MonitorActivity.this, DusthazeActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.tv_particulate: {
			Intent intent = new Intent(MonitorActivity.this, TspActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.tv_kill: {
			Intent intent = new Intent(MonitorActivity.this, KillActivity.class);
			startActivity(intent);
			break;
		}
		}

	}

	/**
	 * Only the first back press counts; key repeats while back is held do not call finish again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handle the back button
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Stop the activity
			finish();
		}
		// Every key, back included, returns false.
		return false;

	}

}

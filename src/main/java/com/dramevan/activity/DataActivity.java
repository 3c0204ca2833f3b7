/*
 * Lets the user pick a monitoring station, a granularity (minute, hour or daily) and a time, then
 * posts these to the server and lists the returned readings. onCreate builds the sliding side menu
 * and the views, fills the station spinner from the application-wide station list, and then calls
 * defaultBtnValue, which selects minute granularity with the current time and sends the first
 * request. getMinuteValue reads the time text and typeValue, trims the time to the precision of
 * the granularity and sends it with stationCode. It resolves the returned data keys against the
 * local database into minList, which reaches the adapter through the Handler. The side-menu
 * entries open other screens and finish this one.
 */
package com.dramevan.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.slidingmenu.SlidingMenu;
import com.dramevan.adapter.DataAdapter;
import com.dramevan.application.MyApplication;
import com.dramevan.db.DBHelper;
import com.dramevan.db.DBManager;
import com.dramevan.entity.IndexBaseData;
import com.dramevan.entity.MinValue;
import com.dramevan.entity.Station;
import com.dramevan.sernerurl.ServerURL;
import com.dramevan.zhitiandi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DataActivity extends AbActivity implements View.OnClickListener {

	private AbHttpUtil abHttpUtil;
	private Button userBtn = null; // 菜单按钮
	private SlidingMenu slid; // 侧栏
	private ListView dataListView; // 实时数据ListView
	private DataAdapter dataAdapter; // adapter
	private Spinner dataSpinner; // 测站Spinner
	private EditText dataTime; // 显示时间
	private Button btn_min, btn_hour, btn_day;
	/**
	 * Spinner labels, holding the names of list in the same order; getStationName appends to it,
	 * so each call adds the names again.
	 */
	private List<String> listStation = new ArrayList<String>();
	private List<Station> list; // 测站list
	/**
	 * The same list object is shared with dataAdapter; the response parser appends to it, and the
	 * dialog clears it before each request it triggers.
	 */
	private List<MinValue> minList = new ArrayList<MinValue>(); // 站点分钟值
	/**
	 * dbManager uses this helper to look up each data key's Chinese name and unit.
	 */
	private DBHelper dbHelper = new DBHelper(this);
	private DBManager dbManager = new DBManager(dbHelper);
	private ArrayAdapter<String> stationAdapter;
	/**
	 * Station id sent with every request; getStationName presets it to the first station's code,
	 * and a spinner selection replaces it.
	 */
	private String stationCode;
	AlertDialog.Builder builder;
	/**
	 * Label text of the selected granularity button; the dialog and getMinuteValue compare it with
	 * "分钟值", "小时值" and "日均值", so the button labels must match these strings.
	 */
	private String typeValue = null;
	
	MyApplication myApplication;
	private Handler handler;

	LinearLayout first, map, data, set, notice, protocol, help;
	Button quit;
	
	/**
	 * initView must run before initSpinner and defaultBtnValue, because they use dataSpinner, the
	 * granularity buttons and dataTime, which initView looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data);
		myApplication = MyApplication.getInstance();
		abHttpUtil = AbHttpUtil.getInstance(this);
		initSlid();
		initView();
		initSpinner();
		defaultBtnValue();
		
		// Message 100 carries the filled row list from the response parser. The Handler is bound
		// to the looper of the thread running onCreate, so the adapter is updated on that thread.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 100) {
					minList = (List<MinValue>) msg.obj;
					dataAdapter.setList(minList);
					dataAdapter.notifyDataSetChanged();
				}
			}
		};
	}

	private void initSpinner() {
		// The spinner's items come from getStationName, which also sets the initial stationCode.
		stationAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getStationName());
		stationAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dataSpinner.setAdapter(stationAdapter);
		dataSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String name = stationAdapter.getItem(position);
				// Scans every station and keeps the last one whose name matches
				// case-insensitively; if none matches, stationCode keeps its previous value.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getName().equalsIgnoreCase(name)) {
						stationCode = list.get(i).getStationCode();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				dataSpinner.setSelection(0);
			}
		});

	}

	/**
	 * Every view found here uses this activity as its click listener, so onClick handles them all
	 * by switching on the view id.
	 */
	private void initView() {
		dataListView = (ListView) findViewById(R.id.data_listview);
		dataAdapter = new DataAdapter(this);
		dataAdapter.setList(minList);
		dataListView.setAdapter(dataAdapter);
		dataSpinner = (Spinner) findViewById(R.id.data_spinner);

		dataTime = (EditText) findViewById(R.id.data_time);
		dataTime.setOnClickListener(this);
		btn_min = (Button) findViewById(R.id.btn_min);
		btn_min.setOnClickListener(this);
		btn_hour = (Button) findViewById(R.id.btn_hour);
		btn_hour.setOnClickListener(this);
		btn_day = (Button) findViewById(R.id.btn_day);
		btn_day.setOnClickListener(this);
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

	/**
	 * 功能：设置侧栏
	 */
	private void initSlid() {
		// Left-side menu opened by a touch at the screen margin, with the whole window sliding. A
		// behind scroll scale of 0 keeps the menu still while the content moves.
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
		slid.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {

			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				canvas.drawColor(getResources().getColor(R.color.gray_white));
				// Scales the menu horizontally by the open fraction from x = 0; for example, half
				// open draws it at half width from the left edge.
				canvas.scale(percentOpen, 1, 0, 0);
			}
		});
	}

	/* 单击事件方法 */
	public void onClick(View v) {

		switch (v.getId()) {
		// ---------------顶部菜单栏的响应事件----------------------
		
		case R.id.user_btn:
			// The menu button toggles the side menu between shown and hidden.
			if (slid.isMenuShowing())
				slid.showContent();
			else
				slid.showMenu();
			break;
		// ----------------时间粒度切换------------------------
		case R.id.btn_min:
			// The chosen granularity button gets the dark colour and the other two the light one,
			// and typeValue takes its label. No request is sent here; one is sent after a time is
			// confirmed in the dialog.
			btn_min.setBackgroundColor(Color.rgb(0, 57, 97));
			btn_hour.setBackgroundColor(Color.rgb(97, 195, 218));
			btn_day.setBackgroundColor(Color.rgb(97, 195, 218));
			typeValue = btn_min.getText().toString();
			break;
		case R.id.btn_hour:
			btn_min.setBackgroundColor(Color.rgb(97, 195, 218));
			btn_hour.setBackgroundColor(Color.rgb(0, 57, 97));
			btn_day.setBackgroundColor(Color.rgb(97, 195, 218));
			typeValue = btn_hour.getText().toString();
			break;
		case R.id.btn_day:
			btn_min.setBackgroundColor(Color.rgb(97, 195, 218));
			btn_hour.setBackgroundColor(Color.rgb(97, 195, 218));
			btn_day.setBackgroundColor(Color.rgb(0, 57, 97));
			typeValue = btn_day.getText().toString();
			break;
		case R.id.data_time:
			// Dialog with a date picker and a 24-hour time picker preset to the current date and
			// hour; the minute is left at the picker's default.
			dataTime.setEnabled(true);
			builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.activity_data_dialog, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) view
					.findViewById(R.id.time_picker);
			builder.setView(view);

			final Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), null);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			builder.setTitle("选取时间");
			builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					StringBuffer sb = new StringBuffer();
					// sb holds "yyyy-MM-dd H:m" with the hour and minute unpadded, e.g. 9:05 gives
					// "yyyy-MM-dd 9:5"; each branch below builds its own text from it.
					sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
							datePicker.getMonth() + 1,
							datePicker.getDayOfMonth()));
					sb.append(" ");
					sb.append(timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute());
					if(datePicker.getYear()>2016){
						dataTime.setText("");
						Toast.makeText(DataActivity.this,"时间不能大于2016年",Toast.LENGTH_SHORT).show();
					}
					// Each branch writes its time text into dataTime, empties the shown rows and
					// requests again; getMinuteValue rereads dataTime, so the text must be set
					// first.
					if (typeValue.equals("分钟值")) {
						// Zero-padded like defaultBtnValue, e.g. "yyyy-MM-dd 09:05:00".
						String minTime=String.format("%s %02d:%02d:00", sb.substring(0, 10),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						dataTime.setText(minTime);
						dataTime.requestFocus();
						minList.clear();
						dataAdapter.notifyDataSetChanged();
						getMinuteValue();
					} else if (typeValue.equals("小时值")) {
						// Because the hour in sb is unpadded, hour 9 gives "yyyy-MM-dd 9:00:00"
						// (18 characters) and hour 14 gives "yyyy-MM-dd 14:00:00" (19);
						// getMinuteValue tells the two apart by this length.
						String hourTime;
						if( timePicker.getCurrentHour()<10)
						 hourTime=sb.substring(0, 12) + ":00:00";
						else hourTime=sb.substring(0, 13) + ":00:00";
						dataTime.setText(hourTime);
						dataTime.requestFocus();
						minList.clear();
						dataAdapter.notifyDataSetChanged();
						getMinuteValue();
					} else if (typeValue.equals("日均值")) {
						// Daily values use only the date part, with the time fixed at midnight.
						String dayTime=sb.substring(0, 10) + " 00:00:00";
						dataTime.setText(dayTime);
						dataTime.requestFocus();
						minList.clear();
						dataAdapter.notifyDataSetChanged();
						getMinuteValue();
					}
					dialog.cancel();
				}
			});
			// An exception thrown while showing the dialog is only printed, and the click handling
			// goes on.
			try {
				builder.create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.user:
			// Logging out sets the group and user ids to -1 in the shared application object
			// before the login screen opens.
			myApplication.setGroupId(-1);
			myApplication.setUserId(-1);
			Intent intent6 = new Intent(this, LoginActivity.class);
			startActivity(intent6);
			finish();
			finish();
			break;
		// Each side-menu entry starts its screen and finishes this one; the data entry starts a
		// fresh copy of this activity.
		case R.id.linear_first:// 首页
			Intent intent1 = new Intent(this, MainActivity.class);
			startActivity(intent1);
			finish();
			break;
		case R.id.linear_map:// 地图
			Intent intent2= new Intent(this, MapActivity.class);
			startActivity(intent2);
			finish();
			break;
		case R.id.linear_data:// 数据
			Intent intent8= new Intent(this, DataActivity.class);
			startActivity(intent8);
			finish();
			break;
		case R.id.linear_set:// 阈值
			Intent intent3=new Intent(this,WarningActivity.class);
			startActivity(intent3);
			finish();
			break;
		case R.id.linear_notice:// 通知
			Intent intent7=new Intent(this,NoticeActivity.class);
			startActivity(intent7);
			finish();
			break;
		case R.id.linear_protocol:// 协议
			Intent intent4=new Intent(this,ProtocolActivity.class);
			startActivity(intent4);
			finish();
			break;
		case R.id.linear_help:// 帮助
			Intent intent5=new Intent(this,HelpActivity.class);
			startActivity(intent5);
			finish();
			break;
			
		default:
			break;
		}
	}

	// 获取station名字，并为spinner做准备
	public List<String> getStationName() {
		// Names are taken from the application's shared station list, in its order. stationCode is
		// preset to the first station so the first request has an id before any selection; with an
		// empty list, no names are added and stationCode stays null.
		list = myApplication.getLists();
		for (int i = 0; i < list.size(); i++) {
			Station station = list.get(i);
			String stationName = station.getName();
			listStation.add(stationName);
			if (i == 0) {
				stationCode = list.get(0).getStationCode();
			}
		}
		return listStation;
	}

	// 按了返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the whole task to the background instead of finishing and reports the key as
		// handled; any other key goes to the superclass.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(false);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 功能：当天默认分钟值
	 */
	@SuppressLint("SimpleDateFormat")
	public void defaultBtnValue() {
		// Initial state: minute granularity highlighted, the current time with seconds fixed at
		// 00, then the first request.
		btn_min.setBackgroundColor(Color.rgb(0, 57, 97));
		btn_hour.setBackgroundColor(Color.rgb(97, 195, 218));
		btn_day.setBackgroundColor(Color.rgb(97, 195, 218));
		dataTime.setEnabled(true);
		typeValue = btn_min.getText().toString();
		Date date = new Date(System.currentTimeMillis());
		// This format matches the minute branch of the dialog, so substring(0,16) in
		// getMinuteValue yields "yyyy-MM-dd HH:mm".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
		String currentTime=sdf.format(date);
		dataTime.setText(currentTime);
		getMinuteValue();
	}

	/**
	 * 功能：获得分钟值
	 */
	public void getMinuteValue() {
		// Posts time and StationId to the station-data endpoint under ServerURL.serverURL.
		String url = ServerURL.serverURL+"/Map/GetStationData";
		AbRequestParams params = new AbRequestParams();
		String time=dataTime.getText().toString().trim();
		String times=null;
		// The time is cut to the precision of typeValue. Minute gives "yyyy-MM-dd HH:mm" (16
		// characters). Hour gives "yyyy-MM-dd H" or "yyyy-MM-dd HH" (12 or 13, chosen by whether
		// the text is 18 or 19 characters). Day gives "yyyy-MM-dd" (10). Any other typeValue sends
		// a null time.
		if(typeValue.equalsIgnoreCase("分钟值")){
		   times=time.substring(0,16);
		}else if(typeValue.equalsIgnoreCase("小时值")){
			if(time.length()==18) times=time.substring(0,12);
			else times=time.substring(0,13);
		}else if(typeValue.equalsIgnoreCase("日均值")){
			times=time.substring(0, 10);
		}
		params.put("time", times);
		params.put("StationId", stationCode);
		abHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				Log.i("DataActivity", "DataActivity,网络请求开始");
			}

			@Override
			public void onFinish() {
				Log.i("DataActivity", "DataActivity,网络请求完成");
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Log.i("DataActivity", "DataActivity,网络请求失败");
				Toast.makeText(DataActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// "0" means success; any other result ends the handling here with no message.
					// A missing result field throws JSONException and leads to the failure toast.
					String result = jsonObject.getString("result");
					if (result.equalsIgnoreCase("0")) {

						// realdata is a string that itself holds a JSON array; if the field is
						// missing, null comes back and the empty-data toast is shown.
						String realdata = jsonObject.optString("realdata", null);
						if (realdata == null) {
							Toast.makeText(DataActivity.this, "数据为空",
									Toast.LENGTH_SHORT).show();
						} else {
							JSONArray jsonArray = new JSONArray(realdata);
							if(jsonArray.length()<=0){
								Toast.makeText(DataActivity.this, "数据为空",
										Toast.LENGTH_SHORT).show();
							}else{
						    	// Each element's content is another JSON array string of
						    	// DataKey/DataValue pairs. Each key is looked up in the local
						    	// index table for its Chinese name and unit, and one MinValue row
						    	// is appended for each pair.
						    	for (int i = 0; i < jsonArray.length(); i++) {
							    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							    String content = jsonObject2.getString("content");
							    JSONArray jsonArray2 = new JSONArray(content);
							    for (int j = 0; j < jsonArray2.length(); j++) {// 遍历一个测站数据
								    JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
								    String dataKey = jsonObject3.getString("DataKey");
								    IndexBaseData baseData = dbManager.findDataByName(dataKey);
								    String chineseName = baseData.getChineseName();
								    String unit = baseData.getUnit();
								    MinValue minValue = new MinValue();
								    minValue.setKey(chineseName);
								    minValue.setValue(jsonObject3.getString("DataValue"));
								    minValue.setUnit(unit);
								    minList.add(minValue);
							     }
							      // A message is sent after each station element, and every
							      // message carries the same minList with all rows added so far.
							      Message msg = new Message();
							      msg.what = 100;
							      msg.obj = minList;
							      handler.sendMessage(msg); 
						        }
					          }
				         }
			        }
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(DataActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}

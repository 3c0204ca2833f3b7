/*
 * Home screen: lists the stations of the signed-in user's group, shows the current city from the
 * Baidu location client and hosts the same left sliding menu as the other screens. onCreate builds
 * the menu, views, HTTP helper and location client, then requests the station list. The HTTP
 * callbacks don't touch views; they post to a Handler, where what 200 carries the parsed station
 * list and what 2 signals failure. The handler builds the adapter and item clicks from that
 * message. Menu rows start their target screen and finish this one, and onDestroy stops the
 * location client.
 */
package com.dramevan.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.slidingmenu.SlidingMenu;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dramevan.adapter.MainStationAdapter;
import com.dramevan.application.MyApplication;
import com.dramevan.entity.Station;
import com.dramevan.sernerurl.ServerURL;
import com.dramevan.zhitiandi.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AbActivity implements View.OnClickListener {

	private Button userBtn = null;
	private SlidingMenu slid;
	Button switchUser;
	LinearLayout first,map,data,set,notice,protocol,help;
	AbHttpUtil abHttpUtil = null;
	private ListView listView;
	/**
	 * Replaced by the list carried in the 200 message; item clicks index into it, so positions
	 * line up with the adapter's rows.
	 */
	private List<Station> list = new ArrayList<Station>();
	private MainStationAdapter adapter;
	private TextView cityLocayion;
	/**
	 * Runs on the main thread and is the only place the station views are updated from network
	 * results.
	 */
	private Handler handler;
	/**
	 * Delivers location fixes to myListener until onDestroy stops it.
	 */
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Read for the group id sent with the station request and reset on logout.
	 */
	MyApplication myApplication = MyApplication.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// initSlid runs before initView, so the rows from the menu layout are attached when
		// initView looks them up.
		initSlid();
		initView();
		initTools();
		initBaiduView();
		getStaName();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// A 200 message carries the parsed stations; an empty list gives an adapter with
				// no rows.
				if (msg.what == 200) {
					list = (List<Station>) msg.obj;
					adapter = new MainStationAdapter(MainActivity.this, list);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Passes the tapped station's name and stationCode as extras to
							// MainDetailActivity.
							Intent intent = new Intent(MainActivity.this,
									MainDetailActivity.class);
							Station station = list.get(position);
							String name = station.getName();
							String stationCode = station.getStationCode();
							Bundle bundle = new Bundle();
							bundle.putString("name", name);
							bundle.putString("stationCode", stationCode);
							intent.putExtras(bundle);
							startActivity(intent);

						}
					});
				} else if (msg.what == 2) {
					Toast.makeText(MainActivity.this, "获取数据失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	}

	/**
	 * The listener and options are set before start, so the first fix already uses them.
	 */
	private void initBaiduView() {
		// 定位初始化
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		setLocationOption();
		mLocationClient.start();
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		// Address type "all" asks the SDK to include address fields, which the listener reads the
		// city from; disableCache(true) asks for a fresh fix instead of a cached one.
		option.setOpenGps(true);
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setAddrType("all");
		option.setPriority(2);
		option.setPriority(1);
		option.disableCache(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * The application context is used, so the helper does not hold on to this activity.
	 */
	private void initTools() {
		abHttpUtil = AbHttpUtil.getInstance(getApplicationContext());
	}

	private void initView() {
		listView = (ListView) this.findViewById(R.id.listview);
		cityLocayion = (TextView) this.findViewById(R.id.text_location);
		userBtn = (Button) this.findViewById(R.id.user_btn);
		userBtn.setOnClickListener(this);
		
		first=(LinearLayout) this.findViewById(R.id.linear_first);
		first.setOnClickListener(this);
		
		map=(LinearLayout) this.findViewById(R.id.linear_map);
		map.setOnClickListener(this);
		
		data=(LinearLayout) this.findViewById(R.id.linear_data);
		data.setOnClickListener(this);
		
		set=(LinearLayout) this.findViewById(R.id.linear_set);
		set.setOnClickListener(this);
		
		notice=(LinearLayout) this.findViewById(R.id.linear_notice);
		notice.setOnClickListener(this);
		
		protocol=(LinearLayout) this.findViewById(R.id.linear_protocol);
		protocol.setOnClickListener(this);
		
		help=(LinearLayout) this.findViewById(R.id.linear_help);
		help.setOnClickListener(this);
		
		switchUser = (Button) this.findViewById(R.id.user);
		switchUser.setOnClickListener(this);
	}

	/**
	 * Same menu setup as on the help screen, with fading turned on explicitly.
	 */
	private void initSlid() {
		slid = new SlidingMenu(MainActivity.this);
		slid.setMode(SlidingMenu.LEFT);
		slid.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slid.setShadowWidthRes(R.dimen.shadow_width);
		slid.setShadowDrawable(R.drawable.shadow);
		slid.setBehindOffsetRes(R.dimen.slidmenu_offset);
		slid.setFadeDegree(0.35f);
		slid.attachToActivity(MainActivity.this, SlidingMenu.SLIDING_WINDOW);
		slid.setBehindScrollScale(0);
		slid.setFadeEnabled(true);
		slid.setMenu(R.layout.fragment_slidmenu);
		slid.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@SuppressLint({ "NewApi", "NewApi" })
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				canvas.drawColor(getResources().getColor(R.color.gray_white));
				// Scales the menu from the left edge by how open it is, e.g. half width at
				// percentOpen 0.5, over a gray_white fill.
				canvas.scale(percentOpen, 1, 0, 0);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_btn:
			if (slid.isMenuShowing()) {
				slid.showContent();
			} else {
				slid.showMenu();
			}
			break;
			
			
		case R.id.user:
			// Logout sets both stored ids to -1, opens the login screen and finishes this one.
			myApplication.setGroupId(-1);
			myApplication.setUserId(-1);
			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
			
		// The home row starts a fresh MainActivity and finishes this one, which reloads the
		// station list.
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
			Intent i5=new Intent(this,HelpActivity.class);
			startActivity(i5);
			finish();		
			break;
			
		default:
			break;
		}

	}

	/**
	 * Posts the stored group id as "groupid" and parses the stationlist array into Station
	 * objects. It reports the outcome to the handler rather than touching views from the callback.
	 */
	private void getStaName() {
		String url = ServerURL.serverURL+"//Station/GetStationsByUser";
		int groupId = myApplication.getGroupId();
		AbRequestParams params = new AbRequestParams();
		// The id is sent as a string; after logout it is "-1".
		String groupIds = String.valueOf(groupId);
		params.put("groupid", groupIds);
		abHttpUtil.post(url, params, new AbStringHttpResponseListener(){

							@Override
							public void onStart() {
							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onFailure(int statusCode,String content, Throwable error) {
								handler.sendEmptyMessage(2);
							}

							@Override
							public void onSuccess(int statusCode,String response) {
								List<Station> stationList=new ArrayList<Station>();
								try {
									System.out.println("============="+response);
									JSONObject jsonObject=new JSONObject(response);
									// Only result "0" is parsed; any other value sends message 2.
									if(jsonObject.getString("result").equalsIgnoreCase("0")){
										String stationlist=jsonObject.getString("stationlist");
										JSONArray jsonArray=new JSONArray(stationlist);
										for(int i=0;i<jsonArray.length();i++)
										{
											JSONObject jsonObject2=jsonArray.getJSONObject(i);
											Station station=new Station();
											station.setName(jsonObject2.getString("Name"));
											station.setUpdataTime(jsonObject2.getString("lastDataTime"));
											station.setisOnline(jsonObject2.getString("IsOnline"));
											// Latitude and Longtitude arrive as strings; a
											// non-numeric one throws NumberFormatException, caught
											// below.
											station.setLat(Double.valueOf(jsonObject2.getString("Latitude")));
											station.setLon(Double.valueOf(jsonObject2.getString("Longtitude")));
											station.setStationCode(jsonObject2.getString("StationCode"));
											stationList.add(station);
											myApplication.setLists(stationList);
										}
										// Sent only after the whole array parses, so one bad entry
										// among three leaves no list shown and the failure toast
										// instead.
										Message msg = new Message();
										msg.what = 200;
										msg.obj = stationList;
										handler.sendMessage(msg);
									}else{
										handler.sendEmptyMessage(2);
									}
								} catch (JSONException | NumberFormatException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(2);
								}
							}
						});
	}

	/**
	 * Receives fixes from mLocationClient and writes the reported city into the location text
	 * view.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			String city = location.getCity();
			cityLocayion.setText(city);
		}
	}

	@Override
	public void onDestroy() {
		// The client is stopped before the activity is torn down, so no further fixes reach the
		// listener.
		mLocationClient.stop();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) finishes the screen; false is returned for
		// every key, reporting it as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
}

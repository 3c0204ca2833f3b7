/*
 * Puts a marker for each station from the shared application list on a Baidu map, follows the
 * device location, and shows the latest readings of the chosen station in a panel. Tapping a
 * marker, or one of the minute, hour and day buttons, calls getStationData. It posts the station
 * code and a one-letter interval code, and the reply is turned into MinValue rows in the types
 * list. A Handler message with what 200 then shows them through mapAdapter. The fields marker,
 * typeValue and dType hold the current choice, and a late reply is checked against them. onCreate
 * must bind views before the map setup and set typeValue before the first request, which reads it.
 */
package com.dramevan.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.dramevan.adapter.MapAdapter;
import com.dramevan.application.MyApplication;
import com.dramevan.db.DBHelper;
import com.dramevan.db.DBManager;
import com.dramevan.entity.IndexBaseData;
import com.dramevan.entity.MinValue;
import com.dramevan.entity.Station;
import com.dramevan.sernerurl.ServerURL;
import com.dramevan.zhitiandi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MapActivity extends AbActivity implements View.OnClickListener,
		BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {
	AbHttpUtil abHttpUtil;
	UiSettings uiSettings;
	/**
	 * Marker of the station currently chosen. inintMarker sets it, and onMarkerClick replaces it;
	 * the interval buttons and the reply check in getStationData read it.
	 */
	Marker marker;
	private BaiduMap baiduMap;
	// 定位相关
	public LocationClient mLocationClient = null;
	boolean bLocation;
	private Handler handler;
	private LinearLayout ll_showInfo;
	private ImageView siteImage, mapImage;
	private MapView mapView;
	private MapAdapter mapAdapter;
	private ListView mapListView;
	private List<Station> list;
	private TextView sta_name, updata_time;
	private Button min, hour, day;
	boolean isLocation = false;
	/**
	 * Cleared on the first location fix, so the map is centred on the device only once; later
	 * fixes just move the location dot.
	 */
	boolean isFirstLoc = true;
	String name;
	private ImageView image;
	private Button userBtn = null;
	// 创建一个map
	private HashMap<Marker, Station> myMap = new HashMap<Marker, Station>();
	private DBHelper dbHelper = new DBHelper(this);
	/**
	 * Turns each DataKey in a reply into a display name and unit.
	 */
	private DBManager dbManager = new DBManager(dbHelper);
	MyApplication myApplication = MyApplication.getInstance();
	/**
	 * The same list object is handed to mapAdapter in initView, so clearing it and calling
	 * notifyDataSetChanged empties the on-screen list at once.
	 */
	private List<MinValue> types = new ArrayList<MinValue>();
	/**
	 * Text of the selected interval button; getStationData maps it to dType, the code sent as the
	 * Type parameter.
	 */
	private String typeValue;
	private String dType;
	private Button switchUser;

	private SlidingMenu slid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu map SDK has to be initialised before a layout containing a MapView is
		// inflated, so this precedes setContentView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map);
		// 获取Http工具类
		abHttpUtil = AbHttpUtil.getInstance(this);
		// initView must run first: initBaiduMap and inintMarker use baiduMap, which comes from the
		// MapView bound here.
		initView();
		initSlid();
		initBaiduMap();
		// 在地图上放置气象站图标
		inintMarker();
		Toast.makeText(this, "数据加载中，请稍后！", Toast.LENGTH_SHORT).show();
		// The dark colour marks the selected interval and the light one the others; the minute
		// interval starts selected.
		min.setBackgroundColor(Color.rgb(0, 57, 97));
		hour.setBackgroundColor(Color.rgb(97, 195, 218));
		day.setBackgroundColor(Color.rgb(97, 195, 218));
		typeValue = min.getText().toString();
		// marker is the last one added by inintMarker, so the panel first shows the last station
		// in the list. With an empty list marker is null and nothing is requested.
		getStationData(marker);
		// Built on the main thread, so handleMessage runs there and may touch the adapter and the
		// panel even though the reply was parsed in a network callback.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 200) {
					mapAdapter.setList(types);
					mapAdapter.notifyDataSetChanged();
					ll_showInfo.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	// 加载气象站图标，做点击标记
	private void inintMarker() {
		// With an empty list the loop adds nothing and marker stays null, so the first
		// getStationData call returns without a request.
		list = myApplication.getLists();
		int length = list.size();
		for (int i = 0; i < length; i++) {
			Station station = list.get(i);
			double lan = station.getLat();
			double lon = station.getLon();
			LatLng points = new LatLng(lan, lon);
			OverlayOptions options = new MarkerOptions().position(points)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.pink))
					.zIndex(9).draggable(true);
			// addOverlay returns an Overlay; the cast holds because the options are MarkerOptions.
			marker = (Marker) baiduMap.addOverlay(options);
			myMap.put(marker, station);
			// Registers this activity so a tap on any station marker reaches onMarkerClick.
			baiduMap.setOnMarkerClickListener(this);
		}
	}

	private void initView() {
		ll_showInfo = (LinearLayout) findViewById(R.id.ll_showinfo);
		mapView = (MapView) findViewById(R.id.mapview);
		baiduMap = mapView.getMap();
		userBtn = (Button) findViewById(R.id.user_btn);
		userBtn.setOnClickListener(this);
		mapImage = (ImageView) findViewById(R.id.map_img);
		mapImage.setOnClickListener(this);
		siteImage = (ImageView) findViewById(R.id.site_img);
		siteImage.setOnClickListener(this);
		image = (ImageView) findViewById(R.id.image);
		min = (Button) findViewById(R.id.min);
		min.setOnClickListener(this);
		hour = (Button) findViewById(R.id.hour);
		hour.setOnClickListener(this);
		day = (Button) findViewById(R.id.btn_day);
		day.setOnClickListener(this);
		sta_name = (TextView) findViewById(R.id.tv_sta_name);
		updata_time = (TextView) findViewById(R.id.tv_updata_time);
		mapListView = (ListView) findViewById(R.id.map_listview);
		mapAdapter = new MapAdapter(this);
		// Binds the shared types list before any data arrives, so the list view starts empty.
		mapAdapter.setList(types);
		mapListView.setAdapter(mapAdapter);
	}

	private void initSlid() {
		// Left-hand menu over the whole window; the menu rows found below are in its layout, which
		// setMenu adds to the window, so findViewById reaches them.
		slid = new SlidingMenu(this);
		slid.setMode(SlidingMenu.LEFT);
		slid.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slid.setShadowWidthRes(R.dimen.shadow_width);
		slid.setShadowDrawable(R.drawable.shadow);
		slid.setBehindOffsetRes(R.dimen.slidmenu_offset);
		slid.setFadeDegree(0.35f);
		slid.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		slid.setBehindScrollScale(0);
		slid.setFadeEnabled(false);

		slid.setMenu(R.layout.fragment_slidmenu);

		// While the menu opens, its canvas is filled and stretched horizontally by percentOpen
		// from the left edge, e.g. at 0.5 open the menu is drawn at half width.
		slid.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void transformCanvas(Canvas canvas, float percentOpen) {
				canvas.drawColor(getResources().getColor(R.color.gray_white));
				canvas.scale(percentOpen, 1, 0, 0);
			}
		});
		LinearLayout first = (LinearLayout) findViewById(R.id.linear_first);
		first.setOnClickListener(this);
		LinearLayout map = (LinearLayout) findViewById(R.id.linear_map);
		map.setOnClickListener(this);
		LinearLayout data = (LinearLayout) findViewById(R.id.linear_data);
		data.setOnClickListener(this);
		LinearLayout set = (LinearLayout) findViewById(R.id.linear_set);
		set.setOnClickListener(this);
		LinearLayout notice = (LinearLayout) findViewById(R.id.linear_notice);
		notice.setOnClickListener(this);
		LinearLayout protocol = (LinearLayout) findViewById(R.id.linear_protocol);
		protocol.setOnClickListener(this);
		LinearLayout help = (LinearLayout) findViewById(R.id.linear_help);
		help.setOnClickListener(this);
		switchUser = (Button) findViewById(R.id.user);
		switchUser.setOnClickListener(this);
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header button toggles the sliding menu.
		case R.id.user_btn:
			if (slid.isMenuShowing()) {
				slid.showContent();
			} else {
				slid.showMenu();
			}
			break;
		// Each interval button hides the panel, empties the list, records its own label and asks
		// again for the current marker; the panel shows again only after a successful reply.
		case R.id.btn_day:
			ll_showInfo.setVisibility(View.GONE);
			min.setBackgroundColor(Color.rgb(97, 195, 218));
			hour.setBackgroundColor(Color.rgb(97, 195, 218));
			day.setBackgroundColor(Color.rgb(0, 57, 97));
			types.clear();
			mapAdapter.notifyDataSetChanged();
			typeValue = day.getText().toString();
			getStationData(marker);
			break;
		// Logging out resets the group and user ids to -1 before going to the login screen.
		case R.id.user:
			myApplication.setGroupId(-1);
			myApplication.setUserId(-1);

			Intent intent = new Intent(MapActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			finish();
			break;
		// Swaps the map for a still image and shows the button that swaps back; site_img undoes
		// the swap.
		case R.id.map_img:
			ll_showInfo.setVisibility(View.GONE);
			mapView.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			siteImage.setVisibility(View.VISIBLE);
			mapImage.setVisibility(View.GONE);
			break;
		case R.id.site_img:
			mapView.setVisibility(View.VISIBLE);
			image.setVisibility(View.GONE);
			mapImage.setVisibility(View.VISIBLE);
			siteImage.setVisibility(View.GONE);
			break;
		case R.id.min:
			Toast.makeText(this, "数据加载中，请稍后！", Toast.LENGTH_SHORT).show();
			ll_showInfo.setVisibility(View.GONE);
			min.setBackgroundColor(Color.rgb(0, 57, 97));
			hour.setBackgroundColor(Color.rgb(97, 195, 218));
			day.setBackgroundColor(Color.rgb(97, 195, 218));
			types.clear();
			mapAdapter.notifyDataSetChanged();
			typeValue = min.getText().toString();
			getStationData(marker);
			break;
		case R.id.hour:
			ll_showInfo.setVisibility(View.GONE);
			min.setBackgroundColor(Color.rgb(97, 195, 218));
			hour.setBackgroundColor(Color.rgb(0, 57, 97));
			day.setBackgroundColor(Color.rgb(97, 195, 218));
			types.clear();
			mapAdapter.notifyDataSetChanged();
			typeValue = hour.getText().toString();
			getStationData(marker);
			break;
		// Every menu row starts its screen and finishes this one; linear_map starts a fresh
		// MapActivity in place of this one.
		case R.id.linear_first:
			Intent intent1 = new Intent(MapActivity.this, MainActivity.class);
			startActivity(intent1);
			finish();
			break;
		case R.id.linear_map:
			Intent intent2 = new Intent(MapActivity.this, MapActivity.class);
			startActivity(intent2);
			finish();
			break;
		case R.id.linear_data:
			Intent intent3 = new Intent(MapActivity.this, DataActivity.class);
			startActivity(intent3);
			finish();
			break;
		case R.id.linear_set:
			Intent intent4 = new Intent(MapActivity.this,
					WarningActivity.class);
			startActivity(intent4);
			finish();
			break;
		case R.id.linear_notice:
			Intent intent5 = new Intent(MapActivity.this,
					NoticeActivity.class);
			startActivity(intent5);
			finish();
			break;
		case R.id.linear_protocol:
			Intent intent6 = new Intent(MapActivity.this,
					ProtocolActivity.class);
			startActivity(intent6);
			finish();
			break;
		case R.id.linear_help:
			Intent intent7 = new Intent(MapActivity.this, HelpActivity.class);
			startActivity(intent7);
			finish();
			break;
		}
	};

	// 定位处理
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mapView == null) {
				return;
			}
			// 构造定位数据
			MyLocationData locaData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// 设置定位数据
			baiduMap.setMyLocationData(locaData);
			if (isFirstLoc) {
				isFirstLoc = false;
				// 获取纬度，经度
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus mapStatus = new MapStatus.Builder().target(ll)
						.build();
				MapStatusUpdate msu = MapStatusUpdateFactory
						.newMapStatus(mapStatus);
				// Setting the status moves the map to the device at once; the animate call and the
				// invalidate follow so the view redraws at the new centre.
				baiduMap.setMapStatus(msu);
				baiduMap.animateMapStatus(msu);
				mapView.invalidate();
			}
		}
	}

	// 初始化地图
	private void initBaiduMap() {
		mapView.removeViewAt(1);
		uiSettings = baiduMap.getUiSettings();
		// Shows the compass and allows pinch zoom.
		uiSettings.setCompassEnabled(true);
		uiSettings.setZoomGesturesEnabled(true);
		// This line show the zoom controls.
		mapView.showZoomControls(true);
		// Starts location updates before the map click listener is set.
		initLocation();
		baiduMap.setOnMapClickListener(this);
	}

	private void initLocation() {
		bLocation = true;
		baiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new MyLocationListener());
		// 设置定位的相关配置：
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		// Asks for coordinates in bd09ll, Baidu's latitude and longitude system, so fixes line up
		// with the map tiles without conversion.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Repeats a request every 1000 ms instead of taking a single fix.
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView has to be told about each lifecycle step; onResume, onPause and onDestroy pass
		// them on.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭定位
		mLocationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
	}

	@Override
	public void onMapClick(LatLng point) {
		// A tap on empty map closes the readings panel.
		ll_showInfo.setVisibility(View.GONE);
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		// Returning false leaves a tap on a map POI unhandled.
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The interval buttons refetch for this.marker, so it follows the marker last tapped.
		this.marker = marker;
		getStationData(marker);
		// Returning true marks the tap as handled.
		return true;
	}

	/**
	 * Requests the latest readings for the station behind markers, at the interval named by
	 * typeValue. markers is a key of myMap, or null when no station is on the map, which requests
	 * nothing. The name, time and list are cleared first and refilled only on result "0".
	 */
	private void getStationData(final Marker markers) {
		// myMap.get returns null for a null key, which is how the no-station case stops here.
		Station station = myMap.get(markers);
		if (station == null) {
			return;
		}
		final String stationCode = station.getStationCode();
		// Old readings are wiped before the request, so a failed or ignored reply leaves the panel
		// empty, not showing another station's data.
		sta_name.setText("");
		updata_time.setText("");
		types.clear();
		mapAdapter.notifyDataSetChanged();
		String url = ServerURL.serverURL+"/Map/GetLatestStationData";
		AbRequestParams params = new AbRequestParams();
		params.put("Station", stationCode);
		// Maps the button label to the Type code, e.g. a selected "小时值" sends Type=h.
		if (typeValue.equalsIgnoreCase("分钟值")) {
			dType = "m";
		} else if (typeValue.equalsIgnoreCase("小时值")) {
			dType = "h";
		} else if (typeValue.equalsIgnoreCase("日均值")) {
			dType = "d";
		} else {
			Toast.makeText(this, "时间格式有误", Toast.LENGTH_SHORT).show();
		}
		params.put("Type", dType);
		// Copies the code sent with this request; onSuccess compares it with dType at reply time,
		// so if minute data was requested and the user then taps hour, the reply coded "m" no
		// longer equals "h" and is dropped.
		final String requestType = dType;

		// Callbacks come later, after the user may have chosen another station or interval.
		abHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// On failure only a toast is shown; the list stays empty from the clearing above.
				Toast.makeText(MapActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				// An answer for a station or type that is no longer chosen is dropped.
				if (markers != marker || !requestType.equals(dType)) {
					return;
				}
				JSONObject jsonObject;
				try {
					// Expects an object with result and data; data and content are read as strings
					// and parsed again, which works whether the server sends them as nested JSON
					// or as JSON text.
					jsonObject = new JSONObject(response);
					String result = jsonObject.getString("result");
					// Only result "0" fills the panel; any other result leaves it empty without a
					// message.
					if (result.equalsIgnoreCase("0")) {
						String dataString = jsonObject.getString("data");
						JSONObject dataObject = new JSONObject(dataString);
						name = dataObject.getString("station");
						sta_name.setText(name);
						String time = dataObject.getString("time");
						updata_time.setText(time);
						String content = dataObject.getString("content");
						JSONArray jsonArray = new JSONArray(content);
						// Another answer for the same choice may have filled the list already.
						types.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject itemObject = jsonArray.getJSONObject(i);
							String dataKey = itemObject.getString("DataKey");
							// 根据key从表中查找对应数据

							IndexBaseData baseData = dbManager.findDataByName(dataKey);
							String chineseName = baseData.getChineseName();
							String unit = baseData.getUnit();
							MinValue minValue = new MinValue();
							minValue.setKey(chineseName);
							minValue.setValue(itemObject.getString("DataValue"));
							minValue.setUnit(unit);  
							types.add(minValue);
						}
						// The panel is shown through the Handler instead of directly from this
						// callback.
						Message msg = new Message();
						msg.what = 200;
						msg.obj = types;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key is only printed; the panel stays empty.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back sends the whole task to the background instead of finishing, so this activity, its
		// map and its location client stay alive; returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(false);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}

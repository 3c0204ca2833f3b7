/*
 * Shows the latest readings of one monitoring station, named and coded by the launching intent, as
 * minute, hour or day values chosen with three buttons. At start, defaultValue, and later each
 * button press, highlights one button, stores its label in typeValue and calls getStationData,
 * which maps the label to a type letter and posts station and type to the server. The JSON answer
 * becomes MinValue rows whose keys are turned into a display name and unit through the local
 * database, and the rows reach the list only through handler. typeValue, dType and list are shared
 * between the click path and the response callback.
 */
package com.dramevan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.dramevan.adapter.DetailAdapter;
import com.dramevan.application.MyApplication;
import com.dramevan.db.DBHelper;
import com.dramevan.db.DBManager;
import com.dramevan.entity.IndexBaseData;
import com.dramevan.entity.MinValue;
import com.dramevan.sernerurl.ServerURL;
import com.dramevan.zhitiandi.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainDetailActivity extends AbActivity implements
		View.OnClickListener {
	private List<MinValue> list=new ArrayList<MinValue>(); 
    private ImageView back;
    private TextView station_name;
    private Button btn_min,btn_hour,btn_day;
    private ListView listView;
    private DetailAdapter adapter;
    
    // 上下文  
    MyApplication myApplication=MyApplication.getInstance();
    /**
     * Built during construction with the activity as context; dbmanager below wraps it to look up
     * each reading's display name and unit.
     */
    private DBHelper dbhelper= new DBHelper(this);
    private DBManager dbmanager=new DBManager(dbhelper);
    /**
     * typeValue is the chosen button's label; dType is the letter sent as "Type" and tells which
     * request is current.
     */
    private String typeValue,dType;
    private AbHttpUtil abHttpUtil;
	private Handler handler;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_detail);
		// 初始化
		abHttpUtil = AbHttpUtil.getInstance(this);		
		initView();
		// 默认分钟值
		defaultValue();
		// Network callbacks reach the UI only through this handler: what 200 carries the parsed
		// rows, and 100 means the request failed, or the answer was unreadable or not "0".
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==200){
					list=(List<MinValue>)msg.obj;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}else if(msg.what==100){
					Toast.makeText(MainDetailActivity.this, "网络请求失败，无法获取数据", Toast.LENGTH_SHORT).show();	
				}
			}				
		};
	}	
	// 初始化控件
	private void initView(){
		station_name=(TextView) findViewById(R.id.station_name);
		btn_min=(Button) findViewById(R.id.min_value);
		btn_min.setOnClickListener(this);
		btn_hour=(Button) findViewById(R.id.hour_value);	
		btn_hour.setOnClickListener(this);
		btn_day=(Button) findViewById(R.id.day_value);
		btn_day.setOnClickListener(this);
		// Both the name and the "stationCode" read later must be in the intent extras.
		String name=getIntent().getExtras().getString("name");
		station_name.setText(name);		
		listView=(ListView) findViewById(R.id.detail_lv);
		adapter=new DetailAdapter(this);
		adapter.setList(list);
		listView.setAdapter(adapter);
		back=(ImageView) findViewById(R.id.go_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainDetailActivity.this.finish();
			}
		});
	}
    //获取数据
	private void getStationData(){
		String url=ServerURL.serverURL+"/Map/GetLatestStationData";
		AbRequestParams params = new AbRequestParams();
		String stationCode=getIntent().getExtras().getString("stationCode");//获取监测站编号
		params.put("Station", stationCode);
		//根据时间格式请求不同的数据
		if(typeValue.equalsIgnoreCase("分钟值")){
			dType="m";
		}else if(typeValue.equalsIgnoreCase("小时值")){
			dType="h";
		}else if(typeValue.equalsIgnoreCase("日均值")){
			dType="d";
		}else{
			Toast.makeText(this, "时间格式有误", Toast.LENGTH_SHORT).show();
		}
		params.put("Type", dType);					
		// Captured so each response can be compared with the type current when it arrives.
		final String requestType = dType;
		abHttpUtil.post(url, params, new AbStringHttpResponseListener() {
    	@Override
			public void onStart() {	
				Log.i("===", "网络请求开始");
			}
			@Override
			public void onFinish() {
				Log.i("===", "网络请求结束");
			}
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {	
				Log.i("===", "网络请求失败");
				handler.sendEmptyMessage(100);
			}
			@Override
			public void onSuccess(int statusCode, String str) {
				// An answer for a type that is no longer chosen is dropped.
				if (!requestType.equals(dType)) {
					return;
				}
				List<MinValue> list1 = new ArrayList<MinValue>();
				MinValue minValue;
				try {
					JSONObject jsonObject = new JSONObject(str);
					String result = jsonObject.getString("result");//获取网络请求成功或者失败
					// The server marks success with result "0"; any other value is treated like a
					// failed request.
					if (result.equalsIgnoreCase("0")) {
						String dataString = jsonObject.getString("data");//获取data里面的json数据
						// data holds a JSON string, so it is parsed a second time to reach
						// content.
						JSONObject jsonObject2 = new JSONObject(dataString);
						String content = jsonObject2.optString("content", null);//获取data里面的json数据
						// With no content the toast names the missing type, yet an empty list is
						// still sent with 200, leaving the table blank.
						if (content == null) {
							Toast.makeText(MainDetailActivity.this, "没有" + typeValue, Toast.LENGTH_SHORT).show();
						} else {
							JSONArray jsonArray = new JSONArray(content);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject3 = jsonArray.getJSONObject(i);
								// Each entry such as {"DataKey":"K","DataValue":"12.3"} becomes a
								// row whose key and unit come from the database record for "K" and
								// whose value stays the text "12.3".
								String dataKey=jsonObject3.getString("DataKey");
								IndexBaseData baseData=dbmanager.findDataByName(dataKey);
								String chineseName=baseData.getChineseName();
								String unit=baseData.getUnit();
								minValue = new MinValue();
								minValue.setKey(chineseName);
								minValue.setValue(jsonObject3.getString("DataValue"));
								minValue.setUnit(unit);
								list1.add(minValue);
							}
						}
						Message msg = new Message();
						msg.what = 200;
						msg.obj = list1;
						handler.sendMessage(msg);
					}else {
						handler.sendEmptyMessage(100);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(100);
				}
			}
		});	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.min_value:
			Toast.makeText(this, "数据加载中，请等待！！！", Toast.LENGTH_SHORT).show();
			// The pressed button gets the darker colour and the other two the lighter one; the
			// hour and day cases below follow the same pattern.
			btn_min.setBackgroundColor(Color.rgb(0,57,97)); //设置按钮的背景颜色
			btn_hour.setBackgroundColor(Color.rgb(97,195,218)); //设置按钮的背景颜色	
			btn_day.setBackgroundColor(Color.rgb(97,195,218)); //设置按钮的背景颜色	
			// Empties the shown rows before the new request, so old values of another type are not
			// seen while waiting.
			list.clear();
			adapter.notifyDataSetChanged();
			typeValue=btn_min.getText().toString();
			getStationData();
			break;
		case R.id.hour_value:
			btn_min.setBackgroundColor(Color.rgb(97,195,218)); //设置按钮的背景颜色	
			btn_hour.setBackgroundColor(Color.rgb(0,57,97)); //设置按钮的背景颜色	
			btn_day.setBackgroundColor(Color.rgb(97,195,218)); //设置按钮的背景颜色	
			list.clear();
			adapter.notifyDataSetChanged();
			typeValue=btn_hour.getText().toString();		
			getStationData();
			break;
		case R.id.day_value:
			btn_min.setBackgroundColor(Color.rgb(97,195,218)); //设置按钮的背景颜色	
			btn_hour.setBackgroundColor(Color.rgb(97,195,218)); //设置按钮的背景颜色	
			btn_day.setBackgroundColor(Color.rgb(0,57,97)); //设置按钮的背景颜色	
			list.clear();
			adapter.notifyDataSetChanged();
			typeValue=btn_day.getText().toString();		
			getStationData();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Same as pressing the minute button, but list is not cleared since nothing has been loaded
	 * yet.
	 */
	public void defaultValue(){
		Toast.makeText(this, "数据加载中，请等待！！！", Toast.LENGTH_SHORT).show();
		btn_min.setBackgroundColor(Color.rgb(0,57,97)); //设置按钮的背景颜色
		btn_hour.setBackgroundColor(Color.rgb(97,195,218)); //设置按钮的背景颜色	
		btn_day.setBackgroundColor(Color.rgb(97,195,218)); //设置按钮的背景颜色	
		typeValue=btn_min.getText().toString();
		getStationData();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the activity; returning false reports every key, back
		// included, as not handled.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
		{
			this.finish();
		}
		return false;
	}
}

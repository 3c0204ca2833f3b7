/*
 * Signs a user in against the server and then downloads that user's field metadata into the local
 * database. onCreate asks MyApplication whether a login is already stored; if so it starts
 * MyService, opens MainActivity and finishes without ever showing the form. Otherwise the login
 * button posts the username and password, and a result of "0" stores the returned user and group
 * ids, opens MainActivity and calls getBaseData. getBaseData saves the field list through
 * DBManager under the current user id. Back sends the task to the background instead of closing
 * the screen.
 */
package com.dramevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.dramevan.application.MyApplication;
import com.dramevan.db.DBHelper;
import com.dramevan.db.DBManager;
import com.dramevan.entity.IndexBaseData;
import com.dramevan.service.MyService;
import com.dramevan.sernerurl.ServerURL;
import com.dramevan.zhitiandi.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AbActivity {
	
	private EditText userName=null;
	private EditText passWord=null;
	private Button login;
	/**
	 * Both are built when the activity object is constructed; getBaseData writes through
	 * dbmanager.
	 */
	private DBHelper dbhelper = new DBHelper(LoginActivity.this);
	private DBManager dbmanager=new DBManager(dbhelper);
	AbHttpUtil abHttpUtil;
	boolean isLogin;
	private MyApplication myApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication=MyApplication.getInstance();
		isLogin=myApplication.isLogin();
		// With a stored login, no layout is inflated and abHttpUtil stays unset; the screen only
		// starts the service and hands over to MainActivity.
		if(isLogin)
		{
			Intent start = new Intent(this,MyService.class);
			startService(start);
			Intent intent=new Intent(LoginActivity.this,MainActivity.class);
			startActivity(intent);
			finish();
		}else{
			this.setContentView(R.layout.activity_login);
			abHttpUtil=AbHttpUtil.getInstance(LoginActivity.this);
			initView();
		}
		
	}
	
	private void initView(){
		userName=(EditText)findViewById(R.id.user_name);
		passWord=(EditText)findViewById(R.id.password);
		// The password box starts empty each time the form is built.
		passWord.setText("");
		login=(Button)findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A click does nothing unless both fields are non-empty after trimming.
				if(!userName.getText().toString().trim().equalsIgnoreCase("")&&!passWord.getText().toString().trim().equalsIgnoreCase("")){

					final String userNames=userName.getText().toString().trim();
					// The username is stored before the request, whatever its outcome.
					myApplication.setUserName(userNames);
					final String url=ServerURL.serverURL+"//User/UserLogin";
					AbRequestParams  params=new AbRequestParams();
					params.put("username", userNames);
					params.put("password", passWord.getText().toString().trim());
					abHttpUtil.post(url, params,new AbStringHttpResponseListener()
					{
						@Override
						public void onStart() {
						}
						@Override
						public void onFinish() {
						}
						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							Toast.makeText(getApplicationContext(), "用户登录失败", Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onSuccess(int statusCode, String response) {
							try {
							JSONObject jsonObject=new JSONObject(response);
									// Only a result of "0" counts as success; any other value
									// shows the failure toast.
									if(jsonObject.getString("result").equalsIgnoreCase("0")){
									String user=jsonObject.getString("user");
									// The "user" value is parsed again into its own object, from
									// which UserId and GroupId are read; a missing key throws
									// JSONException and ends in the catch below.
									JSONObject jsonObject2=new JSONObject(user);
									int userId=jsonObject2.getInt("UserId");
									int groupId=jsonObject2.getInt("GroupId");
									myApplication.setGroupId(groupId);
									myApplication.setUserId(userId);				
									Toast.makeText(getApplicationContext(), "用户登录成功", Toast.LENGTH_SHORT).show();
									Intent intent=new Intent(LoginActivity.this, MainActivity.class);
									startActivity(intent);
									finish();
									// Called after setUserId, so getBaseData reads the id just
									// received and stores the field data under it.
									getBaseData();
									}else{
									Toast.makeText(getApplicationContext(), "用户登录失败", Toast.LENGTH_SHORT).show();
									}
							} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(), "用户登录失败", Toast.LENGTH_SHORT).show();
							}
							
						}
					});
	    		 }
				}
		});
	}

	/**
	 * Posts with no parameters and, on result "0", turns each fielddatalist entry into an
	 * IndexBaseData tagged with the current user id. It then replaces that user's base data
	 * through dbmanager. Network failures and parse errors are dropped without notice.
	 */
	public void  getBaseData(){
		String url=ServerURL.serverURL+"/Protocol/GetFieldData";
		abHttpUtil.post(url,new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				
			}
			
			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					JSONObject jsonObject=new JSONObject(response);
		   			if(jsonObject.getString("result").equalsIgnoreCase("0")){
		   				String datalist=jsonObject.getString("fielddatalist");
		   				JSONArray jsonArray=new JSONArray(datalist);
		   				IndexBaseData data;
		   				List<IndexBaseData> datas=new ArrayList<IndexBaseData>();
		   				for(int i=0;i<jsonArray.length();i++)
		    			{ 
		    				JSONObject jsonObject2=jsonArray.getJSONObject(i);
		    				String chiName=jsonObject2.getString("ObjectText1");
		    				 data=new IndexBaseData();
		    				 // Entries with an empty ObjectText1 are skipped; with three entries
		    				 // where one has an empty ObjectText1, two records reach the database.
		    				 if(!chiName.equalsIgnoreCase(""))
		    				 {
		    					
		    					data.setId(jsonObject2.getInt("ObjectId"));
		    					data.setName(jsonObject2.getString("ObjectName"));
		    					data.setChineseName(chiName);
		    					data.setEnglishName(jsonObject2.getString("ObjectText2"));
		    					data.setUnit(jsonObject2.getString("Unit"));
		    					data.setUserid(myApplication.getUserId());
		    					datas.add(data);
		    				 }
		    			}
		   				// The user id is passed as a string key; an empty array still calls
		   				// updateBasedata with an empty list.
		   				dbmanager.updateBasedata(datas, String.valueOf(myApplication.getUserId()));		   	
			   		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if(keyCode==KeyEvent.KEYCODE_BACK)  
		{  
		// With false, moveTaskToBack moves the task only when this activity is its root; the event
		// is then reported as consumed, so the default back handling does not run.
		moveTaskToBack(false);
		flag=true;
		}else{  
		flag=super.onKeyDown(keyCode, event); 
		}
		return flag;
	}
}

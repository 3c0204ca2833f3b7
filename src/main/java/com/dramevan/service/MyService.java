/*
 * Polls the server for monitoring data on a timer and raises alerts when factor values exceed
 * user-set thresholds. Each onStartCommand starts a thread that prepares its own Looper. Depending
 * on the clock, that thread requests hourly ("h") or daily ("d") data through getNoticeAllData,
 * and onStartCommand then schedules an AlarmReceiver broadcast two minutes ahead. The response
 * callback compares each station's factors with the warning list from DBManager, stores the
 * qualifying Notice records and posts one system notification. The list, listWarn, flag and type
 * fields are shared by these threads and callbacks.
 */
package com.dramevan.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.dramevan.activity.NoticeActivity;
import com.dramevan.application.MyApplication;
import com.dramevan.broadcast.AlarmReceiver;
import com.dramevan.db.DBHelper;
import com.dramevan.db.DBManager;
import com.dramevan.entity.IndexBaseData;
import com.dramevan.entity.Notice;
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

/**
 * 类名称:MyService
 * 描述:用于定时通知更新的service
 */
public class MyService extends Service {

    // 短轮询请求的数据通知的相关对象
    private List<Notice> list = new ArrayList<Notice>();

    /**
     * Created once in onCreate and reused by every request.
     */
    private AbHttpUtil abHttpUtil;

    private Context mContext;

    private DBHelper dbhelper;
    private DBManager dbmanager;

    private MyApplication myApplication;

    /**
     * Set to "h" or "d" just before each request and sent as the Type form field.
     */
    private String type;

    /**
     * Warning settings per factor from the database; each entry is matched to a response factor by
     * English name, ignoring case.
     */
    private List<IndexBaseData> listWarn = new ArrayList<IndexBaseData>();

    /**
     * True only until the first start command's thread runs; that first pass only logs, so
     * requests begin from the second start onward.
     */
    boolean flag = true;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = getBaseContext();
        abHttpUtil = AbHttpUtil.getInstance(mContext);

        dbhelper = new DBHelper(mContext);
        dbmanager = new DBManager(dbhelper);

        myApplication = MyApplication.getInstance();

        listWarn = dbmanager.getWarnValue();
    }

    //参数为数据的类型
    private void getNoticeAllData(final String type) {
        // 每次查询前重新读取预警设置，服务运行期间的修改也能生效
        listWarn = dbmanager.getWarnValue();
        // The endpoint is the configured server base plus the Map/GetViewData path; the user name
        // from the application and the data type are posted as form fields.
        String url = ServerURL.serverURL+"/"+"Map"+"/"+"GetViewData";
        AbRequestParams params = new AbRequestParams();
        String userName = myApplication.getUserName();
        params.put("UserName", userName);
        params.put("Type", type);
        abHttpUtil.post(url, params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
                Log.i("MyService", "网络请求开始");
            }

            @Override
            public void onFinish() {
                // Looper.myLooper() is the looper of whichever thread runs this callback; when
                // that is the polling thread, quitting lets its Looper.loop() return and the
                // thread end.
                Log.i("MyService", "网络请求完成");
                // 每个线程至多发一次请求（小时值与日均值的时段不重叠），回调执行完即结束该线程的消息循环
                Looper.myLooper().quit();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // A failure is only logged; nothing is retried, stored or shown here.
                Log.i("MyService", "网络请求失败");
            }

            @Override
            @SuppressLint("SimpleDateFormat")
            public void onSuccess(int statusCode, String response) {
                try {
                    // Clearing first keeps notices from an earlier response from being saved or
                    // notified twice.
                    list.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    // Only result "0" is processed; any other value leaves the list empty, so
                    // nothing is saved or shown.
                    if (result.equalsIgnoreCase("0")) {
                        // realdata is read as text and parsed again as a JSON array of station
                        // entries.
                        String realData = jsonObject.getString("realdata");
                        JSONArray jsonArray = new JSONArray(realData);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Notice notice = new Notice();

                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            String stationName = jsonObject2.getString("station");
                            String updataTime = jsonObject2.getString("time");

                            // 生成日期格式
                            Date date = new Date(
                                    System.currentTimeMillis());
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "MM-dd HH:mm");
                            // This is the phone's time when the response is parsed, not the
                            // server's time.
                            String noticeTime = sdf.format(date);

                            notice.setNoticeTime(noticeTime);
                            notice.setUserId(MyApplication.getInstance().getUserId());
                            notice.setStationName(stationName);
                            // The text starts as a header holding the server time; each exceeded
                            // factor appends a line, and the check after the loop tells whether
                            // anything was appended.
                            String value = "详情信息:\n" + updataTime;

                            JSONArray jsonArray2 = jsonObject2.getJSONArray("content");
                            for (int j = 0; j < jsonArray2.length(); j++) {
                                JSONObject jsonObject3 = jsonArray2.getJSONObject(j);

                                String name = jsonObject3.getString("DataKey");

                                // 查询对应数据
                                IndexBaseData data = dbmanager.findDataByName(name);
                                // The DataKey from the server is looked up locally to get the
                                // English name used for matching and the Chinese name shown in the
                                // text.
                                String englishName = data.getEnglishName();
                                String chineseName = data.getChineseName();
                                String typeValue = jsonObject3.getString("DataValue");

                                // 判断实时数据与预警值的关系；开启了预警但未设阈值的因子不作判断
                                for (IndexBaseData index : listWarn) {
                                    // Every matching warning entry is checked, so two entries for
                                    // one factor append its line twice.
                                    if (index.getEnglishName().equalsIgnoreCase(englishName) && !TextUtils.isEmpty(index.getWarnValue())) {

                                        double warn = Double.valueOf(index.getWarnValue());

                                        // The comparison is strict: with a threshold of 50, a
                                        // value of 50 adds nothing, while 50.1 adds a line.
                                        if (Double.valueOf(typeValue) > warn) {
                                            value = value + "\n" + "监测因子" + chineseName + "数值达到" + typeValue + "\n";
                                        }
                                    }
                                }

                            }
                            // A station is kept only when its text differs from the bare header,
                            // that is, when at least one factor exceeded its threshold.
                            if (!value.equalsIgnoreCase("详情信息:\n" + updataTime)) {

                                notice.setDetailValue(value);

                                list.add(notice);
                            }
                        }
                        // All qualifying stations go to the database in one call, before the
                        // notification is built.
                        if(list.size()!=0) {
                            // 保存为数据库
                            dbmanager.saveNoticeDatas(list);
                        }
                        // One notification covers the whole batch, however many stations exceeded;
                        // tapping it opens NoticeActivity, and it dismisses itself.
                        if (list.size() > 0) {
                            NotificationManager mn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            Notification.Builder builder = new Notification.Builder(
                                    MyService.this);

                            Intent notificationIntent = new Intent(
                                    MyService.this, NoticeActivity.class);

                            PendingIntent contentIntent = PendingIntent
                                    .getActivity(MyService.this, 0,
                                            notificationIntent, 0);

                            builder.setContentIntent(contentIntent);
                            builder.setSmallIcon(R.drawable.app_icon);
                            builder.setTicker("新消息");
                            builder.setContentText("超标的具体内容");
                            builder.setContentTitle("预警超标值");
                            builder.setAutoCancel(true);
                            builder.setDefaults(Notification.DEFAULT_ALL);

                            Notification notification = builder.build();
                            // The id is the current millisecond time cut to an int, so each batch
                            // gets its own notification instead of replacing the last one.
                            mn.notify((int) System.currentTimeMillis(), notification);
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error at any point ends this response's processing; the notices
                    // collected before it are neither saved nor notified.
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                boolean requested = false;
                if(flag){
                    Log.e("LongRunningService1", "executed at " + new Date().toString());
                    flag = false;
                }else{
                    Log.e("LongRunningService2", "executed at " + new Date().toString());
                    long time = System.currentTimeMillis();
                    Calendar mCalendar  = Calendar.getInstance();
                    mCalendar.setTimeInMillis(time);
                    // Worked cases: a run at 14:09 sends "h", one at 05:00 sends "d", and one at
                    // 05:09 sends only "h".
                    int mMinuts = mCalendar.get(Calendar.MINUTE);//获取分钟
                    int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);//获取小时
                    //只取十分钟不取一分钟
                    if(mMinuts == 9||mMinuts == 10) {
                        type = "h";
                        Log.e("LongRunningService3", "executed at " + new Date().toString());
                        getNoticeAllData(type);
                        requested = true;
                    }
                    //每天凌晨5点查数据，只取5点的头两分钟，一天一次
                    if(mHour == 5 && (mMinuts == 0||mMinuts == 1)){
                        type = "d";
                        getNoticeAllData(type);
                        requested = true;
                    }
                }
                // 没有请求时不进入消息循环，线程直接结束
                if(requested) {
                    Looper.loop();
                }
            }
        }).start();
        // The alarm is set on every start, whether or not this pass sent a request, and wakes the
        // device after two minutes of elapsed time.
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        int twoMin = 2 * 60 * 1000;//两分钟
        long triggerAtTime = SystemClock.elapsedRealtime() + twoMin;
        Intent i = new Intent(this, AlarmReceiver.class);
        // The same intent with request code 0 yields the same PendingIntent, so each call replaces
        // the pending alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        // Returns the base class result, so restart after the system stops the service follows
        // Service's default.
        return super.onStartCommand(intent, flags, startId);
    }

}

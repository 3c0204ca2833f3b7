/*
 * Lets the user pick a command from server-supplied categories, send its hex payload through a
 * socket client thread and view replies as hex or decoded text. onCreate builds the views, the
 * sliding menu and the station spinner, and starts the category request; its parsed result reaches
 * the handler as code 200 and fills the category spinner. Picking a category posts a command
 * request whose result arrives as code 100 and fills the instruction spinner. Picking an
 * instruction stores its hex in hex_content, which the send button passes to the client thread as
 * code 837; replies come back as code 291. The handler, the list fields and the content strings
 * are shared by the HTTP callbacks, the spinner listeners and the radio-group listeners.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.slidingmenu.SlidingMenu;
import com.dramevan.application.MyApplication;
import com.dramevan.client.ClientThread;
import com.dramevan.entity.IndexCategoty;
import com.dramevan.entity.Instruct;
import com.dramevan.entity.Station;
import com.dramevan.sernerurl.ServerURL;
import com.dramevan.zhitiandi.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the menu button, the send button, the sliding-menu entries and
 * the logout button, and onClick tells them apart by view id.
 */
public class ProtocolActivity extends AbActivity implements View.OnClickListener {
    private SlidingMenu slid;
    private Button userBtn = null;
    private Spinner station_spinner;//获取站点名称
    private Spinner kind_spinner;//获取指令分类
    private Spinner instruc_spinner;//获取指令
    private TextView station_name;//获取选择的站点名称
    private AbHttpUtil abHttpUtil;
    /**
     * send_ed shows the chosen instruction in the format checked in rgWay; receive_ed shows the
     * latest reply in the format checked in rg.
     */
    private EditText send_ed, receive_ed;
    private Button send_data;
    private Handler handler;
    private RadioGroup rgWay;
    private RadioButton rb_hex, rb_string, rb_hex1, rb_string1;
    private RadioGroup rg;
    /**
     * hex_content is what the send button transmits; String_content holds its decoded text for
     * display only.
     */
    String hex_content = "";
    String String_content = "";
    /**
     * String_content1 is the decoded payload of the last reply, while hex_time and hex hold that
     * reply's 15-character prefix and remaining hex.
     */
    String String_content1 = "";
    String hex1_content = "";
    String hex, hex_time;
    MyApplication myApplication = MyApplication.getInstance();
    private List<Station> list;
    private List<String> name_list = new ArrayList<String>();//存放站点名称列表
    List<IndexCategoty> kind_list = new ArrayList<IndexCategoty>();//将返回的指令分类存放在该列表
    private List<String> kind_list_name = new ArrayList<String>();//存放指令分类名称列表
    private List<Instruct> instruc_list = new ArrayList<Instruct>();//将返回的指令列表存放在该列表
    private List<String> instruc_list_name = new ArrayList<String>();//存放指令名称列表
    private ArrayAdapter<String> station_adapter, kind_adapter, instruct_adapter;//三个spinner的数据适配器
    private boolean isFirstSelect = false;//判断第一次选择
    /**
     * Built in onCreate around the handler so that replies come back as code 291 messages; it is
     * closed in onDestroy.
     */
    ClientThread clientThread ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        abHttpUtil = AbHttpUtil.getInstance(this);
        initView();
        initSlid();
        initSpinner();
        // Created on the main thread, so it runs there and can update views; the HTTP callbacks
        // and the client thread report to it by code: 200 for categories, 100 for instructions and
        // 291 for a reply.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 200) {
                    // msg.obj is the same kind_list object that getIndexCategory filled, and the
                    // names are appended to whatever kind_list_name already holds.
                    kind_list = (List<IndexCategoty>) msg.obj;
                    for (int i = 0; i < kind_list.size(); i++) {
                        IndexCategoty kind = kind_list.get(i);
                        String kinf_name = kind.getKind_name();
                        kind_list_name.add(kinf_name);
                    }
                    // 建立Adapter并且绑定数据源
                    kind_adapter = new ArrayAdapter(ProtocolActivity.this, R.layout.station_spinner_item,
                            R.id.station_spinner_item, kind_list_name);
                    kind_spinner.setAdapter(kind_adapter);
                    // Setting the adapter makes the Spinner report position 0, so the first
                    // category's instructions are requested without any user action.
                    kind_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            String name = kind_adapter.getItem(position);
                            // Names are matched ignoring case, and the last match wins; if no name
                            // matches, -1 is posted as the type id.
                            int kind_id = -1;
                            for (int i = 0; i < kind_list.size(); i++) {
                                if (kind_list.get(i).getKind_name().equalsIgnoreCase(name)) {
                                    kind_id = kind_list.get(i).getKind_id();
                                }
                            }
                            getIndexOfCategory(kind_id);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            kind_spinner.setSelection(0);
                        }
                    });
                } else if (msg.what == 100) {
                    // This is the list object that getIndexOfCategory filled; the name list is
                    // cleared first so that only the current category's instructions are shown.
                    instruc_list = (List<Instruct>) msg.obj;
                    instruc_list_name.clear();
                    for (int i = 0; i < instruc_list.size(); i++) {
                        Instruct instruct = instruc_list.get(i);
                        String instruct_name = instruct.getName();
                        instruc_list_name.add(instruct_name);
                    }
                    // 建立Adapter并且绑定数据源
                    instruct_adapter = new ArrayAdapter(ProtocolActivity.this, R.layout.station_spinner_item,
                            R.id.station_spinner_item, instruc_list_name);
                    instruc_spinner.setAdapter(instruct_adapter);
                    instruc_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Setting an adapter makes the Spinner report an initial selection.
                            // It is not skipped, so the first instruction, already selected and
                            // not reported again when picked, is loaded and can be sent.
                            if (isFirstSelect == true) {
                                isFirstSelect = false;
                            } else {
                                String instruct_name = instruct_adapter.getItem(position);
                                // Names are compared exactly; if several instructions share a
                                // name, the last one's content ends up in hex_content and the send
                                // field.
                                for (int i = 0; i < instruc_list.size(); i++) {
                                    if (instruc_list.get(i).getName().equals(instruct_name)) {
                                        hex_content = instruc_list.get(i).getContent();
                                        // Empty content keeps the previous instruction's decoded
                                        // text in String_content.
                                        if (!hex_content.equalsIgnoreCase("")) {
                                            String_content = hexStr2Str(hex_content);
                                        }
                                        // If neither radio button is checked, the send field keeps
                                        // its old text.
                                        if (rgWay.getCheckedRadioButtonId() == rb_hex.getId()) {
                                            send_ed.setText(hex_content);
                                        } else if (rgWay.getCheckedRadioButtonId() == rb_string.getId()) {
                                            send_ed.setText(String_content);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }

                    });

                } else if (msg.what == 291) {
                    // This local shadows the field of the same name. The reply is expected to be a
                    // 15-character prefix followed by hex; for example, a 15-character prefix
                    // followed by "48 65" gives hex "48 65", which is shown as text "He".
                    String hex1_content = msg.obj.toString();
                    try {
                        // A reply shorter than 15 characters throws here; a non-hex pair throws
                        // inside hexStr2Str after hex_time and hex are already updated. Either
                        // way, the catch shows a toast and leaves the receive field unchanged.
                        hex_time = hex1_content.substring(0, 15);
                        hex = hex1_content.substring(15);
                        if (!hex1_content.equalsIgnoreCase("")) {
                            String_content1 = hexStr2Str(hex);
                        }
                        if (rg.getCheckedRadioButtonId() == rb_hex1.getId()) {
                            receive_ed.setText(hex_time + hex);
                        } else if (rg.getCheckedRadioButtonId() == rb_string1.getId()) {
                            receive_ed.setText(hex_time + String_content1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                         Toast.makeText(ProtocolActivity.this,"服务器无响应！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
       // The handler is assigned only after initSpinner has started the category request, so that
       // request's success callback relies on the handler being set by the time it runs.
       clientThread = new ClientThread(handler);
        new Thread(clientThread).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭指令连接，结束它的线程
        clientThread.close();
    }

    /**
     * Looks up the views and wires both radio groups. Toggling a group redraws the field from the
     * stored strings rather than converting its current text, so manual edits in either field are
     * lost on a toggle.
     */
    private void initView() {
        // 关于用户
        userBtn = (Button) findViewById(R.id.user_btn);
        userBtn.setOnClickListener(this);
        station_name = (TextView) findViewById(R.id.tv_station_name);
        station_spinner = (Spinner) findViewById(R.id.station_spinner);
        kind_spinner = (Spinner) findViewById(R.id.kind_spinner);
        instruc_spinner = (Spinner) findViewById(R.id.order_spinner);
        send_ed = (EditText) findViewById(R.id.send_edit);
        receive_ed = (EditText) findViewById(R.id.receive_edit);
        send_data = (Button) findViewById(R.id.send_data);
        send_data.setOnClickListener(this);
        rgWay = (RadioGroup) findViewById(R.id.rgWay);
        rb_hex = (RadioButton) findViewById(R.id.hex);
        rb_string = (RadioButton) findViewById(R.id.string);
        rgWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_hex.getId()) {
                    send_ed.setText(hex_content);
                }
                if (checkedId == rb_string.getId()) {
                    send_ed.setText(String_content);
                }
            }
        });
        rg = (RadioGroup) findViewById(R.id.rg);
        rb_hex1 = (RadioButton) findViewById(R.id.hex1);
        rb_string1 = (RadioButton) findViewById(R.id.string1);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_hex1.getId()) {
                    receive_ed.setText(hex_time + hex);
                }
                if (checkedId == rb_string1.getId()) {
                    receive_ed.setText(hex_time + String_content1);
                }
            }
        });
    }

    /**
     * 初始化侧面菜单滑动
     */
    private void initSlid() {
        // Left menu, opened by dragging from the screen margin. Its behind view does not scroll,
        // because the scale is 0, and it fades by 0.35 of the way.
        slid = new SlidingMenu(this);
        slid.setMode(SlidingMenu.LEFT);
        slid.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slid.setShadowWidthRes(R.dimen.shadow_width);
        slid.setShadowDrawable(R.drawable.shadow);
        slid.setBehindOffsetRes(R.dimen.slidmenu_offset);
        slid.setFadeDegree(0.35f);
        slid.setBehindScrollScale(0.0f);
        slid.attachToActivity(ProtocolActivity.this, SlidingMenu.SLIDING_WINDOW);
        slid.setMenu(R.layout.fragment_slidmenu);
        slid.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {

            @SuppressLint("NewApi")
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                canvas.drawColor(getResources().getColor(R.color.gray_white));
                // The menu is stretched horizontally from its left edge by the open fraction; at
                // percentOpen 0.5 it is drawn at half width over a gray fill.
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

        // This logout button sits inside the sliding-menu layout and is handled by the R.id.user
        // case.
        Button quit = (Button) findViewById(R.id.user);
        quit.setOnClickListener(this);

    }

    /**
     * 为相应控件设置点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_btn:
                // The same button both opens and closes the menu, depending on its current state.
                if (slid.isMenuShowing()) {
                    slid.showContent();
                } else {
                    slid.showMenu();
                }
                break;
            case R.id.user:
                // Both ids are reset to -1 before returning to login, which marks that no user is
                // signed in.
                myApplication.setGroupId(-1);//注销用户后修改组id与用户id的值
                myApplication.setUserId(-1);
                Intent intent4 = new Intent(this, LoginActivity.class);
                startActivity(intent4);
                finish();
                finish();
                break;
            case R.id.send_data:
                try {
                    // The stored hex form of the chosen instruction is always sent, whichever
                    // display format is checked, and edits made in the send field are not sent.
                    // Without a connection nothing is sent and the user is told so.
                    Message msg = new Message();
                    // 837 is the code this screen uses for outgoing data on the client thread's
                    // handler.
                    msg.what = 837;
                    msg.obj = hex_content;
                    clientThread.revHandler.sendMessage(msg);
                    // Clearing the field means only the reply to this send will appear in it.
                    receive_ed.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ProtocolActivity.this, "服务器无响应！", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.linear_first:
                // Each menu entry starts its screen and finishes this one; the protocol entry also
                // does this, so it reopens this screen with fresh state.
                Intent intent2 = new Intent(this, MainActivity.class);
                startActivity(intent2);
                this.finish();
                break;
            case R.id.linear_map:
                Intent intent = new Intent(this, MapActivity.class);
                startActivity(intent);
                this.finish();
                break;
            case R.id.linear_data:
                Intent intent7 = new Intent(this, DataActivity.class);
                startActivity(intent7);
                this.finish();
                break;
            case R.id.linear_set:
                Intent intent5 = new Intent(this, WarningActivity.class);
                startActivity(intent5);
                this.finish();
                break;
            case R.id.linear_notice:
                Intent intent6 = new Intent(this, NoticeActivity.class);
                startActivity(intent6);
                this.finish();
                break;
            case R.id.linear_protocol:
                Intent intent8 = new Intent(this, ProtocolActivity.class);
                startActivity(intent8);
                this.finish();
                break;
            case R.id.linear_help:
                Intent intent3 = new Intent(this, HelpActivity.class);
                startActivity(intent3);
                this.finish();
                break;
        }
    }

    /**
     * Posts the category id as typeid. When result is "0", it parses cmds into instruc_list and
     * hands that list to the handler as code 100. Other results show a toast; HTTP failures and
     * JSON errors only print a stack trace, so the instruction spinner keeps its old items.
     */
    private void getIndexOfCategory(int id) {
        String url1 = ServerURL.serverURL+"/Protocol/GetCmdsList";
        AbRequestParams params = new AbRequestParams();
        params.put("typeid", String.valueOf(id));
        abHttpUtil.post(url1, params, new AbStringHttpResponseListener() {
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
            public void onSuccess(int statusCode, String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String result = jsonObject.getString("result");
                    if (result.equalsIgnoreCase("0")) {
                        // getString also returns a JSON array as its text, so new JSONArray parses
                        // cmds whether the server sends an array or a string holding one.
                        String cmds = jsonObject.getString("cmds");
                        JSONArray jsonArray = new JSONArray(cmds);
                        // The list is cleared before parsing, so a JSON error partway through
                        // leaves it partly filled, with no message sent to the handler.
                        instruc_list.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            Instruct instruct = new Instruct();
                            instruct.setId(jsonObject2.getInt("Id"));
                            instruct.setName(jsonObject2.getString("Name"));
                            instruct.setContent(jsonObject2.getString("Content"));

                            instruc_list.add(instruct);
                        }

                        Message msg = new Message();
                        msg.what = 100;
                        msg.obj = instruc_list;
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(ProtocolActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the station spinner from the application's station list; its selection listener does
     * nothing. It then starts the category request, which drives the category and instruction
     * spinners.
     */
    private void initSpinner() {
        station_adapter = new ArrayAdapter(this, R.layout.station_spinner_item, R.id.station_spinner_item,
                getStationName());
        station_spinner.setAdapter(station_adapter);
        station_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        getIndexCategory();
    }

    /**
     * Unlike the instruction request, this one does not clear kind_list, so parsed categories are
     * appended to what it already holds.
     */
    private void getIndexCategory() {
        String url = ServerURL.serverURL+"/Protocol/GetCmdTypeList";
        abHttpUtil.post(url, new AbStringHttpResponseListener() {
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
            public void onSuccess(int statusCode, String str) {
                try {

                    JSONObject jsonObject = new JSONObject(str);
                    String result = jsonObject.getString("result");
                    // result is compared as text, and only "0" counts as success.
                    if (result.equalsIgnoreCase("0")) {
                        String cmdtype = jsonObject.getString("cmdtype");
                        JSONArray jsonArray = new JSONArray(cmdtype);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            IndexCategoty kind = new IndexCategoty();
                            kind.setKind_id(jsonObject2.getInt("Id"));
                            kind.setKind_name(jsonObject2.getString("Name"));

                            kind_list.add(kind);
                        }
                        Message msg = new Message();
                        msg.what = 200;
                        msg.obj = kind_list;
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(ProtocolActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Appends every station name to name_list and returns that same list, which the station
     * adapter then shows.
     */
    public List<String> getStationName() {
        list = myApplication.getLists();
        for (int i = 0; i < list.size(); i++) {
            Station station = list.get(i);
            String station_name = station.getName();
            name_list.add(station_name);
        }
        return name_list;
    }

    // 将十六进制字符串（可含空格）按字节转换为字符串
    public static String hexStr2Str(String hexStr) {
        // Only spaces are removed, so tabs or line breaks between digits make the parse below
        // throw.
        String newString = hexStr.replace(" ", "");
        String temp = "";
        // Worked example: "48 65 6C" becomes "48656C" after dropping spaces, then the pairs 0x48,
        // 0x65, 0x6C become "Hel". An odd trailing digit is ignored, and a non-hex pair throws
        // NumberFormatException. Each pair becomes the char of the same value, so 0xC8 is 0x00C8.
        for (int i = 0; i < newString.length() / 2; i++) {
            temp += (char) (Integer.valueOf(newString.substring(2 * i, 2 * i + 2), 16).intValue());
        }
        return temp;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends the task to the background instead of finishing the activity, so the
        // client thread keeps running. Returning true consumes the key, and other keys get the
        // default handling.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}

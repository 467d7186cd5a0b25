/*
 * Shows one of three device-sharing lists, picked by the "SELECT_ITEM_POSITION" intent extra: 0
 * lists owned devices that can be shared, 1 lists devices shared with this account, and 2 lists
 * devices this account has shared out. On create it reads the stored account id and password and
 * posts JSON requests asynchronously, and each response Handler parses a JSON array into a group
 * of index-aligned parallel string lists. dealDevice then filters those lists, and updateListView
 * copies their names into the adapter's list. A tap records the row position and opens a dialog.
 * Dialog results return as prefixed strings to DialogHandler, which sends the matching request,
 * and NoHandler shows a toast and reruns update to reload.
 */
package com.example.lee.switchs.Share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lee.switchs.R;
import com.example.lee.switchs.Tools.ActionBar.CustomActionBar;
import com.example.lee.switchs.Tools.Adapter.ActivityManager;
import com.example.lee.switchs.Tools.DataDeal.PopData;
import com.example.lee.switchs.Tools.Dialog.DialogDevicName;
import com.example.lee.switchs.Tools.Dialog.DialogError;
import com.example.lee.switchs.Tools.Dialog.DialogOneLab;
import com.example.lee.switchs.Tools.Dialog.DialogShareEdit;
import com.example.lee.switchs.Tools.Dialog.DialogWarning;
import com.example.lee.switchs.Tools.Internet.HttpJson;
import com.example.lee.switchs.Tools.ListView.ListShareAdapter;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private CustomActionBar customActionBar;
    private PopData popData;

    private ListView listShare;
    private ListShareAdapter listAdapter;

    /**
     * Mode taken from the intent: 0, 1 or 2 selects which requests, list source, adapter label and
     * tap dialog are used; any other value matches no branch anywhere.
     */
    private int SELECT_ITEM_POSITION;
    private String TITLE;
    /**
     * Row index of the last tapped item, later used by DialogHandler to index whichever parallel
     * list group backs the current mode.
     */
    private int selectPosition;

    /**
     * Devices this account has shared out (mode 2), filled from the SHARING response; all eight
     * lists in this group are index-aligned, one entry per JSON object.
     */
    private ArrayList<String> deviceSharingUniqueIdShare;
    private ArrayList<String> deviceSharingUniqueIdShared;
    private ArrayList<String> deviceSharingNameArray;
    private ArrayList<String> deviceSharingStateArray;
    private ArrayList<String> deviceSharingMenuArray;
    private ArrayList<String> deviceSharingMacArray;
    private ArrayList<String> deviceSharingIpArray;
    private ArrayList<String> deviceSharingFlagDeviceWayArray;

    /**
     * Entries from the SHARED response; in mode 1 this group is pruned of devices already owned,
     * and its row index is used when saving a device.
     */
    private ArrayList<String> deviceSharedUniqueIdShare;
    private ArrayList<String> deviceSharedUniqueIdShared;
    private ArrayList<String> deviceSharedNameArray;
    private ArrayList<String> deviceSharedStateArray;
    private ArrayList<String> deviceSharedMenuArray;
    private ArrayList<String> deviceSharedMacArray;
    private ArrayList<String> deviceSharedIpArray;
    private ArrayList<String> deviceSharedFlagDeviceWayArray;

    /**
     * Owned devices from the POPE response; in mode 0 this group is pruned of devices whose MAC
     * appears in the SHARED response before being listed.
     */
    private ArrayList<String> myDeviceNameArray;
    private ArrayList<String> myDeviceStateArray;
    private ArrayList<String> myDeviceMenuArray;
    private ArrayList<String> myDeviceMacArray;
    private ArrayList<String> myDeviceIpArray;
    private ArrayList<String> myDeviceFlagDeviceWayArray;

    /**
     * A copy of the owned devices taken from the same POPE response, never pruned by dealDevice,
     * so mode 1 can compare against every owned MAC.
     */
    private ArrayList<String> tempShareNameArray;
    private ArrayList<String> tempShareStateArray;
    private ArrayList<String> tempShareMenuArray;
    private ArrayList<String> tempShareMacArray;
    private ArrayList<String> tempShareIpArray;
    private ArrayList<String> tempShareFlagDeviceWayArray;

    /**
     * Display strings for the list; updateListView clears and refills this same list object and
     * then notifies the adapter rather than building a new adapter.
     */
    private ArrayList<String> deviceNameArray;

    /**
     * Each request names the Handler that receives its response; the handlers are created with the
     * activity, so handleMessage runs on the thread whose Looper was current then, which lets them
     * touch views.
     */
    private Handler sharingHandler = new DeviceSharingHandler();
    private Handler sharedHandler = new DeviceSharedHandler();
    private Handler shareHandler = new DeviceShareHandler();
    private Handler dialogHandler = new DialogHandler();
    private Handler noHandler = new NoHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // Registered here and removed in onDestroy, so the two calls stay paired over the
        // activity's lifetime.
        ActivityManager.addActivity(this);

        // 接收intent //
        final Intent it = getIntent();
        // Without the extra the default 1000 matches none of the modes, so no adapter is created
        // and update sends no request.
        SELECT_ITEM_POSITION = it.getIntExtra("SELECT_ITEM_POSITION", 1000);
        TITLE = it.getStringExtra("TITLE");

        // 初始化 //
        actionBar = getSupportActionBar();
        customActionBar = new CustomActionBar();
        // The action bar starts with the "UpdateActionBar" argument; updateListView switches it to
        // "NormalActionBar" once a response has been shown.
        customActionBar.resetActionBar("UpdateActionBar", "other", this, actionBar, TITLE);
        popData = new PopData();

        deviceSharingUniqueIdShare = new ArrayList<String>();
        deviceSharingUniqueIdShared = new ArrayList<String>();
        deviceSharingNameArray = new ArrayList<String>();
        deviceSharingStateArray = new ArrayList<String>();
        deviceSharingMenuArray = new ArrayList<String>();
        deviceSharingMacArray = new ArrayList<String>();
        deviceSharingIpArray = new ArrayList<String>();
        deviceSharingFlagDeviceWayArray = new ArrayList<String>();

        deviceSharedUniqueIdShare = new ArrayList<String>();
        deviceSharedUniqueIdShared = new ArrayList<String>();
        deviceSharedNameArray = new ArrayList<String>();
        deviceSharedStateArray = new ArrayList<String>();
        deviceSharedMenuArray = new ArrayList<String>();
        deviceSharedMacArray = new ArrayList<String>();
        deviceSharedIpArray = new ArrayList<String>();
        deviceSharedFlagDeviceWayArray = new ArrayList<String>();

        myDeviceNameArray = new ArrayList<String>();
        myDeviceStateArray = new ArrayList<String>();
        myDeviceMenuArray = new ArrayList<String>();
        myDeviceMacArray = new ArrayList<String>();
        myDeviceIpArray = new ArrayList<String>();
        myDeviceFlagDeviceWayArray = new ArrayList<String>();

        tempShareNameArray = new ArrayList<String>();
        tempShareStateArray = new ArrayList<String>();
        tempShareMenuArray = new ArrayList<String>();
        tempShareMacArray = new ArrayList<String>();
        tempShareIpArray = new ArrayList<String>();
        tempShareFlagDeviceWayArray = new ArrayList<String>();

        // 列表 //
        listShare = findViewById(R.id.list_share);
        ListClick listClick = new ListClick();
        listShare.setOnItemClickListener(listClick);

        deviceNameArray = new ArrayList<String>();
        // The adapter has to exist before update, because response handlers call updateListView,
        // which calls notifyDataSetChanged on it.
        setListView();
        update();
    }

    private void update() {

        ArrayList<String> userInfoArray;
        // Stored account data is read by position: index 0 is the account id and index 1 the
        // password; with an empty list nothing is requested.
        userInfoArray = popData.popStringList(this, ConstantValue.USER_INFO_ARRAY);
        if(userInfoArray.size() > 0){
            String unique_id = userInfoArray.get(0);
            String password = userInfoArray.get(1);
            // 激活post请求
            HttpJson httpJson = new HttpJson();
            JSONObject jsonObjectS;
            try {
                // Modes 0 and 1 send the same two requests, SHARED and POPE, and differ only in
                // how dealDevice filters and which group updateListView lists. The two responses
                // can arrive in either order, and each runs dealDevice, so the filtering is
                // complete only after both have arrived.
                if (SELECT_ITEM_POSITION == 0) {
                    // 我分享了
                    jsonObjectS = new JSONObject();
                    jsonObjectS.put("flag", "SHARED");
                    jsonObjectS.put("unique_id_share", unique_id);
                    httpJson.asyncPost(sharedHandler, ConstantValue.URL_DEVICE_SHARED, jsonObjectS.toString());
                    // 我拥有的设备
                    jsonObjectS = new JSONObject();
                    jsonObjectS.put("flag", "POPE");
                    jsonObjectS.put("unique_id", unique_id);
                    jsonObjectS.put("password", password);
                    httpJson.asyncPost(shareHandler, ConstantValue.URL_DEVICE_POP, jsonObjectS.toString());
                }else if(SELECT_ITEM_POSITION == 1){
                    // 他人分享 = 我接受
                    jsonObjectS = new JSONObject();
                    jsonObjectS.put("flag", "SHARED");
                    jsonObjectS.put("unique_id_share", unique_id);
                    httpJson.asyncPost(sharedHandler, ConstantValue.URL_DEVICE_SHARED, jsonObjectS.toString());
                    // 我拥有的设备
                    jsonObjectS = new JSONObject();
                    jsonObjectS.put("flag", "POPE");
                    jsonObjectS.put("unique_id", unique_id);
                    jsonObjectS.put("password", password);
                    httpJson.asyncPost(shareHandler, ConstantValue.URL_DEVICE_POP, jsonObjectS.toString());
                }else if(SELECT_ITEM_POSITION == 2){
                    // 取消分享 = 我的分享
                    jsonObjectS = new JSONObject();
                    jsonObjectS.put("flag", "SHARING");
                    jsonObjectS.put("unique_id_share", unique_id);
                    httpJson.asyncPost(sharingHandler, ConstantValue.URL_DEVICE_SHARING, jsonObjectS.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 用于ActionBar //
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the activity; other items fall through to the superclass, whose
        // result is returned unchanged.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                // 其他菜单项交给父类处理
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
    }

    class ListClick implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            selectPosition = position;
            if(SELECT_ITEM_POSITION == 0){
                DialogShareEdit dialogShareEdit = new DialogShareEdit();
                dialogShareEdit.dialogSingleEditFunc(ShareActivity.this, dialogHandler, "分享设备", "请输入分享的账号");
            }else if(SELECT_ITEM_POSITION == 1){
                DialogOneLab dialogOneLab = new DialogOneLab();
                dialogOneLab.dialogOneLabFunc(ShareActivity.this, dialogHandler, "添加设备", "添加分享给我的设备？");
            } else if(SELECT_ITEM_POSITION == 2){
                DialogWarning dialogWarning = new DialogWarning();
                dialogWarning.dialogWarningFunc(ShareActivity.this, dialogHandler, R.drawable.warn, "取消分享", "取消已分享的设备", "确定取消？");
            }
        }
    }

    // listView处理 //
    private void setListView(){
        // Both the initial setup and every refresh reuse deviceNameArray, so clearing it here
        // starts the list empty until a response arrives.
        deviceNameArray.clear();
        if(SELECT_ITEM_POSITION == 0){
            listAdapter = new ListShareAdapter(this, deviceNameArray, "分享他人");
        }else if(SELECT_ITEM_POSITION == 1){
            listAdapter = new ListShareAdapter(this, deviceNameArray, "接受分享");
        } else if(SELECT_ITEM_POSITION == 2){
            listAdapter = new ListShareAdapter(this, deviceNameArray, "取消分享");
        }
        listShare.setAdapter(listAdapter);
    }

    // 更新 //
    private void updateListView() {
        // Rebuilds the display strings from the group that matches the mode, so row i always
        // corresponds to index i of that group, which DialogHandler relies on through
        // selectPosition.
        customActionBar.resetActionBar("NormalActionBar", "other", this, actionBar, TITLE);
        deviceNameArray.clear();
        if (SELECT_ITEM_POSITION == 0) {
            // 我的分享
            for (int i = 0; i < myDeviceNameArray.size(); i++){
                deviceNameArray.add(myDeviceNameArray.get(i));
            }
        }else if(SELECT_ITEM_POSITION == 1){
            // 我接受的
            for (int i = 0; i < deviceSharedNameArray.size(); i++){
                deviceNameArray.add(deviceSharedNameArray.get(i));
            }
        } else if(SELECT_ITEM_POSITION == 2){
            // 记录分享出去的设备
            for (int i = 0; i < deviceSharingNameArray.size(); i++){
                // Mode 2 rows show the device name and the receiving account on two lines, for
                // example name "Lamp" and recipient "user01" give "Lamp\n分享给：user01".
                deviceNameArray.add(deviceSharingNameArray.get(i) + "\n分享给：" + deviceSharingUniqueIdShared.get(i));
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    // 处理设备 //
    private void dealDevice(){
        // Works on the lists filled so far by the SHARED and POPE responses and always ends by
        // refreshing the displayed list.
        if(SELECT_ITEM_POSITION == 0){
            // 我的分享，将分享的设备从原设备处去掉
            for(int i = myDeviceMacArray.size() - 1; i >= 0; i--){
                for(int j = 0; j < deviceSharedMacArray.size(); j++){
                    if(myDeviceMacArray.get(i).equals(deviceSharedMacArray.get(j))){
                        myDeviceNameArray.remove(i);
                        myDeviceStateArray.remove(i);
                        myDeviceMenuArray.remove(i);
                        myDeviceMacArray.remove(i);
                        myDeviceIpArray.remove(i);
                        myDeviceFlagDeviceWayArray.remove(i);
                        // One match is enough to drop the row; the break stops the inner loop from
                        // reading index i after it has been removed.
                        break;
                    }
                }
            }
        }else if(SELECT_ITEM_POSITION == 1){
            // 我接受的，已有设备的
            for(int i = deviceSharedMacArray.size() - 1; i >= 0; i--){
                for(int j = 0; j < tempShareMacArray.size(); j++){
                    if(deviceSharedMacArray.get(i).equals(tempShareMacArray.get(j))){
                        deviceSharedNameArray.remove(i);
                        deviceSharedStateArray.remove(i);
                        deviceSharedMenuArray.remove(i);
                        deviceSharedMacArray.remove(i);
                        deviceSharedIpArray.remove(i);
                        deviceSharedFlagDeviceWayArray.remove(i);
                        break;
                    }
                }
            }
        }
        updateListView();
    }

    // 处理子线程信息（字符串）//
    class DeviceSharingHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
                super.handleMessage(msg);
                // An empty response leaves the previous lists and display untouched; a non-empty
                // one replaces the whole group.
                String recString = msg.obj.toString();
                if(recString.length() > 0){
                    deviceSharingUniqueIdShare.clear();
                    deviceSharingUniqueIdShared.clear();
                    deviceSharingNameArray.clear();
                    deviceSharingStateArray.clear();
                    deviceSharingMenuArray.clear();
                    deviceSharingMacArray.clear();
                    deviceSharingIpArray.clear();
                    deviceSharingFlagDeviceWayArray.clear();

                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(recString);
                        // A JSONException on any element stops parsing there, keeping the entries
                        // already added, and the list is still refreshed below.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            deviceSharingUniqueIdShare.add(jsonObject.getString("unique_id_share"));
                            deviceSharingUniqueIdShared.add(jsonObject.getString("unique_id_shared"));
                            deviceSharingNameArray.add(jsonObject.getString("device_name"));
                            deviceSharingStateArray.add(jsonObject.getString("device_state"));
                            deviceSharingMenuArray.add(jsonObject.getString("device_way"));
                            deviceSharingMacArray.add(jsonObject.getString("device_mac"));
                            deviceSharingIpArray.add(jsonObject.getString("device_ip"));
                            deviceSharingFlagDeviceWayArray.add(jsonObject.getString("flag_device_way"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Mode 2 needs no filtering, so this response goes straight to the display
                    // instead of through dealDevice.
                    updateListView();
                }
        }
    }

    class DeviceSharedHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            String recString = msg.obj.toString();
            if(recString.length() > 0){
                deviceSharedUniqueIdShare.clear();
                deviceSharedUniqueIdShared.clear();
                deviceSharedNameArray.clear();
                deviceSharedStateArray.clear();
                deviceSharedMenuArray.clear();
                deviceSharedMacArray.clear();
                deviceSharedIpArray.clear();
                deviceSharedFlagDeviceWayArray.clear();

                JSONArray jsonArray = null;
                try {
                    // Same parsing as the sharing handler; all eight fields are read from each
                    // object, so a missing key ends the loop at that object.
                    jsonArray = new JSONArray(recString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        deviceSharedUniqueIdShare.add(jsonObject.getString("unique_id_share"));
                        deviceSharedUniqueIdShared.add(jsonObject.getString("unique_id_shared"));
                        deviceSharedNameArray.add(jsonObject.getString("device_name"));
                        deviceSharedStateArray.add(jsonObject.getString("device_state"));
                        deviceSharedMenuArray.add(jsonObject.getString("device_way"));
                        deviceSharedMacArray.add(jsonObject.getString("device_mac"));
                        deviceSharedIpArray.add(jsonObject.getString("device_ip"));
                        deviceSharedFlagDeviceWayArray.add(jsonObject.getString("flag_device_way"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Logs the owned MACs held at the time this response arrives, which may still be
                // empty if the POPE response has not come back yet.
                for(int i = 0; i < myDeviceMacArray.size(); i++){
                    Log.e("geiwod", myDeviceMacArray.get(i));
                }
                // Filtering runs here as well as in the owned-device handler, so whichever
                // response comes last applies the filter to complete data.
                dealDevice();
            }
        }
    }

    class DeviceShareHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            String recString = msg.obj.toString();
            if(recString.length() > 0){
                myDeviceNameArray.clear();
                myDeviceStateArray.clear();
                myDeviceMenuArray.clear();
                myDeviceMacArray.clear();
                myDeviceIpArray.clear();
                myDeviceFlagDeviceWayArray.clear();

                tempShareNameArray.clear();
                tempShareStateArray.clear();
                tempShareMenuArray.clear();
                tempShareMacArray.clear();
                tempShareIpArray.clear();
                tempShareFlagDeviceWayArray.clear();

                JSONArray jsonArray = null;
                try {
                    // Each object is added to both the owned group and the tempShare copy, so the
                    // two start identical before dealDevice prunes the owned group in mode 0.
                    jsonArray = new JSONArray(recString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        myDeviceNameArray.add(jsonObject.getString("device_name"));
                        myDeviceStateArray.add(jsonObject.getString("device_state"));
                        myDeviceMenuArray.add(jsonObject.getString("device_way"));
                        myDeviceMacArray.add(jsonObject.getString("device_mac"));
                        myDeviceIpArray.add(jsonObject.getString("device_ip"));
                        myDeviceFlagDeviceWayArray.add(jsonObject.getString("flag_device_way"));

                        tempShareNameArray.add(jsonObject.getString("device_name"));
                        tempShareStateArray.add(jsonObject.getString("device_state"));
                        tempShareMenuArray.add(jsonObject.getString("device_way"));
                        tempShareMacArray.add(jsonObject.getString("device_mac"));
                        tempShareIpArray.add(jsonObject.getString("device_ip"));
                        tempShareFlagDeviceWayArray.add(jsonObject.getString("flag_device_way"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dealDevice();
            }
        }
    }

    // 弹出框处理 //
    class DialogHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // Dialog results and the account-verification response all arrive here as strings that
            // start with a tag; the branches below dispatch on that tag, and several strip a
            // four-character tag with substring(4).
            String recString = msg.obj.toString();
            Log.e("recString", recString);
            // The share dialog's text after the tag is the target account, for example
            // "分享设备user01" verifies "user01"; the verification response is posted back to this
            // same handler, where it arrives as EXIT or NONO.
            if(recString.startsWith("分享设备")){
                // 验证要分享的账号是否存在
                ArrayList<String> userInfoArray;
                userInfoArray = popData.popStringList(ShareActivity.this, ConstantValue.USER_INFO_ARRAY);
                if(userInfoArray.size() > 0){
                    // 激活post请求
                    HttpJson httpJson = new HttpJson();
                    JSONObject jsonObject;
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("flag", "VERI");
                        jsonObject.put("unique_id", recString.substring(4));
                        httpJson.asyncPost(dialogHandler, ConstantValue.URL_USER_VERIFY, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else if(recString.startsWith("添加设备")){
                // 添加设备
                DialogDevicName dialogDevicName = new DialogDevicName();
                dialogDevicName.dialogSingleEditFunc(ShareActivity.this, dialogHandler, "设备名称", "请设置设备名称");
            }else if(recString.startsWith("DELA")){
                // 取消分享
                ArrayList<String> userInfoArray;
                userInfoArray = popData.popStringList(ShareActivity.this, ConstantValue.USER_INFO_ARRAY);
                if(userInfoArray.size() > 0){
                    String unique_id = userInfoArray.get(0);
                    // 激活post请求
                    HttpJson httpJson = new HttpJson();
                    JSONObject jsonObject;
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("flag", "CANCEL_SHARE");
                        jsonObject.put("unique_id_share", unique_id);
                        // Uses the tapped row of the sharing group, which lines up with the
                        // display because mode 2 lists that group in the same order.
                        jsonObject.put("unique_id_shared", deviceSharingUniqueIdShared.get(selectPosition));
                        jsonObject.put("device_mac", deviceSharingMacArray.get(selectPosition));
                        httpJson.asyncPost(noHandler, ConstantValue.URL_CANCEL_SHARE, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else if(recString.startsWith("设备名称")){
                // 保存设备
                ArrayList<String> userInfoArray;
                userInfoArray = popData.popStringList(ShareActivity.this, ConstantValue.USER_INFO_ARRAY);
                if(userInfoArray.size() > 0){
                    String unique_id = userInfoArray.get(0);
                    String password = userInfoArray.get(1);
                    // 激活post请求
                    HttpJson httpJson = new HttpJson();
                    JSONObject jsonObject;
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("flag", "SAVE");
                        jsonObject.put("unique_id", unique_id);
                        jsonObject.put("password", password);
                        // The typed name follows the four-character tag; the other fields come
                        // from the tapped row of the filtered shared group, which matches the
                        // displayed order in mode 1.
                        jsonObject.put("device_name", recString.substring(4));
                        jsonObject.put("device_state", deviceSharedStateArray.get(selectPosition));
                        jsonObject.put("device_way", deviceSharedMenuArray.get(selectPosition));
                        jsonObject.put("device_mac", deviceSharedMacArray.get(selectPosition));
                        jsonObject.put("device_ip", deviceSharedIpArray.get(selectPosition));
                        jsonObject.put("flag_device_way", deviceSharedFlagDeviceWayArray.get(selectPosition));
                        httpJson.asyncPost(noHandler, ConstantValue.URL_DEVICE_SAVE, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else if(recString.startsWith("EXIT")){
                // 账号存在，添加分享
                ArrayList<String> userInfoArray;
                userInfoArray = popData.popStringList(ShareActivity.this, ConstantValue.USER_INFO_ARRAY);
                if(userInfoArray.size() > 0){
                    String unique_id = userInfoArray.get(0);
                    // 激活post请求
                    HttpJson httpJson = new HttpJson();
                    JSONObject jsonObject;
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("flag", "ADD_SHARE");
                        jsonObject.put("unique_id_share", unique_id);
                        // The account that passed verification follows the tag, for example
                        // "EXITuser01" shares with "user01"; the device fields come from the
                        // tapped row of the pruned owned group shown in mode 0.
                        jsonObject.put("unique_id_shared", recString.substring(4));
                        jsonObject.put("device_name", myDeviceNameArray.get(selectPosition));
                        jsonObject.put("device_state", myDeviceStateArray.get(selectPosition));
                        jsonObject.put("device_way", myDeviceMenuArray.get(selectPosition));
                        jsonObject.put("device_mac", myDeviceMacArray.get(selectPosition));
                        jsonObject.put("device_ip", myDeviceIpArray.get(selectPosition));
                        jsonObject.put("flag_device_way", myDeviceFlagDeviceWayArray.get(selectPosition));
                        httpJson.asyncPost(noHandler, ConstantValue.URL_ADD_SHARE, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if(recString.startsWith("NONO")){
                // 未找到
                DialogError dialogError = new DialogError();
                dialogError.dialogErrorFunc(ShareActivity.this, "分享错误", "该账号不存在，请重新输入");
            }
        };
    }

    // 操作完成后提示并刷新 //
    class NoHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // Every completed change posts its response here; the content is ignored, a toast is
            // shown, and update reloads the lists so the display reflects the change.
            Toast.makeText(ShareActivity.this, "已完成操作", Toast.LENGTH_SHORT).show();
            update();
        };
    }

}

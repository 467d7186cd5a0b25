/*
 * Shows the user's devices as a list and keeps that list in step with a server and with the
 * devices themselves. On start and on pull-to-refresh it posts the stored user id and password to
 * the device-list URL. GetDeviceHandler parses the JSON reply, replaces six stored parallel lists
 * (name, state, menu, MAC, IP, way) and redraws the list. updateUI then asks devices for their
 * status by position through SendToMcu, and CommunicationHandler marks replying devices online and
 * moves on to the next position. A scanned code leads to a name dialog and a server check whose
 * reply appends one new offline device, while a version check at launch can offer an APK download.
 */
package com.example.lee.switchs;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baoyz.widget.PullRefreshLayout;
import com.example.lee.switchs.AddDevice.AddDeviceActivity;
import com.example.lee.switchs.Device.Device24Activity;
import com.example.lee.switchs.Introduce.IntroduceActivity;
import com.example.lee.switchs.Menu.MenuActivity;
import com.example.lee.switchs.Share.MyShareActivity;
import com.example.lee.switchs.Tools.ActionBar.CustomActionBar;
import com.example.lee.switchs.Tools.Adapter.ActivityManager;
import com.example.lee.switchs.Tools.Adapter.ListViewAdapter;
import com.example.lee.switchs.Tools.DataDeal.DeleteData;
import com.example.lee.switchs.Tools.DataDeal.PopData;
import com.example.lee.switchs.Tools.DataDeal.SaveData;
import com.example.lee.switchs.Tools.Dialog.DialogError;
import com.example.lee.switchs.Tools.Dialog.DialogOTA;
import com.example.lee.switchs.Tools.Dialog.DialogSingleEdit;
import com.example.lee.switchs.Tools.Internet.ConnectThread;
import com.example.lee.switchs.Tools.Internet.HttpJson;
import com.example.lee.switchs.Tools.MQTT.MqttCommunication;
import com.example.lee.switchs.Tools.OTA.DownloadApk;
import com.example.lee.switchs.Tools.OTA.ParseXMLThread;
import com.example.lee.switchs.Tools.OTA.VersionCode;
import com.example.lee.switchs.Tools.SendToMcu.SendToMcu;
import com.example.lee.switchs.Tools.StatusBar.StatusBar;
import com.example.lee.switchs.Tools.Value.ConstantValue;
import com.example.lee.switchs.Upgrade.UpgradeActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Given to the list adapter; its messages carry a list position as text in msg.obj.
     */
    private Handler menuHandler = new MenuHandler();
    /**
     * Reacts to the texts "0", "1" and "2" in msg.obj by opening the add-device, share or upgrade
     * screen.
     */
    private Handler listItemClickHandler = new ListItemClickHandler();

    /**
     * Matched in onActivityResult to recognise the reply from the QR scanner started after camera
     * permission is granted.
     */
    private final int REQUEST_CODE_SCAN = 0x00000001;
    /**
     * Matched in onRequestPermissionsResult; only this request code leads to starting the scanner.
     */
    private final int CAMERA_REQ_CODE = 0x0002;

    /**
     * Passed to SendToMcu, so every device status reply ("posi…" or "SKSA…") arrives here on the
     * main thread.
     */
    private Handler communicationHandler = new CommunicationHandler();
    /**
     * Receives the name typed into the naming dialog that follows a successful scan.
     */
    private Handler setDeviceNameHandler = new SetDeviceNameHandler();
    /**
     * Receives the raw text reply of the device-list HTTP post.
     */
    private Handler getDeviceHandler = new GetDeviceHandler();
    /**
     * Shared by both permission warning dialogs; its only handled reply opens this app's system
     * settings page.
     */
    private Handler dialogHandler = new DialogHandler();
    /**
     * One handler serves three sources: the version check thread, the upgrade dialog buttons and
     * the APK download.
     */
    private Handler otaHandler = new OtaHandler();
    /**
     * Receives the server verdict on a scanned MAC: "SUCCESS20", "SUCCESS08", "SUCCESS24" or
     * "FAIL".
     */
    private Handler phpHandler = new PhpHandler();

    private ActionBar actionBar;
    private CustomActionBar customActionBar;

    private LinearLayout linearAddDevice, linearShare, linearIntroduce, linearMine;

    private ListViewAdapter listViewAdapter;

    /**
     * Parallel lists: index i in every list describes the same device, so they must be changed
     * together. The adapter holds the name, state, menu and way lists handed to it; MAC and IP are
     * only read from storage.
     */
    private ArrayList<String> deviceNameArray;
    private ArrayList<String> deviceStateArray;
    private ArrayList<String> deviceMenuArray;
    private ArrayList<String> deviceMacArray;
    private ArrayList<String> deviceIpArray;
    private ArrayList<String> deviceWayArray;

    private SendToMcu sendToMcu;
    private PopData popData;
    private DeleteData deleteData;
    private SaveData saveData;

    private ListView list_main;
    private PullRefreshLayout mainRefreshLayout;

    /**
     * deviceMac and deviceIp are set by a scan and deviceName by the name dialog; PhpHandler reads
     * all three when the server answers, so they must stay unchanged in between.
     */
    private String deviceMac, deviceIp, deviceName;
    /**
     * Null until the version message has been handled; read when the user accepts the upgrade.
     */
    private String url;   //检查更新返回的url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registered here and removed in onDestroy, keeping the manager's record matched to the
        // activity's lifetime.
        ActivityManager.addActivity(this);

        saveData = new SaveData();
        sendToMcu = new SendToMcu();
        actionBar = getSupportActionBar();
        customActionBar = new CustomActionBar();

        StatusBar.setStatusBarBgroundColor(this, R.color.colorPrimary);
        StatusBar.setStatusBarDarkMode(this);

        list_main = findViewById(R.id.main_list);

        ListItemClickListener listItemClickListener = new ListItemClickListener();
        list_main.setOnItemClickListener(listItemClickListener);

        linearAddDevice = findViewById(R.id.linear_add_devie);
        linearShare = findViewById(R.id.linear_share);
        linearIntroduce = findViewById(R.id.linear_introduce);
        linearMine = findViewById(R.id.linear_mine);

        ClickListener clickListener = new ClickListener();
        linearAddDevice.setOnClickListener(clickListener);
        linearShare.setOnClickListener(clickListener);
        linearIntroduce.setOnClickListener(clickListener);
        linearMine.setOnClickListener(clickListener);

        // Must exist before onStart runs, because onStart and the refresh listener read the stored
        // user info through it.
        popData = new PopData();

        // 设置ListView
        setListView();

        mainRefreshLayout = findViewById(R.id.main_refresh);

        mainRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Switches the bar to its updating look while the list is fetched;
                // CommunicationHandler sets "NormalActionBar" once a device answers.
                customActionBar.resetActionBar("UpdateActionBar", "main", MainActivity.this, actionBar, "设备管理");

                // The stored user info holds the id at index 0 and the password at index 1.
                ArrayList<String> userInfoArray = popData.popStringList(MainActivity.this, ConstantValue.USER_INFO_ARRAY);
                String userId = userInfoArray.get(0);
                String userPwd = userInfoArray.get(1);
                HttpJson httpJson = new HttpJson();
                JSONObject jsonPara = new JSONObject();
                try {
                    jsonPara.put("flag", "POPE");
                    jsonPara.put("unique_id", userId);
                    jsonPara.put("password", userPwd);
                    // The post is asynchronous; the reply is handled later by GetDeviceHandler,
                    // not here.
                    httpJson.asyncPost(getDeviceHandler, ConstantValue.URL_DEVICE_POP, jsonPara.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The spinner is stopped at once rather than when the reply arrives.
                mainRefreshLayout.setRefreshing(false);
            }
        });

        // 检查App版本，结果由otaHandler处理
        new ParseXMLThread(otaHandler, ConstantValue.ANDROID_PATH).start();
    }

    /**
     * Repeats the device-list request each time the activity becomes visible, so returning from
     * the add, share or device screens reloads the list from the server.
     */
    @Override
    protected void onStart() {
        super.onStart();
        customActionBar.resetActionBar("UpdateActionBar", "main", MainActivity.this, actionBar, "设备管理");
        ArrayList<String> userInfoArray = popData.popStringList(this, ConstantValue.USER_INFO_ARRAY);
        String userId = userInfoArray.get(0);
        String userPwd = userInfoArray.get(1);
        HttpJson httpJson = new HttpJson();
        JSONObject jsonPara = new JSONObject();
        try {
            jsonPara.put("flag", "POPE");
            jsonPara.put("unique_id", userId);
            jsonPara.put("password", userPwd);
            httpJson.asyncPost(getDeviceHandler, ConstantValue.URL_DEVICE_POP, jsonPara.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
    }

    /**
     * Opens MenuActivity for the position sent by the adapter. The position is parsed from msg.obj
     * and also used as an index into deviceWayArray, whose entries must be integer text.
     */
    class MenuHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent();
            intent.putExtra("LIST_ITEM_POSITION", Integer.parseInt(msg.obj.toString()));
            // The menu flag given here comes from the way list, unlike the item click path, which
            // uses the menu list. For example, position "2" with ways ["20", "08", "24"] gives
            // MENU_NUM_FLAG 24.
            int mqtt_menu_data = Integer.parseInt(deviceWayArray.get(Integer.parseInt(msg.obj.toString())));
                intent.putExtra("MENU_NUM_FLAG", mqtt_menu_data);
            intent.setClass(MainActivity.this, MenuActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Any other text in msg.obj is ignored.
     */
    class ListItemClickHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj.toString().equals("0")) {
                // Above API level N_MR1, meaning Android 8.0 and later, the add-device screen
                // opens only when fine location permission is granted; otherwise a warning dialog
                // is shown instead.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    int permission = ContextCompat.checkSelfPermission(MainActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // The dialog's answer goes to dialogHandler, which opens the app settings
                        // page when "UPDATE" comes back.
                        DialogOTA dialogWarn = new DialogOTA();
                        dialogWarn.dialogOtaFunc(MainActivity.this, dialogHandler, "温馨提示", "Android 8.0及其以上系统" +
                                "获取网络名称需要打开GPS定位权限\n您也可以直接输入WiFi名称添加设备", "取消", "去设置");
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, AddDeviceActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, AddDeviceActivity.class);
                    startActivity(intent);
                }
            } else if (msg.obj.toString().equals("1")) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, MyShareActivity.class);
                startActivity(intent);
            } else if (msg.obj.toString().equals("2")) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, UpgradeActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Opens the device screen for a tapped row. The menu and way flags are read from the stored
     * lists at the row position, not from the in-memory arrays, so storage and adapter must hold
     * the same order.
     */
    class ListItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // Stored values are two-digit text such as "08", and parseInt reads that as 8.
            int menuNumFlag = Integer.parseInt(popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_MENU).get(position));
            int wayNumFlag = Integer.parseInt(popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_WAY).get(position));
            Intent intent = new Intent();
            intent.putExtra("LIST_ITEM_POSITION", position);
            intent.putExtra("MENU_NUM_FLAG", menuNumFlag);
            intent.putExtra("WAY_NUM_FLAG", wayNumFlag);
            Log.e("MENU_NUM_FLAGGGGGG", Integer.toString(menuNumFlag));
            Log.e("WAY_NUM_FLAGGGGGGG", Integer.toString(wayNumFlag));
            // Both case 24 and the default open Device24Activity, so every way value reaches the
            // same screen; the flags in the extras are what tell devices apart.
            switch (wayNumFlag) {
                case 24:
                    intent.setClass(MainActivity.this, Device24Activity.class);
                    break;
                default :
                    intent.setClass(MainActivity.this, Device24Activity.class);
                    break;
            }
            startActivity(intent);
        }
    }

    /**
     * Builds the adapter once with empty lists; later data reaches it through updateListView
     * rather than a new adapter.
     */
    private void setListView() {
        deviceNameArray = new ArrayList<String>();
        deviceStateArray = new ArrayList<String>();
        deviceMenuArray = new ArrayList<String>();
        deviceMacArray = new ArrayList<String>();
        deviceIpArray = new ArrayList<String>();
        deviceWayArray = new ArrayList<String>();
        listViewAdapter = new ListViewAdapter(MainActivity.this, menuHandler, deviceNameArray, deviceStateArray, deviceMenuArray, deviceWayArray);
        list_main.setAdapter(listViewAdapter);
    }

    /**
     * Reloads four of the six stored lists and hands them to the adapter. The local popData hides
     * the field of the same name.
     */
    private void updateListView() {
        PopData popData = new PopData();
        deviceNameArray = popData.popStringList(this, ConstantValue.LIST_DEVICE_NAME);
        deviceStateArray = popData.popStringList(this, ConstantValue.LIST_DEVICE_STATE);
        deviceMenuArray = popData.popStringList(this, ConstantValue.LIST_DEVICE_MENU);
        deviceWayArray = popData.popStringList(this, ConstantValue.LIST_DEVICE_WAY);
        for (int i = 0; i < deviceWayArray.size(); i ++)
            Log.e("deviceWayArray", deviceWayArray.get(i));
        for (int i = 0; i < deviceMenuArray.size(); i ++)
            Log.e("deviceMenuArray", deviceMenuArray.get(i));
        listViewAdapter.updateListView(this, menuHandler, deviceNameArray, deviceStateArray, deviceMenuArray, deviceWayArray);
        // The adapter redraws only after this call, so it must follow updateListView on the
        // adapter.
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * Turns the server's device list into the stored lists. An empty reply does nothing at all: no
     * redraw and no status query.
     */
    class GetDeviceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String recString = msg.obj.toString();
            if (recString.length() > 0) {
                ArrayList<String> listViewDeviceName = new ArrayList<>();
                ArrayList<String> listViewDeviceState = new ArrayList<>();
                ArrayList<String> listViewDeviceMenu = new ArrayList<>();
                ArrayList<String> listViewDeviceMac = new ArrayList<>();
                ArrayList<String> listViewDeviceIp = new ArrayList<>();
                ArrayList<String> flagDeviceWayArray = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(recString);
                    for (int i = 0; i < jsonArray.length(); i ++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        listViewDeviceName.add(jsonObject.getString("device_name"));
                        listViewDeviceState.add(jsonObject.getString("device_state"));
                        // The JSON field device_way fills the MENU list, while flag_device_way
                        // fills the WAY list; the two keys must not be swapped.
                        listViewDeviceMenu.add(jsonObject.getString("device_way"));
                        listViewDeviceMac.add(jsonObject.getString("device_mac"));
                        listViewDeviceIp.add(jsonObject.getString("device_ip"));
                        flagDeviceWayArray.add(jsonObject.getString("flag_device_way"));
                    }
                } catch (JSONException e) {
                    // Not a device array (an error text or a record missing a field): the stored
                    // lists are kept, shown and asked for their status as they are.
                    e.printStackTrace();
                    updateListView();
                    updateUI(0);
                    return;
                }
                for (int i = 0; i < flagDeviceWayArray.size(); i ++)
                    Log.e("flagDeviceWayArray", flagDeviceWayArray.get(i));
                // The old lists are deleted only after the whole array has parsed, so a bad reply
                // never leaves a half-replaced set. For an empty array "[]" all six lists are
                // saved empty and updateUI(0) sends nothing.
                deleteData = new DeleteData();
                deleteData.deleteList(MainActivity.this, ConstantValue.LIST_DEVICE_NAME);
                deleteData.deleteList(MainActivity.this, ConstantValue.LIST_DEVICE_STATE);
                deleteData.deleteList(MainActivity.this, ConstantValue.LIST_DEVICE_MENU);
                deleteData.deleteList(MainActivity.this, ConstantValue.LIST_DEVICE_MAC);
                deleteData.deleteList(MainActivity.this, ConstantValue.LIST_DEVICE_IP);
                deleteData.deleteList(MainActivity.this, ConstantValue.LIST_DEVICE_WAY);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_NAME, listViewDeviceName);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_STATE, listViewDeviceState);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_MENU, listViewDeviceMenu);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_MAC, listViewDeviceMac);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_IP, listViewDeviceIp);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_WAY, flagDeviceWayArray);
                updateListView();
                // Starts the status queries at the first device.
                updateUI(0);
            }
        }
    }

    /**
     * Handles replies from SendToMcu by their first four characters; other prefixes are ignored.
     */
    class CommunicationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String recUpdateString = msg.obj.toString();
            Log.e("Main-rec:", recUpdateString);
            if (recUpdateString.substring(0, 4).equals("posi")) {
                // Digits after the first eight characters are the position just asked; a text such
                // as "position3" gives 3 and asks position 4 next.
                int position = Integer.parseInt(recUpdateString.substring(8));
                updateUI(position + 1);
            } else if (recUpdateString.substring(0, 4).equals("SKSA")){
                deviceStateArray = popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_STATE);
                deviceMacArray = popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_MAC);
                for (int i = 0; i < deviceMacArray.size(); i ++) {
                    if (deviceMacArray.get(i).equals(recUpdateString.substring(4, 16))) {
                        customActionBar.resetActionBar("NormalActionBar", "main", MainActivity.this, actionBar, "设备管理");
                        deviceStateArray.set(i, "在线");
                        SaveData saveData = new SaveData();
                        // The whole state list is saved before updateListView, because
                        // updateListView re-reads storage rather than the in-memory list.
                        saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_STATE, deviceStateArray);
                        updateListView();
                    }
                }
            }
        }
    }

    /**
     * Sends "ASKS" to the device at position, an index into the stored MAC list. The size check
     * ends the chain: with 3 devices positions 0, 1 and 2 are asked, and position 3 sends nothing.
     */
    private void updateUI(int position) {
        deviceMacArray = popData.popStringList(this, ConstantValue.LIST_DEVICE_MAC);
        if (deviceMacArray.size() > position)
            sendToMcu.sendToMcuFunc(this, communicationHandler, deviceMacArray.size(), position, "ASKS");
    }


    /**
     * Sends the scanned MAC tagged "MAC" on a separate thread; the verdict comes back to
     * phpHandler, which also uses deviceName and deviceIp.
     */
    private void saveMainGridViewInfo() {
        ConnectThread connectThread = new ConnectThread(phpHandler, deviceMac, "MAC");
        connectThread.start();
    }

    /**
     * Stores the typed name first, because PhpHandler reads it when the server answers.
     */
    class SetDeviceNameHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            deviceName = msg.obj.toString();
            saveMainGridViewInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a scan reply with RESULT_OK is used; a cancelled scan does nothing.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra("codedContent");
                // The scanned text is read by position: characters 2 to 13 are the 12-character
                // MAC, and everything from index 16 on is the IP. For example, a 2-character
                // prefix, the MAC, 2 more characters, then the IP. A shorter code is no device's
                // and is ignored.
                if (content.length() < 16) return;
                deviceMac = content.substring(2, 14);
                deviceIp = content.substring(16);
                // The name dialog answers on setDeviceNameHandler, continuing the chain of scan,
                // naming, server check and PhpHandler.
                DialogSingleEdit dialogSingleEdit = new DialogSingleEdit();
                dialogSingleEdit.dialogSingleEditFunc(this, setDeviceNameHandler, "设备名称", "请设置设备名称");
            }
        }
    }

    /**
     * The three SUCCESS branches differ only in the code stored, "20", "08" or "24". Each appends
     * to the end of all six stored lists so indices stay aligned; the new device starts as "离线"
     * and is asked for status from position 0.
     */
    class PhpHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj.toString().equals("SUCCESS20")) {
                PopData popData = new PopData();
                ArrayList<String> listViewDeviceName = popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_NAME);
                ArrayList<String> listViewDeviceState = popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_STATE);
                ArrayList<String> listViewDeviceMenu = popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_MENU);
                ArrayList<String> listViewDeviceMac = popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_MAC);
                ArrayList<String> listViewDeviceIp = popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_IP);
                listViewDeviceName.add(deviceName);
                listViewDeviceState.add("离线");
                // The same code goes into both the menu list and the way list.
                listViewDeviceMenu.add("20");
                listViewDeviceMac.add(deviceMac);
                listViewDeviceIp.add(deviceIp);
                ArrayList<String> listViewDeviceWay = popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_WAY);
                listViewDeviceWay.add("20");
                SaveData saveData = new SaveData();
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_NAME, listViewDeviceName);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_STATE, listViewDeviceState);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_MENU, listViewDeviceMenu);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_MAC, listViewDeviceMac);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_IP, listViewDeviceIp);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_WAY, listViewDeviceWay);
                // The MQTT connection is closed before the list is redrawn and the status queries
                // begin again.
                MqttCommunication.disconnect();
                updateListView();
                updateUI(0);
            }
            else if (msg.obj.toString().equals("SUCCESS08")) {
                PopData popData = new PopData();
                ArrayList<String> listViewDeviceName = popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_NAME);
                ArrayList<String> listViewDeviceState = popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_STATE);
                ArrayList<String> listViewDeviceMenu = popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_MENU);
                ArrayList<String> listViewDeviceMac = popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_MAC);
                ArrayList<String> listViewDeviceIp = popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_IP);
                listViewDeviceName.add(deviceName);
                listViewDeviceState.add("离线");
                // Kept as two-digit text; the click path reads it back as 8.
                listViewDeviceMenu.add("08");
                listViewDeviceMac.add(deviceMac);
                listViewDeviceIp.add(deviceIp);
                ArrayList<String> listViewDeviceWay = popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_WAY);
                listViewDeviceWay.add("08");
                SaveData saveData = new SaveData();
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_NAME, listViewDeviceName);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_STATE, listViewDeviceState);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_MENU, listViewDeviceMenu);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_MAC, listViewDeviceMac);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_IP, listViewDeviceIp);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_WAY, listViewDeviceWay);
                MqttCommunication.disconnect();
                updateListView();
                updateUI(0);
            }
            else if (msg.obj.toString().equals("SUCCESS24")) {
                PopData popData = new PopData();
                ArrayList<String> listViewDeviceName = popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_NAME);
                ArrayList<String> listViewDeviceState = popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_STATE);
                ArrayList<String> listViewDeviceMenu = popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_MENU);
                ArrayList<String> listViewDeviceMac = popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_MAC);
                ArrayList<String> listViewDeviceIp = popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_IP);
                listViewDeviceName.add(deviceName);
                listViewDeviceState.add("离线");
                listViewDeviceMenu.add("24");
                listViewDeviceMac.add(deviceMac);
                listViewDeviceIp.add(deviceIp);
                ArrayList<String> listViewDeviceWay = popData.popStringList(MainActivity.this, ConstantValue.LIST_DEVICE_WAY);
                listViewDeviceWay.add("24");
                SaveData saveData = new SaveData();
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_NAME, listViewDeviceName);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_STATE, listViewDeviceState);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_MENU, listViewDeviceMenu);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_MAC, listViewDeviceMac);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_IP, listViewDeviceIp);
                saveData.saveStingList(MainActivity.this, ConstantValue.LIST_DEVICE_WAY, listViewDeviceWay);
                MqttCommunication.disconnect();
                updateListView();
                updateUI(0);
            }
            else if (msg.obj.toString().equals("FAIL")) {
                DialogError dialogError = new DialogError();
                // A "FAIL" verdict adds nothing to the stored lists and only shows an error
                // dialog.
                dialogError.dialogErrorFunc(MainActivity.this, "发生错误", "对不起，您的设备尚未在系统中注册或为盗版，请联系经销商或示例公司官方客服。QQ:123456789");
            }
        }
    }

    /**
     * Handles the four bottom bar entries. The add-device entry opens AddDeviceActivity directly,
     * without the location check that ListItemClickHandler performs; ids not listed do nothing.
     */
    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            Intent intent = new Intent();
            switch (id) {
                case R.id.linear_add_devie:
                    intent.setClass(MainActivity.this, AddDeviceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.linear_share:
                    intent.setClass(MainActivity.this, MyShareActivity.class);
                    startActivity(intent);
                    break;
                case R.id.linear_introduce:
                    intent.setClass(MainActivity.this, IntroduceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.linear_mine:
                    intent.setClass(MainActivity.this, UpgradeActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override   //动态权限申请的回调方法
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQ_CODE:
                // An empty result array, as for a cancelled request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //同意申请权限，可以启动
                    Intent intent = new Intent();
                    intent.setClass(this, CaptureActivity.class);
                    // The scanner's text returns through onActivityResult under REQUEST_CODE_SCAN.
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                } else {
                    //拒绝申请权限？
                    DialogError dialogError = new DialogError();
                    dialogError.dialogErrorFunc(this, "权限无效", "缺少相机权限");
                }
                break;
        }
    }

    /**
     * Any reply other than "UPDATE", such as a cancel, does nothing.
     */
    class DialogHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj.toString().equals("UPDATE")) {
                Intent mIntent = new Intent();
                // NEW_TASK is added to the intent, which opens this package's own details page in
                // system settings.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(mIntent);
            }
        }
    }

    /**
     * Only entries named "Android" are checked. A dialog appears only when the server version is
     * strictly greater than the installed version code: server 5 against installed 4 shows it, and
     * 5 against 5 does not. The dialog's answer goes to otaHandler.
     */
    private void updateApk(String deviceName, int version, String description) {
        if (deviceName.equals("Android")) {
            // 定义变量     version     表示版本  Json字符串
            VersionCode versionCode = new VersionCode();
            long code = versionCode.getVersionCode(MainActivity.this);
            if (version > code) {
                // 新版本
                DialogOTA dialogOTA = new DialogOTA();
                dialogOTA.dialogOtaFunc(MainActivity.this, otaHandler, "版本升级", description, "以后再说", "立即升级");
            }
        }
    }

    /**
     * The fixed words are tested before the "Android" prefix, so a button or download reply is
     * never read as a version message. "CANCEL" and "FINISH" take no action.
     */
    class OtaHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.obj.toString().equals("CANCEL")) {

            } else if (msg.obj.toString().equals("UPDATE")) {
                int permission = ContextCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Downloading needs storage write permission; without it the warning dialog is
                // routed to dialogHandler and no download starts.
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    DialogOTA dialogWarn = new DialogOTA();
                    dialogWarn.dialogOtaFunc(MainActivity.this, dialogHandler, "温馨提示", "APP升级需要允许读写手机存储权限",
                            "取消", "去设置");
                } else {
                    // Uses the url saved from the version message; the upgrade dialog only appears
                    // after that message, so url is set by then.
                    DownloadApk downloadApk = new DownloadApk(MainActivity.this, otaHandler, url);
                    downloadApk.loadNewVersionProgress();
                }
            } else if (msg.obj.toString().equals("FINISH")) {
            } else if (msg.obj.toString().equals("FAILED")) {
                DialogError dialogError = new DialogError();
                dialogError.dialogErrorFunc(MainActivity.this, "升级失败", "请稍后再尝试");
            } else if (msg.obj.toString().substring(0, 7).equals("Android")) {
                // The version message carries the number in arg1 and the text
                // "Android#url#description"; splitting on "#" gives name, download URL and
                // description in that order.
                int version = msg.arg1;
                String[] strArray = msg.obj.toString().split("#");
                String deviceName = strArray[0];
                url = strArray[1];
                String description = strArray[2];
                updateApk(deviceName, version, description);
            }
        }
    }

}

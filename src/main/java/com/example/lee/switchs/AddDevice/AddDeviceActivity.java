/*
 * Walks the user through adding a smart switch: it reads the phone's current Wi-Fi name,
 * broadcasts the entered SSID and password with Esptouch, and then asks for a device name. Each
 * step hands off to the next through a Handler message. The Next button opens a popup answered on
 * smartConfigHandler, and the Esptouch callback fills deviceMac and deviceIp. The name dialog
 * reports to setDeviceNameHandler, which starts a MAC lookup whose reply lands in PhpHandler.
 * Depending on that reply the device is appended to six locally stored parallel lists and posted
 * to the server, after which MQTT is disconnected and the activity closes.
 */
package com.example.lee.switchs.AddDevice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.example.lee.switchs.R;
import com.example.lee.switchs.Tools.ActionBar.CustomActionBar;
import com.example.lee.switchs.Tools.Adapter.ActivityManager;
import com.example.lee.switchs.Tools.DataDeal.PopData;
import com.example.lee.switchs.Tools.DataDeal.SaveData;
import com.example.lee.switchs.Tools.Dialog.DialogDeviceWay;
import com.example.lee.switchs.Tools.Dialog.DialogError;
import com.example.lee.switchs.Tools.Dialog.DialogOTA;
import com.example.lee.switchs.Tools.Dialog.DialogSingleEdit;
import com.example.lee.switchs.Tools.Dialog.DialogWait;
import com.example.lee.switchs.Tools.Internet.ConnectThread;
import com.example.lee.switchs.Tools.Internet.HttpJson;
import com.example.lee.switchs.Tools.MQTT.MqttCommunication;
import com.example.lee.switchs.Tools.PopupWindowBottom.PopupWindowSmart;
import com.example.lee.switchs.Tools.SSID.GetSsid;
import com.example.lee.switchs.Tools.Value.ConstantValue;
import com.rairmmd.andesptouch.AndEsptouch;
import com.rairmmd.andesptouch.AndEsptouchHelper;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONException;
import org.json.JSONObject;

//添加设备：安卓应用层Esptouch配网

public class AddDeviceActivity extends AppCompatActivity {
    private ScrollView backgroundView;   //控件

    private EditText editSsid;
    private EditText editPassword;
    private Button btnNextStep;

    /**
     * Stays null until the user confirms the popup with a non-empty SSID; onDestroy and the cancel
     * handler rely on that ordering.
     */
    private AndEsptouch andEsptouch;
    /**
     * Each handler receives the result of one dialog or background step, so the whole add-device
     * flow is a chain of messages rather than sequential code.
     */
    private Handler smartConfigHandler;
    private Handler setDeviceNameHandler;
    private Handler chooseDeviceWayHandler;
    private Handler cancelSmartConfigHandler;
    private DialogWait dialogWait;

    /**
     * Filled in stages: MAC and IP by the Esptouch success callback, the name by
     * SetDeviceNameHandler; all three must be set before PhpHandler or ChooseDeviceWayHandler save
     * the device.
     */
    private String deviceName;
    private String deviceIp;
    private String deviceMac;
    /**
     * Only set for the 24 type, from the line-mode choice dialog.
     */
    private int deviceWay;
    private DialogDeviceWay dialogDeviceWay;

    /**
     * Receives both the MAC lookup reply from ConnectThread and the reply to the save post sent by
     * HttpJson.
     */
    private Handler phpHandler;

    /**
     * The no-argument Handler constructor binds each handler to the Looper of the constructing
     * thread. The activity is created on the main thread, so every handleMessage below runs on the
     * UI thread and can show dialogs directly.
     */
    public AddDeviceActivity(){
        smartConfigHandler = new SmartConfigHandler();
        setDeviceNameHandler = new SetDeviceNameHandler();
        chooseDeviceWayHandler = new ChooseDeviceWayHandler();
        cancelSmartConfigHandler = new CancelSmartConfigHandler();
        phpHandler = new PhpHandler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        ActivityManager.addActivity(this);  //在页面的onCreat调用（唯一的地方）    将显示的内容放入List中

        ActionBar actionBar = getSupportActionBar();
        CustomActionBar customActionBar = new CustomActionBar();
        customActionBar.resetActionBar("NormalActionBar","other",AddDeviceActivity.this,actionBar,"添加设备");

        //控件初始化
        backgroundView = findViewById(R.id.scroll_view);
        OverScrollDecoratorHelper.setUpOverScroll(backgroundView);
        editSsid = findViewById(R.id.edit_ssid);
        editPassword = findViewById(R.id.edit_pwd);
        btnNextStep = findViewById(R.id.btn_next);

        //控件一系列控制
        BtnNextStepListener btnNextStepListener = new BtnNextStepListener();
        btnNextStep.setOnClickListener(btnNextStepListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so returning from the system settings page refreshes the SSID
        // field.
        GetSsid getSsid = new GetSsid();
        String apSsid = getSsid.getWIFISSID(this);
        if(apSsid==null){  //如果apSsid==null，可能是手机GPS与定位服务被关闭，提示客户打开定位功能
            editSsid.setText("");
            DialogOTA dialogOTA = new DialogOTA();
            DialogHandler dialogHandler= new DialogHandler();
            // DialogHandler acts only on an "UPDATE" message, by opening this app's settings page.
            dialogOTA.dialogOtaFunc(this,dialogHandler,
                    "权限申请",
                    "若未获取到热点名称，请打开GPS和定位权限，或手动输入热点名称",
                    "取消","去设置");
        }else {
            editSsid.setText(apSsid);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only non-null once a configuration has been started, so leaving the page before
        // confirming skips this.
        if(andEsptouch!=null){
            andEsptouch.stopConfig();
        }
        //移除已退出Activity
        ActivityManager.removeActivity(this);  //在页面的onDestroy下调用（可选）    将不再显示的内容移除List
    }

    // 左上角按钮监听事件(左上角返回按钮)
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case android.R.id.home:{
                finish();
                return true;
            }
            default:return super.onOptionsItemSelected(item);
        }
    }

    //获取信息发送至服务器
    private void saveMainGridViewInfo(){
        // The lookup result comes back on phpHandler as one of the strings PhpHandler compares
        // against.
        ConnectThread connectThread = new ConnectThread(phpHandler,deviceMac,"MAC");
        connectThread.start();
    }

    class DialogHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message text is ignored.
            if(msg.obj.toString().equals("UPDATE")){
                Intent mIntent = new Intent();
                // NEW_TASK lets the system settings screen open as its own task.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                mIntent.setData( Uri.fromParts( "package", AddDeviceActivity.this.getPackageName(), null ) );
                AddDeviceActivity.this.startActivity( mIntent );
            }
        }
    }

    class PhpHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply text picks the device type. Strings other than the four handled ones, such
            // as an unexpected server reply, fall through with no effect.
            if(msg.obj.toString().equals("SUCCESS20")){ //增加的是20型设备
                PopData popData  = new PopData();

                //保存设备设置信息
                ArrayList<String> listViewDeviceName = popData.popStringList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_NAME);
                ArrayList<String> listViewDeviceState = popData.popStringList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_STATE);
                ArrayList<String> listViewDeviceMenu = popData.popStringList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_MENU);
                ArrayList<String> listViewDeviceMac = popData.popStringList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_MAC);
                ArrayList<String> listViewDeviceIp = popData.popStringList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_IP);
                ArrayList<String> flagDeviceWay = popData.popStringList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_WAY);

                listViewDeviceName.add(deviceName);
                // Newly added devices always start as offline until a state update arrives.
                listViewDeviceState.add("离线");
                listViewDeviceMenu.add("20");
                listViewDeviceMac.add(deviceMac);
                listViewDeviceIp.add(deviceIp);
                flagDeviceWay.add("20");//20代表20型设备

                SaveData saveData = new SaveData();
                saveData.saveStingList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_NAME,listViewDeviceName);
                saveData.saveStingList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_STATE,listViewDeviceState);
                saveData.saveStingList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_MENU,listViewDeviceMenu);
                saveData.saveStingList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_MAC,listViewDeviceMac);
                saveData.saveStingList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_IP,listViewDeviceIp);
                saveData.saveStingList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_WAY,flagDeviceWay);

                // 与服务器进行通信保存信息
                ArrayList<String> userInfoArray = popData.popStringList(AddDeviceActivity.this,ConstantValue.USER_INFO_ARRAY);
                String uniqueId = userInfoArray.get(0);
                String pwd = userInfoArray.get(1);
                HttpJson httpJson = new HttpJson();
                JSONObject jsonPara = new JSONObject();
                try {
                    jsonPara.put("flag", "SAVE");
                    jsonPara.put("unique_id", uniqueId);
                    jsonPara.put("password", pwd);
                    jsonPara.put("device_name", deviceName);
                    jsonPara.put("device_state", "离线");
                    jsonPara.put("device_way", "20");
                    jsonPara.put("device_mac", deviceMac);
                    jsonPara.put("device_ip", deviceIp);
                    jsonPara.put("flag_device_way", "20");
                    // The server's answer is delivered to phpHandler, the same handler that
                    // dispatched this branch.
                    httpJson.asyncPost(phpHandler,ConstantValue.URL_DEVICE_SAVE ,jsonPara.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogError dialogError = new DialogError();
                    dialogError.dialogErrorFunc(AddDeviceActivity.this,"发送验证码失败","请稍后重试！");
                }
                // Disconnects and closes right after starting the post without waiting for the
                // server reply; the local lists are already saved at this point.
                MqttCommunication.disconnect();
                finish();
            }else if(msg.obj.toString().equals("SUCCESS08")){ //增加的是08型设备
                // Same steps as the 20 branch with "08" as type and line mode; here a JSON error
                // is only printed, with no dialog.
                PopData popData  = new PopData();

                //保存设备设置信息
                ArrayList<String> listViewDeviceName = popData.popStringList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_NAME);
                ArrayList<String> listViewDeviceState = popData.popStringList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_STATE);
                ArrayList<String> listViewDeviceMenu = popData.popStringList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_MENU);
                ArrayList<String> listViewDeviceMac = popData.popStringList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_MAC);
                ArrayList<String> listViewDeviceIp = popData.popStringList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_IP);
                ArrayList<String> flagDeviceWay = popData.popStringList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_WAY);

                //更改信息
                listViewDeviceName.add(deviceName);
                listViewDeviceState.add("离线");
                listViewDeviceMenu.add("08");
                listViewDeviceMac.add(deviceMac);
                listViewDeviceIp.add(deviceIp);
                flagDeviceWay.add("08");//此处代表08型设备

                SaveData saveData = new SaveData();
                saveData.saveStingList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_NAME,listViewDeviceName);
                saveData.saveStingList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_STATE,listViewDeviceState);
                saveData.saveStingList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_MENU,listViewDeviceMenu);
                saveData.saveStingList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_MAC,listViewDeviceMac);
                saveData.saveStingList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_IP,listViewDeviceIp);
                saveData.saveStingList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_WAY,flagDeviceWay);

                // 与服务器进行通信保存信息
                ArrayList<String> userInfoArray = popData.popStringList(AddDeviceActivity.this,ConstantValue.USER_INFO_ARRAY);
                String uniqueId = userInfoArray.get(0);
                String pwd = userInfoArray.get(1);
                HttpJson httpJson = new HttpJson();
                JSONObject jsonPara = new JSONObject();
                try {
                    jsonPara.put("flag", "SAVE");
                    jsonPara.put("unique_id", uniqueId);
                    jsonPara.put("password", pwd);
                    jsonPara.put("device_name", deviceName);
                    jsonPara.put("device_state", "离线");
                    jsonPara.put("device_way", "08");
                    jsonPara.put("device_mac", deviceMac);
                    jsonPara.put("device_ip", deviceIp);
                    jsonPara.put("flag_device_way", "08");
                    httpJson.asyncPost(phpHandler,ConstantValue.URL_DEVICE_SAVE ,jsonPara.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MqttCommunication.disconnect();
                finish();
            }else if (msg.obj.toString().equals("SUCCESS24")) {
                // 弹出选择设备线路方式的弹出框
                DialogDeviceWay dialogDeviceWay = new DialogDeviceWay();
                dialogDeviceWay.dialogDeviceWayFunc(AddDeviceActivity.this,chooseDeviceWayHandler);
            }else if(msg.obj.toString().equals("FAIL")) { //查询错误提示
                DialogError dialogError = new DialogError();
                dialogError.dialogErrorFunc(AddDeviceActivity.this,"发生错误","对不起，您的设备尚未在系统中注册或为盗版，请联系经销商或示例科技官方客服。QQ:10000");
            }
        }
    }

    class ChooseDeviceWayHandler extends Handler { //选择框选择完毕,获得设备线路方式
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The choice arrives in arg1. For example arg1 = 2 stores "2" in the local way list
            // and in device_way. The menu list and flag_device_way get "24", the reverse of the 20
            // and 08 branches, where both fields hold the type code.
            deviceWay = msg.arg1;
            PopData popData  = new PopData();

            //保存设备设置信息
            ArrayList<String> listViewDeviceName = popData.popStringList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_NAME);
            ArrayList<String> listViewDeviceState = popData.popStringList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_STATE);
            ArrayList<String> listViewDeviceMenu = popData.popStringList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_MENU);
            ArrayList<String> listViewDeviceMac = popData.popStringList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_MAC);
            ArrayList<String> listViewDeviceIp = popData.popStringList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_IP);
            ArrayList<String> flagDeviceWay = popData.popStringList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_WAY);

            //更改信息
            listViewDeviceName.add(deviceName);
            listViewDeviceState.add("离线");
            listViewDeviceMenu.add("24");
            listViewDeviceMac.add(deviceMac);
            listViewDeviceIp.add(deviceIp);
            flagDeviceWay.add(String.valueOf(deviceWay));//此处为选择的线路方式

            SaveData saveData = new SaveData();
            saveData.saveStingList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_NAME,listViewDeviceName);
            saveData.saveStingList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_STATE,listViewDeviceState);
            saveData.saveStingList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_MENU,listViewDeviceMenu);
            saveData.saveStingList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_MAC,listViewDeviceMac);
            saveData.saveStingList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_IP,listViewDeviceIp);
            saveData.saveStingList(AddDeviceActivity.this,ConstantValue.LIST_DEVICE_WAY,flagDeviceWay);

            // 与服务器进行通信保存信息
            ArrayList<String> userInfoArray = popData.popStringList(AddDeviceActivity.this,ConstantValue.USER_INFO_ARRAY);
            String uniqueId = userInfoArray.get(0);
            String pwd = userInfoArray.get(1);
            HttpJson httpJson = new HttpJson();
            JSONObject jsonPara = new JSONObject();
            try {
                jsonPara.put("flag", "SAVE");
                jsonPara.put("unique_id", uniqueId);
                jsonPara.put("password", pwd);
                jsonPara.put("device_name", deviceName);
                jsonPara.put("device_state", "离线");
                jsonPara.put("device_way", String.valueOf(deviceWay));
                jsonPara.put("device_mac", deviceMac);
                jsonPara.put("device_ip", deviceIp);
                jsonPara.put("flag_device_way", "24");
                httpJson.asyncPost(phpHandler,ConstantValue.URL_DEVICE_SAVE ,jsonPara.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // As in the other save paths, disconnects MQTT and closes without waiting for the
            // server reply.
            MqttCommunication.disconnect();
            finish();
        }
    }

    //添加设备的设备名称
    class SetDeviceNameHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The text entered in the name dialog; only after it arrives is the MAC sent off for
            // lookup.
            deviceName = msg.obj.toString();
            saveMainGridViewInfo();
        }
    }

    //取消配网
    class CancelSmartConfigHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.obj.toString().equals("CANCEL_SMART")){
                // andEsptouch is always built before the wait dialog that can send this message is
                // shown, so it is non-null here.
                andEsptouch.stopConfig();
            }
        }}

    //安卓应用层配网监听事件
    class EspTouchCb implements AndEsptouch.OnEsptouchTaskListener{
        @Override
        public void onEsptouchTaskCallback(int code, String message) {
            // The branches follow the existing comments: 256 success, 259 device info, 260
            // timeout, and any other code a failure.
            if(code == 256){ //配网成功
                Log.e("cb", "配网成功");
                //配网成功,从返回信息中截取设备的Mac地址与Ip地址。
                deviceMac = message.substring(6,18);
                deviceIp = message.substring(22);
                // The wait dialog is closed before the name dialog appears, and only the success,
                // timeout and failure branches close it.
                dialogWait.disappear();
                //弹出设备名称设置框
                DialogSingleEdit dialogSingleEdit = new DialogSingleEdit();
                dialogSingleEdit.dialogSingleEditFunc(AddDeviceActivity.this,setDeviceNameHandler,"设备名称","请设置设备名称");
            }else if(code == 259){ //设备信息
                // Only logged; the wait dialog stays open and configuration continues.
                Log.e("cb", "设备信息");
            }else if(code == 260){ //配网超时
                Log.e("cb", "配网超时");
                // Timeout and generic failure show the same error text.
                dialogWait.disappear();
                DialogError dialogError = new DialogError();
                dialogError.dialogErrorFunc(AddDeviceActivity.this,"网络错误","配网发生错误，请重试！");
            }else{
                Log.e("cb", "配网失败");
                dialogWait.disappear();
                DialogError dialogError = new DialogError();
                dialogError.dialogErrorFunc(AddDeviceActivity.this,"网络错误","配网发生错误，请重试！");
            }
        }}

    //添加设备的子弹出框按键监听
    class SmartConfigHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the "SURE" button starts configuration; other popup results are ignored.
            if(msg.obj.toString().equals("SURE")){
                //获得设置框内填充的的ssid和password信息
                String ssid = editSsid.getText().toString();
                // onResume clears this field when no SSID could be read, so an empty value means
                // neither detection nor manual entry supplied one.
                if (ssid.equals("")) {
                    DialogError dialogError = new DialogError();
                    dialogError.dialogErrorFunc(AddDeviceActivity.this,"网络错误","请将手机连接到可用WiFi热点");
                } else {
                    String password = editPassword.getText().toString();
                    // The BSSID comes from the currently connected access point through the
                    // helper, not from user input, so it can differ from a typed SSID.
                    final String apBssid = AndEsptouchHelper.getInstance(AddDeviceActivity.this).getBSSID();

                    // A new instance is built on each confirmation and replaces the previous
                    // reference, so onDestroy and the cancel handler only stop the latest one.
                    andEsptouch = new AndEsptouch.Builder(AddDeviceActivity.this).setSSID(ssid).setBSSID(apBssid).setPassWord(password).build();
                    andEsptouch.startConfig();         //安卓应用层配网
                    EspTouchCb espTouchCb = new EspTouchCb();
                    andEsptouch.setOnEsptouchTaskListener(espTouchCb);  //安卓应用层配网监听事件

                    // Cancelling from this dialog sends "CANCEL_SMART" to
                    // cancelSmartConfigHandler, which stops the broadcast.
                    dialogWait = new DialogWait(); //提示正在配网以及可以取消，由cancelSmartConfigHandler取消配网
                    dialogWait.dialogWaitFunc(AddDeviceActivity.this, cancelSmartConfigHandler, "正在发现设备，请稍等。");
                }
            }
        }
    }

    //添加设备的弹出子框 创建弹出框，由smartConfigHandler处理按键
    class BtnNextStepListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A new popup is created on every click; its confirmation comes back through
            // smartConfigHandler.
            PopupWindowSmart popupWindowSmart = new PopupWindowSmart();
            popupWindowSmart.showPopupWindowSmart(AddDeviceActivity.this,smartConfigHandler);
        }}

}

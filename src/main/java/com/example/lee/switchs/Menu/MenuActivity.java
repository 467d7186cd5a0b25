/*
 * Shows the info screen for one stored device, picked by the list position passed in the launching
 * intent, and keeps that device's entries in the stored device lists in step. On open it fills the
 * name field from the stored name list and sends a "VERS" command to the device. The "SREV" reply
 * comes back on the communication handler, which saves and shows the firmware version. On pause
 * the edited name is saved and, when user info is stored, posted to the server. The upgrade button
 * fetches update info into the OTA handler, which compares versions and can send "UPGR" plus the
 * fetched url. The delete button, once confirmed, removes the device from every list and closes
 * the screen.
 */
package com.example.lee.switchs.Menu;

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
import android.widget.TextView;

import com.example.lee.switchs.R;
import com.example.lee.switchs.Tools.ActionBar.CustomActionBar;
import com.example.lee.switchs.Tools.Adapter.ActivityManager;
import com.example.lee.switchs.Tools.DataDeal.DeleteData;
import com.example.lee.switchs.Tools.DataDeal.PopData;
import com.example.lee.switchs.Tools.DataDeal.SaveData;
import com.example.lee.switchs.Tools.Dialog.DialogError;
import com.example.lee.switchs.Tools.Dialog.DialogWaitingBar;
import com.example.lee.switchs.Tools.Dialog.DialogWarning;
import com.example.lee.switchs.Tools.Internet.HttpJson;
import com.example.lee.switchs.Tools.MQTT.MqttCommunication;
import com.example.lee.switchs.Tools.OTA.ParseXMLThread;
import com.example.lee.switchs.Tools.PopupWindowBottom.PopupWindowOta;
import com.example.lee.switchs.Tools.SendToMcu.SendToMcu;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivity extends AppCompatActivity {
    /**
     * Index of this device in each stored device list (name, state, menu, ip, mac, way). These
     * lists are parallel, so one index addresses the same device in all of them.
     */
    private int listItemPosition;//列表的子项目的序号
    private CustomActionBar customActionBar;
    private ActionBar actionBar;
    private EditText editDeviceName;
    private Button btnShare;
    private Button btnDelete;
    private Button btnCheckUpgrade;
    private PopData popData;
    private ArrayList<String> deviceNameArray;//设备名字的list
    /**
     * Set only after a confirmed delete. Once the device's entries have been removed, onPause must
     * not write the name back, since this index now points at another device or past the end of
     * the list.
     */
    private boolean delete_flag = false;
    private TextView txtVersion;

    /**
     * Created only when an "RGPU" reply arrives; "SUCC" and "FAIL" replies close this same
     * instance.
     */
    private DialogWaitingBar dialogWaitingBar;//弹出等待框
    private SendToMcu sendToMcu;
    /**
     * Chooses which update-info path the upgrade button reads: 20, 8 and 24 each map to their own
     * constant, and any other value leaves the path empty.
     */
    private int menuNumFlag;
    /**
     * Filled by OtaHandler from the fetched update info, and read later when the user picks the
     * upgrade-now button.
     */
    private String url;
    private DeleteData deleteData;
    private ArrayList<Integer> gridSwitchBackground;//获得背景图片的序号
    /**
     * The handlers are built while the activity is constructed on the main thread, so their
     * messages run on the UI thread and may touch views.
     */
    private Handler deleteHandler = new DeleteHandler();
    private Handler otaHandler = new OtaHandler();
    private Handler communicationHandler = new CommunicationHandler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        ActivityManager.addActivity(this);
        // Both extras fall back to 0 when absent, which selects the first device.
        listItemPosition = this.getIntent().getIntExtra("LIST_ITEM_POSITION",0);//默认为0
        menuNumFlag = this.getIntent().getIntExtra("MENU_NUM_FLAG",0);//默认为0
        actionBar = this.getSupportActionBar();
        customActionBar = new CustomActionBar();
        customActionBar.resetActionBar("UpdateActionBar", "other", this, actionBar, "设备信息");

        editDeviceName = findViewById(R.id.edit_modify_name);
        btnShare = findViewById(R.id.btn_share);
        btnDelete = findViewById(R.id.btn_delete);
        btnCheckUpgrade = findViewById(R.id.btn_check_upgrade);
        txtVersion = findViewById(R.id.txt_version);
        txtVersion.setText("固件版本：");
        BtnClickListener btnClickListener = new BtnClickListener();
        btnShare.setOnClickListener(btnClickListener);
        btnDelete.setOnClickListener(btnClickListener);
        btnCheckUpgrade.setOnClickListener(btnClickListener);

        popData = new PopData();
        deviceNameArray = popData.popStringList(this, ConstantValue.LIST_DEVICE_NAME);
        // The name list is indexed with the same position as the mac list used below.
        editDeviceName.setText(deviceNameArray.get(listItemPosition));

        ArrayList<String> deviceMacArray = popData.popStringList(this, ConstantValue.LIST_DEVICE_MAC);
        sendToMcu = new SendToMcu();
        // Passes the current device count and this position along with the "VERS" command. The
        // version reply is expected on communicationHandler as a string starting with "SREV".
        sendToMcu.sendToMcuFunc(this, communicationHandler, deviceMacArray.size(), listItemPosition, "VERS");
    }
    @Override
    protected void onPause() {
        super.onPause();
        String deviceName;
        // Skipped after a delete; see delete_flag.
        if (!delete_flag){
            if (editDeviceName.getText().toString().equals("")){
                // An empty name field falls back to a numbered default, e.g. position 2 gives
                // "我的设备2".
                deviceName = String.format("%s%d", "我的设备",listItemPosition);
            }else {
                deviceName = editDeviceName.getText().toString();
            }

            // The whole list is written back with only this slot changed.
            deviceNameArray.set(listItemPosition, deviceName);
            SaveData saveData = new SaveData();
            saveData.saveStingList(this, ConstantValue.LIST_DEVICE_NAME, deviceNameArray);

            ArrayList<String> macArray = popData.popStringList(this, ConstantValue.LIST_DEVICE_MAC);
            ArrayList<String> userInfoArray = popData.popStringList(this, ConstantValue.USER_INFO_ARRAY);
            // The server is told only when user info is stored. Item 0 is the user id and item 1
            // the password.
            if (userInfoArray.size() > 0) {
                String userId = userInfoArray.get(0);
                String userPwd = userInfoArray.get(1);
                String mac = macArray.get(listItemPosition);

                HttpJson httpJson = new HttpJson();
                JSONObject jsonPara = new JSONObject();
                try {
                    jsonPara.put("flag", "MODIFY");
                    jsonPara.put("unique_id", userId);
                    jsonPara.put("password", userPwd);
                    jsonPara.put("device_mac", mac);
                    jsonPara.put("device_name", deviceName);
                    // Posted asynchronously; the server reply arrives on communicationHandler.
                    httpJson.asyncPost(communicationHandler, ConstantValue.URL_DEVICE_MODIFY, jsonPara.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow just finishes the activity; the rename is still saved, because onPause
        // runs on the way out.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);         // Use default implementation to handle other menu(ActionBar) items
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addActivity call made in onCreate.
        ActivityManager.removeActivity(this);
    }
    /* 固件升级（新版本高于当前版本时才提示升级） */
    private void updateApk(String name,int version,String description){
        /* 拿到设备现在版本 */
        if (name.equals("Mcu")) {
            // Compares against item 0 of the list saved by CommunicationHandler from the last
            // "SREV" reply. If no reply has been saved yet, the list is empty and nothing is
            // shown.
            ArrayList<String> versionArray = popData.popStringList(this, ConstantValue.TJ_SWITCH_VERSION);
            if (versionArray.size() > 0){
                String ver = versionArray.get(0);
                // The stored item must be numeric; a non-numeric value makes parseInt throw
                // NumberFormatException.
                int currentVersion = Integer.parseInt(ver);
                // Only a strictly higher version opens the upgrade popup; an equal or lower one
                // shows the already-latest notice. The popup reports the chosen button's text back
                // to otaHandler.
                if (version > currentVersion) {
                    PopupWindowOta popupWindowOta = new PopupWindowOta();
                    popupWindowOta.showPopupWindowOta(this, otaHandler, description, "以后再说", "现在升级");
                    /* 判断是否升级固件 */
                } else {
                    DialogError dialogError = new DialogError();
                    dialogError.dialogErrorFunc(this, "温馨提示", "当前版本为最新版本");
                }
            }
        }
    }
    /* OTA固件升级接收标志 */
    class OtaHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Receives both the update info fetched by ParseXMLThread and the popup's button text.
            // Strings of three characters or fewer are ignored.
            if (msg.obj.toString().length() > 3) {
                // Update info is expected as "Mcu#<url>#<description>", with the new version
                // number carried in arg1. Splitting on "#" gives the name, the url and the
                // description in that order.
                if (msg.obj.toString().substring(0, 3).equals("Mcu")) {
                    int version = msg.arg1;
                    String strArray[] = msg.obj.toString().split("#");
                    String name = strArray[0];
                    url = strArray[1];
                    String description = strArray[2];
                    updateApk(name,version,description);

                    Log.e("name:",name);
                    Log.e("version:",""+version);
                    Log.e("description:",description);
                    Log.e("url:",url);
                }else if (msg.obj.toString().equals("现在升级")){
                    // Rereads the mac list so the device count passed along is current.
                    ArrayList<String> deviceMacArray = popData.popStringList(MenuActivity.this, ConstantValue.LIST_DEVICE_MAC);
                    sendToMcu.sendToMcuFunc(MenuActivity.this, communicationHandler, deviceMacArray.size(), listItemPosition, "UPGR"+url);
                }else if (msg.obj.toString().equals("以后再说")){

                }
            }
        }
    }
    /* handler1,与MCU通信标志 */
    class CommunicationHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                // Every reply, from the device or from the rename post, is handled as a plain
                // string.
                String recUpdateString = msg.obj.toString();
                Log.e("recUpdateString11",""+recUpdateString);
                // "RGPU" opens the waiting dialog. "SUCC" closes it and shows the done notice, and
                // "FAIL" only closes it.
                if (recUpdateString.equals("RGPU")){
                    dialogWaitingBar = new DialogWaitingBar();
                    dialogWaitingBar.dialogWaitFunc(MenuActivity.this, "升级中...");
                }else if (recUpdateString.equals("SUCC")){
                    dialogWaitingBar.disappear();
                    DialogError dialogError = new DialogError();
                    dialogError.dialogErrorFunc(MenuActivity.this, "温馨提示", "已完成固件升级");
                }else if (recUpdateString.equals("FAIL")){
                    dialogWaitingBar.disappear();
                }else if (recUpdateString.substring(0, 4).equals("SREV")) {
                    // Two reply layouts are handled. For "SREV12345A6" (11 chars), item 0 is
                    // "1234", item 1 is "5A6", and "56" is shown. A reply of 10 chars or fewer,
                    // such as "SREV1A2", takes one char for item 0 ("1") and the rest ("A2") for
                    // item 1, and shows "2".
                    if (recUpdateString.length() > 10){
                        ArrayList<String> versionArray = new ArrayList<>();
                        versionArray.add(recUpdateString.substring(4, 8));
                        versionArray.add(recUpdateString.substring(8));//固件版本号
                        SaveData saveData = new SaveData();
                        // Saved so that updateApk can later compare the new version against item
                        // 0.
                        saveData.saveStingList(MenuActivity.this, ConstantValue.TJ_SWITCH_VERSION, versionArray);
                        String rev = recUpdateString.substring(8);
                        rev = rev.replace("A","");
                        txtVersion.setText("固件版本："+rev);
                    }else {
                        ArrayList<String> versionArray = new ArrayList<>();
                        versionArray.add(recUpdateString.substring(4, 5));
                        versionArray.add(recUpdateString.substring(5));//固件版本号
                        SaveData saveData = new SaveData();
                        saveData.saveStingList(MenuActivity.this, ConstantValue.TJ_SWITCH_VERSION, versionArray);
                        String rev = recUpdateString.substring(5);
                        rev = rev.replace("A","");
                        txtVersion.setText("固件版本："+rev);
                    }
                    // Swaps the update-style action bar set in onCreate for the normal one once
                    // the version is known.
                    customActionBar.resetActionBar("NormalActionBar", "other", MenuActivity.this, actionBar, "设备信息");
                }
        }
    }
    /* handler2,删除设备标志 */
    class DeleteHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the "DELATE" message, sent through the warning dialog that was given this
            // handler, starts the delete.
            if (msg.obj.toString().equals("DELATE")) {
                ArrayList<String> deviceName;
                ArrayList<String> deviceState;
                ArrayList<String> deviceMenu;
                ArrayList<String> deviceIp;
                ArrayList<String> deviceMac;

                PopData popData = new PopData();
                deviceName = popData.popStringList(MenuActivity.this, ConstantValue.LIST_DEVICE_NAME);
                deviceState = popData.popStringList(MenuActivity.this, ConstantValue.LIST_DEVICE_STATE);
                deviceMenu = popData.popStringList(MenuActivity.this, ConstantValue.LIST_DEVICE_MENU);
                deviceIp = popData.popStringList(MenuActivity.this, ConstantValue.LIST_DEVICE_IP);
                deviceMac = popData.popStringList(MenuActivity.this, ConstantValue.LIST_DEVICE_MAC);

                /* 删除mac所对应的内容 */
                String mac = deviceMac.get(listItemPosition);
                // Per-device grid data is stored under keys made of a constant prefix plus the
                // mac, so the mac must be read before the mac list is trimmed.
                deleteData = new DeleteData();
                deleteData.deleteList(MenuActivity.this, ConstantValue.GRID_SWITCH_BACKGROUND + mac);
                deleteData.deleteList(MenuActivity.this, ConstantValue.GRID_SWITCH_BACKGROUND + mac+"OFF");
                deleteData.deleteList(MenuActivity.this, ConstantValue.GRID_SWITCH_BACKGROUND + mac+"ON");
                deleteData.deleteList(MenuActivity.this, ConstantValue.GRID_SWITCH_STATE + mac);
                deleteData.deleteList(MenuActivity.this, ConstantValue.GRID_SWITCH_NAME + mac);

                // The same index is removed from all six lists so they stay aligned.
                ArrayList<String> deviceWay = popData.popStringList(MenuActivity.this, ConstantValue.LIST_DEVICE_WAY);
                deviceName.remove(listItemPosition);
                deviceState.remove(listItemPosition);
                deviceMenu.remove(listItemPosition);
                deviceIp.remove(listItemPosition);
                deviceMac.remove(listItemPosition);
                deviceWay.remove(listItemPosition);
                // Each trimmed list is saved back under its own key.
                SaveData saveData = new SaveData();
                saveData.saveStingList(MenuActivity.this, ConstantValue.LIST_DEVICE_NAME, deviceName);
                saveData.saveStingList(MenuActivity.this, ConstantValue.LIST_DEVICE_STATE, deviceState);
                saveData.saveStingList(MenuActivity.this, ConstantValue.LIST_DEVICE_MENU, deviceMenu);
                saveData.saveStingList(MenuActivity.this, ConstantValue.LIST_DEVICE_IP, deviceIp);
                saveData.saveStingList(MenuActivity.this, ConstantValue.LIST_DEVICE_MAC, deviceMac);
                saveData.saveStingList(MenuActivity.this, ConstantValue.LIST_DEVICE_WAY, deviceWay);
                /*读取用户信息 */
                ArrayList<String> userInfoArray = popData.popStringList(MenuActivity.this, ConstantValue.USER_INFO_ARRAY);
                // As on the rename path, the server is told only when user info is stored; item 0
                // is the user id and item 1 the password.
                if (userInfoArray.size() > 0) {
                    String userId = userInfoArray.get(0);
                    String userPwd = userInfoArray.get(1);
                    HttpJson httpJson = new HttpJson();
                    JSONObject jsonPara = new JSONObject();
                    try {
                        jsonPara.put("flag", "DELE");
                        jsonPara.put("unique_id", userId);
                        jsonPara.put("password", userPwd);
                        jsonPara.put("device_mac", mac);
                        Log.e("device_mac",mac);
                        // The server's reply to the delete goes to otaHandler, which acts only on
                        // text matching its own cases.
                        httpJson.asyncPost(otaHandler, ConstantValue.URL_DEVICE_DELETE, jsonPara.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Set before finish so that the onPause that follows skips the rename.
                delete_flag = true;
                // Reloaded from the trimmed list, so this field no longer holds the removed
                // device's name.
                deviceNameArray = popData.popStringList(MenuActivity.this, ConstantValue.LIST_DEVICE_NAME);
                // Closes the MQTT connection before leaving the screen.
                MqttCommunication.disconnect();
                MenuActivity.this.finish();
            }
        }
    }

    /**
     * One listener serves all three buttons and branches on the view id; the share button does
     * nothing.
     */
    class BtnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            int btnId = view.getId();
            switch (btnId){
                case R.id.btn_share:
                    break;
                case R.id.btn_delete:
                    /* (删除设备) */
                    DialogWarning dialogWarning = new DialogWarning();
                    // The warning dialog gets deleteHandler, which performs the actual removal.
                    dialogWarning.dialogWarningFunc(MenuActivity.this, deleteHandler, R.drawable.warn, "删除设备", "", "确定删除设备?");
                    break;
                case R.id.btn_check_upgrade :
                    /* (检查升级) */
                    String path = "";
                    Log.e("menuflag",""+menuNumFlag);
                    // Picks the update-info path from the menu count passed in the intent.
                    if (menuNumFlag == 20){
                        path = ConstantValue.MCU_PATH;
                    }else if (menuNumFlag == 8){
                        path = ConstantValue.MCU_PATH_8;
                    }else if (menuNumFlag == 24){
                        path = ConstantValue.MCU_PATH_24;
                    }
                    // The thread parses the update info from the chosen path off the UI thread and
                    // posts the result to otaHandler.
                    ParseXMLThread parseXMLThread = new ParseXMLThread(otaHandler, path);
                    parseXMLThread.start();
                    break;
            }

        }
    }
}

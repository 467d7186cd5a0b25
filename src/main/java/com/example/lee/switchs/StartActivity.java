/*
 * Splash screen that picks the first real screen and refreshes the cached device list. If
 * USER_INFO_ARRAY holds saved credentials, it posts a JSON body with flag POPE, unique_id and
 * password to URL_DEVICE_POP through HttpJson.asyncPost, with GetDeviceHandler as the receiver.
 * Independently, after 500 ms it reads USER_INFO_ARRAY again and opens MainActivity if it has
 * entries or LoginActivity if it is empty, then finishes. GetDeviceHandler parses a JSON array of
 * devices and replaces five stored string lists, one per field, kept index-aligned.
 */
package com.example.lee.switchs;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.example.lee.switchs.Tools.Adapter.ActivityManager;
import com.example.lee.switchs.Tools.DataDeal.DeleteData;
import com.example.lee.switchs.Tools.DataDeal.PopData;
import com.example.lee.switchs.Tools.DataDeal.SaveData;
import com.example.lee.switchs.Tools.Internet.HttpJson;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity{

    private DeleteData deleteData;
    private SaveData saveData;
    private PopData popData;

    /**
     * Created on the main thread with the activity, so device replies are handled there.
     */
    private Handler getDeviceHandler = new GetDeviceHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        ActivityManager.addActivity(this);

        // These helpers exist before any storage call below and before any reply can reach
        // GetDeviceHandler, which relies on the saveData field.
        saveData = new SaveData();
        deleteData = new DeleteData();
        popData = new PopData();

        // The translucent status flag needs API level 19 (KITKAT), so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        ArrayList<String> userInfoArray = popData.popStringList(StartActivity.this, ConstantValue.USER_INFO_ARRAY);
        // An empty list means no saved login: no device request is sent and the timer below opens
        // LoginActivity.
        if(userInfoArray.size() > 0){
            String userId = userInfoArray.get(0);
            String userPwd = userInfoArray.get(1);
            HttpJson httpJson = new HttpJson();
            JSONObject jsonPara = new JSONObject();
            try {
                jsonPara.put("flag", "POPE");
                jsonPara.put("unique_id", userId);
                jsonPara.put("password", userPwd);
                // If building the body throws JSONException, the request is skipped but navigation
                // below still happens.
                httpJson.asyncPost(getDeviceHandler, ConstantValue.URL_DEVICE_POP, jsonPara.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // The delay does not wait for the device reply; the list is read again inside run(), and
        // GetDeviceHandler may still run after this screen has finished.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ArrayList<String> userInfoArray = popData.popStringList(StartActivity.this, ConstantValue.USER_INFO_ARRAY);
                Intent intent = new Intent();
                if(userInfoArray.size() > 0){
                    intent.setClass(StartActivity.this, MainActivity.class);
                }else{
                    intent.setClass(StartActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                // Finishing removes the splash from the back stack, so back from the next screen
                // does not return here.
                finish();
            }
        }, 500);

    }

    protected void onDestroy(){
        super.onDestroy();
        ActivityManager.removeActivity(this);//活动销毁
    }


    class GetDeviceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String recString = msg.obj.toString();
            // An empty reply leaves all stored device lists untouched.
            if(recString.length()>0){
                ArrayList<String> listViewDeviceName = new ArrayList<String>();
                ArrayList<String> listViewDeviceState = new ArrayList<String>();
                ArrayList<String> listViewDeviceMenu = new ArrayList<String>();
                ArrayList<String> listViewDeviceMac = new ArrayList<String>();
                ArrayList<String> listViewDeviceIp = new ArrayList<String>();
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(recString);
                    // All five lists are filled in the same pass, so entry i in each describes the
                    // same device; a two-element array yields five lists of two entries each.
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        listViewDeviceName.add(jsonObject.getString("device_name"));
                        listViewDeviceState.add(jsonObject.getString("device_state"));
                        listViewDeviceMenu.add(jsonObject.getString("device_way"));
                        listViewDeviceMac.add(jsonObject.getString("device_mac"));
                        listViewDeviceIp.add(jsonObject.getString("device_ip"));
                    }
                } catch (JSONException e) {
                    // 不是设备列表（错误信息或缺少字段），保留已保存的设备信息
                    e.printStackTrace();
                    return;
                }

                //删除旧的设备信息
                deleteData = new DeleteData();
                deleteData.deleteList(StartActivity.this, ConstantValue.LIST_DEVICE_NAME);
                deleteData.deleteList(StartActivity.this, ConstantValue.LIST_DEVICE_STATE);
                deleteData.deleteList(StartActivity.this, ConstantValue.LIST_DEVICE_MENU);
                deleteData.deleteList(StartActivity.this, ConstantValue.LIST_DEVICE_MAC);
                deleteData.deleteList(StartActivity.this, ConstantValue.LIST_DEVICE_IP);
                //写入新的设备信息
                saveData.saveStingList(StartActivity.this, ConstantValue.LIST_DEVICE_NAME,listViewDeviceName);
                saveData.saveStingList(StartActivity.this, ConstantValue.LIST_DEVICE_STATE,listViewDeviceState);
                saveData.saveStingList(StartActivity.this, ConstantValue.LIST_DEVICE_MENU,listViewDeviceMenu);
                saveData.saveStingList(StartActivity.this, ConstantValue.LIST_DEVICE_MAC,listViewDeviceMac);
                saveData.saveStingList(StartActivity.this, ConstantValue.LIST_DEVICE_IP,listViewDeviceIp);
            }
        }
    }

}

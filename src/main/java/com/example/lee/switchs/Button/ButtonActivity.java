/*
 * Settings screen for one switch cell of one device, covering its name, its on and off pictures,
 * and timing. The menu cell gets a delay-off time, while the other cells get a jog time and a lock
 * or jog mode. onCreate finds the device MAC from the stored MAC list and shows the cell's
 * pictures. It then sends a "SWIT" query through SendToMcu, whose "TIWS" reply fills the fields
 * via CommunicationHandler. Saving stores the name locally and sends a "MODE" command; an "EDOM"
 * reply ending in "COK" shows a toast. onStart reloads the name and pictures, so a change made in
 * BtnImgActivity shows on return.
 */
package com.example.lee.switchs.Button;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lee.switchs.BtnImg.BtnImgActivity;
import com.example.lee.switchs.Clock.ClockActivity;
import com.example.lee.switchs.R;
import com.example.lee.switchs.Tools.ActionBar.CustomActionBar;
import com.example.lee.switchs.Tools.Adapter.ActivityManager;
import com.example.lee.switchs.Tools.DataDeal.PopData;
import com.example.lee.switchs.Tools.DataDeal.SaveData;
import com.example.lee.switchs.Tools.SendToMcu.SendToMcu;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import java.util.ArrayList;
import java.util.Locale;

public class ButtonActivity extends AppCompatActivity {
    private TextView txtDelayTime, txtJogTime;
    private EditText editSwitchName, editDelayTime, editJogTime;
    private Button btnClock,btnSelectImg;
    private ImageView imgBtnOn,imgBtnOff;
    private RadioGroup radioGroupModel;
    private RadioButton radioButtonLock, radioButtonJog;
    private int gridItemPosition;
    /**
     * Grid position of the menu cell; when it equals gridItemPosition, both the layout and the
     * MODE command format change.
     */
    private int menuNumFlag;
    private int listItemPosition;
    private ArrayList<String> deviceMacArray;
    private String deviceMac;
    private ArrayList<String> switchNameArray;
    private PopData popData;
    private ArrayList<Integer> gridSwitchBackground;
    private ArrayList<Integer> gridSwitchBackgroundOff;
    private ArrayList<Integer> gridSwitchBackgroundOn;
    private ActionBar actionBar;
    private CustomActionBar customActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_button);
        // Paired with removeActivity in onDestroy.
        ActivityManager.addActivity(this);

        //每打开一次当前界面则将定时闹钟数组清空
        SharedPreferences sharedPreferences = getSharedPreferences(ConstantValue.CLOCK_ARRAY, Context.MODE_PRIVATE);
        // commit writes synchronously, so the store is empty before any later code on this screen
        // reads it.
        sharedPreferences.edit().clear().commit();
        //获取点击的是第几个网格
        Intent intent=getIntent();
        gridItemPosition =intent.getIntExtra("Grid_ITEM_POSITION",0);
        listItemPosition =intent.getIntExtra("LIST_ITEM_POSITION",0);
        menuNumFlag =intent.getIntExtra("MENU_NUM_FLAG",0);

        //获取xml中控件
        editSwitchName=findViewById(R.id.edit_modify_name);
        btnClock=findViewById(R.id.btn_clock);
        btnSelectImg=findViewById(R.id.btn_change_img);
        imgBtnOn=findViewById(R.id.img_btnOn);
        imgBtnOff=findViewById(R.id.img_btnOff);
        txtDelayTime=findViewById(R.id.txt_delay_time);
        editDelayTime=findViewById(R.id.edit_delay_time);
        txtJogTime=findViewById(R.id.txt_jog_time);
        editJogTime=findViewById(R.id.edit_jog_time);
        radioGroupModel=findViewById(R.id.radio_group_model);
        radioButtonLock=findViewById(R.id.radio_button_lock);
        radioButtonJog=findViewById(R.id.radio_button_jog);

        //如果是menu界面，因为menu没有jog和lock，而是延时断电所以隐藏掉两者
        if (gridItemPosition == menuNumFlag) {
            txtJogTime.setVisibility(View.GONE);
            editJogTime.setVisibility(View.GONE);
            radioGroupModel.setVisibility(View.GONE);
        } else {
            //如果是其他按钮界面，则隐藏延时断电的布局
            txtDelayTime.setVisibility(View.GONE);
            editDelayTime.setVisibility(View.GONE);
        }
        BtnClockClickListener btnClockClickListener=new BtnClockClickListener();
        btnClock.setOnClickListener(btnClockClickListener);
        // Both buttons share one listener, which branches on the view id.
        btnSelectImg.setOnClickListener(btnClockClickListener);

        actionBar=getSupportActionBar();
        customActionBar=new CustomActionBar();
        customActionBar.resetActionBar("UpdateActionBar","other",ButtonActivity.this,actionBar,"按钮功能");


        popData=new PopData();
        deviceMacArray=popData.popStringList(this,ConstantValue.LIST_DEVICE_MAC);
        // The MAC is the suffix of every per-device key read and written below.
        deviceMac=deviceMacArray.get(listItemPosition);
        gridSwitchBackgroundOff=popData.popIntegerList(this,ConstantValue.GRID_SWITCH_BACKGROUND+deviceMac+"OFF");
        gridSwitchBackgroundOn=popData.popIntegerList(this,ConstantValue.GRID_SWITCH_BACKGROUND+deviceMac+"ON");
        imgBtnOn.setImageResource(gridSwitchBackgroundOn.get(gridItemPosition));
        imgBtnOff.setImageResource(gridSwitchBackgroundOff.get(gridItemPosition));


        SendToMcu sendToMcu=new SendToMcu();
        // The query is "SWIT" plus the two-digit cell position, for example "SWIT03" for cell 3.
        // The handler receives the device's reply.
        sendToMcu.sendToMcuFunc(ButtonActivity.this,communicationHandler,deviceMacArray.size(),listItemPosition,String.format("%s%02d","SWIT", gridItemPosition));
    }
    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs on return from the picture screen, so the name and pictures are reread
        // here and not only in onCreate.
        deviceMac=deviceMacArray.get(listItemPosition);
        switchNameArray=popData.popStringList(this,ConstantValue.GRID_SWITCH_NAME+deviceMac);
        String switchName=switchNameArray.get(gridItemPosition);
        editSwitchName.setText(switchName);
        gridSwitchBackgroundOff=popData.popIntegerList(this,ConstantValue.GRID_SWITCH_BACKGROUND+deviceMac+"OFF");
        gridSwitchBackgroundOn=popData.popIntegerList(this,ConstantValue.GRID_SWITCH_BACKGROUND+deviceMac+"ON");
        imgBtnOn.setImageResource(gridSwitchBackgroundOn.get(gridItemPosition));
        imgBtnOff.setImageResource(gridSwitchBackgroundOff.get(gridItemPosition));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
    }
    /**
     * Created during construction, before onCreate, so it exists when the first query is sent. The
     * no-argument Handler binds to the main thread's looper, so handleMessage may touch views.
     */
    private Handler communicationHandler = new CommunicationHandler();
    class CommunicationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply starts with a four-character tag that selects how the rest is read.
            String recUpdateString = msg.obj.toString();
            if (recUpdateString.substring(0, 4).equals("TIWS")) {
                // Once the current settings arrive, the action bar switches from its
                // "UpdateActionBar" form back to the normal one.
                customActionBar.resetActionBar("NormalActionBar", "other", ButtonActivity.this, actionBar, "按钮功能");
                if (gridItemPosition == menuNumFlag) {
                    // Characters 6 to 8 hold a three-digit delay. parseInt drops the leading
                    // zeros, for example "015" shows as "15".
                    editDelayTime.setText(""+Integer.parseInt(recUpdateString.substring(6, 9)));

                } else {
                    // The value is in tenths. For example, "125" shows as "12.5", with a point in
                    // every locale, since the save parses it back with Float.parseFloat.
                    editJogTime.setText(String.format(Locale.US, "%.1f", Float.parseFloat(recUpdateString.substring(6, 9)) / 10));
                    // Character 9 is the mode: "0" is lock and anything else is jog, the same
                    // coding the save uses for modeValue.
                    if (recUpdateString.substring(9, 10).equals("0")) {
                        radioButtonLock.setChecked(true);
                        radioButtonJog.setChecked(false);
                    } else {
                        radioButtonLock.setChecked(false);
                        radioButtonJog.setChecked(true);
                    }
                }
            } else if (recUpdateString.substring(0, 4).equals("EDOM")) {
                // Characters 4 to 6 equal "COK" when the device accepted a MODE command.
                if (recUpdateString.substring(4, 7).equals("COK")){
                    Toast.makeText(ButtonActivity.this,"设置成功",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        // The first item in the save menu is relabelled "保存".
        menu.getItem(0).setTitle("保存");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id==android.R.id.home){
            finish();
            return true;
        }else if (id == R.id.save) {
            String switchName;
            if (editSwitchName.getText().toString().equals("")) {
                // The fallback name counts from 1, as the grid names its cells, and is not
                // zero-padded. For example, position 1 gives "通道2".
                switchName = String.format("%s%s", "通道", gridItemPosition + 1);
            } else {
                switchName = editSwitchName.getText().toString();
            }
            PopData popData = new PopData();
            // The list is reread so that only this cell's entry changes before it is saved whole.
            switchNameArray = popData.popStringList(this, ConstantValue.GRID_SWITCH_NAME+deviceMac);
            switchNameArray.set(gridItemPosition, switchName);
            SaveData saveData=new SaveData();
            saveData.saveStingList(this,ConstantValue.GRID_SWITCH_NAME+deviceMac,switchNameArray );

            SendToMcu sendToMcu=new SendToMcu();
            if (gridItemPosition == menuNumFlag) {
                int delayTime;
                if (editDelayTime.getText().toString().equals("")){
                    //若没有设置延时时间，则保存默认的
                    delayTime = Integer.parseInt(editDelayTime.getHint().toString());
                } else {
                    // For example, "250" is sent as 100.
                    if (Integer.parseInt(editDelayTime.getText().toString()) > 100){
                        //手动设置的延时时间最大是100
                        delayTime = 100;
                    } else {
                        delayTime = Integer.parseInt(editDelayTime.getText().toString());
                    }
                }
                // Example command: cell 2 with delay 15 gives "MODE02015".
                sendToMcu.sendToMcuFunc(ButtonActivity.this,communicationHandler,deviceMacArray.size(),listItemPosition,String.format("%s%02d%03d","MODE", gridItemPosition,delayTime));
            } else {
                float jogTime;
                int modeValue;
                if (editJogTime.getText().toString().equals("")){
                    //没有设置jog模式时间，保存默认值
                    jogTime = Float.parseFloat(editJogTime.getHint().toString()) * 10;
                } else {
                    // Anything above 99.9 seconds is sent as 999 tenths, the largest value the
                    // three-digit field holds.
                    if (Float.parseFloat(editJogTime.getText().toString()) > 99.9){
                        //最大jog模式时间为99.9
                        jogTime = 999;
                    } else {
                        jogTime = Float.parseFloat(editJogTime.getText().toString()) * 10;
                    }
                }
                // Lock is sent as 0 and jog as 1, matching how the TIWS reply is read.
                if (radioButtonLock.isChecked()){
                    modeValue = 0;
                }else {
                    modeValue = 1;
                }
                // %03.0f rounds to whole tenths and pads the value to three digits. For example,
                // cell 1 with 12.5 s in jog mode gives 125.0, sent as "MODE011251".
                sendToMcu.sendToMcuFunc(ButtonActivity.this,communicationHandler,deviceMacArray.size(),listItemPosition,String.format("%s%02d%03.0f%d","MODE", gridItemPosition,jogTime,modeValue));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    class BtnClockClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId=v.getId();
            Intent intent=new Intent();
            switch (viewId){
                // The clock screen gets both positions but not the MAC.
                case R.id.btn_clock:

                    intent.putExtra("Grid_ITEM_POSITION", gridItemPosition);
                    intent.putExtra("LIST_ITEM_POSITION",listItemPosition);
                    intent.setClass(ButtonActivity.this, ClockActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_change_img:

                    intent.putExtra("Grid_ITEM_POSITION", gridItemPosition);
                    intent.putExtra("LIST_ITEM_POSITION",listItemPosition);
                    // The picture screen needs the MAC to build the keys of the lists it rewrites.
                    intent.putExtra("DEVICE_MAC",deviceMac);
                    Log.e("Grid_ITEM_POSITION", Integer.toString(gridItemPosition));
                    Log.e("LIST_ITEM_POSITION", Integer.toString(listItemPosition));
                    Log.e("deviceMac", deviceMac);
                    intent.setClass(ButtonActivity.this, BtnImgActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }
}

/*
 * Drives the control screen for one multi-channel switch panel, identified by the MAC found at the
 * device-list position passed in the intent. Per-channel state, names and on/off images live in
 * storage keyed by that MAC, and the fields are reloaded from storage before nearly every use, so
 * storage is what the grid shows. onStart sends a STAT request, and replies arrive in
 * CommunicationHandler, which parses them by prefix, saves the changed lists and redraws through
 * updateGridView. Grid taps send OPEN or CLOS commands, sliders send PWMS commands and post
 * PWM_SAVE, and the rename, sensor-picker and firmware dialogs report back through their own
 * handlers.
 */
package com.example.lee.switchs.Device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.widget.PullRefreshLayout;
import com.example.lee.switchs.Button.ButtonActivity;
import com.example.lee.switchs.R;
import com.example.lee.switchs.Tools.ActionBar.CustomActionBar;
import com.example.lee.switchs.Tools.Adapter.ActivityManager;
import com.example.lee.switchs.Tools.DataDeal.PopData;
import com.example.lee.switchs.Tools.DataDeal.SaveData;
import com.example.lee.switchs.Tools.Dialog.DialogError;
import com.example.lee.switchs.Tools.Dialog.DialogListSelect;
import com.example.lee.switchs.Tools.Dialog.DialogSingleEdit;
import com.example.lee.switchs.Tools.Dialog.DialogWaitingBar;
import com.example.lee.switchs.Tools.GridView.GridView24Adapter;
import com.example.lee.switchs.Tools.Internet.HttpJson;
import com.example.lee.switchs.Tools.OTA.ParseXMLThread;
import com.example.lee.switchs.Tools.PopupWindowBottom.PopupWindowOta;
import com.example.lee.switchs.Tools.SendToMcu.SendToMcu;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Device24Activity extends AppCompatActivity {

    /**
     * Index into the saved MAC and name lists; every lookup of this device's MAC and name uses it,
     * and it is also passed to each sendToMcuFunc call.
     */
    private int listItemPosition;  //保存设备列表选中的位置

    private DialogWaitingBar dialogWaitingBar;

    private ActionBar actionBar;   //自定义顶端栏
    private CustomActionBar customActionBar;

    private PopData popData;
    private SaveData saveData;

    /**
     * Device type code: 24 selects the linear_state layout and the long status format with sliders
     * and sensor groups, 8 and 20 select where the alarm and version fields sit in a status reply,
     * and it also picks the firmware check path.
     */
    private int menuNumFlag;
    private GridView gridViewSwitch;
    private GridView24Adapter gridViewAdapter,gridViewAdapterOff,gridViewAdapterOn;

    private PullRefreshLayout gridRefreshLayout;

    private ArrayList<String> deviceMacArray;
    private String listDeviceName;
    private ArrayList<String> listDeviceNameArray;

    private String deviceMac; //请求的设备mac

    private ArrayList<String> gridSwitchState,switchNameArray;//用来保存开关状态
    private ArrayList<Integer> gridSwitchBackground,gridSwitchBackgroundOff,gridSwitchBackgroundOn; //保存开关背景

    private SendToMcu sendToMcu;

    /**
     * Channel count: bounds the seeding loop, the TATS bit parsing, the all-on and all-off loops
     * and the grid adapter's size, so every saved per-channel list must hold at least this many
     * entries.
     */
    private int wayNumFlag;

    /**
     * 0 while linear_state is treated as hidden, 1 while shown; it starts at 0, so the first arrow
     * tap shows the panel.
     */
    private int flagShowState;
    private LinearLayout linearState;

    private ImageView imgWarnFir;
    private ImageView imgWarnSec;
    private TextView txtWarnFir;
    private TextView txtWarnSec;
    private ImageView imgArrow;
    private TextView txtPwm1;
    private TextView txtPwm2;
    private TextView txtTemperature;
    private TextView txtHumidity;

    private SeekBar seekBar1,seekBar2;
    /**
     * Last slider positions read from a type-24 status reply, three digits each.
     */
    private int progress1,progress2;

    /**
     * Raw five-digit temperature and four-digit humidity groups from the latest type-24 reply, in
     * arrival order, including groups that are later filtered out.
     */
    private ArrayList<String> temperatureArray,humidityArray;
    /**
     * Display strings for the groups that pass the all-nines filter, with macArray holding each
     * kept group's 1-based position in the reply; the three lists are filled together, so one
     * index addresses the same group in each.
     */
    private ArrayList<String> tempArray,humiArray,macArray;
    /**
     * Index into tempArray of the group shown in the temperature and humidity texts; restored per
     * MAC from storage on each type-24 status reply and saved when the user picks a group.
     */
    private int selectPosition=0;

    /**
     * Download address taken from the firmware check message; it is appended to the UPGR command
     * when the user confirms the upgrade.
     */
    private String url;
    private ParseXMLThread parseXMLThread;   //固件版本检查，每次打开界面只启动一次
    /**
     * 0 until the first TATS status reply arrives, then 1 for the rest of the activity's life;
     * while it is 0 the sliders send nothing and snap back to 0 on release.
     */
    private int FLAG_ONLINE=0;

    /**
     * Each Handler is built with the activity on the main thread and so runs handleMessage there,
     * which lets every handler below update views directly. They are handed to SendToMcu, the
     * dialogs, ParseXMLThread and HttpJson as the routes by which results come back.
     */
    private Handler communicationHandler=new CommunicationHandler();
    private Handler leftWarnHandler=new LeftWarnHandler();
    private Handler rightWarnHandler=new RightWarnHandler();
    private Handler pwm1Handler=new Pwm1Handler();
    private Handler pwm2Handler=new Pwm2Handler();
    private Handler selectTemHumHandler=new SelectTemHumHandler();
    private Handler otaHandler=new OtaHandler();
    private Handler httpHandler=new HttpHandler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_24);//xml布局

        // Registered with the app's activity list here and removed again in onDestroy.
        ActivityManager.addActivity(this);

        actionBar = getSupportActionBar();
        customActionBar = new CustomActionBar();

        popData = new PopData();
        saveData = new SaveData();

        // Position in the device list the caller chose; defaults to 0 when the extra is absent.
        listItemPosition = getIntent().getIntExtra("LIST_ITEM_POSITION",0);

        // menuNumFlag is the type code compared against 8, 20 and 24 below, and it is forwarded to
        // ButtonActivity on a long press.
        menuNumFlag = getIntent().getIntExtra("WAY_NUM_FLAG", 0);
        // wayNumFlag is the channel count used as the loop bound and grid size throughout.
        wayNumFlag = getIntent().getIntExtra("MENU_NUM_FLAG", 0);

        imgArrow=findViewById(R.id.img_arrow);

        txtPwm1=findViewById(R.id.txt_pwm_1);
        txtPwm2=findViewById(R.id.txt_pwm_2);

        txtTemperature=findViewById(R.id.txt_temperature);
        txtHumidity=findViewById(R.id.txt_humidity);

        seekBar1=findViewById(R.id.seekBar);
        seekBar2=findViewById(R.id.seekBar2);

        // Non-24 types show the linear_state_yuan panel and bind the _yuan alarm views, while type
        // 24 shows linear_state. Which ids end up in imgWarnFir, imgWarnSec, txtWarnFir and
        // txtWarnSec decides which branches of the two click listeners can ever fire.
        if(this.menuNumFlag!=24)
        {
            linearState=findViewById(R.id.linear_state);
            final ConstraintLayout linearStateYuan=findViewById(R.id.linear_state_yuan);
            linearState.setVisibility(View.GONE);
            linearStateYuan.setVisibility(View.VISIBLE);

            imgWarnFir=findViewById(R.id.img_device_state_warn_yuan);
            imgWarnSec=findViewById(R.id.img_device_state_unusual_yuan);

            txtWarnFir=findViewById(R.id.txt_device_state_warn_yuan);
            txtWarnSec=findViewById(R.id.txt_device_state_unusal_yuan);
        }
        else
        {
            linearState=findViewById(R.id.linear_state);
            final ConstraintLayout linearStateYuan=findViewById(R.id.linear_state_yuan);
            linearState.setVisibility(View.VISIBLE);
            linearStateYuan.setVisibility(View.GONE);

            imgWarnFir=findViewById(R.id.img_device_state_warn);
            imgWarnSec=findViewById(R.id.img_device_state_unusual);

            txtWarnFir=findViewById(R.id.txt_device_state_warn);
            txtWarnSec=findViewById(R.id.txt_device_state_unusal);
        }

        // One listener serves both alarm-name texts and both slider-caption texts, dispatching on
        // view id.
        TxtWarnClickListener txtWarnClickListener=new TxtWarnClickListener();
        txtWarnFir.setOnClickListener(txtWarnClickListener);
        txtWarnSec.setOnClickListener(txtWarnClickListener);

        // The MAC must be known before the per-device name lists can be read, because every
        // storage key below is suffixed with it; the saved MAC list must hold an entry at
        // listItemPosition.
        deviceMac=popData.popStringList(Device24Activity.this,ConstantValue.LIST_DEVICE_MAC).get(listItemPosition);

        ArrayList<String> warnNameArray=popData.popStringList(Device24Activity.this,ConstantValue.LIST_DEVICE_WARN_NAME+deviceMac);
        // A non-empty saved list is assumed to hold two names. On the first visit two defaults are
        // saved, so the rename handlers can later set index 0 or 1 without growing the list.
        if(warnNameArray.size()>0)
                {
                    txtWarnFir.setText(warnNameArray.get(0));
                    txtWarnSec.setText(warnNameArray.get(1));
                }
        else
                {
                    txtWarnFir.setText("正常");
                    txtWarnSec.setText("正常");

                    warnNameArray.add("正常");
                    warnNameArray.add("正常");

                    saveData.saveStingList(Device24Activity.this,ConstantValue.LIST_DEVICE_WARN_NAME + deviceMac,warnNameArray);
                }


        txtPwm1.setOnClickListener(txtWarnClickListener);
        txtPwm2.setOnClickListener(txtWarnClickListener);

        // Slider captions follow the same two-entry seeding as the alarm names: index 0 labels the
        // first slider and index 1 the second.
        ArrayList<String> pwmNameArray=popData.popStringList(Device24Activity.this,ConstantValue.LIST_DEVICE_PWM_NAME+deviceMac);
        if(pwmNameArray.size()>0)
                {
                    txtPwm1.setText(pwmNameArray.get(0));
                    txtPwm2.setText(pwmNameArray.get(1));
                }
        else
                {
                    txtPwm1.setText("光线");
                    txtPwm2.setText("亮度");

                    pwmNameArray.add("光线");
                    pwmNameArray.add("亮度");

                    saveData.saveStingList(Device24Activity.this,ConstantValue.LIST_DEVICE_PWM_NAME + deviceMac,pwmNameArray);
                }


        // The alarm images, the arrow and the two sensor texts share one listener.
        ImgWarnClickListener imgWarnClickListener=new ImgWarnClickListener();
        imgWarnFir.setOnClickListener(imgWarnClickListener);
        imgWarnSec.setOnClickListener(imgWarnClickListener);
        imgArrow.setOnClickListener(imgWarnClickListener);
        txtTemperature.setOnClickListener(imgWarnClickListener);
        txtHumidity.setOnClickListener(imgWarnClickListener);

        sendToMcu = new SendToMcu();

        gridSwitchBackground = new ArrayList<>();    //开关当前背景
        gridSwitchBackgroundOff = new ArrayList<>();    //开关关闭背景
        gridSwitchBackgroundOn = new ArrayList<>();    //开关打开背景
        gridSwitchState = new ArrayList<>();     //开关状态
        switchNameArray = new ArrayList<>();    //用来保存每个开关的名称
        temperatureArray=new ArrayList<>();
        humidityArray=new ArrayList<>();

        macArray=new ArrayList<>();
        //温湿度选择列表
        tempArray=new ArrayList<>();
        humiArray=new ArrayList<>();

        // The full MAC list is kept because its size goes into every sendToMcuFunc call and
        // replies are matched by indexing it with msg.arg1.
        deviceMacArray = popData.popStringList(Device24Activity.this, ConstantValue.LIST_DEVICE_MAC);
        deviceMac = deviceMacArray.get(listItemPosition);        //根据获取的设备的位置信息来判断这是哪个开关面板

        listDeviceNameArray = popData.popStringList(Device24Activity.this, ConstantValue.LIST_DEVICE_NAME);
        listDeviceName = listDeviceNameArray.get(listItemPosition);

        // Only the current-background list decides whether this MAC has been seeded; the Off and
        // On lists are read so they can be appended to alongside it.
        gridSwitchBackground = popData.popIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac);
        gridSwitchBackgroundOff = popData.popIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac + "OFF");
        gridSwitchBackgroundOn = popData.popIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac + "ON");

        // Seeding writes wayNumFlag entries per list. For example, with 8 channels it writes eight
        // off images, eight on images, names 通道1 to 通道8 and eight 关 states. These are saved before
        // setGridView, which reads everything back from storage rather than from these fields.
        if (gridSwitchBackground.size() <= 0) {
            //首次进入时初始化为默认图片和关闭状态
            for (int i = 0; i < this.wayNumFlag; i++) {
                gridSwitchBackground.add(R.drawable.swit_state_of);
                gridSwitchBackgroundOff.add(R.drawable.swit_state_of);
                gridSwitchBackgroundOn.add(R.drawable.swit_state_on);

                switchNameArray.add("通道" + (i + 1));
                gridSwitchState.add("关");
            }

            saveData.saveIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac, gridSwitchBackground);
            saveData.saveIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac + "OFF", gridSwitchBackgroundOff);
            saveData.saveIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac + "ON", gridSwitchBackgroundOn);

            saveData.saveStingList(Device24Activity.this,ConstantValue.GRID_SWITCH_STATE + deviceMac, gridSwitchState);
            saveData.saveStingList(Device24Activity.this,ConstantValue.GRID_SWITCH_NAME + deviceMac, switchNameArray);
        }

        // Must follow the seeding; the GridView it obtains is the one the listeners below attach
        // to.
        setGridView();

        //grid监听事件
        GridViewItemClick gridViewItemClick = new GridViewItemClick();
        gridViewSwitch.setOnItemClickListener(gridViewItemClick);

        GridViewItemLongClick gridViewItemLongClick = new GridViewItemLongClick();
        gridViewSwitch.setOnItemLongClickListener(gridViewItemLongClick);

        //gridview添加刷新功能
        gridRefreshLayout = this.findViewById(R.id.grid_refresh);
        // Pull-to-refresh shows the updating bar and re-sends STAT. The spinner is stopped at
        // once, and the bar returns to normal only when a TATS reply arrives.
        gridRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                customActionBar.resetActionBar("UpdateActionBar", "other", Device24Activity.this, actionBar, listDeviceName);
                sendToMcu.sendToMcuFunc(Device24Activity.this, communicationHandler, deviceMacArray.size(), listItemPosition, "STAT");
                gridRefreshLayout.setRefreshing(false);
            }
        });

        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        // fromUser is not consulted, so progress set by a status reply also lands
                        // here when the value changes. While online, each change is sent at once
                        // as a PWMS command on slider 00.
                        if(FLAG_ONLINE==1)sendPWM(progress,"00");
                    }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
                    {

                    }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
                    {
                        // The final value is also posted to the server as PWM_SAVE, reusing the
                        // shared jsonPara object whose four keys are overwritten on every release.
                        if(FLAG_ONLINE==1)
                        {
                            try {
                                jsonPara.put("flag","PWM_SAVE");
                                jsonPara.put("device_mac",deviceMac);
                                jsonPara.put("num","00");
                                jsonPara.put("value",seekBar.getProgress());

                                httpJson.asyncPost(httpHandler, ConstantValue.URL_PWM_SAVE,jsonPara.toString());
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // While offline the slider is pushed back to 0, and because
                            // FLAG_ONLINE is 0 that change sends nothing.
                            seekBar.setProgress(0);
                        }
                    }
        });

        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        // Same as the first slider, addressed as slider 01.
                        if(FLAG_ONLINE==1)sendPWM(progress,"01");
                    }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
                    {

                    }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
                    {
                        // Posts PWM_SAVE with num 01 through the same shared jsonPara and
                        // httpJson.
                        if(FLAG_ONLINE==1)
                        {
                            try {
                                jsonPara.put("flag","PWM_SAVE");
                                jsonPara.put("device_mac",deviceMac);
                                jsonPara.put("num","01");
                                jsonPara.put("value",seekBar.getProgress());

                                httpJson.asyncPost(httpHandler, ConstantValue.URL_PWM_SAVE,jsonPara.toString());
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            seekBar.setProgress(0);
                        }

                    }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        listItemPosition = getIntent().getIntExtra("LIST_ITEM_POSITION", 0);
        // onStart runs on the first show and on each return from another screen, such as
        // ButtonActivity opened by a long press. Each time, the grid is redrawn from storage and a
        // fresh STAT request is sent.
        updateGridView();

        // Shows the updating bar until the TATS branch of CommunicationHandler switches it back to
        // normal.
        customActionBar.resetActionBar("UpdateActionBar", "other", Device24Activity.this, actionBar, listDeviceName);
        sendToMcu.sendToMcuFunc(Device24Activity.this, communicationHandler, deviceMacArray.size(), listItemPosition, "STAT");
        Log.e("select",""+selectPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
    }

    /**
     * Builds PWMS, then the two-character slider number, then a three-digit value. Progress 7 on
     * the first slider gives PWMS00007, and progress 45 on the second gives PWMS01045. Values of
     * 100 or more are sent as they are.
     */
    private void sendPWM(int progressNow,String seekBarNum)
            {
                String sendPwmData,sendData;

                //补齐为三位数
                if(progressNow<10) sendPwmData="00"+progressNow;
                else if(progressNow>=10&&progressNow<100) sendPwmData="0"+progressNow;
                else sendPwmData=""+progressNow;

                sendData="PWMS"+seekBarNum+sendPwmData;

                sendToMcu.sendToMcuFunc(Device24Activity.this, communicationHandler, deviceMacArray.size(), listItemPosition, sendData);
            }

    /**
     * Reloads all five per-device lists from storage and creates the grid. Only onCreate calls it,
     * because it yields the GridView that the click listeners are bound to.
     */
    private void setGridView()
            {
                gridSwitchState = popData.popStringList(Device24Activity.this, ConstantValue.GRID_SWITCH_STATE + deviceMac);
                switchNameArray = popData.popStringList(Device24Activity.this, ConstantValue.GRID_SWITCH_NAME + deviceMac);
                gridSwitchBackground = popData.popIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac);
                gridSwitchBackgroundOff = popData.popIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac + "OFF");
                gridSwitchBackgroundOn = popData.popIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac + "ON");

                gridViewAdapter = new GridView24Adapter(this, gridSwitchBackground, gridSwitchState, switchNameArray);

                gridViewSwitch=gridViewAdapter.gridViewAdapter(wayNumFlag);
            }

    /**
     * Redraws from storage, not from the fields, so every caller saves its changes first; a list
     * that was not saved before the call is drawn from its previous stored value.
     */
    private void updateGridView()
            {
                gridSwitchState = popData.popStringList(Device24Activity.this, ConstantValue.GRID_SWITCH_STATE + deviceMac);
                switchNameArray = popData.popStringList(Device24Activity.this, ConstantValue.GRID_SWITCH_NAME + deviceMac);
                gridSwitchBackground = popData.popIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac);
                gridSwitchBackgroundOff = popData.popIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac + "OFF");
                gridSwitchBackgroundOn = popData.popIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac + "ON");

                gridViewAdapter=new GridView24Adapter(this, gridSwitchBackground, gridSwitchState, switchNameArray);
                gridViewAdapter.updateGridView(wayNumFlag);
            }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();

            if (id == android.R.id.home) {
                //返回设备列表
                finish();
                return true;
            }
            return super.onOptionsItemSelected(item);
    }

    /**
     * Offers the firmware popup only for the Mcu item and only once a status reply has saved a
     * version. For example, a stored first entry of 0012 parses to 12, so a newVersion of 13 shows
     * the popup and 12 or less does nothing. The version key carries no MAC suffix, so it holds
     * whichever panel replied last. OtaHandler matches msg.obj against the two button labels
     * passed here.
     */
    private void updateApk(String  updateItem,int newVersion,String verDes)
            {
                int versionOld;
                if(updateItem.equals("Mcu"))
                {
                    ArrayList<String> versionArray=popData.popStringList(Device24Activity.this, ConstantValue.TJ_SWITCH_VERSION);//获取版本号
                    if(versionArray.size()>0)
                    {
                        String mVersionOld=versionArray.get(0);
                        versionOld=Integer.parseInt(mVersionOld);
                        if (newVersion > versionOld)
                        {
                            PopupWindowOta popupWindowOta = new PopupWindowOta();
                            popupWindowOta.showPopupWindowOta(Device24Activity.this, otaHandler,verDes,"以后再说","现在升级");
                        }
                    }
                }
            }

    class GridViewItemClick implements AdapterView.OnItemClickListener
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            // Produces a two-digit channel suffix without grouping, so position 3
                            // becomes 03. Because at most two integer digits are kept, a
                            // three-digit position would lose its leading digit.
                            NumberFormat mNumberFormat = NumberFormat.getInstance();
                            mNumberFormat.setGroupingUsed(false);
                            mNumberFormat.setMaximumIntegerDigits(2);
                            mNumberFormat.setMinimumIntegerDigits(2);

                            String switchState;

                            // The tapped channel's state is read from storage, so the command
                            // toggles against the last saved state. The grid itself is not changed
                            // here; it only updates when a reply arrives.
                            gridSwitchState=popData.popStringList(Device24Activity.this,ConstantValue.GRID_SWITCH_STATE+deviceMac);
                            switchState = gridSwitchState.get(position);

                            if(position<menuNumFlag)
                            {
                                // A channel saved as 关 is sent OPENnn and any other state is sent
                                // CLOSnn; for example, tapping position 5 while it is off sends
                                // OPEN05.
                                if (switchState.equals("关"))
                                    sendToMcu.sendToMcuFunc(Device24Activity.this, communicationHandler,
                                    deviceMacArray.size(), listItemPosition, "OPEN"+mNumberFormat.format(position));
                                else
                                    sendToMcu.sendToMcuFunc(Device24Activity.this,communicationHandler,
                                    deviceMacArray.size(),listItemPosition,"CLOS"+mNumberFormat.format(position));
                            }
                            else
                            {
                                if (switchState.equals("关"))
                                    sendToMcu.sendToMcuFunc(Device24Activity.this, communicationHandler,
                                    deviceMacArray.size(), listItemPosition, "OPEN"+mNumberFormat.format(position));
                                else
                                    sendToMcu.sendToMcuFunc(Device24Activity.this,communicationHandler,
                                    deviceMacArray.size(),listItemPosition,"CLOS"+mNumberFormat.format(position));
                            }
                        }
            }

    /**
     * A long press opens ButtonActivity for one channel, passing the device position, the channel
     * position and the type code. Returning true consumes the press, so the tap listener does not
     * also send a command.
     */
    class GridViewItemLongClick implements AdapterView.OnItemLongClickListener
            {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            Intent intent = new Intent();
                            intent.putExtra("LIST_ITEM_POSITION", listItemPosition);
                            intent.putExtra("Grid_ITEM_POSITION", position);
                            intent.putExtra("MENU_NUM_FLAG", menuNumFlag);
                            intent.setClass(Device24Activity.this, ButtonActivity.class);
                            startActivity(intent);
                            return true;
                        }
            }

    /**
     * Receives the panel's replies. For this device the per-channel lists are reloaded, and the
     * reply's first four characters choose the branch; RGPU, SUCC and FAIL are matched as whole
     * strings instead.
     */
    class CommunicationHandler extends Handler {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    int position;
                    String recUpdateString;

                    recUpdateString = msg.obj.toString();
                    Log.e("recUpdateString", recUpdateString);
                    Log.e("recUpdateString", ""+recUpdateString.length());
                    position = msg.arg1;

                    // msg.arg1 is used as an index into deviceMacArray, and replies for any other
                    // MAC are dropped. This lookup sits outside the try, so arg1 must be a valid
                    // index.
                    if (deviceMacArray.get(position).equals(deviceMac)) {
                        try {
                        //保存数据,更新显示，根据接收到的信息判断是哪个开关发来的，通知其更新状态和背景

                        gridSwitchState = popData.popStringList(Device24Activity.this, ConstantValue.GRID_SWITCH_STATE + deviceMac);
                        //获取保存数据,更新显示
                        gridSwitchBackground = popData.popIntegerList(Device24Activity.this, ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac);
                        gridSwitchBackgroundOff = popData.popIntegerList(Device24Activity.this, ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac + "OFF");
                        gridSwitchBackgroundOn = popData.popIntegerList(Device24Activity.this, ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac + "ON");

                        // TATS carries one character per channel starting at index 4, with 1
                        // meaning on. With 8 channels, TATS10100000 marks channels 0 and 2 on and
                        // the rest off. The fields after the channel bits sit at offsets that
                        // depend on menuNumFlag.
                        if(recUpdateString.substring(0, 4).equals("TATS"))
                        {
                            // The first status reply marks the panel online and restores the
                            // normal action bar.
                            FLAG_ONLINE=1;
                            customActionBar.resetActionBar("NormalActionBar", "other", Device24Activity.this, actionBar, listDeviceName);
                            for (int i = 0; i < wayNumFlag; i++)
                            {
                                if (recUpdateString.substring(4+i, 5+i).equals("1"))
                                {
                                    gridSwitchBackground.set(i,gridSwitchBackgroundOn.get(i));
                                    gridSwitchState.set(i, "开");
                                }
                                else
                                    {
                                    gridSwitchBackground.set(i, gridSwitchBackgroundOff.get(i));
                                    gridSwitchState.set(i, "关");
                                    }
                            }

                            // Type 8: the alarm flags at 12 and 13 follow the eight channel bits
                            // (4 + 8 = 12); 0 shows the normal image and anything else the warning
                            // image. The four characters from 14 are saved as the version that
                            // updateApk parses, and the remainder as a second entry.
                            if(menuNumFlag==8)
                            {
                                if(recUpdateString.substring(12, 13).equals("0"))
                                    imgWarnFir.setBackgroundResource(R.drawable.image_normal_left);
                                else
                                    imgWarnFir.setBackgroundResource(R.drawable.img_warn);


                                if(recUpdateString.substring(13, 14).equals("0"))
                                    imgWarnSec.setBackgroundResource(R.drawable.image_normal_right);
                                else
                                    imgWarnSec.setBackgroundResource(R.drawable.img_warn);

                                ArrayList<String> versionArray=new ArrayList<>();
                                versionArray.add(recUpdateString.substring(14, 18));
                                versionArray.add(recUpdateString.substring(18));
                                saveData.saveStingList(Device24Activity.this,ConstantValue.TJ_SWITCH_VERSION, versionArray);
                            }
                            else if(menuNumFlag==20)
                            {
                                // For 20 the alarm flags move to 24 and 25, and the version
                                // fields follow them at 26.
                                if(recUpdateString.substring(24, 25).equals("0"))
                                    imgWarnFir.setBackgroundResource(R.drawable.image_normal_left);
                                else
                                    imgWarnFir.setBackgroundResource(R.drawable.img_warn);


                                if(recUpdateString.substring(25, 26).equals("0"))
                                    imgWarnSec.setBackgroundResource(R.drawable.image_normal_right);
                                else
                                    imgWarnSec.setBackgroundResource(R.drawable.img_warn);

                                ArrayList<String> versionArray=new ArrayList<>();
                                versionArray.add(recUpdateString.substring(26, 30));
                                versionArray.add(recUpdateString.substring(30));
                                saveData.saveStingList(Device24Activity.this,ConstantValue.TJ_SWITCH_VERSION, versionArray);
                            }
                            else if(menuNumFlag==24)
                            {
                                // Type 24: the alarm flags at 28 and 29 (4 + 24 = 28) use the
                                // zhuangtai images, with 0 shown as img_zhuangtai2.
                                if(recUpdateString.substring(28, 29).equals("0"))
                                    imgWarnFir.setBackgroundResource(R.drawable.img_zhuangtai2);
                                else
                                    imgWarnFir.setBackgroundResource(R.drawable.img_zhuangtai1);

                                if(recUpdateString.substring(29, 30).equals("0"))
                                    imgWarnSec.setBackgroundResource(R.drawable.img_zhuangtai2);
                                else
                                    imgWarnSec.setBackgroundResource(R.drawable.img_zhuangtai1);

                                // Index 0 is the four-character version at 30 to 33 that updateApk
                                // parses. Index 1 is the fifteen characters from 30 to 44, which
                                // start with those same four.
                                ArrayList<String> versionArray=new ArrayList<>();
                                versionArray.add(recUpdateString.substring(30, 34));
                                versionArray.add(recUpdateString.substring(30, 45));
                                saveData.saveStingList(Device24Activity.this,ConstantValue.TJ_SWITCH_VERSION, versionArray);

                                // Two three-digit slider values that match sendPWM's padding, so
                                // 045 parses to 45. Setting them moves the sliders, and because
                                // FLAG_ONLINE is now 1, any value that differs from the slider's
                                // current one is sent back through onProgressChanged as a PWMS
                                // command.
                                progress1=Integer.parseInt(recUpdateString.substring(45, 48));
                                progress2=Integer.parseInt(recUpdateString.substring(48, 51));

                                seekBar1.setProgress(progress1);
                                seekBar2.setProgress(progress2);

                                // All five sensor lists are rebuilt from scratch for each reply,
                                // so a group missing from this reply disappears from the picker.
                                tempArray.clear();
                                humiArray.clear();
                                temperatureArray.clear();
                                humidityArray.clear();
                                macArray.clear();

                                // A tail made only of 9s, or an empty tail, means no readings.
                                // Both texts then show dashes, and selectPosition keeps its old
                                // value.
                                if(recUpdateString.substring(51).replaceAll("9","").equals(""))
                                {
                                    txtTemperature.setText("——");
                                    txtHumidity.setText("——");
                                }
                                else
                                {
                                    //每9位为一组温湿度数据：5位温度，4位湿度
                                    for(int i=51;i<recUpdateString.length();i+=9)
                                    {
                                        if(recUpdateString.substring(i).length()>=9)
                                        {
                                            String temp=recUpdateString.substring(i, i+5);
                                            String humi=recUpdateString.substring(i+5, i+9);

                                            temperatureArray.add(temp);
                                            humidityArray.add(humi);
                                        }
                                    }

                                    for(int i=0;i<temperatureArray.size();i++)
                                    {
                                        String a=temperatureArray.get(i);
                                        String b=humidityArray.get(i);
                                        String a1=a.replace("9"," ");
                                        String b1=b.replace("9"," ");
                                        // A group is kept only if neither its temperature nor its
                                        // humidity is all 9s.
                                        if(!a1.equals("     ")&&!b1.equals("    "))
                                        {
                                            String temp=a;
                                            String humi=b;
                                            // Temperature: a leading 0 means positive and any
                                            // other digit negative. Digits 1 to 3 are the whole
                                            // part and digit 4 the tenth, so 00256 shows 25.6℃ and
                                            // 10056 shows ﹣5.6℃. Humidity 0453 shows 45.3％.
                                            if(temp.substring(0,1).equals("0"))
                                                tempArray.add(Integer.parseInt(temp.substring(1, 4)) + "." + temp.substring(4) + "℃");
                                            else
                                                tempArray.add("﹣" + Integer.parseInt(temp.substring(1, 4)) + "." + temp.substring(4) + "℃");

                                            humiArray.add(Integer.parseInt(humi.substring(0, 3)) + "." + humi.substring(3) + "％");
                                            // Stores the group's 1-based position in the reply,
                                            // not in the kept list, so if group 2 is dropped the
                                            // picker labels read 1 and 3.
                                            macArray.add(""+(i+1));
                                        }
                                    }

                                    // The saved selection indexes the kept groups. If fewer groups
                                    // come back than when it was saved, the first group is shown.
                                    selectPosition=popData.popIntValue(Device24Activity.this,ConstantValue.SELECT_POSITION+deviceMac);
                                    if(selectPosition>=tempArray.size()) selectPosition=0;
                                    txtTemperature.setText(tempArray.get(selectPosition));
                                    txtHumidity.setText(humiArray.get(selectPosition));
                                }
                            }

                            // 首次收到状态回复并保存版本号后，按设备类型检查一次固件升级
                            if(parseXMLThread==null)
                            {
                                // Each of types 20, 8 and 24 has its own firmware check path, and
                                // any other type passes an empty path. The version saved above is
                                // already in storage when the check starts.
                                String path = menuNumFlag==20 ? ConstantValue.MCU_PATH : menuNumFlag==8 ? ConstantValue.MCU_PATH_8
                                        : menuNumFlag==24 ? ConstantValue.MCU_PATH_24 : "";
                                parseXMLThread=new ParseXMLThread(otaHandler, path);
                                parseXMLThread.start();
                            }

                            // Saves the state and all three background lists, leaving switch names
                            // untouched; updateGridView then redraws from what was just saved.
                            SaveData saveData1=new SaveData();
                            saveData1.saveIntegerList(Device24Activity.this, ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac, gridSwitchBackground);
                            saveData1.saveIntegerList(Device24Activity.this, ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac+"OFF", gridSwitchBackgroundOff);
                            saveData1.saveIntegerList(Device24Activity.this, ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac+"ON", gridSwitchBackgroundOn);
                            saveData1.saveStingList(Device24Activity.this, ConstantValue.GRID_SWITCH_STATE + deviceMac, gridSwitchState);
                            updateGridView();
                        }
                        else if(recUpdateString.substring(0, 4).equals("dela"))//倒计时数据
                        {
                            // Character 4 is not read by any branch. Characters 5 to 7 select the
                            // case, and the channel index starts at 8. LOC and the timed case read
                            // the index to the end of the string, while JOG and ERR read exactly
                            // two digits at 8 and 9.
                            if(recUpdateString.substring(5, 8).equals("LOC"))
                            {
                                // LOC shows the channel as on and saves it. Only the state and
                                // current-background lists are written, because the on and off
                                // image lists do not change.
                                gridSwitchState.set(Integer.parseInt(recUpdateString.substring(8)),"开");
                                gridSwitchBackground.set(Integer.parseInt(recUpdateString.substring(8)), gridSwitchBackgroundOn.get(Integer.parseInt(recUpdateString.substring(8))));

                                SaveData saveData = new SaveData();
                                saveData.saveStingList(Device24Activity.this,ConstantValue.GRID_SWITCH_STATE + deviceMac, gridSwitchState);
                                saveData.saveIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac, gridSwitchBackground);
                                updateGridView();
                                Toast.makeText(Device24Activity.this, "打开成功", Toast.LENGTH_SHORT).show();
                            }
                            else if(recUpdateString.substring(5, 8).equals("JOG"))
                            {
                                // JOG shows the channel from characters 8 and 9 as off, so 03
                                // turns channel 3 off.
                                gridSwitchState.set(Integer.parseInt(recUpdateString.substring(8, 10)),"关");
                                gridSwitchBackground.set(Integer.parseInt(recUpdateString.substring(8, 10)), gridSwitchBackgroundOff.get(Integer.parseInt(recUpdateString.substring(8, 10))));

                                SaveData saveData = new SaveData();
                                saveData.saveStingList(Device24Activity.this,ConstantValue.GRID_SWITCH_STATE + deviceMac, gridSwitchState);
                                saveData.saveIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac, gridSwitchBackground);
                                updateGridView();
                            }
                            else if(recUpdateString.substring(5, 8).equals("ERR"))
                            {
                                // ERR shows the error dialog, then reloads all lists from storage,
                                // discarding in-memory edits, and stores the named channel as off.
                                DialogError dialogError=new DialogError();
                                dialogError.dialogErrorFunc(Device24Activity.this,"打开错误","同时最多打开两个点动开关");

                                gridSwitchState=popData.popStringList(Device24Activity.this, ConstantValue.GRID_SWITCH_STATE + deviceMac);
                                gridSwitchBackground = popData.popIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac);
                                gridSwitchBackgroundOff = popData.popIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac + "OFF");
                                gridSwitchBackgroundOn = popData.popIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac + "ON");

                                gridSwitchState.set(Integer.parseInt(recUpdateString.substring(8, 10)),"关");
                                gridSwitchBackground.set(Integer.parseInt(recUpdateString.substring(8, 10)), gridSwitchBackgroundOff.get(Integer.parseInt(recUpdateString.substring(8, 10))));

                                SaveData saveData = new SaveData();
                                saveData.saveStingList(Device24Activity.this,ConstantValue.GRID_SWITCH_STATE + deviceMac, gridSwitchState);
                                saveData.saveIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac, gridSwitchBackground);
                                updateGridView();
                            }
                            else
                            {
                                // Any other code at 5 to 7 is a delay in tenths of a second; 050
                                // gives 打开成功，5.0秒后自动关闭, and the channel is shown as on.
                                gridSwitchState.set(Integer.parseInt(recUpdateString.substring(8)), "开");
                                gridSwitchBackground.set(Integer.parseInt(recUpdateString.substring(8)), gridSwitchBackgroundOn.get(Integer.parseInt(recUpdateString.substring(8))));

                                String tip=String.format("%s%.1f%s","打开成功，",(Float.parseFloat(recUpdateString.substring(5, 8)))/10.0F,"秒后自动关闭");
                                Toast.makeText(Device24Activity.this, tip, Toast.LENGTH_SHORT).show();

                                SaveData saveData = new SaveData();
                                saveData.saveStingList(Device24Activity.this,ConstantValue.GRID_SWITCH_STATE + deviceMac, gridSwitchState);
                                saveData.saveIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac, gridSwitchBackground);
                                updateGridView();
                            }
                        }
                        else if(recUpdateString.substring(0, 4).equals("NEPO")) //延时数据
                        {
                            // NEPO: characters 5 to 7 are a delay in seconds, so 010 gives
                            // 延时10秒后自动打开 and 000 gives 打开成功.
                            String a;
                            //回复延时数据
                            if(Integer.parseInt(recUpdateString.substring(5, 8)) > 0)
                            {
                                a=String.format("%s%d%s","延时",Integer.parseInt(recUpdateString.substring(5, 8)),"秒后自动打开");
                            }
                            else
                                {
                                    a="打开成功";
                                    }

                            // The index at 8 must parse and be in range. The loop that follows
                            // then shows every channel up to wayNumFlag as on, whichever index was
                            // named.
                            gridSwitchState.set(Integer.parseInt(recUpdateString.substring(8)), "开");
                            gridSwitchBackground.set(Integer.parseInt(recUpdateString.substring(8)), gridSwitchBackgroundOn.get(Integer.parseInt(recUpdateString.substring(8))));

                            for (int i = 0; i < wayNumFlag; i++)
                            {//所有开关显示打开状态
                                gridSwitchState.set(i,"开");
                                gridSwitchBackground.set(i,gridSwitchBackgroundOn.get(i));
                            }

                            SaveData saveData = new SaveData();
                            saveData.saveStingList(Device24Activity.this,ConstantValue.GRID_SWITCH_STATE+deviceMac,gridSwitchState);
                            saveData.saveIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND+deviceMac,gridSwitchBackground);
                            updateGridView();
                            Toast.makeText(Device24Activity.this, a, Toast.LENGTH_SHORT).show();
                        }
                        else if(recUpdateString.substring(0, 4).equals("ESOL"))//关闭回复
                        {
                            // ESOL with OKK turns off only the channel indexed from 8. Any other
                            // code is a delay in seconds for the toast, after which every channel
                            // up to wayNumFlag is shown off.
                            if(recUpdateString.substring(5, 8).equals("OKK"))
                            {
                                gridSwitchState.set(Integer.parseInt(recUpdateString.substring(8)), "关");
                                gridSwitchBackground.set(Integer.parseInt(recUpdateString.substring(8)), gridSwitchBackgroundOff.get(Integer.parseInt(recUpdateString.substring(8))));

                                Toast.makeText(Device24Activity.this, "关闭成功", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                if(Integer.parseInt(recUpdateString.substring(5,8))>0)
                                {
                                    String tip=String.format("%s%d%s","延时",Integer.parseInt(recUpdateString.substring(5, 8)),"秒后自动关闭");
                                    Toast.makeText(Device24Activity.this,tip,Toast.LENGTH_SHORT).show();
                                }
                                else
                                    Toast.makeText(Device24Activity.this, "关闭成功", Toast.LENGTH_SHORT).show();

                                gridSwitchState.set(Integer.parseInt(recUpdateString.substring(8)),"关");
                                gridSwitchBackground.set(Integer.parseInt(recUpdateString.substring(8)), gridSwitchBackgroundOff.get(Integer.parseInt(recUpdateString.substring(8))));

                                for (int i = 0; i < wayNumFlag; i++)
                                    {//所有开关显示关闭状态
                                    gridSwitchState.set(i, "关");
                                    gridSwitchBackground.set(i, gridSwitchBackgroundOff.get(i));
                                    }
                            }

                            // Both ESOL cases save the state and current backgrounds before the
                            // redraw.
                            SaveData saveData = new SaveData();
                            saveData.saveStingList(Device24Activity.this,ConstantValue.GRID_SWITCH_STATE + deviceMac, gridSwitchState);
                            saveData.saveIntegerList(Device24Activity.this,ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac, gridSwitchBackground);
                            updateGridView();
                        }
                        else if(recUpdateString.substring(0, 4).equals("WARN")) //报警
                        {
                            // WARN updates one alarm image without touching storage. Character 7
                            // picks the alarm (1 or 2; other values are ignored), and character 8
                            // is 0 for img_zhuangtai2 and anything else for img_zhuangtai1,
                            // whatever the type code.
                            if(recUpdateString.substring(7, 8).equals("1")) //1为第一个报警器
                            {
                                if(recUpdateString.substring(8, 9).equals("0"))
                                    imgWarnFir.setBackgroundResource(R.drawable.img_zhuangtai2);
                                else
                                    imgWarnFir.setBackgroundResource(R.drawable.img_zhuangtai1);
                            }
                            else if(recUpdateString.substring(7, 8).equals("2")) //2为第二个报警器
                            {
                                if(recUpdateString.substring(8, 9).equals("0"))
                                    imgWarnSec.setBackgroundResource(R.drawable.img_zhuangtai2);
                                else
                                    imgWarnSec.setBackgroundResource(R.drawable.img_zhuangtai1);
                            }
                        }
                        else if(recUpdateString.equals("RGPU"))//升级时回复
                        {
                            // Kept in a field so a later SUCC or FAIL reply can close it; those
                            // branches check for null because either can arrive without a
                            // preceding RGPU.
                            dialogWaitingBar = new DialogWaitingBar();
                            dialogWaitingBar.dialogWaitFunc(Device24Activity.this,"升级中...");
                        }
                        else if(recUpdateString.equals("SUCC"))
                        {
                            if(dialogWaitingBar!=null) dialogWaitingBar.disappear();
                            DialogError dialogError=new DialogError();
                            dialogError.dialogErrorFunc(Device24Activity.this,"温馨提示","固件已完成升级");
                        }
                        else if(recUpdateString.equals("FAIL"))
                        {
                            if(dialogWaitingBar!=null) dialogWaitingBar.disappear();
                        }
                        }
                        catch (IndexOutOfBoundsException | NumberFormatException e)
                        {
                            // Short or non-numeric replies end here. substring throws
                            // StringIndexOutOfBoundsException, which is an
                            // IndexOutOfBoundsException, and parseInt throws
                            // NumberFormatException. The reply is logged, and the rest of its
                            // branch, including any save and redraw, is skipped.
                            Log.e("recUpdateString", "malformed: " + recUpdateString, e);
                        }
                    }
                }
            }

    /**
     * Receives both firmware check results and popup choices. A message starting with Mcu is split
     * on #: field 0 is the item, field 1 the download address kept in url, and field 2 the
     * description, with the new version number in arg1. 现在升级 sends UPGR followed by url, which is
     * already set because updateApk opens the popup only after such a message; 以后再说 does nothing.
     */
    class OtaHandler extends  Handler
            {
                @Override
                public void handleMessage(Message msg)
                            {
                                super.handleMessage(msg);
                                if(msg.obj.toString().substring(0, 3).equals("Mcu"))
                                {
                                    int newVersion=msg.arg1;  //获取新版本的版本号
                                    String info = msg.obj.toString();
                                    String[] infoArray = info.split("#");
                                    String updateItem = infoArray[0];
                                    url = infoArray[1]; //url
                                    String verDes = infoArray[2];
                                    updateApk(updateItem,newVersion,verDes);
                                }
                                else if(msg.obj.toString().equals("现在升级"))
                                {
                                    // A fresh copy of the MAC list is read only for its size.
                                    ArrayList<String> deviceMacArray=popData.popStringList(Device24Activity.this,ConstantValue.LIST_DEVICE_MAC);
                                    sendToMcu.sendToMcuFunc(Device24Activity.this, communicationHandler, deviceMacArray.size(), listItemPosition, "UPGR"+url);
                                }
                                else if(msg.obj.toString().equals("以后再说"))
                                {

                                }

                            }
    }

    /**
     * Renames the second alarm. msg.obj holds the new text, which replaces index 1 of the
     * two-entry list seeded in onCreate, is saved, and is shown at once. deviceMac is re-derived
     * from listItemPosition first.
     */
    class RightWarnHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            deviceMac=popData.popStringList(Device24Activity.this,ConstantValue.LIST_DEVICE_MAC).get(listItemPosition);
            ArrayList<String> warnNameArray=popData.popStringList(Device24Activity.this,ConstantValue.LIST_DEVICE_WARN_NAME+deviceMac);
            warnNameArray.set(1,msg.obj.toString());
            saveData.saveStingList(Device24Activity.this,ConstantValue.LIST_DEVICE_WARN_NAME + deviceMac,warnNameArray);
            txtWarnSec.setText(msg.obj.toString());
        }
    }

    /**
     * Same as the second-alarm rename, but writes index 0 and txtWarnFir.
     */
    class LeftWarnHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            deviceMac=popData.popStringList(Device24Activity.this,ConstantValue.LIST_DEVICE_MAC).get(listItemPosition);
            ArrayList<String> warnNameArray=popData.popStringList(Device24Activity.this,ConstantValue.LIST_DEVICE_WARN_NAME+deviceMac);
            warnNameArray.set(0,msg.obj.toString());
            saveData.saveStingList(Device24Activity.this,ConstantValue.LIST_DEVICE_WARN_NAME + deviceMac,warnNameArray);
            txtWarnFir.setText(msg.obj.toString());

        }
    }

    /**
     * Renames the second slider: the text replaces index 1 of the saved caption list.
     */
    class Pwm2Handler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            deviceMac=popData.popStringList(Device24Activity.this,ConstantValue.LIST_DEVICE_MAC).get(listItemPosition);
            ArrayList<String> pwmNameArray=popData.popStringList(Device24Activity.this, ConstantValue.LIST_DEVICE_PWM_NAME+deviceMac);
            pwmNameArray.set(1,msg.obj.toString());
            saveData.saveStingList(Device24Activity.this,ConstantValue.LIST_DEVICE_PWM_NAME + deviceMac,pwmNameArray);
            txtPwm2.setText(msg.obj.toString());

        }
    }

    /**
     * Renames the first slider: the text replaces index 0 of the saved caption list.
     */
    class Pwm1Handler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            deviceMac=popData.popStringList(Device24Activity.this,ConstantValue.LIST_DEVICE_MAC).get(listItemPosition);
            ArrayList<String> pwmNameArray=popData.popStringList(Device24Activity.this, ConstantValue.LIST_DEVICE_PWM_NAME+deviceMac);
            pwmNameArray.set(0,msg.obj.toString());
            saveData.saveStingList(Device24Activity.this,ConstantValue.LIST_DEVICE_PWM_NAME + deviceMac,pwmNameArray);
            txtPwm1.setText(msg.obj.toString());

        }
    }

    /**
     * Applies the picker choice. arg1 indexes tempArray and humiArray and is saved per MAC, so the
     * next type-24 status reply shows the same group, or group 0 if that group no longer exists.
     */
    class SelectTemHumHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            selectPosition=msg.arg1;
            Log.e("index",""+selectPosition);

            // An empty list means no reply with kept readings has arrived; dashes are shown and
            // nothing is saved.
            if(tempArray.size()==0)
            {
                txtTemperature.setText("——");
                txtHumidity.setText("——");
            }
            else
            {
                txtTemperature.setText(tempArray.get(selectPosition));
                txtHumidity.setText(humiArray.get(selectPosition));

                SaveData saveData=new SaveData();
                saveData.saveIntegerValue(Device24Activity.this,ConstantValue.SELECT_POSITION+deviceMac,selectPosition);
            }


        }
    }

    /**
     * Maps each caption text to a rename dialog whose handler writes that caption. The plain and
     * _yuan alarm texts share the left and right handlers, and only the pair bound in onCreate for
     * the active layout can reach here.
     */
    class TxtWarnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            int id=v.getId();
            Log.e("id", "onClick: id" );

            DialogSingleEdit dialogSingleEdit=new DialogSingleEdit();
            if(id==R.id.txt_device_state_warn)
            {
                dialogSingleEdit.dialogSingleEditFunc(Device24Activity.this,leftWarnHandler,"警告名称","请输入警告名称");
            }
            else if (id==R.id.txt_device_state_unusal)
            {
                dialogSingleEdit.dialogSingleEditFunc(Device24Activity.this,rightWarnHandler,"警告名称","请输入警告名称 ");
            }
            else if(id==R.id.txt_pwm_1)
            {
                dialogSingleEdit.dialogSingleEditFunc(Device24Activity.this,pwm1Handler,"调节名称","请输入调节名称 ");
            }
            else if (id==R.id.txt_pwm_2)
            {
                dialogSingleEdit.dialogSingleEditFunc(Device24Activity.this,pwm2Handler,"调节名称","请输入调节名称 ");
            }
            else if(id==R.id.txt_device_state_warn_yuan)
            {
                dialogSingleEdit.dialogSingleEditFunc(Device24Activity.this,leftWarnHandler,"警告名称","请输入警告名称");
            }
            else if (id==R.id.txt_device_state_unusal_yuan)
            {
                dialogSingleEdit.dialogSingleEditFunc(Device24Activity.this,rightWarnHandler,"警告名称","请输入警告名称 ");
            }
        }
    }

    /**
     * Tapping an alarm image resets it to its normal image on this screen only, without sending
     * anything to the panel, and restores the alarm's saved name.
     */
    class ImgWarnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            int id=v.getId();
            ArrayList<String> warnNameArray;

            switch (id)
            {
                case R.id.img_device_state_warn:
                    imgWarnFir.setBackgroundResource(R.drawable.img_zhuangtai2);
                    warnNameArray=popData.popStringList(Device24Activity.this,ConstantValue.LIST_DEVICE_WARN_NAME+deviceMac);
                    txtWarnFir.setText(warnNameArray.get(0));
                    break;

                case R.id.img_device_state_warn_yuan:
                    imgWarnFir.setBackgroundResource(R.drawable.image_normal_left);
                    warnNameArray=popData.popStringList(Device24Activity.this,ConstantValue.LIST_DEVICE_WARN_NAME+deviceMac);
                    txtWarnFir.setText(warnNameArray.get(0));
                    break;

                case R.id.img_device_state_unusual:
                    imgWarnSec.setBackgroundResource(R.drawable.img_zhuangtai2);
                    warnNameArray=popData.popStringList(Device24Activity.this,ConstantValue.LIST_DEVICE_WARN_NAME+deviceMac);
                    txtWarnSec.setText(warnNameArray.get(1));
                    break;

                case R.id.img_device_state_unusual_yuan:
                    imgWarnSec.setBackgroundResource(R.drawable.image_normal_right);
                    warnNameArray=popData.popStringList(Device24Activity.this,ConstantValue.LIST_DEVICE_WARN_NAME+deviceMac);
                    txtWarnSec.setText(warnNameArray.get(1));
                    break;

                // Toggles the linear_state panel. flagShowState starts at 0, so the first tap
                // shows the panel and sets arrow_down.
                case R.id.img_arrow:
                {
                    if (flagShowState == 0)
                    {
                        linearState.setVisibility(View.VISIBLE);
                        imgArrow.setBackgroundResource(R.drawable.arrow_down);
                        flagShowState = 1;
                    }
                    else
                    {
                        linearState.setVisibility(View.GONE);
                        imgArrow.setBackgroundResource(R.drawable.arrow_up);
                        flagShowState = 0;
                    }
                    break;
                }

                // Either sensor text opens the same picker over the three lists, but only once a
                // reply has produced at least one kept group; macArray and tempArray always have
                // the same size.
                case R.id.txt_humidity:

                    if(macArray.size()>0)
                    {
                        DialogListSelect dialogListSelect=new DialogListSelect();
                        dialogListSelect.dialogListSelectFunc(Device24Activity.this,selectTemHumHandler,"选择温湿度",macArray,tempArray,humiArray,deviceMac);
                    }
                    else
                        {
                            Log.e("不能点击","bndj");
                        }
                break;

                case R.id.txt_temperature:
                    if(tempArray.size()>0)
                    {
                        DialogListSelect dialogListSelect1=new DialogListSelect();
                        dialogListSelect1.dialogListSelectFunc(Device24Activity.this,selectTemHumHandler,"选择温湿度",macArray,tempArray,humiArray,deviceMac);
                    }
                    else
                    {
                        Log.e("不能点击","bndj");
                    }
                break;

            }
        }
    }

    /**
     * Receives the replies to the PWM_SAVE posts; nothing in them is inspected.
     */
    class HttpHandler extends Handler
            {
                @Override
                public void handleMessage(Message msg)
                        {
                            super.handleMessage(msg);

                        }
            }

    /**
     * Both fields are created with the activity, before onCreate runs, and are shared by the two
     * slider listeners. jsonPara is a single object whose flag, device_mac, num and value keys are
     * overwritten on each release.
     */
    HttpJson httpJson=new HttpJson();
    JSONObject jsonPara=new JSONObject();
}

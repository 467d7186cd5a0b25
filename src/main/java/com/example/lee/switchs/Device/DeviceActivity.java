/*
 * Shows one switch device's channels as a grid of cells and sends it text commands through
 * SendToMcu. The on/off state is kept in stored lists keyed by the device MAC. onCreate loads or
 * seeds those lists and builds the grid. onStart and pull-to-refresh send a STAT request, and
 * CommunicationHandler parses each reply frame by its four-character prefix, saves the new state
 * and calls updateGridView, which rereads storage to redraw. Taps send OPEN or CLOS for a cell,
 * long presses open ButtonActivity, and the warn labels and firmware prompt run through their own
 * handlers fed by dialogs and the OTA popup.
 */
package com.example.lee.switchs.Device;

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
import android.widget.GridView;
import android.widget.ImageView;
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
import com.example.lee.switchs.Tools.Dialog.DialogSingleEdit;
import com.example.lee.switchs.Tools.Dialog.DialogWaitingBar;
import com.example.lee.switchs.Tools.GridView.GridViewAdapter;
import com.example.lee.switchs.Tools.PopupWindowBottom.PopupWindowOta;
import com.example.lee.switchs.Tools.SendToMcu.SendToMcu;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import java.text.NumberFormat;
import java.util.ArrayList;

public class DeviceActivity extends AppCompatActivity {
    private PullRefreshLayout gridRefreshLayout;
    private GridView gridViewSwitch;
    private ActionBar actionBar;
    private ImageView imgWarnFir, imgWarnSec;
    private TextView txtWarnFir, txtWarnSec;

    private GridViewAdapter gridViewAdapter;
    private SendToMcu sendToMcu;
    private CustomActionBar customActionBar;
    private PopData popData;
    private SaveData saveData;
    private DialogWaitingBar dialogWaitingBar;

    /**
     * Parallel per-cell lists: index i below menuNumFlag is channel i and index menuNumFlag is the
     * master switch. Handlers reload them from storage before editing, so the stored copy is what
     * counts.
     */
    private ArrayList<Integer> gridSwitchBackground;
    private ArrayList<String> gridSwitchState;

    private ArrayList<String> listDeviceNameArray;
    private ArrayList<String> switchNameArray;
    private ArrayList<String> deviceMacArray;

    /**
     * Suffix of every stored key for this device; the warn handlers look it up again from
     * listItemPosition.
     */
    private String deviceMac;
    private String listDeviceName;
    private String url;

    /**
     * listItemPosition indexes the stored device MAC and name lists; menuNumFlag is the channel
     * count, and the status parsing below handles 8 and 20.
     */
    private int listItemPosition;
    private int menuNumFlag;
    private int wayNumFlag;

    /**
     * Created during construction on the main thread, so each handleMessage runs on the UI thread
     * and may touch views directly.
     */
    private Handler communicationHandler  = new CommunicationHandler();
    private Handler leftWarnHandler       = new LeftWarnHandler();
    private Handler rightWarnHandler      = new RightWarnHandler();
    private Handler otaHandler            = new OtaHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);

        // Registered here and removed again in onDestroy.
        ActivityManager.addActivity(this);

        actionBar  = getSupportActionBar();
        customActionBar = new CustomActionBar();
        popData         = new PopData();
        saveData        = new SaveData();

        Intent intent = getIntent();

        // Missing extras fall back to 0, which selects the first stored device and zero channels.
        listItemPosition  = intent.getIntExtra("LIST_ITEM_POSITION", 0);
        menuNumFlag = getIntent().getIntExtra("MENU_NUM_FLAG", 0);
        wayNumFlag        = getIntent().getIntExtra("WAY_NUM_FLAG", 0);

        Log.e("menuNumFlag", "" + menuNumFlag);
        Log.e("wayNumFlag", "" + wayNumFlag);

        imgWarnFir   = findViewById(R.id.img_device_state_warn);
        imgWarnSec = findViewById(R.id.img_device_state_unusual);

        txtWarnFir  = findViewById(R.id.txt_device_state_warn);
        txtWarnSec = findViewById(R.id.txt_device_state_unusal);
        TxtWarnClickListener txtWarnClickListener = new TxtWarnClickListener();
        txtWarnFir.setOnClickListener(txtWarnClickListener);
        txtWarnSec.setOnClickListener(txtWarnClickListener);

        // Throws if listItemPosition is past the end of the stored MAC list.
        deviceMac = popData.popStringList(this, ConstantValue.LIST_DEVICE_MAC).get(listItemPosition);

        //弹出储存的报警状态信息
        ArrayList<String> warnNameArray = popData.popStringList(this, ConstantValue.LIST_DEVICE_WARN_NAME + deviceMac);

        // Warn names are stored as a two-entry list, left label then right. When nothing is
        // stored, both start as 正常 and are saved, so the warn handlers can later set entry 0 or 1.
        if (warnNameArray.size() > 0) {
            txtWarnFir.setText(warnNameArray.get(0));
            txtWarnSec.setText(warnNameArray.get(1));
        } else {
            txtWarnFir.setText("正常");
            txtWarnSec.setText("正常");
            warnNameArray.add("正常");
            warnNameArray.add("正常");
            saveData.saveStingList(this, ConstantValue.LIST_DEVICE_WARN_NAME + deviceMac,
                    warnNameArray);
        }

        ImgWarnClickListener imgWarnClickListener = new ImgWarnClickListener();
        imgWarnFir.setOnClickListener(imgWarnClickListener);
        imgWarnSec.setOnClickListener(imgWarnClickListener);

        sendToMcu = new SendToMcu();

        gridSwitchBackground = new ArrayList<>();
        gridSwitchState       = new ArrayList<>();
        switchNameArray          = new ArrayList<>();

        deviceMacArray        = popData.popStringList(this, ConstantValue.LIST_DEVICE_MAC);
        deviceMac                  = deviceMacArray.get(listItemPosition);
        listDeviceNameArray = popData.popStringList(this, ConstantValue.LIST_DEVICE_NAME);
        listDeviceName       = listDeviceNameArray.get(listItemPosition);

        //初始化GridView用于显示开关状态
        gridSwitchBackground = popData.popIntegerList(this, ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac);

        Log.e("size", "" + gridSwitchBackground.size());

        //如果缓存数据为空就初始化为关
        if (gridSwitchBackground.size() <= 0) {
            // Builds menuNumFlag + 1 cells. For menuNumFlag 8, indices 0-7 become 通道1 to 通道8 with
            // swit_state_of, and index 8 becomes the master 总开关 with swit_all_of; all are 关.
            for (int i = 0; i <= menuNumFlag; i++) {

                if (i == menuNumFlag) {
                    gridSwitchBackground.add(R.drawable.swit_all_of);
                    switchNameArray.add("总开关");
                    gridSwitchState.add("关");
                } else {
                    gridSwitchBackground.add(R.drawable.swit_state_of);
                    switchNameArray.add("通道" + (i + 1));
                    gridSwitchState.add("关");
                }
            }

            //保存数据
            saveData.saveIntegerList(this, ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac,
                    gridSwitchBackground);
            // State and names are seeded only together with the backgrounds, because the empty
            // check looks at the background list alone.
            saveData.saveStingList(this, ConstantValue.GRID_SWITCH_STATE + deviceMac,
                    gridSwitchState);
            saveData.saveStingList(this, ConstantValue.GRID_SWITCH_NAME + deviceMac, switchNameArray);
        }


        //显示开关菜单
        setGridView();

        // Listeners are attached after setGridView because that call assigns gridViewSwitch.
        GridViewItemClick gridViewItemClick = new GridViewItemClick();
        gridViewSwitch.setOnItemClickListener(gridViewItemClick);

        GridViewItemLongClick gridViewItemLongClick  = new GridViewItemLongClick();
        gridViewSwitch.setOnItemLongClickListener(gridViewItemLongClick);

        gridRefreshLayout = findViewById(R.id.grid_refresh);

        // The refresh shows the updating action bar and sends STAT. The spinner stops at once
        // rather than on the TATS reply, and that reply is what switches the bar back to normal.
        gridRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // start refresh
                customActionBar.resetActionBar("UpdateActionBar", "other", DeviceActivity.this,
                        actionBar, listDeviceName);

                sendToMcu.sendToMcuFunc(DeviceActivity.this, communicationHandler,
                        deviceMacArray.size(), listItemPosition, "STAT");

                gridRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every return to the screen, including from ButtonActivity, so the grid is
        // redrawn from storage and fresh status is requested each time.
        listItemPosition = getIntent().getIntExtra("LIST_ITEM_POSITION", 0);
        updateGridView();

        customActionBar.resetActionBar("UpdateActionBar", "other", DeviceActivity.this, actionBar,
                listDeviceName);

        sendToMcu.sendToMcuFunc(DeviceActivity.this, communicationHandler, deviceMacArray.size(),
                listItemPosition, "STAT");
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
     * msg.obj holds the reply text and msg.arg1 the sender's index in the stored MAC list; replies
     * from other devices are ignored. Every branch keys on the first four characters, so a frame
     * shorter than four throws in substring.
     */
    class CommunicationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String recUpdateString = msg.obj.toString();
            int macArrayIndex      = msg.arg1;//position

            // Compares against the MAC list read in onCreate; the state lists are then popped
            // again so edits start from the stored copy.
            if (deviceMacArray.get(macArrayIndex).equals(deviceMac)) {
                gridSwitchState   = popData.popStringList(DeviceActivity.this,
                        ConstantValue.GRID_SWITCH_STATE + deviceMac);

                gridSwitchBackground = popData.popIntegerList(DeviceActivity.this,
                        ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac);

                //发送命令获取状态
                if (recUpdateString.substring(0, 4).equals("TATS")){
                    customActionBar.resetActionBar("NormalActionBar", "other",
                            DeviceActivity.this, actionBar, listDeviceName);


                    // Sets only channel cells; the master cell keeps its stored value unless the
                    // all-on check below sets it.
                    for (int i = 0; i < menuNumFlag; i++) {
                        if (recUpdateString.substring(i + 4, i + 5).equals("1")) {
                            gridSwitchBackground.set(i, R.drawable.swit_state_on);
                            gridSwitchState.set(i, "开");
                        } else {
                            gridSwitchBackground.set(i, R.drawable.swit_state_of);
                            gridSwitchState.set(i, "关");
                        }
                    }

                    // With 8 channels, chars 12 and 13 are the left and right warning flags; with
                    // 20 channels they are chars 24 and 25. Any other channel count skips both the
                    // master check and the warning icons.
                    if (menuNumFlag == 8){
                        //全部开关打开时总开关显示为开
                        if (recUpdateString.substring(4, 12).equals("11111111")) {
                            gridSwitchBackground.set(menuNumFlag, R.drawable.swit_all_on);
                            gridSwitchState.set(menuNumFlag, "开");
                        }

                        if (recUpdateString.substring(12, 13).equals("0")){
                            imgWarnFir.setBackgroundResource(R.drawable.image_normal_left);
                        }else {
                            imgWarnFir.setBackgroundResource(R.drawable.img_warn);
                        }

                        if (recUpdateString.substring(13, 14).equals("0")){
                            imgWarnSec.setBackgroundResource(R.drawable.image_normal_right);
                        }else {
                            imgWarnSec.setBackgroundResource(R.drawable.img_warn);
                        }
                    }else if (menuNumFlag == 20){
                        if (recUpdateString.substring(4, 24).equals("11111111111111111111")) {
                            gridSwitchBackground.set(menuNumFlag, R.drawable.swit_all_on);
                            gridSwitchState.set(menuNumFlag, "开");
                        }

                        if (recUpdateString.substring(24, 25).equals("0")){
                            imgWarnFir.setBackgroundResource(R.drawable.image_normal_left);
                        }else {
                            imgWarnFir.setBackgroundResource(R.drawable.img_warn);
                        }

                        if (recUpdateString.substring(25, 26).equals("0")){
                            imgWarnSec.setBackgroundResource(R.drawable.image_normal_right);
                        }else {
                            imgWarnSec.setBackgroundResource(R.drawable.img_warn);
                        }
                    }


                    // This local SaveData shadows the field and writes the same storage. Saving
                    // comes before updateGridView because that method rereads storage.
                    SaveData saveData = new SaveData();

                    saveData.saveIntegerList(DeviceActivity.this, ConstantValue.GRID_SWITCH_BACKGROUND +
                            deviceMac, gridSwitchBackground);

                    saveData.saveStingList(DeviceActivity.this, ConstantValue.GRID_SWITCH_STATE +
                            deviceMac, gridSwitchState);

                    updateGridView();

                    // Element 0, the four chars after the warning flags (14-17 for 8 channels,
                    // 26-29 for 20), is later parsed as an integer in updateApk and compared with
                    // the offered firmware version. Element 1 is the rest of the frame.
                    int versionStart = menuNumFlag == 20 ? 26 : 14;
                    ArrayList<String> versionArray = new ArrayList<>();
                    versionArray.add(recUpdateString.substring(versionStart, versionStart + 4));
                    versionArray.add(recUpdateString.substring(versionStart + 4));

                    saveData.saveStingList(DeviceActivity.this, ConstantValue.TJ_SWITCH_VERSION, versionArray);
                }


                //发送命令打开单一开关
                else if (recUpdateString.substring(0, 4).equals("dela")) {

                    //立即开关
                    if (recUpdateString.substring(5, 8).equals("LOC")) {
                        // Immediate switch: everything from char 8 is the index, so a frame ending
                        // in LOC03 marks cell 3 as 开 with swit_state_on.
                        gridSwitchState.set(Integer.parseInt(recUpdateString.substring(8)),
                                "开");
                        gridSwitchBackground.set(Integer.parseInt(recUpdateString.substring(8)),
                                R.drawable.swit_state_on);
                        SaveData saveData = new SaveData();

                        saveData.saveStingList(DeviceActivity.this, ConstantValue.GRID_SWITCH_STATE +
                                deviceMac, gridSwitchState);

                        saveData.saveIntegerList(DeviceActivity.this,
                                ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac, gridSwitchBackground);
                        updateGridView();

                        Toast.makeText(DeviceActivity.this, "打开成功", Toast.LENGTH_SHORT).show();
                    }
                    // 点动开关
                    else if (recUpdateString.substring(5, 8).equals("JOG")) {
                        // JOG reply shows the cell off again; only the two digits at chars 8-9 are
                        // read as its index.
                        gridSwitchState.set(Integer.parseInt(recUpdateString.substring(8, 10)),
                                "关");
                        gridSwitchBackground.set(Integer.parseInt(recUpdateString.substring(8, 10)),
                                R.drawable.swit_state_of);
                        SaveData saveData = new SaveData();

                        saveData.saveStingList(DeviceActivity.this, ConstantValue.GRID_SWITCH_STATE +
                                deviceMac, gridSwitchState);

                        saveData.saveIntegerList(DeviceActivity.this,
                                ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac, gridSwitchBackground);

                        updateGridView();
                    }
                    //打开开关错误提示框
                    else if (recUpdateString.substring(5, 8).equals("ERR")) {
                        DialogError dialogError = new DialogError();
                        dialogError.dialogErrorFunc(DeviceActivity.this, "打开错误", "同时最多打开两个点动开关");

                        // ERR: after the error dialog, the lists are reread from storage and the
                        // cell at chars 8-9 is saved as off.
                        gridSwitchState   = popData.popStringList(DeviceActivity.this,
                                ConstantValue.GRID_SWITCH_STATE + deviceMac);

                        gridSwitchBackground = popData.popIntegerList(DeviceActivity.this,
                                ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac);

                        gridSwitchState.set(Integer.parseInt(recUpdateString.substring(8, 10)),
                                "关");
                        gridSwitchBackground.set(Integer.parseInt(recUpdateString.substring(8, 10)),
                                R.drawable.swit_state_of);
                        SaveData saveData = new SaveData();

                        saveData.saveStingList(DeviceActivity.this, ConstantValue.GRID_SWITCH_STATE +
                                deviceMac, gridSwitchState);

                        saveData.saveIntegerList(DeviceActivity.this,
                                ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac, gridSwitchBackground);

                        updateGridView();
                    }
                    //延时开关
                    else {
                        // Delay case: chars 5-7 are tenths of a second. For example, 050 gives 50
                        // / 10 = 5.0 and the toast 打开成功，5.0秒后自动关闭. The cell is marked on now, and
                        // only a later frame shows it off.
                        gridSwitchState.set(Integer.parseInt(recUpdateString.substring(8)),
                                "开");
                        gridSwitchBackground.set(Integer.parseInt(recUpdateString.substring(8)),
                                R.drawable.swit_state_on);

                        String info = String.format("%s%.1f%s", "打开成功，",
                                Float.parseFloat(recUpdateString.substring(5, 8))/10, "秒后自动关闭");

                        Toast.makeText(DeviceActivity.this, info, Toast.LENGTH_SHORT).show();

                        SaveData saveData = new SaveData();

                        saveData.saveStingList(DeviceActivity.this, ConstantValue.GRID_SWITCH_STATE +
                                deviceMac, gridSwitchState);

                        saveData.saveIntegerList(DeviceActivity.this,
                                ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac, gridSwitchBackground);

                        updateGridView();
                    }
                }
                //延时打开全部开开关
                else if (recUpdateString.substring(0, 4).equals("NEPO")) {
                    // NEPO: chars 5-7 are whole seconds, so 010 gives 延时10秒后自动打开 and 000 gives
                    // 打开成功. The cell from char 8 gets swit_all_on, and every channel is set on at
                    // once even when the opening is delayed.
                    String info = recUpdateString.substring(5, 8);
                    String infoStr = " ";

                    if (Integer.parseInt(info) > 0) {
                        infoStr = String.format("%s%d%s", "延时", Integer.parseInt(info),
                                "秒后自动打开");
                    }else {
                        infoStr = "打开成功";
                    }

                    gridSwitchState.set(Integer.parseInt(recUpdateString.substring(8)), "开");
                    gridSwitchBackground.set(Integer.parseInt(recUpdateString.substring(8)),
                            R.drawable.swit_all_on);

                    for (int i = 0; i < menuNumFlag; i++) {
                        gridSwitchState.set(i, "开");
                        gridSwitchBackground.set(i, R.drawable.swit_state_on);
                    }

                    SaveData saveData = new SaveData();

                    saveData.saveStingList(DeviceActivity.this, ConstantValue.GRID_SWITCH_STATE +
                            deviceMac, gridSwitchState);

                    saveData.saveIntegerList(DeviceActivity.this,
                            ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac, gridSwitchBackground);

                    updateGridView();

                    Toast.makeText(DeviceActivity.this, infoStr, Toast.LENGTH_SHORT).show();
                }
                //关闭开关
                else if (recUpdateString.substring(0, 4).equals("ESOL")) {

                    // ESOL: OKK turns off the one cell from char 8. Any other value at 5-7 is a
                    // delay in seconds that turns off the master and all channels at once; 005
                    // shows 延时5秒后自动关闭 and 000 shows 关闭成功.
                    if (recUpdateString.substring(5, 8).equals("OKK")) {
                        gridSwitchState.set(Integer.parseInt(recUpdateString.substring(8)),
                                "关");
                        gridSwitchBackground.set(Integer.parseInt(recUpdateString.substring(8)),
                                R.drawable.swit_state_of);

                        Toast.makeText(DeviceActivity.this, "关闭成功", Toast.LENGTH_SHORT).show();
                    }else {
                        String info = recUpdateString.substring(5, 8);
                        String infoStr = " ";
                        if (Integer.parseInt(info) > 0) {
                            infoStr = String.format("%s%d%s", "延时", Integer.parseInt(info), "秒后自动关闭");
                            Toast.makeText(DeviceActivity.this, infoStr, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(DeviceActivity.this, "关闭成功", Toast.LENGTH_SHORT).show();
                        }

                        gridSwitchState.set(Integer.parseInt(recUpdateString.substring(8)),
                                "关");
                        gridSwitchBackground.set(Integer.parseInt(recUpdateString.substring(8)),
                                R.drawable.swit_all_of);

                        for (int i = 0; i < menuNumFlag; i++) {
                            gridSwitchState.set(i, "关");
                            gridSwitchBackground.set(i, R.drawable.swit_state_of);
                        }
                    }

                    SaveData saveData = new SaveData();

                    saveData.saveStingList(DeviceActivity.this, ConstantValue.GRID_SWITCH_STATE +
                            deviceMac, gridSwitchState);

                    saveData.saveIntegerList(DeviceActivity.this,
                            ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac, gridSwitchBackground);

                    updateGridView();
                }
                //上报告警状态
                else if (recUpdateString.substring(0, 4).equals("WARN")){
                    // WARN: char 7 picks the indicator (1 left, 2 right) and char 8 is its flag, 0
                    // meaning normal. Other values of char 7 change nothing. Only the icon
                    // changes; stored warn names stay as they are.
                    if (recUpdateString.substring(7, 8).equals("1")){
                        //第一路告警
                        if (recUpdateString.substring(8, 9).equals("0")){
                            imgWarnFir.setBackgroundResource(R.drawable.image_normal_left);
                        }else {
                            imgWarnFir.setBackgroundResource(R.drawable.img_warn);
                        }
                        //第二路告警
                    }else if (recUpdateString.substring(7, 8).equals("2")){
                        if (recUpdateString.substring(8, 9).equals("0")){
                            imgWarnSec.setBackgroundResource(R.drawable.image_normal_right);
                        }else {
                            imgWarnSec.setBackgroundResource(R.drawable.img_warn);
                        }
                    }
                }
                //推送固件并重启升级
                else if (recUpdateString.equals("RGPU"))
                {
                    dialogWaitingBar = new DialogWaitingBar();
                    dialogWaitingBar.dialogWaitFunc(DeviceActivity.this, "升级中...");

                    //升级结果
                }else if (recUpdateString.equals("SUCC")){
                    dialogWaitingBar.disappear();
                    DialogError dialogError = new DialogError();
                    dialogError.dialogErrorFunc(DeviceActivity.this, "温馨提示", "固件已完成升级");
                }else if (recUpdateString.equals("FAIL")){
                    dialogWaitingBar.disappear();
                }else {

                }
            }
        }
    }

    /**
     * Called once from onCreate. It reads all three lists from storage and takes the GridView that
     * GridViewAdapter returns after binding them.
     */
    private void setGridView() {
        gridSwitchState = popData.popStringList(this, ConstantValue.GRID_SWITCH_STATE + deviceMac);
        switchNameArray = popData.popStringList(this, ConstantValue.GRID_SWITCH_NAME + deviceMac);
        gridSwitchBackground = popData.popIntegerList(this, ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac);

        gridViewAdapter = new GridViewAdapter(this, gridSwitchBackground, gridSwitchState, switchNameArray);
        gridViewSwitch = gridViewAdapter.gridViewAdapter();
    }

    /**
     * Redraws from storage, not from the fields, so callers must save their edits first. Each call
     * builds a new GridViewAdapter over the freshly read lists and asks it to update the grid.
     */
    private void updateGridView() {
        gridSwitchState = popData.popStringList(this, ConstantValue.GRID_SWITCH_STATE + deviceMac);
        switchNameArray = popData.popStringList(this, ConstantValue.GRID_SWITCH_NAME + deviceMac);
        gridSwitchBackground = popData.popIntegerList(this, ConstantValue.GRID_SWITCH_BACKGROUND + deviceMac);

        Log.e("gridSwitchState", "" + gridSwitchState.size());
        Log.e("switchNameArray", "" + switchNameArray.size());
        Log.e("gridSwitchBackground", "" + gridSwitchBackground.size());

        gridViewAdapter = new GridViewAdapter(this, gridSwitchBackground, gridSwitchState, switchNameArray);
        gridViewAdapter.updateGridView();
    }

    /**
     * Channel and master cells send the same command shape: OPEN when the stored state is 关,
     * otherwise CLOS, then the position as two digits. The tap changes nothing locally; the reply
     * through communicationHandler updates the state.
     */
    class GridViewItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Formats the position as exactly two digits, so position 3 becomes 03 and the command
            // OPEN03, and position 20 stays 20.
            NumberFormat nf = NumberFormat.getInstance();//格式转换获取能用字符串表示的数据
            nf.setGroupingUsed(false);//去掉千分位，将数值转化为字符串
            nf.setMaximumIntegerDigits(2);//最多两位
            nf.setMinimumIntegerDigits(2);//最少两位

            gridSwitchState   = popData.popStringList(DeviceActivity.this,
                    ConstantValue.GRID_SWITCH_STATE + deviceMac);

            // Read from storage, so it reflects the last saved reply.
            String switchState = gridSwitchState.get(position);

            if (position < menuNumFlag) {
                if (switchState.equals("关"))
                    sendToMcu.sendToMcuFunc(DeviceActivity.this, communicationHandler,
                            deviceMacArray.size(), listItemPosition, "OPEN" + nf.format(position));
                else {
                    sendToMcu.sendToMcuFunc(DeviceActivity.this, communicationHandler,
                            deviceMacArray.size(), listItemPosition, "CLOS" + nf.format(position));
                }
            } else {
                if (switchState.equals("关")) {
                    sendToMcu.sendToMcuFunc(DeviceActivity.this, communicationHandler,
                            deviceMacArray.size(), listItemPosition, "OPEN" + nf.format(position));
                }else {
                    sendToMcu.sendToMcuFunc(DeviceActivity.this, communicationHandler,
                            deviceMacArray.size(), listItemPosition, "CLOS" + nf.format(position));
                }
            }
        }
    }

    /**
     * Passes the device index, cell index and channel count to ButtonActivity. Returning true
     * consumes the press so the click listener does not also send a command.
     */
    class GridViewItemLongClick implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();

            intent.putExtra("LIST_ITEM_POSITION", listItemPosition);
            intent.putExtra("Grid_ITEM_POSITION", position);
            intent.putExtra("MENU_NUM_FLAG", menuNumFlag);

            intent.setClass(DeviceActivity.this, ButtonActivity.class);
            startActivity(intent);
            return true;
        }
    }

    /**
     * Receives the name typed in the dialog opened from the left label, replaces entry 0 of this
     * device's stored warn names and shows it. Relies on the two-entry list that onCreate
     * guarantees.
     */
    class LeftWarnHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            deviceMac =
                    popData.popStringList(DeviceActivity.this, ConstantValue.LIST_DEVICE_MAC)
                            .get(listItemPosition);

            ArrayList<String> warnNameArray = popData.popStringList(DeviceActivity.this, ConstantValue.LIST_DEVICE_WARN_NAME + deviceMac);
            warnNameArray.set(0, msg.obj.toString());

            saveData.saveStingList(DeviceActivity.this, ConstantValue.LIST_DEVICE_WARN_NAME +
                    deviceMac, warnNameArray);

            txtWarnFir.setText(msg.obj.toString());
        }
    }

    /**
     * Same as LeftWarnHandler but for the right label, writing entry 1 of the stored warn names.
     */
    class RightWarnHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            deviceMac =
                    popData.popStringList(DeviceActivity.this, ConstantValue.LIST_DEVICE_MAC)
                            .get(listItemPosition);

            ArrayList<String> warnNameArray = popData.popStringList(DeviceActivity.this, ConstantValue.LIST_DEVICE_WARN_NAME + deviceMac);
            warnNameArray.set(1, msg.obj.toString());

            saveData.saveStingList(DeviceActivity.this, ConstantValue.LIST_DEVICE_WARN_NAME +
                    deviceMac, warnNameArray);

            txtWarnSec.setText(msg.obj.toString());
        }
    }

    /**
     * Handles two kinds of text: one starting with Mcu that carries name, url and description
     * separated by '#' with the offered version in arg1, and the label of the button picked in the
     * OTA popup. The first three characters are taken before any check, so a text shorter than
     * three throws.
     */
    class OtaHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String apkStr = msg.obj.toString().substring(0, 3);

            //固件更新判断
            if (apkStr.equals("Mcu")){
                int version = msg.arg1;
                // Needs at least three '#'-separated fields; with fewer, the array access below
                // throws.
                String[] strArray = msg.obj.toString().split("#");
                String name = strArray[0];
                // Kept in a field because the upgrade command is only sent later, when 现在升级 comes
                // back from the popup.
                url = strArray[1];
                String describe = strArray[2];

                updateApk(name, version, describe);
            }else if (msg.obj.toString().equals("现在升级")){
                ArrayList<String> deviceMacArray = popData.popStringList(DeviceActivity.this,
                        ConstantValue.LIST_DEVICE_MAC);

                // Sends UPGR followed by the url saved from the earlier Mcu message; replies
                // arrive in communicationHandler.
                sendToMcu.sendToMcuFunc(DeviceActivity.this, communicationHandler,
                        deviceMacArray.size(), listItemPosition, "UPGR" + url);
            }else if (msg.obj.toString().equals("以后再说")){

            }else {

            }
        }
    }

    /**
     * Shows the OTA popup only when the offered version exceeds the integer in element 0 of the
     * version list saved from the last TATS reply. For example, offered 12 against stored 0011
     * (11) shows it, and against 0012 it does not. With no saved status, nothing is shown.
     */
    private void updateApk(String name, int version, String describe) {

        if (name.equals("Mcu")) {
            ArrayList<String> versionArray = popData.popStringList(DeviceActivity.this, ConstantValue.TJ_SWITCH_VERSION);

            if (versionArray.size() > 0){
                String bootLoaderVersion = versionArray.get(0);

                if (version > Integer.parseInt(bootLoaderVersion)) {
                    PopupWindowOta popupWindowOta = new PopupWindowOta();
                    popupWindowOta.showPopupWindowOta(DeviceActivity.this, otaHandler, describe,
                            "以后再说", "现在升级");
                }
            }
        }
    }


    class TxtWarnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            DialogSingleEdit dialogSingleEdit = new DialogSingleEdit();

            // Opens a single-line edit dialog whose result goes to the left or right warn handler,
            // depending on which label was tapped.
            if (id == R.id.txt_device_state_warn) {
                dialogSingleEdit.dialogSingleEditFunc(DeviceActivity.this, leftWarnHandler,
                        "警告名称", "请输入警告名称");
            } else if (id == R.id.txt_device_state_unusal) {
                dialogSingleEdit.dialogSingleEditFunc(DeviceActivity.this, rightWarnHandler,
                        "警告名称", "请输入警告名称 ");
            }
        }
    }

    class ImgWarnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();

             // Resets the tapped indicator's icon and label to 正常 on screen only. The stored names
             // are not rewritten, so onCreate shows the saved label again next time.
             if (id == R.id.img_device_state_warn) {
                imgWarnFir.setBackgroundResource(R.drawable.image_normal_left);
                 txtWarnFir.setText("正常");
            } else if (id == R.id.img_device_state_unusual) {
                imgWarnSec.setBackgroundResource(R.drawable.image_normal_right);
                 txtWarnSec.setText("正常");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button closes this screen; other items fall through to the default
        // handling.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }
}

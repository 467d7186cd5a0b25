/*
 * Shows one switch's timers and keeps the device in step with them. onCreate sends the query for
 * the switch at gridItemPosition. CommunicationHandler takes the reply, stores it under
 * CLOCK_ARRAY and redraws through showClock. A row tap or the add button opens AddClockActivity,
 * which edits CLOCK_ARRAY. When that returns, onActivityResult redraws and sends the whole stored
 * list to the device. showClock must run after every change to CLOCK_ARRAY, because row taps read
 * listViewClock by position and only showClock replaces it.
 */
package com.example.lee.switchs.Clock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.lee.switchs.AddClock.AddClockActivity;
import com.example.lee.switchs.R;
import com.example.lee.switchs.Tools.ActionBar.CustomActionBar;
import com.example.lee.switchs.Tools.Adapter.ActivityManager;
import com.example.lee.switchs.Tools.ClockDeal.McuClockToListViewClock;
import com.example.lee.switchs.Tools.DataDeal.PopData;
import com.example.lee.switchs.Tools.DataDeal.SaveData;
import com.example.lee.switchs.Tools.SendToMcu.SendToMcu;
import com.example.lee.switchs.Tools.Time.CurrentData;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 定时：向设备查询一个开关的定时（"CLOK"+位置），以8位记录（星期、HHMM、位置、模式）保存在CLOCK_ARRAY，
 * 从AddClockActivity返回后把整个列表和手机时间发给设备（"TIME"+CurrentData+位置+记录）。
 */
public class ClockActivity extends AppCompatActivity {

    /**
     * Request code checked in onActivityResult; only results for this code trigger the redraw and
     * resend.
     */
    private static final int REQUEST_ADD_CLOCK = 1;

    /**
     * Switch position from the intent, 0 if absent; it is written as two digits in every command
     * and passed on to AddClockActivity.
     */
    private int gridItemPosition;
    /**
     * Device index from the intent, handed to SendToMcu on every send together with the size of
     * LIST_DEVICE_MAC.
     */
    private int listItemPosition;
    /**
     * Display times in the same order as the adapter's rows; a row shown as 07:30 opens the editor
     * with "0730" once the colon is stripped. It stays empty until showClock runs, so there are no
     * rows to tap before then.
     */
    private ArrayList<String> listViewClock = new ArrayList<>();
    private ListView listClock;
    private ActionBar actionBar;
    private CustomActionBar customActionBar;
    private SendToMcu sendToMcu;
    /**
     * Created with the activity on the main thread, so replies posted to it are handled where
     * views may be touched.
     */
    private Handler communicationHandler = new CommunicationHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
        ActivityManager.addActivity(this);

        gridItemPosition = getIntent().getIntExtra("Grid_ITEM_POSITION", 0);
        listItemPosition = getIntent().getIntExtra("LIST_ITEM_POSITION", 0);

        actionBar = getSupportActionBar();
        customActionBar = new CustomActionBar();
        // Starts with the updating bar; the handler switches it to the normal bar once the timer
        // reply arrives.
        customActionBar.resetActionBar("UpdateActionBar", "other", this, actionBar, "定时");

        listClock = findViewById(R.id.list_clock);
        listClock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addClock(listViewClock.get(position).replace(":", ""));
            }
        });
        Button btnAddClock = findViewById(R.id.btn_add_clock);
        btnAddClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addClock("2500");
            }
        });

        sendToMcu = new SendToMcu();
        // For example, gridItemPosition 2 gives "CLOK02".
        sendToDevice(String.format("%s%02d", "CLOK", gridItemPosition));
    }

    // "2500"为新建定时，其他为要修改的定时的HHMM
    private void addClock(String time) {
        Intent intent = new Intent(this, AddClockActivity.class);
        intent.putExtra("Grid_ITEM_POSITION", gridItemPosition);
        intent.putExtra("TIME", time);
        startActivityForResult(intent, REQUEST_ADD_CLOCK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs whatever resultCode is, so returning without saving still redraws and resends
        // the stored list.
        if (requestCode == REQUEST_ADD_CLOCK) {
            showClock();
            // Records are joined with no separator and rely on each being 8 characters, e.g.
            // "80730021" and "60730021" become "8073002160730021".
            StringBuilder records = new StringBuilder();
            for (String record : new PopData().popStringList(this, ConstantValue.CLOCK_ARRAY)) {
                records.append(record);
            }
            // With position 2 this sends "TIME", the current-data string, "02", then the joined
            // records.
            sendToDevice(String.format("%s%s%02d%s", "TIME", new CurrentData().getCurrentData(), gridItemPosition, records));
        }
    }

    private void sendToDevice(String cmd) {
        int sizes = new PopData().popStringList(this, ConstantValue.LIST_DEVICE_MAC).size();
        sendToMcu.sendToMcuFunc(this, communicationHandler, sizes, listItemPosition, cmd);
    }

    private void showClock() {
        McuClockToListViewClock mcuClock = new McuClockToListViewClock();
        // Builds three parallel lists from the stored records; the loop below indexes state and
        // cycle by the clock list's positions.
        mcuClock.mcuClockToLV(this, new PopData().popStringList(this, ConstantValue.CLOCK_ARRAY));
        // Replacing the field keeps row taps in step with the adapter built from the same lists.
        listViewClock = mcuClock.getlistViewClock();
        ArrayList<String> listViewState = mcuClock.getlistViewState();
        ArrayList<String> listViewCycle = mcuClock.getlistViewCycle();
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < listViewClock.size(); i++) {
            HashMap<String, Object> row = new HashMap<>();
            row.put("clock", listViewClock.get(i));
            row.put("state", listViewState.get(i));
            row.put("cycle", listViewCycle.get(i));
            rows.add(row);
        }
        listClock.setAdapter(new SimpleAdapter(this, rows, R.layout.list_layout_clock,
                new String[]{"clock", "state", "cycle"},
                new int[]{R.id.txt_clock_time, R.id.txt_clock_state, R.id.txt_clock_cycle}));
    }

    class CommunicationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String recString = msg.obj.toString();
            if (recString.startsWith("KOLC")) {
                customActionBar.resetActionBar("NormalActionBar", "other", ClockActivity.this, actionBar, "定时");
                ArrayList<String> clockArray = new ArrayList<>();
                // Skips the 4-character prefix and takes only whole 8-character records. A
                // 22-character reply gives records at 4 and 12 and stops, because 20 + 8 > 22, so
                // the last two characters are dropped. A bare "KOLC" gives an empty list.
                for (int i = 4; i + 8 <= recString.length(); i += 8) {
                    clockArray.add(recString.substring(i, i + 8));
                }
                // Saving replaces the stored list, so the screen shows only the device's latest
                // answer.
                new SaveData().saveStingList(ClockActivity.this, ConstantValue.CLOCK_ARRAY, clockArray);
                showClock();
            } else if (recString.equals("EMIT")) {
                Toast.makeText(ClockActivity.this, "定时设置成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        ActivityManager.removeActivity(this);
    }
}

/*
 * Lets the user pick a time of day, a set of weekdays and an open or close mode for one grid item,
 * and stores the choice as compact strings in a stored list. onCreate reads the item position and
 * its old "HHMM" (or "2500" for a new clock) from the intent, then initClockLayout wires three
 * listeners and presets the pickers. The radio listener writes the shared radioGroupValue, and the
 * picker and confirm listeners set the shared stringFormat before they use it. On confirm the code
 * validates the choices, loads the list with PopData, removes the item's old entries when editing,
 * appends new ones, saves with SaveData and finishes. Each entry is eight characters: a day code,
 * "HHMM", a two-digit position and the mode digit.
 */
package com.example.lee.switchs.AddClock;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.lee.switchs.R;
import com.example.lee.switchs.Tools.ActionBar.CustomActionBar;
import com.example.lee.switchs.Tools.Adapter.ActivityManager;
import com.example.lee.switchs.Tools.DataDeal.PopData;
import com.example.lee.switchs.Tools.DataDeal.SaveData;
import com.example.lee.switchs.Tools.Dialog.DialogError;
import com.example.lee.switchs.Tools.Time.CurrentTime;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Screen for adding or editing one clock entry; it registers itself with ActivityManager in
 * onCreate and removes itself in onDestroy.
 */
public class AddClockActivity extends AppCompatActivity {

    private TextView txtClock;
    private NumberPicker clockHourPicker;
    private NumberPicker clockMinutePicker;
    private Button btnConfirm;
    private RadioGroup radioGroupState;
    private CheckBox monday;
    private CheckBox tuesday;
    private CheckBox wednesday;
    private CheckBox thursday;
    private CheckBox friday;
    private CheckBox saturday;
    private CheckBox sunday;

    /**
     * Shared formatter for the hour, minute and position fields; its two-digit, ungrouped settings
     * are applied in the listeners before each use, not where it is created.
     */
    private NumberFormat stringFormat = NumberFormat.getInstance();
    /**
     * Mode chosen in the radio group: 1 for open, 0 for close; 2 means nothing is chosen yet and
     * makes the confirm button show an error.
     */
    private int radioGroupValue = 2;
    /**
     * Stored clock entries, replaced on each valid confirm click by the list loaded through
     * PopData and written back through SaveData.
     */
    private ArrayList<String> clockArray;
    /**
     * Grid position of the item being timed, formatted as two digits into characters 5 and 6 of
     * every entry.
     */
    private int itemPosition;
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initClockLayout, whose findViewById calls need the
        // inflated views.
        setContentView(R.layout.activity_add_clock);

        //增加活动到活动列表中
        ActivityManager.addActivity(this);

        //重置actionbar
        ActionBar actionBar = getSupportActionBar();
        CustomActionBar customActionBar = new CustomActionBar();
        customActionBar.resetActionBar("NormalActionBar", "other", this,
                actionBar, "设置时间");

        // Defaults to 0 when the intent carries no position.
        itemPosition = getIntent().getIntExtra("Grid_ITEM_POSITION", 0);
        // Either "2500", meaning a new clock with no time yet, or an existing clock's time as four
        // digits "HHMM". It must be present in the intent, because initClockLayout calls equals on
        // it.
        time = getIntent().getStringExtra("TIME");
        //初始化定时设置布局
        initClockLayout();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar home button is handled here; it closes the screen without saving
        // anything.
        switch (item.getItemId())
        {
            //ActionBar 返回
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The ActivityManager removal below undoes the registration made in onCreate.
        super.onDestroy();
        //从活动列表中移除活动
        ActivityManager.removeActivity(this);
    }

    /*
    * 初始化定时设置布局
    * */
    private void initClockLayout()
    {
        // The view lookups must come before the listener and picker setup below, which use these
        // fields.
        txtClock = findViewById(R.id.popup_window_bottom_clock_txt);
        clockHourPicker = findViewById(R.id.popup_window_bottom_clock_hourpicker);
        clockMinutePicker = findViewById(R.id.popup_window_bottom_clock_minuteicker);
        radioGroupState = findViewById(R.id.radio_group_state);
        btnConfirm = findViewById(R.id.btn_confirm);
        sunday = findViewById(R.id.sunday);
        monday = findViewById(R.id.monday);
        tuesday = findViewById(R.id.tuesday);
        wednesday = findViewById(R.id.wednesday);
        thursday = findViewById(R.id.thursday);
        friday = findViewById(R.id.friday);
        saturday = findViewById(R.id.saturday);

        //设置监听器
        ClockValueChangeListener clockValueChangeListener = new ClockValueChangeListener();
        // One listener serves both pickers and rebuilds the whole label from both current values,
        // so it needs no record of which picker changed.
        clockHourPicker.setOnValueChangedListener(clockValueChangeListener);
        clockMinutePicker.setOnValueChangedListener(clockValueChangeListener);
        RadioGroupListener radioGroupListener = new RadioGroupListener();
        radioGroupState.setOnCheckedChangeListener(radioGroupListener);
        BtnConfirmClick btnConfirmClick = new BtnConfirmClick();
        btnConfirm.setOnClickListener(btnConfirmClick);

        // Pads single digits with a zero for the picker display, so 7 shows as "07" while 12 stays
        // "12"; it affects only what the pickers show, not the stored strings.
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String tmpStr = String.valueOf(value);
                if (value < 10) {
                    tmpStr = "0" + tmpStr;
                }
                return tmpStr;
            }
        };
        String clockHour;
        // For a new clock ("2500") the hour is characters 1 and 2 of the CurrentTime string and
        // the minute, below, characters 3 and 4; for an existing clock they are the first two and
        // last two characters of "HHMM", so "0730" gives hour "07", parsed to 7.
        if(time.equals("2500"))
        {
            CurrentTime currentTime = new CurrentTime();
            clockHour = currentTime.getCurrentTime().substring(1,3);
        }
        else clockHour =  time.substring(0,2);
        // The range is set before setValue so the parsed hour is placed within 0 to 23.
        clockHourPicker.setMinValue(0);
        clockHourPicker.setMaxValue(23);
        clockHourPicker.setValue(Integer.parseInt(clockHour));
        clockHourPicker.setFormatter(formatter);
       // The minute is chosen the same way, from the next two characters of the same source.
       String clockMinute;
        if(time.equals("2500"))
        {
            CurrentTime currentTime = new CurrentTime();
            clockMinute = currentTime.getCurrentTime().substring(3,5);
        }
        else clockMinute =  time.substring(2,4);
        // The range 0 to 59 fits the two-digit minute field of the stored entry.
        clockMinutePicker.setMinValue(0);
        clockMinutePicker.setMaxValue(59);
        clockMinutePicker.setValue(Integer.parseInt(clockMinute));
        clockMinutePicker.setFormatter(formatter);
    }

    /**
     * Keeps the label in step with the pickers; the label is set only after the first change, not
     * during initClockLayout.
     */
    class ClockValueChangeListener implements NumberPicker.OnValueChangeListener
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Both branches apply identical settings to the shared stringFormat, so 5 formats as
            // "05". The label is set even when the picker id matches neither branch, using
            // whatever settings stringFormat already has.
            if (picker.getId() == R.id.popup_window_bottom_clock_hourpicker) {
                stringFormat.setGroupingUsed(false);//no thousands decimal mark
                stringFormat.setMaximumIntegerDigits(2);//设置最大为两位
                stringFormat.setMinimumIntegerDigits(2);//设置最小为两位

            } else if (picker.getId() == R.id.popup_window_bottom_clock_minuteicker) {
                stringFormat.setGroupingUsed(false);//no thousands decimal mark
                stringFormat.setMaximumIntegerDigits(2);//设置最大为两位
                stringFormat.setMinimumIntegerDigits(2);//设置最小为两位
            }
            // Example: hour 7 and minute 5 give "定时时间 07:05".
            txtClock.setText("定时时间 " + stringFormat.format(clockHourPicker.getValue()) + ":" + stringFormat.format(clockMinutePicker.getValue()));
        }
    }

    /**
     * Tracks the chosen mode in radioGroupValue, which BtnConfirmClick checks and appends as the
     * last character of each entry.
     */
    class RadioGroupListener implements RadioGroup.OnCheckedChangeListener
    {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any other id leaves radioGroupValue unchanged.
            switch (checkedId)
            {

                case R.id.radio_group_open:
                    radioGroupValue = 1;
                    break;
                case R.id.radio_group_close:
                    radioGroupValue = 0;
                    break;
            }
        }
    }

    /**
     * Validates the choices, then rebuilds the stored list. Removal of the item's old entries
     * comes first; without it, an edited clock saved with its time unchanged would match its own
     * old entries in the duplicate checks and its new entries would be skipped.
     */
    class BtnConfirmClick implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
            // This empty list is replaced at the PopData call on the valid path; on the error
            // paths it stays empty and is never saved.
            clockArray = new ArrayList<>();
            // At least one day must be checked; the day check runs before the mode check, so with
            // neither set only the day error is shown.
            if(!monday.isChecked() && !tuesday.isChecked() && !wednesday.isChecked() && !thursday.isChecked() &&
                    !friday.isChecked() && !saturday.isChecked() && !sunday.isChecked())
            {
                //提示定时时间为空，弹窗
                DialogError dialogError = new DialogError();
                // On this error the activity stays open and nothing is loaded or saved.
                dialogError.dialogErrorFunc(AddClockActivity.this,"定时错误","定时时间为空，请重新设置");
            }
            else if(radioGroupValue == 2)
            {
                //提示选择定时模式，弹窗
                DialogError dialogError = new DialogError();
                // Same as the day error: the activity stays open and the stored list is untouched.
                dialogError.dialogErrorFunc(AddClockActivity.this,"定时错误","请选择定时模式");
            }
            else {
                PopData popData = new PopData();
                // Loads the list stored under CLOCK_ARRAY; every removal and addition below
                // applies to this list object, and storage changes only at the saveStingList call.
                clockArray = popData.popStringList(AddClockActivity.this, ConstantValue.CLOCK_ARRAY);
                // The format must be set here, before the removal loop, because that loop compares
                // the position through stringFormat.format.
                stringFormat.setGroupingUsed(false);//no thousands decimal mark
                stringFormat.setMaximumIntegerDigits(2);//设置最大为两位
                stringFormat.setMinimumIntegerDigits(2);//设置最小为两位

                // Editing an existing clock first drops every stored entry of this item whose
                // characters 1 to 4 equal the old "HHMM", for any day code or mode; entries of other
                // items stay. The loop runs backwards so that removals do not shift the indices
                // still to be visited.
                if(!time.equals("2500")) {
                    //修改其形式，去星期前缀进行比较
                    for (int i = clockArray.size() - 1; i >= 0; i--) {
                        // Example: time "0730" and position 3 remove "10730031" and "80730030" but
                        // keep "10730041", which belongs to position 4.
                        if (time.equals(clockArray.get(i).substring(1, 5))   //将时间那里取出比较
                                && clockArray.get(i).substring(5, 7).equals(stringFormat.format(itemPosition))) {
                            clockArray.remove(i);
                        }
                    }
                }
                    //全选
                if (monday.isChecked() && tuesday.isChecked() && wednesday.isChecked() && thursday.isChecked() &&
                        friday.isChecked() && saturday.isChecked() && sunday.isChecked()) {
                    // flag records whether an entry with the same first seven characters is
                    // already in the list.
                    boolean flag = false;
                    // All seven days use the single day code 7, so no per-day entries are added.
                    // Example: 08:30, position 3, mode 1 give "7:08:30:03:1".
                    String everyClock = "7:" + stringFormat.format(clockHourPicker.getValue()) + ":" + stringFormat.format(clockMinutePicker.getValue()) + ":"
                            + stringFormat.format(itemPosition) + ":" + radioGroupValue;
                    // Removing the colons leaves the fixed layout the substring calls rely on; the
                    // example becomes "70830031", with the day at 0, "HHMM" at 1 to 4, the
                    // position at 5 and 6 and the mode at 7.
                    everyClock = everyClock.replace(":", "");
                    // An entry is skipped when its first seven characters, the day code, "HHMM"
                    // and the position, match one already stored. It is skipped even if the mode
                    // differs.
                    for (int i = 0; i < clockArray.size(); i++) {//遍历判断是否设定相同时间点不同状态（值）
                        // The match is on the exact day code, so a stored Monday entry for the
                        // same time and position does not block this code 7 entry.
                        if (clockArray.get(i).substring(0, 7).equals(everyClock.substring(0, 7))) {
                            flag = true;
                        }
                    }
                    if (!flag) {//没有重复的才进行存储
                        // The new entry goes to the end of the list, after any entries of other
                        // items.
                        clockArray.add(everyClock);
                    }
                } else if (monday.isChecked() && tuesday.isChecked() && wednesday.isChecked() && thursday.isChecked() &&
                        friday.isChecked()) {    //周一至周五
                    // Monday to Friday together use day code 8. Because the all-days branch
                    // failed, at most one of Saturday and Sunday is checked here, and that one is
                    // added on its own below.
                    boolean flag = false;
                    String weekClock = "8:" + stringFormat.format(clockHourPicker.getValue()) + ":" + stringFormat.format(clockMinutePicker.getValue()) + ":"
                            + stringFormat.format(itemPosition) + ":" + radioGroupValue;
                    weekClock = weekClock.replace(":", "");
                    for (int i = 0; i < clockArray.size(); i++) {//遍历判断是否设定相同时间点不同状态（值）
                        if (clockArray.get(i).substring(0, 7).equals(weekClock.substring(0, 7))) {
                            flag = true;
                        }
                    }

                    if (!flag) {//没有重复的才进行存储
                        clockArray.add(weekClock);
                    }

                    // Saturday gets code 6 and is checked against the list that may already hold
                    // the new code 8 entry; the codes differ, so the two never block each other.
                    if (saturday.isChecked()) {//周六
                        flag = false;
                        String saturdayClock = "6:" + stringFormat.format(clockHourPicker.getValue()) + ":" + stringFormat.format(clockMinutePicker.getValue()) + ":"
                                + stringFormat.format(itemPosition) + ":" + radioGroupValue;
                        saturdayClock = saturdayClock.replace(":", "");
                        for (int i = 0; i < clockArray.size(); i++) {//遍历判断是否设定相同时间点不同状态（值）
                            if (clockArray.get(i).substring(0, 7).equals(saturdayClock.substring(0, 7))) {
                                flag = true;
                            }
                        }
                        if (!flag) {//没有重复的才进行存储
                            clockArray.add(saturdayClock);
                        }
                    }

                    // Sunday gets code 0, the same code the per-day branch uses.
                    if (sunday.isChecked()) {//周日
                        flag = false;
                        String sundayClock = "0:" + stringFormat.format(clockHourPicker.getValue()) + ":" + stringFormat.format(clockMinutePicker.getValue()) + ":"
                                + stringFormat.format(itemPosition) + ":" + radioGroupValue;
                        sundayClock = sundayClock.replace(":", "");
                        for (int i = 0; i < clockArray.size(); i++) {//遍历判断是否设定相同时间点不同状态（值）
                            if (clockArray.get(i).substring(0, 7).equals(sundayClock.substring(0, 7))) {
                                flag = true;
                            }
                        }
                        if (!flag) {//没有重复的才进行存储
                            clockArray.add(sundayClock);
                        }
                    }
                } else if (saturday.isChecked() && sunday.isChecked()) { //周末
                    // Saturday and Sunday together use day code 9; reaching here means Monday to
                    // Friday are not all checked, so each checked weekday is added below with its
                    // own code 1 to 5.
                    boolean flag = false;
                    String notWeekClock = "9:" + stringFormat.format(clockHourPicker.getValue()) + ":" + stringFormat.format(clockMinutePicker.getValue()) + ":"
                            + stringFormat.format(itemPosition) + ":" + radioGroupValue;

                    notWeekClock = notWeekClock.replace(":", "");

                    for (int i = 0; i < clockArray.size(); i++) {//遍历判断是否设定相同时间点不同状态（值）
                        if (clockArray.get(i).substring(0, 7).equals(notWeekClock.substring(0, 7))) {

                            flag = true;
                        }
                    }

                    if (!flag) {//没有重复的才进行存储
                        clockArray.add(notWeekClock);
                    }
                    // Monday is code 1. Example: Saturday, Sunday and Monday at 06:00 for position
                    // 0 in mode 0 give "90600000" and "10600000".
                    if (monday.isChecked()) {
                        flag = false;
                        String mondayClock = "1:" + stringFormat.format(clockHourPicker.getValue()) + ":" + stringFormat.format(clockMinutePicker.getValue()) + ":"
                                + stringFormat.format(itemPosition) + ":" + radioGroupValue;

                        mondayClock = mondayClock.replace(":", "");

                        for (int i = 0; i < clockArray.size(); i++) {//遍历判断是否设定相同时间点不同状态（值）
                            if (clockArray.get(i).substring(0, 7).equals(mondayClock.substring(0, 7))) {

                                flag = true;
                            }
                        }

                        if (!flag) {//没有重复的才进行存储
                            clockArray.add(mondayClock);
                        }
                    }
                    if (tuesday.isChecked()) {
                        flag = false;
                        String tuesdayClock = "2:" + stringFormat.format(clockHourPicker.getValue()) + ":" + stringFormat.format(clockMinutePicker.getValue()) + ":"
                                + stringFormat.format(itemPosition) + ":" + radioGroupValue;

                        tuesdayClock = tuesdayClock.replace(":", "");

                        for (int i = 0; i < clockArray.size(); i++) {//遍历判断是否设定相同时间点不同状态（值）
                            if (clockArray.get(i).substring(0, 7).equals(tuesdayClock.substring(0, 7))) {

                                flag = true;
                            }
                        }

                        if (!flag) {//没有重复的才进行存储
                            clockArray.add(tuesdayClock);
                        }
                    }
                    if (wednesday.isChecked()) {
                        flag = false;
                        String wednesdayClock = "3:" + stringFormat.format(clockHourPicker.getValue()) + ":" + stringFormat.format(clockMinutePicker.getValue()) + ":"
                                + stringFormat.format(itemPosition) + ":" + radioGroupValue;

                        wednesdayClock = wednesdayClock.replace(":", "");

                        for (int i = 0; i < clockArray.size(); i++) {//遍历判断是否设定相同时间点不同状态（值）
                            if (clockArray.get(i).substring(0, 7).equals(wednesdayClock.substring(0, 7))) {

                                flag = true;
                            }
                        }

                        if (!flag) {//没有重复的才进行存储
                            clockArray.add(wednesdayClock);
                        }
                    }
                    if (thursday.isChecked()) {
                        flag = false;
                        String thursdayClock = "4:" + stringFormat.format(clockHourPicker.getValue()) + ":" + stringFormat.format(clockMinutePicker.getValue()) + ":"
                                + stringFormat.format(itemPosition) + ":" + radioGroupValue;

                        thursdayClock = thursdayClock.replace(":", "");

                        for (int i = 0; i < clockArray.size(); i++) {//遍历判断是否设定相同时间点不同状态（值）
                            if (clockArray.get(i).substring(0, 7).equals(thursdayClock.substring(0, 7))) {

                                flag = true;
                            }
                        }

                        if (!flag) {//没有重复的才进行存储
                            clockArray.add(thursdayClock);
                        }
                    }
                    if (friday.isChecked()) {
                        flag = false;
                        String fridayClock = "5:" + stringFormat.format(clockHourPicker.getValue()) + ":" + stringFormat.format(clockMinutePicker.getValue()) + ":"
                                + stringFormat.format(itemPosition) + ":" + radioGroupValue;

                        fridayClock = fridayClock.replace(":", "");

                        for (int i = 0; i < clockArray.size(); i++) {//遍历判断是否设定相同时间点不同状态（值）
                            if (clockArray.get(i).substring(0, 7).equals(fridayClock.substring(0, 7))) {

                                flag = true;
                            }
                        }

                        if (!flag) {//没有重复的才进行存储
                            clockArray.add(fridayClock);
                        }
                    }
                } else {

                    // Any other combination stores one entry per checked day, Sunday 0 through
                    // Saturday 6; for example Tuesday and Thursday at 21:15, position 12, mode 1
                    // give "22115121" and "42115121".
                    if (sunday.isChecked()) {//周日
                        boolean flag = false;
                        String sundayClock = "0:" + stringFormat.format(clockHourPicker.getValue()) + ":" + stringFormat.format(clockMinutePicker.getValue()) + ":"
                                + stringFormat.format(itemPosition) + ":" + radioGroupValue;

                        sundayClock = sundayClock.replace(":", "");

                        // Each new entry is checked against the whole list, including entries
                        // already added in this click.
                        for (int i = 0; i < clockArray.size(); i++) {//遍历判断是否设定相同时间点不同状态（值）
                            if (clockArray.get(i).substring(0, 7).equals(sundayClock.substring(0, 7))) {

                                flag = true;
                            }
                        }

                        if (!flag) {//没有重复的才进行存储
                            clockArray.add(sundayClock);
                        }
                    }
                    if (monday.isChecked()) {
                        boolean flag = false;
                        String mondayClock = "1:" + stringFormat.format(clockHourPicker.getValue()) + ":" + stringFormat.format(clockMinutePicker.getValue()) + ":"
                                + stringFormat.format(itemPosition) + ":" + radioGroupValue;

                        mondayClock = mondayClock.replace(":", "");

                        for (int i = 0; i < clockArray.size(); i++) {//遍历判断是否设定相同时间点不同状态（值）
                            if (clockArray.get(i).substring(0, 7).equals(mondayClock.substring(0, 7))) {

                                flag = true;
                            }
                        }

                        if (!flag) {//没有重复的才进行存储
                            clockArray.add(mondayClock);
                        }
                    }
                    if (tuesday.isChecked()) {
                        boolean flag = false;
                        String tuesdayClock = "2:" + stringFormat.format(clockHourPicker.getValue()) + ":" + stringFormat.format(clockMinutePicker.getValue()) + ":"
                                + stringFormat.format(itemPosition) + ":" + radioGroupValue;

                        tuesdayClock = tuesdayClock.replace(":", "");

                        for (int i = 0; i < clockArray.size(); i++) {//遍历判断是否设定相同时间点不同状态（值）
                            if (clockArray.get(i).substring(0, 7).equals(tuesdayClock.substring(0, 7))) {

                                flag = true;
                            }
                        }


                        if (!flag) {//没有重复的才进行存储
                            clockArray.add(tuesdayClock);
                        }
                    }
                    // Each per-day block repeats the same build, strip and duplicate steps; only
                    // the leading digit differs.
                    if (wednesday.isChecked()) {
                        boolean flag = false;
                        String wednesdayClock = "3:" + stringFormat.format(clockHourPicker.getValue()) + ":" + stringFormat.format(clockMinutePicker.getValue()) + ":"
                                + stringFormat.format(itemPosition) + ":" + radioGroupValue;

                        wednesdayClock = wednesdayClock.replace(":", "");

                        for (int i = 0; i < clockArray.size(); i++) {//遍历判断是否设定相同时间点不同状态（值）
                            if (clockArray.get(i).substring(0, 7).equals(wednesdayClock.substring(0, 7))) {

                                flag = true;
                            }
                        }

                        if (!flag) {//没有重复的才进行存储
                            clockArray.add(wednesdayClock);
                        }
                    }
                    if (thursday.isChecked()) {
                        boolean flag = false;
                        String thursdayClock = "4:" + stringFormat.format(clockHourPicker.getValue()) + ":" + stringFormat.format(clockMinutePicker.getValue()) + ":"
                                + stringFormat.format(itemPosition) + ":" + radioGroupValue;

                        thursdayClock = thursdayClock.replace(":", "");

                        for (int i = 0; i < clockArray.size(); i++) {//遍历判断是否设定相同时间点不同状态（值）
                            if (clockArray.get(i).substring(0, 7).equals(thursdayClock.substring(0, 7))) {
                                flag = true;
                            }
                        }
                        if (!flag) {//没有重复的才进行存储
                            clockArray.add(thursdayClock);
                        }
                    }
                    if (friday.isChecked()) {
                        boolean flag = false;
                        String fridayClock = "5:" + stringFormat.format(clockHourPicker.getValue()) + ":" + stringFormat.format(clockMinutePicker.getValue()) + ":"
                                + stringFormat.format(itemPosition) + ":" + radioGroupValue;

                        fridayClock = fridayClock.replace(":", "");

                        for (int i = 0; i < clockArray.size(); i++) {//遍历判断是否设定相同时间点不同状态（值）
                            if (clockArray.get(i).substring(0, 7).equals(fridayClock.substring(0, 7))) {

                                flag = true;
                            }
                        }
                        if (!flag) {//没有重复的才进行存储
                            clockArray.add(fridayClock);
                        }
                    }
                    // Saturday is code 6, the last of the per-day codes.
                    if (saturday.isChecked()) {
                        boolean flag = false;
                        String saturdayClock = "6:" + stringFormat.format(clockHourPicker.getValue()) + ":" + stringFormat.format(clockMinutePicker.getValue()) + ":"
                                + stringFormat.format(itemPosition) + ":" + radioGroupValue;
                        saturdayClock = saturdayClock.replace(":", "");

                        for (int i = 0; i < clockArray.size(); i++) {//遍历判断是否设定相同时间点不同状态（值）
                            if (clockArray.get(i).substring(0, 7).equals(saturdayClock.substring(0, 7))) {

                                flag = true;
                            }
                        }

                        if (!flag) {//没有重复的才进行存储
                            clockArray.add(saturdayClock);
                        }
                    }
                }
                // Writes the updated list back under the same key it was loaded from.
                SaveData saveData = new SaveData();
                saveData.saveStingList(AddClockActivity.this, ConstantValue.CLOCK_ARRAY, clockArray);
                // The screen closes on this path only after the save call returns; both error
                // paths above leave it open.
                finish();
            }
        }

    }
}

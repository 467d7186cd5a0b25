/*
 * Drives AddClockActivity through its pickers, day boxes, mode radios and confirm button, then
 * checks the records it leaves under CLOCK_ARRAY. Each case stores a known list first, so the
 * saved list after confirming shows how days are grouped, how duplicates are skipped and how an
 * edited time is replaced. A record is a day digit, HHMM, the switch position 02 and a mode digit.
 */
package com.example.lee.switchs.AddClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.example.lee.switchs.AppTest;
import com.example.lee.switchs.R;
import com.example.lee.switchs.Tools.DataDeal.SaveData;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

// The rules by which AddClockActivity turns a choice into timer records.
public class AddClockActivityTest extends AppTest {

    /**
     * Stores stored, opens the editor for switch 2 with time (new or the HHMM being edited), sets
     * 07:30, ticks days, clicks open for mode 1 or close for 0 and neither for -1, then confirms.
     */
    private AddClockActivity addAt(String time, int[] days, int mode, String... stored) {
        new SaveData().saveStingList(phone, ConstantValue.CLOCK_ARRAY, new ArrayList<>(Arrays.asList(stored)));
        AddClockActivity add = start(AddClockActivity.class, "Grid_ITEM_POSITION", 2, "TIME", time);
        ((NumberPicker) add.findViewById(R.id.popup_window_bottom_clock_hourpicker)).setValue(7);
        ((NumberPicker) add.findViewById(R.id.popup_window_bottom_clock_minuteicker)).setValue(30);
        for (int day : days) ((CheckBox) add.findViewById(day)).setChecked(true);
        if (mode >= 0) add.findViewById(mode == 1 ? R.id.radio_group_open : R.id.radio_group_close).performClick();
        add.findViewById(R.id.btn_confirm).performClick();
        return add;
    }

    private static final int[] WORKDAYS = {R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday};

    @Test
    public void noDayOrNoModeIsRefusedAndNothingIsSaved() {
        AddClockActivity noDay = addAt("2500", new int[0], 1);
        assertEquals("定时时间为空，请重新设置", dialogText(R.id.content));
        assertFalse(noDay.isFinishing());
        AddClockActivity noMode = addAt("2500", new int[]{R.id.monday}, -1);
        assertEquals("请选择定时模式", dialogText(R.id.content));
        assertFalse(noMode.isFinishing());
        // Neither refusal writes anything, so the empty starting list stays empty.
        assertTrue(stored(ConstantValue.CLOCK_ARRAY).isEmpty());
    }

    @Test
    public void dayGroupsBecomeOneRecordAndOtherDaysTheirOwn() {
        int[] workdaysAndSaturday = {R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday};
        addAt("2500", workdaysAndSaturday, 1);
        // Monday to Friday collapse into one record with day 8, Saturday stays its own with day 6,
        // and open gives the final digit 1.
        assertEquals(Arrays.asList("80730021", "60730021"), stored(ConstantValue.CLOCK_ARRAY));
        int[] everyDay = {R.id.sunday, R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday};
        addAt("2500", everyDay, 0);
        // All seven days give a single record with day 7; the previous case's records are gone
        // because addAt stores an empty list first.
        assertEquals(Arrays.asList("70730020"), stored(ConstantValue.CLOCK_ARRAY));
        addAt("2500", new int[]{R.id.saturday, R.id.sunday, R.id.wednesday}, 0);
        // Saturday with Sunday gives day 9, and Wednesday alone gives day 3.
        assertEquals(Arrays.asList("90730020", "30730020"), stored(ConstantValue.CLOCK_ARRAY));
    }

    @Test
    public void aSameDayAndTimeIsSkippedAndEditingReplacesTheOldTime() {
        addAt("2500", WORKDAYS, 0, "80730021", "10900021");
        // Switch 2 already has the workday 07:30 record, so the new closed one is skipped and the
        // list stays as it was.
        assertEquals(Arrays.asList("80730021", "10900021"), stored(ConstantValue.CLOCK_ARRAY));
        addAt("0900", new int[]{R.id.friday}, 1, "80730021", "10900021", "30900021");
        // Editing 0900 removes every 09:00 record for switch 2 and adds Friday 07:30 open as day
        // 5.
        assertEquals(Arrays.asList("80730021", "50730021"), stored(ConstantValue.CLOCK_ARRAY));
    }

    @Test
    public void anotherSwitchsTimerAtTheSameDayAndTimeStays() {
        addAt("2500", new int[]{R.id.monday}, 0, "10730031");
        // A switch-3 record at the same day and time does not block switch 2's, which is appended
        // after it.
        assertEquals(Arrays.asList("10730031", "10730020"), stored(ConstantValue.CLOCK_ARRAY));
        addAt("0730", new int[]{R.id.friday}, 1, "10730031", "10730020");
        // Editing 0730 removes only switch 2's 07:30 record; switch 3's stays.
        assertEquals(Arrays.asList("10730031", "50730021"), stored(ConstantValue.CLOCK_ARRAY));
    }
}

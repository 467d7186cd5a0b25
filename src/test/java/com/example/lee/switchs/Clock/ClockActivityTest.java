/*
 * Checks the timer screen of one channel. It seeds the device with three timer entries for channel
 * 1, waits for the two rows the screen builds from them, and checks the TIME extra passed for an
 * existing timer and for a new one. It then fills in and confirms the add screen, hands its result
 * back, and expects the device's list to grow to four entries with the old three kept, along with
 * a 14-character clock value written to the device.
 */
package com.example.lee.switchs.Clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.lee.switchs.AddClock.AddClockActivity;
import com.example.lee.switchs.AppTest;
import com.example.lee.switchs.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import standin.SwitchDevice;

// Timers, asked of the device and written back to it with the phone's time.
public class ClockActivityTest extends AppTest {

    /**
     * getView with a null convertView inflates a fresh row, so the text read is what the adapter
     * binds for that position; the three fields are joined with single spaces.
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txt_clock_time)).getText() + " "
                + ((TextView) row.findViewById(R.id.txt_clock_state)).getText() + " "
                + ((TextView) row.findViewById(R.id.txt_clock_cycle)).getText();
    }

    @Test
    public void theTimersOfTheSwitchAreShownAndAnAddedOneIsWrittenToTheDevice() throws Exception {
        SwitchDevice device = device("5CCF7F001101", 8, 8);
        // Three entries are stored for channel 1, but the screen is expected to show two rows,
        // with the 07:30 timer first.
        device.clocks.put(1, Arrays.asList("81200010", "20730011", "10730011"));
        loggedIn(device);
        ClockActivity clock = start(ClockActivity.class, "Grid_ITEM_POSITION", 1, "LIST_ITEM_POSITION", 0);
        ListView list = clock.findViewById(R.id.list_clock);
        // The adapter can still be null before the device answers, so that is checked before its
        // count.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertEquals("07:30 打开 星期一；星期二", row(list, 0));
        assertEquals("12:00 关闭 星期一；星期二；星期三；星期四；星期五", row(list, 1));

        shadowOf(list).performItemClick(0);
        assertEquals("0730", shadowOf(clock).getNextStartedActivity().getStringExtra("TIME"));

        clock.findViewById(R.id.btn_add_clock).performClick();
        Intent add = shadowOf(clock).getNextStartedActivity();
        // A new timer is opened with TIME "2500" rather than the time of an existing row.
        assertEquals("2500", add.getStringExtra("TIME"));
        AddClockActivity addClock = Robolectric.buildActivity(AddClockActivity.class, add).setup().get();
        ((NumberPicker) addClock.findViewById(R.id.popup_window_bottom_clock_hourpicker)).setValue(21);
        ((NumberPicker) addClock.findViewById(R.id.popup_window_bottom_clock_minuteicker)).setValue(5);
        ((CheckBox) addClock.findViewById(R.id.sunday)).setChecked(true);
        // The add screen must finish on confirm, and its result is then handed back to the timer
        // screen by hand because Robolectric does not deliver it on its own.
        addClock.findViewById(R.id.radio_group_open).performClick();
        addClock.findViewById(R.id.btn_confirm).performClick();
        assertTrue(addClock.isFinishing());
        // The result is handed back with RESULT_CANCELED and no data, yet the test still expects
        // the write to happen, so the timer screen acts on the return alone.
        shadowOf(clock).receiveResult(add, Activity.RESULT_CANCELED, null);

        assertTrue(waitFor(() -> device.clocks.get(1).size() == 4));
        List<String> written = device.clocks.get(1);
        assertTrue(written.contains("02105011"));
        assertTrue(written.containsAll(Arrays.asList("81200010", "20730011", "10730011")));
        // Written together with the timers, and always checked only by its length.
        assertEquals(14, device.clock.length());
        assertEquals(3, list.getAdapter().getCount());
    }
}

/*
 * Feeds timer records to McuClockToListViewClock.mcuClockToLV and reads back its three parallel
 * lists of time, state and day text, with one entry per shown row.
 */
package com.example.lee.switchs.Tools;

import static org.junit.Assert.assertEquals;

import com.example.lee.switchs.Tools.ClockDeal.McuClockToListViewClock;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

// How the device's timer records become the rows ClockActivity shows.
public class McuClockToListViewClockTest {

    @Test
    public void recordsAreOrderedByTimeThenDayAndSameTimesMergeIntoOneRow() {
        McuClockToListViewClock rows = new McuClockToListViewClock();
        // Five records become three rows sorted by time: 07:00, 18:00 and 23:00. Records that
        // share a time merge into one row, with their days joined by "；". The first argument is
        // null, so this conversion runs without a Context.
        rows.mcuClockToLV(null, new ArrayList<>(Arrays.asList("31800010", "00700011", "11800011", "90700011", "72300010")));
        assertEquals(Arrays.asList("07:00", "18:00", "23:00"), rows.getlistViewClock());
        assertEquals(Arrays.asList("打开", "关闭", "关闭"), rows.getlistViewState());
        assertEquals(Arrays.asList("星期六；星期日；星期日", "星期一；星期三", "每天"), rows.getlistViewCycle());
    }

    @Test
    public void aLeadingWeekendDayMovesToTheEndOfItsRow() {
        McuClockToListViewClock rows = new McuClockToListViewClock();
        // Three records at 08:00 merge into one row, and the weekend day that sorts first is moved
        // behind the two weekdays.
        rows.mcuClockToLV(null, new ArrayList<>(Arrays.asList("20800011", "00800011", "10800011")));
        assertEquals(Arrays.asList("星期一；星期二；星期日"), rows.getlistViewCycle());
    }
}

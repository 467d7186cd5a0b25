/*
 * Turns the MCU's raw clock strings into three parallel lists for a ListView: a time text, an
 * on/off state text and a repeat-cycle text. mcuClockToLV reorders the input in place. It sorts by
 * the four time digits after the first character, then by that first character, a weekday code. It
 * merges consecutive entries that share a time into one row whose cycle joins their weekday
 * labels, and appends one element per row to each field list. The getters hand out those field
 * lists; getlistViewCycle first moves a leading Saturday or Sunday label in the cycle text.
 */
package com.example.lee.switchs.Tools.ClockDeal;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;

//主要功能是将获得的Mcu的Clock以合理的形式转换到ListView中
public class McuClockToListViewClock {
    /**
     * Row times as "HH:MM", index-aligned with listViewState and listViewCycle, one element per
     * distinct time; never cleared, so each mcuClockToLV call appends after earlier rows.
     */
    private ArrayList<String> listViewClock=new ArrayList<String>();
    /**
     * Per row "关闭" (off) when the text from index 7 of the group's last entry is "0", otherwise
     * "打开" (on).
     */
    private ArrayList<String> listViewState=new ArrayList<String>();
    private ArrayList<String> listViewCycle=new ArrayList<String>();

    public ArrayList<String> getlistViewClock(){
        return listViewClock;
    }

    public ArrayList<String> getlistViewState(){
        return listViewState;
    }

    /**
     * Rewrites the cycle strings in place and returns the same list object.
     */
    public  ArrayList<String> getlistViewCycle(){
        for( int g=0;g<listViewCycle.size();g++){
            // Only multi-label cycles are longer than five characters, which also keeps
            // subSequence(0, 4) in range; a leading "星期六" or "星期日" label is moved to the end.
            // Example: codes 0 and 6 give "星期日；星期六"; the Saturday test fails, and the Sunday test
            // turns it into "星期六；星期日".
            if(listViewCycle.get(g).length()>5) {
                if (listViewCycle.get(g).subSequence(0, 4).equals("星期六；")) {
                    listViewCycle.set(g, listViewCycle.get(g).substring(4) + listViewCycle.get(g).substring(3, 4) + listViewCycle.get(g).substring(0, 3));
                }
                if (listViewCycle.get(g).subSequence(0, 4).equals("星期日；")) {
                    listViewCycle.set(g, listViewCycle.get(g).substring(4) + listViewCycle.get(g).substring(3, 4) + listViewCycle.get(g).substring(0, 3));
                }
            }
        }
        return listViewCycle;
    }

    /**
     * Precondition: every entry has at least seven characters, with index 0 the weekday code, 1 to
     * 4 the HHMM time and index 7 onward the state. An empty list adds nothing.
     */
    public void mcuClockToLV(Activity thisactivity, ArrayList<String> mcuClock) {
        if (mcuClock.size() > 0) {
            // Exchange sort on the HHMM digits; plain string comparison orders them because they
            // are fixed-width digits, e.g. "0730" before "1230".
            for (int m = 0; m < mcuClock.size() - 1; m++) {
                for (int n = m + 1; n < mcuClock.size(); n++) {
                    if (mcuClock.get(m).substring(1, 5).compareTo(mcuClock.get(n).substring(1, 5)) > 0) {
                        Collections.swap(mcuClock, m, n);
                    }
                }
            }
            // Equal times are already adjacent after the first pass, so this pass only orders each
            // time group by weekday code, which fixes the label order inside the cycle text.
            for (int l = 0; l < mcuClock.size() - 1; l++) {
                for (int s = l + 1; s < mcuClock.size(); s++) {
                    if (mcuClock.get(l).substring(1, 5).equals(mcuClock.get(s).substring(1, 5))) {
                        if (mcuClock.get(l).substring(0, 1).compareTo(mcuClock.get(s).substring(0, 1)) > 0) {
                            Collections.swap(mcuClock, l, s);
                        }
                    }
                }
            }

            // Collects the labels of the current time group; it is reset after each emitted row.
            String week = "";
            for (int i = 0; i < mcuClock.size() - 1; i++) {
                // When the next entry has the same time, the label is added with a "；" separator
                // and no row is emitted yet; a code outside 0 to 9 adds no label.
                if (mcuClock.get(i).substring(1, 5).equals(mcuClock.get(i + 1).substring(1, 5))) {
                    if (mcuClock.get(i).substring(0, 1).equals("0")) week += "星期日；";
                    else if (mcuClock.get(i).substring(0, 1).equals("1")) week += "星期一；";
                    else if (mcuClock.get(i).substring(0, 1).equals("2")) week += "星期二；";
                    else if (mcuClock.get(i).substring(0, 1).equals("3")) week += "星期三；";
                    else if (mcuClock.get(i).substring(0, 1).equals("4")) week += "星期四；";
                    else if (mcuClock.get(i).substring(0, 1).equals("5")) week += "星期五；";
                    else if (mcuClock.get(i).substring(0, 1).equals("6")) week += "星期六；";
                    else if (mcuClock.get(i).substring(0, 1).equals("7")) week += "每天；";
                    else if (mcuClock.get(i).substring(0, 1).equals("8")) week += "星期一；星期二；星期三；星期四；星期五；";
                    else if (mcuClock.get(i).substring(0, 1).equals("9")) week += "星期六；星期日；";
                } else {
                    // Last entry of a group: its label is added without a separator and the row is
                    // emitted with this entry's time and state. Example: codes 1 and 3 at 0830
                    // give one row "08:30" with cycle "星期一；星期三".
                    if (mcuClock.get(i).substring(0, 1).equals("0")) week += "星期日";
                    else if (mcuClock.get(i).substring(0, 1).equals("1")) week += "星期一";
                    else if (mcuClock.get(i).substring(0, 1).equals("2")) week += "星期二";
                    else if (mcuClock.get(i).substring(0, 1).equals("3")) week += "星期三";
                    else if (mcuClock.get(i).substring(0, 1).equals("4")) week += "星期四";
                    else if (mcuClock.get(i).substring(0, 1).equals("5")) week += "星期五";
                    else if (mcuClock.get(i).substring(0, 1).equals("6")) week += "星期六";
                    else if (mcuClock.get(i).substring(0, 1).equals("7")) week += "每天";
                    else if (mcuClock.get(i).substring(0, 1).equals("8")) week += "星期一；星期二；星期三；星期四；星期五";
                    else if (mcuClock.get(i).substring(0, 1).equals("9")) week += "星期六；星期日";

                    listViewClock.add(mcuClock.get(i).substring(1, 3) + ":" + mcuClock.get(i).substring(3, 5));
                    if (mcuClock.get(i).substring(7).equals("0")) listViewState.add("关闭");
                    else listViewState.add("打开");

                    listViewCycle.add(week);
                    week = "";
                }
            }
            // The loop stops before the last entry, which always closes the final group, so that
            // row is emitted here by the same rules.
            listViewClock.add(mcuClock.get(mcuClock.size() - 1).substring(1, 3) + ":" + mcuClock.get(mcuClock.size() - 1).substring(3, 5));
            if (mcuClock.get(mcuClock.size() - 1).substring(7).equals("0")) listViewState.add("关闭");
            else listViewState.add("打开");

            if (mcuClock.get(mcuClock.size() - 1).substring(0, 1).equals("0")) week += "星期日";
            else if (mcuClock.get(mcuClock.size() - 1).substring(0, 1).equals("1")) week += "星期一";
            else if (mcuClock.get(mcuClock.size() - 1).substring(0, 1).equals("2")) week += "星期二";
            else if (mcuClock.get(mcuClock.size() - 1).substring(0, 1).equals("3")) week += "星期三";
            else if (mcuClock.get(mcuClock.size() - 1).substring(0, 1).equals("4")) week += "星期四";
            else if (mcuClock.get(mcuClock.size() - 1).substring(0, 1).equals("5")) week += "星期五";
            else if (mcuClock.get(mcuClock.size() - 1).substring(0, 1).equals("6")) week += "星期六";
            else if (mcuClock.get(mcuClock.size() - 1).substring(0, 1).equals("7")) week += "每天";
            else if (mcuClock.get(mcuClock.size() - 1).substring(0, 1).equals("8")) week += "星期一；星期二；星期三；星期四；星期五";
            else if (mcuClock.get(mcuClock.size() - 1).substring(0, 1).equals("9")) week += "星期六；星期日";
            listViewCycle.add(week);
        }

    }
}

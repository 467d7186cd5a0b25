/*
 * Builds a 14-character timestamp from yyMMdd, then a two-digit weekday, then HHmmss.
 */
package com.example.lee.switchs.Tools.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 获取当前的年月日、星期与时分秒
 */

public class CurrentData {
    public String getCurrentData (){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String nowTime = simpleDateFormat.format(date);
        String week;
        Calendar cal=Calendar.getInstance();//获取日历对象
        // Calendar counts Sunday as 1, so subtracting 1 gives Sunday 0 through Saturday 6. A
        // Friday gives 5, which is formatted as "05" and inserted after the sixth character.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK)-1;//获取当前为星期
        week = String.format("%02d",dayOfWeek);
        return nowTime.substring(0,6) + week + nowTime.substring(6);
    }
}

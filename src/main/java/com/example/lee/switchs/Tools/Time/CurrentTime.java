/*
 * Returns a five-character code made of the weekday digit, the hour and the minute; Week turns its
 * first character into a weekday name.
 */
package com.example.lee.switchs.Tools.Time;

import java.util.Calendar;

/**
 * 获取手机当前时间，并转换成相关格式返回
 */

public class CurrentTime {
    private String timelable= "";
    private String minutes;
    private String hour;

    public String getCurrentTime(){
        Calendar c = Calendar.getInstance();
        // Hours and minutes below 10 get a leading zero so each part is two characters. Monday at
        // 09:05 gives "1" + "09" + "05" = "10905".
        if(c.get(Calendar.HOUR_OF_DAY)<10){
            hour="0"+c.get(Calendar.HOUR_OF_DAY);
        }else{
            hour=c.get(Calendar.HOUR_OF_DAY)+"";
        }
        if(c.get(Calendar.MINUTE)<10){
            minutes="0"+c.get(Calendar.MINUTE);
        }else{
            minutes=c.get(Calendar.MINUTE)+"";
        }
        String week;
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK)-1;//获取当前为星期
        week = String.format("%d",dayOfWeek);
        timelable = String.format("%1s%2s%2s",week,hour,minutes);
        return timelable;
    }
}

/*
 * Turns the leading weekday digit of a string, such as the code CurrentTime builds, into a Chinese
 * weekday name.
 */
package com.example.lee.switchs.Tools.Time;

/**
 * 把星期的数字转换成中文
 */

public class Week {
    public String getWeek(String mWeek){
        String tempWeek = mWeek.substring(0,1);
        if(tempWeek.equals("0"))
            return "星期日";
        if(tempWeek.equals("1"))
            return "星期一";
        if(tempWeek.equals("2"))
            return "星期二";
        if(tempWeek.equals("3"))
            return "星期三";
        if(tempWeek.equals("4"))
            return "星期四";
        if(tempWeek.equals("5"))
            return "星期五";
        // Any first character other than 0 to 5 falls through to Saturday. An empty string makes
        // substring throw.
        return "星期六";
    }
}

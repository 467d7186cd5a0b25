/*
 * Returns the current time in milliseconds since the epoch as a decimal string, and logs it first.
 */
package com.example.lee.switchs.Tools.Time;

import android.util.Log;

/**
 * 获取当前时间戳
 */

public class TimeStamp {
    public  String timeStampFunc(){
        long timeStamp = System.currentTimeMillis();
        Log.e("timeStamp",""+timeStamp);
        return ""+timeStamp;
    }
}

/*
 * Maps the active network to a code: -1 for none, 0 for mobile data and 1 for Wi-Fi.
 */
package com.example.lee.switchs.Tools.StateInternet;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 获取网络状态
 */

public class StateInternet {
    public static int getStateInternet(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return -1;//无网络连接的状态
        }
        int netType = activeNetInfo.getType();
        if (netType == ConnectivityManager.TYPE_MOBILE) {
            return 0;//移动数据的状态
        } else if (netType == ConnectivityManager.TYPE_WIFI) {
            return 1;//wifi的状态
        }
        // Any other active network type also yields -1, so callers treat it the same as being
        // offline.
        return -1;
    }
}

/*
 * Reads the name of the Wi-Fi network the phone is on, with the double quotes Android puts around
 * it removed. On API levels above O other than P, it first asks ConnectivityManager for the active
 * network's extra info. If that gives nothing, it falls back to WifiManager's connection info.
 * Every other API level goes straight to WifiManager.
 */
package com.example.lee.switchs.Tools.SSID;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * 获取手机当前连接wifi的SSID
 */

public class GetSsid {
    /**
     * @param activity
     * @return 返回当前wifi的名字
     */
    public String getWIFISSID(Activity activity) {

        WifiInfo info;
        WifiManager mWifiManager;
        // Set only when the ConnectivityManager path yields a name, so that the WifiManager
        // fallback is skipped.
        boolean isGetSsid = false;
        String SSID = null;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                ConnectivityManager connManager = (ConnectivityManager) activity.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                // Needs an active, connected network of Wi-Fi type; mobile data or no network
                // leaves isGetSsid false and moves on to the fallback.
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (networkInfo.getExtraInfo() != null) {
                        SSID = networkInfo.getExtraInfo().replace("\"", "");
                        isGetSsid = true;
                    }
                }
            }

            if (!isGetSsid) {
                mWifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                info = mWifiManager.getConnectionInfo();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    SSID = info.getSSID();
                } else {
                    SSID = info.getSSID().replace("\"", "");
                }
            }
        } else {
            mWifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            info = mWifiManager.getConnectionInfo();
            // Below KITKAT the value from getSSID is returned as it is. From KITKAT on the quotes
            // are removed, so a quoted name such as "Home" becomes Home.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                SSID = info.getSSID();
            } else {
                SSID = info.getSSID().replace("\"", "");
            }
        }
        return SSID;
    }

}

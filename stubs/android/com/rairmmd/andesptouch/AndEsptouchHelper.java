// Stand-in for the helper of com.rairmmd.andesptouch (not served by any registry): the BSSID of
// the Wi-Fi the phone is connected to.
package com.rairmmd.andesptouch;

import android.content.Context;
import android.net.wifi.WifiManager;

public class AndEsptouchHelper {
    private final Context context;

    private AndEsptouchHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AndEsptouchHelper getInstance(Context context) {
        return new AndEsptouchHelper(context);
    }

    public String getBSSID() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getBSSID();
    }
}

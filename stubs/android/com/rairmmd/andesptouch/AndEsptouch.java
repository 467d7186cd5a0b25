// Stand-in for the ESP-touch provisioning library com.rairmmd.andesptouch (not served by any
// registry). Provisioning talks to a real device, so this only reports, on the main thread, the
// device named by the system property esptouch.device ("MAC,IP"): code 256 with
// "bssid=<MAC>,ip=<IP>", or code 260 (timeout) when no device is named.
package com.rairmmd.andesptouch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AndEsptouch {

    public interface OnEsptouchTaskListener {
        void onEsptouchTaskCallback(int code, String message);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnEsptouchTaskListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            String device = System.getProperty("esptouch.device", "");
            if (listener == null) return;
            if (device.contains(",")) {
                String[] macIp = device.split(",", 2);
                listener.onEsptouchTaskCallback(256, "bssid=" + macIp[0] + ",ip=" + macIp[1]);
            } else {
                listener.onEsptouchTaskCallback(260, "timeout");
            }
        }
    };

    public void startConfig() {
        handler.post(report);
    }

    public void stopConfig() {
        handler.removeCallbacks(report);
    }

    public void setOnEsptouchTaskListener(OnEsptouchTaskListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * setSSID, setBSSID and setPassWord ignore their arguments here, whereas the library uses
         * them for provisioning; the reported device comes only from esptouch.device.
         */
        public Builder setSSID(String ssid) {
            return this;
        }

        public Builder setBSSID(String bssid) {
            return this;
        }

        public Builder setPassWord(String password) {
            return this;
        }

        public AndEsptouch build() {
            return new AndEsptouch();
        }
    }
}

/*
 * Runs one form POST on this thread: the body key=mac goes to MCU_AUTH_PATH, and the trimmed reply
 * reaches handler through HttpJson.postToHandler.
 */
package com.example.lee.switchs.Tools.Internet;

import android.os.Handler;

import com.example.lee.switchs.Tools.Value.ConstantValue;

/**
 * 设备验证：以表单POST key=mac到MCU_AUTH_PATH，回复（SUCCESS20、SUCCESS08、SUCCESS24或FAIL）交给handler
 */
public class ConnectThread extends Thread {
    private Handler handler;
    private String mac;
    private String key;

    public ConnectThread(Handler handler, String mac, String key) {
        this.handler = handler;
        this.mac = mac;
        this.key = key;
    }

    @Override
    public void run() {
        // The body is built as given, e.g. key "k" and mac "5CCF7F000501" give "k=5CCF7F000501".
        HttpJson.postToHandler(handler, ConstantValue.MCU_AUTH_PATH, "application/x-www-form-urlencoded", key + "=" + mac);
    }
}

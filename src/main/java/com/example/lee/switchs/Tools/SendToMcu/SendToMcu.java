/*
 * Publishes a command to one device over MQTT, but only while the phone has mobile or Wi-Fi data.
 * The broker address, port and login come from ConstantValue. The publish topic is built from the
 * device MAC stored at the given list position.
 */
package com.example.lee.switchs.Tools.SendToMcu;

import android.app.Activity;
import android.os.Handler;

import com.example.lee.switchs.Tools.MQTT.MqttCommunication;
import com.example.lee.switchs.Tools.StateInternet.StateInternet;
import com.example.lee.switchs.Tools.Value.ConstantValue;

/**
 * 用于发送消息到MCU
 */

public class SendToMcu {
    public  void sendToMcuFunc(Activity activity, Handler handler, int sizes, int position, String CMD){

        // StateInternet returns -1 for no network, and in that case nothing is sent and the caller
        // gets no signal.
        if(StateInternet.getStateInternet(activity) != -1) {
                    String url = ConstantValue.TJ_SWITCH_MQTT_URL;
                    String port = ConstantValue.TJ_SWITCH_MQTT_PORT;
                    String userName = ConstantValue.TJ_SWITCH_MQTT_USERNAME;
                    String passWord = ConstantValue.TJ_SWITCH_MQTT_PASSWORD;
                    MqttCommunication mqttCommunication = new MqttCommunication();
                    // position picks the MAC for pubTopic and is also passed on; handler and sizes
                    // pass through unchanged.
                    mqttCommunication.mqttCommunicationFunc(activity, handler, url, port, userName, passWord, sizes, ConstantValue.pubTopic(activity, position), CMD, position);

        }
    }
}

/*
 * Sends one command to an MQTT broker per call and relays what comes back to a UI Handler.
 * mqttCommunicationFunc stores its arguments. If the static client is already connected, it
 * subscribes and publishes at once; otherwise it drops the client through disconnect and builds a
 * new one, whose init and connect end in the same subscribe-then-publish step on success. Incoming
 * messages are posted to the Handler tagged with the index of the device MAC that matches their
 * topic, and messages starting with WARNING also raise a notification through Notice. The client
 * and handler are static, so all instances share one connection and the latest Handler.
 */
package com.example.lee.switchs.Tools.MQTT;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.lee.switchs.Tools.DataDeal.PopData;
import com.example.lee.switchs.Tools.NotifactionBar.Notice;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import java.util.ArrayList;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

// 用于与MQTT服务器通信
public class MqttCommunication {

    /**
     * Static so that a client connected by one instance is reused by later instances; disconnect
     * sets it back to null so the next call builds a new one.
     */
    public static MqttAndroidClient client = null;              // MQTT服务器连接客户端
    private MqttConnectOptions mqttConnectOptions;              // MQTT服务器连接配置

    private Activity activity;
    /**
     * Static and overwritten on every call, so the callback installed on the shared client posts
     * to the Handler of the most recent call, even when an earlier instance created that callback.
     */
    private static Handler handler;
    private String url;
    private String port;
    private String username;
    private String pwd;
    /**
     * Number of topics to subscribe; mqttSubscribe asks ConstantValue.subTopic for indexes 0 to
     * sizes - 1.
     */
    private int  sizes;
    private String pubTopic;
    private String pubMessage;
    /**
     * Echoed back to the Handler as "position" plus this number once the publish finishes, e.g. 2
     * gives "position2".
     */
    private int listPosition;

    /**
     * Filled by mqttSubscribe and searched when a WARNING arrives to find which topic it came on.
     */
    private String[] subTopicArray;

    // 功能函数
    public void mqttCommunicationFunc(Activity activity, Handler handler, String url, String port, String username,
                                      String pwd, int sizes, String pubTopic, String pubMessage, int listPosition) {

        this.activity = activity;
        MqttCommunication.handler = handler;
        this.url = url;
        this.port = port;
        this.username = username;
        this.pwd = pwd;
        this.sizes = sizes;
        this.pubTopic = pubTopic;
        this.pubMessage = pubMessage;
        this.listPosition = listPosition;

        Log.e("pubMessage:", pubMessage);

        if (client != null && client.isConnected()) {           // 先前已经创建过连接客户端并已连上
            mqttSubscribe();                                      // 重新订阅
            mqttPublish();                                        // 重新发送
        } else {                        // 未创建过连接客户端，或其连接失败、尚未完成
            // Tearing down first also unregisters the old client's resources, so an unconnected or
            // still-connecting client is not kept beside the new one.
            disconnect();               // 放弃未连上的客户端
            // 创建连接客户端，连上后订阅并发送本条命令
            client = new MqttAndroidClient(activity, "tcp://" + url + ":" + port, "");
            init();                     // 初始化
        }
    }


    // 初始化
    private void init() {
        // 客户端连接配置
        mqttConnectOptions = new MqttConnectOptions();
        // With a clean session the broker keeps no subscriptions between connections, so
        // subscriptions are made again after every connect.
        mqttConnectOptions.setCleanSession(true);                           // 清除连接会话
        mqttConnectOptions.setAutomaticReconnect(true);                     // 自动重连
        mqttConnectOptions.setKeepAliveInterval(120);                       // 设置心跳间隔（秒）
        mqttConnectOptions.setUserName(username);                           // 设置用户名
        // pwd must be non-null here, since toCharArray is called on it.
        mqttConnectOptions.setPassword(pwd.toCharArray());                  // 设置密码
        mqttConnectOptions.setConnectionTimeout(30);                        // 设置超时时间（秒）

        // connect returns before the connection is made; subscribing and publishing run later from
        // its success listener.
        connect();                                                          // 连接MQTT服务器

        // 设置MQTT服务器发送接收回调
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {}

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                Log.e("mqtt_rec:", message.toString());

                // 匹配设备MAC地址
                Message msg = handler.obtainMessage();
                msg.obj = message.toString();

                PopData popData = new PopData();
                ArrayList<String> deviceMacArray = popData.popStringList(activity,
                        ConstantValue.LIST_DEVICE_MAC);
                // The topic with its first seven characters removed is compared with each stored
                // MAC; the first match's index goes into arg1, and arg1 stays at its default 0
                // when nothing matches.
                for (int i = 0; i < deviceMacArray.size(); i ++) {
                    if (topic.substring(7).equals(deviceMacArray.get(i))) {
                        msg.arg1 = i;
                        break;
                    }
                }

                // The raw payload is always posted, WARNING or not, before any notification is
                // raised.
                handler.sendMessage(msg);

                if (message.toString().startsWith("WARNING")) {
                    // 未匹配到主题时为主题数量
                    int positionFlag = subTopicArray.length;
                    // subTopicArray here belongs to the instance that installed this callback.
                    // positionFlag ends as the matching topic's index, or as the array length when
                    // none matches; with three topics and no match, Notice receives 3.
                    for (int i = 0; i < subTopicArray.length; i++) {
                        if (subTopicArray[i].equals(topic)) {
                            positionFlag = i;
                            break;
                        }
                    }
                    Notice.noticeFunc(activity, positionFlag);
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {}
        });

    }

    // MQTT服务器连接
    private void connect() {
        try {
            // 连接客户端
            client.connect(mqttConnectOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {    // mqtt连接成功
                    mqttSubscribe();                                        // 订阅
                    mqttPublish();                                          // 发送
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {   // mqtt连接失败
                    // Connection failure reaches the Handler only as the fixed string
                    // CONNECT_FAILE.
                    Message msg = handler.obtainMessage();
                    msg.obj = "CONNECT_FAILE";
                    handler.sendMessage(msg);
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    // 订阅消息
    private void mqttSubscribe() {
        try {
            // Both arrays are rebuilt on each call, all at QoS 0, so a changed sizes takes effect
            // on the next subscribe.
            subTopicArray = new String[sizes];
            int[] qos = new int[sizes];
            for (int i = 0; i < sizes; i++) {
                subTopicArray[i] = ConstantValue.subTopic(activity, i);      // 设置主题
                qos[i] = 0;                                             // 设置Qos
            }
            client.subscribe(subTopicArray, qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }

    }

    // 发送消息
    private void mqttPublish() {
        MqttMessage mqttMessage = new MqttMessage();                        // 新建MQTT消息
        // getBytes encodes the command with the platform default charset.
        mqttMessage.setPayload(pubMessage.getBytes());               // 设置消息内容
        try {
            // 发布MQTT消息
            client.publish(pubTopic, mqttMessage, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {    // mqtt发送成功
                    // Success and failure send the same "position" string, so the Handler learns
                    // only that the publish for that list row finished, not how it ended.
                    Message msg = handler.obtainMessage();
                    msg.obj = "position" + listPosition;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {   // mqtt发送失败
                    Message msg = handler.obtainMessage();
                    msg.obj = "position" + listPosition;
                    handler.sendMessage(msg);
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    // 断开MQTT服务器连接
    public static void disconnect() {
        // Does nothing when no client exists. Otherwise it disconnects if connected, releases the
        // client's Android resources and clears the static field, so the next call starts over.
        if (client != null) { // 已经创建过连接客户端
            if (client.isConnected()) {
                try {
                    client.disconnect();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
            client.unregisterResources();
            client = null;
        }
    }
}

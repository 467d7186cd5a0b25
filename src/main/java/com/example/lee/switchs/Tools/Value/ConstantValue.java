/*
 * Holds app-wide settings: the MQTT broker details, the keys under which lists are saved and read
 * with PopData, server endpoints and the drawable arrays for the smart buttons. Two helpers build
 * per-device MQTT topics from the MAC stored at a list position. All fields are mutable statics,
 * so a write anywhere changes the value for every reader.
 */
package com.example.lee.switchs.Tools.Value;

import android.app.Activity;

import com.example.lee.switchs.R;
import com.example.lee.switchs.Tools.DataDeal.PopData;

/**
 * 用于存放全局参数，例如MQTT的IP、port等参数
 */

public class ConstantValue {

    /**
     * The topic is "Swit_P/" plus the MAC at position in the stored LIST_DEVICE_MAC list; position
     * 0 with MAC aa11 gives Swit_P/aa11. position must lie inside the list or get throws.
     */
    public static String subTopic(Activity activity, int position) {
        PopData popData = new PopData();
        String mcuMac = popData.popStringList(activity, ConstantValue.LIST_DEVICE_MAC).get(position);
        String subTopic = "Swit_P" + "/" + mcuMac;
        return subTopic;
    }

    /**
     * Does the same lookup as subTopic but with the Swit_S prefix; SendToMcu publishes commands to
     * this topic.
     */
    public static String pubTopic(Activity activity, int position) {
        PopData popData = new PopData();
        String mcuMac = popData.popStringList(activity, ConstantValue.LIST_DEVICE_MAC).get(position);
        String pubTopic = "Swit_S" + "/" + mcuMac;
        return pubTopic;
    }

    /**
     * These strings are storage keys, not data: each one names a saved list that is read with
     * PopData or removed with DeleteData.
     */
    public static String REGISTER_CNT = "REGISTER_CNT";
    public static String USER_INFO_ARRAY = "USER_INFO_ARRAY";

    public static String LIST_DEVICE_NAME = "ListDeviceName";
    public static String LIST_DEVICE_STATE = "ListDeviceState";
    public static String LIST_DEVICE_MENU = "ListDeviceMenu";
    public static String LIST_DEVICE_MAC = "ListDeviceMac";
    public static String LIST_DEVICE_IP = "ListDeviceIp";
    public static String LIST_DEVICE_LIGHT = "ListLight";
    public static String LIST_DEVICE_SPEED = "ListSpeed";
    public static String LIST_DEVICE_WAY = "ListDeviceWay";
    public static String LIST_DEVICE_WARN_NAME = "LIST_DEVICE_WARN_NAME";
    public static String LIST_DEVICE_PWM_NAME = "LIST_DEVICE_PWM_NAME";


    public static String GRID_SWITCH_NAME = "GridSwitchName";
    public static String GRID_SWITCH_STATE = "GridSwitchState";
    public static String GRID_SWITCH_BACKGROUND = "GridSwitchBackground";

    public static String CLOCK_ARRAY = "ClockArray";
    public static String DEVICE_FLAG = "TJ_SWITCH";

    public static String SELECT_POSITION = "SELECT_POSITION";

    /**
     * SendToMcu uses this host, port and login for every MQTT connection it opens.
     */
    public static String TJ_SWITCH_MQTT_URL = "203.0.113.10";
    public static String TJ_SWITCH_MQTT_PORT = "1883";
    public static String TJ_SWITCH_MQTT_USERNAME = "YOUR_MQTT_USERNAME";
    public static String TJ_SWITCH_MQTT_PASSWORD = "YOUR_MQTT_PASSWORD";

    public static String TJ_SWITCH_VERSION = "TJ_SWITCH_VERSION";


    /**
     * Version XML locations; UpgradeActivity passes ANDROID_PATH to ParseXMLThread when the user
     * checks for an update.
     */
    public static String ANDROID_PATH = "https://www.vendor.example/upgrade/android/version_android.xml";
    public static String MCU_PATH = "https://www.vendor.example/upgrade/mcu/version_mcu.xml";
    public static String MCU_PATH_8 = "https://www.vendor.example/upgrade/mcu/version_mcu_8.xml";
    public static String MCU_PATH_24 = "https://www.vendor.example/upgrade/mcu/version_mcu_24.xml";

    public static String MCU_AUTH_PATH = "https://www.vendor.example/mac_auth.php";

    /**
     * Server scripts for login, user checks, device save, delete, fetch, modify and sharing, and
     * PWM storage.
     */
    public static String URL_LOGIN = "https://www.vendor.example/register.php";
    public static String URL_USER_VERIFY = "https://www.vendor.example/user_verify.php";
    public static String URL_DEVICE_SAVE = "https://www.vendor.example/device_operation/device_save.php";
    public static String URL_DEVICE_DELETE = "https://www.vendor.example/device_operation/device_dele.php";
    public static String URL_DEVICE_POP = "https://www.vendor.example/device_operation/device_pop.php";
    public static String URL_DEVICE_SHARING = "https://www.vendor.example/device_operation/device_sharing.php";
    public static String URL_DEVICE_SHARED = "https://www.vendor.example/device_operation/device_shared.php";
    public static String URL_DEVICE_MODIFY = "https://www.vendor.example/device_operation/device_modify.php";
    public static String URL_ADD_SHARE = "https://www.vendor.example/device_operation/device_add_share.php";
    public static String URL_CANCEL_SHARE = "https://www.vendor.example/device_operation/device_cancel_share.php";
    public static String URL_PWM_SAVE = "https://www.vendor.example/device_operation/save_pwm.php";


    public static String BTNIMG_ARRAY = "BTNIMG_ARRAY";

    /**
     * OFF and ON hold twelve drawables each and are paired by position, so an edit to one array
     * needs the matching edit to the other.
     */
    public static int[] SMART_BTN_IMG_OFF = {R.drawable.a011, R.drawable.a021, R.drawable.a031, R.drawable.a041,
            R.drawable.a051, R.drawable.a061, R.drawable.a071, R.drawable.a081, R.drawable.a091, R.drawable.a101,
            R.drawable.a111, R.drawable.a121};
    public static int[] SMART_BTN_IMG_ON = {R.drawable.a012, R.drawable.a022, R.drawable.a032, R.drawable.a042,
            R.drawable.a052, R.drawable.a062, R.drawable.a072, R.drawable.a082, R.drawable.a092, R.drawable.a102,
            R.drawable.a112, R.drawable.a122};

}

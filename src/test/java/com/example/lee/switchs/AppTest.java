/*
 * Base class for the screen tests: each test gets a fresh app instance through AppHost, aimed at
 * one shared in-process server and broker, with the server's accounts, device records, shares and
 * PWM values emptied first. Helpers seed an account and the phone's stored device lists, start
 * activities with extras, and hand messages straight to an activity's handler. Devices made with
 * device() are tracked per test and stopped after it. The waiting helpers poll until a condition
 * holds, so a test never depends on how long a reply takes.
 */
package com.example.lee.switchs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lee.switchs.Tools.DataDeal.PopData;
import com.example.lee.switchs.Tools.DataDeal.SaveData;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandIns;
import standin.SwitchDevice;

/**
 * Runs the app in Robolectric through AppHost against stand-ins started in-process on free ports:
 * the vendor's server, the broker and the devices a test asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * USER and PASSWORD are the account every logged-in test uses; this password passes the app's
     * local rule, while a three-character one is refused before any request is made.
     */
    protected static final String USER = "1700000000001", PASSWORD = "abc123";
    /**
     * Static, so one set of servers serves every test in the JVM; it is built on the first test
     * only, and its maps are cleared before each test instead.
     */
    protected static StandIns standIns;
    /**
     * JUnit makes a new instance per test, so this list holds only the current test's devices and
     * is emptied with the instance.
     */
    private final ArrayList<SwitchDevice> devices = new ArrayList<>();
    /** a plain activity for reading and writing the app's stored lists */
    protected Activity phone;

    @Before
    public void startApp() throws Exception {
        // Created lazily on first use; the zeros are passed to the StandIns constructor as they
        // stand.
        if (standIns == null) standIns = new StandIns(0, 0);
        // Cleared so that no account, device record, share or PWM value from an earlier test can
        // leak into this one.
        standIns.server.passwords.clear();
        standIns.server.devices.clear();
        standIns.server.shares.clear();
        standIns.server.pwm.clear();
        // The app must be pointed at the server URL and broker address before it is started, so
        // that it connects to this test's ports.
        AppHost.pointAt(standIns.server.base(), "127.0.0.1", String.valueOf(standIns.mqttPort()));
        AppHost.startApp();
        // A bare Activity is used only as a Context for SaveData and PopData, so stored lists can
        // be written and read without any app screen running.
        phone = Robolectric.buildActivity(Activity.class).get();
    }

    @After
    public void stopAppAndDevices() throws Exception {
        // The app is stopped before the devices, while the broker they use is still reachable.
        AppHost.stopApp();
        for (SwitchDevice device : devices) device.stop();
    }

    /**
     * Every device made here is stopped in stopAppAndDevices, so tests should create devices only
     * through this method.
     */
    protected SwitchDevice device(String mac, int type, int ways) throws Exception {
        SwitchDevice device = standIns.addDevice(mac, type, ways);
        devices.add(device);
        return device;
    }

    /** The server's record of a device, as AddDeviceActivity saves it: device_way holds the ways. */
    protected static JSONObject record(SwitchDevice device, String name) throws Exception {
        // device_way holds the ways and flag_device_way the type as two digits: type 8 gives "08",
        // type 24 gives "24". A new record always starts offline ("离线").
        return new JSONObject().put("device_name", name).put("device_state", "离线")
                .put("device_way", String.valueOf(device.ways)).put("device_mac", device.mac)
                .put("device_ip", "127.0.0.1").put("flag_device_way", String.format("%02d", device.type));
    }

    /** USER's account on the server, owning these devices, logged in on the phone with its device lists. */
    protected void loggedIn(SwitchDevice... owned) throws Exception {
        // The account is (re)created first, because account() replaces the device map the loop
        // below fills.
        account(USER, PASSWORD);
        // The six lists run in parallel: index i describes the same device in each, and index 0 is
        // the first owned device, which the tests open with LIST_ITEM_POSITION 0.
        ArrayList<String> names = new ArrayList<>(), states = new ArrayList<>(), menus = new ArrayList<>(),
                macs = new ArrayList<>(), ips = new ArrayList<>(), ways = new ArrayList<>();
        for (SwitchDevice device : owned) {
            // The name is built from the last two characters of the MAC, so "5CCF7F001001" becomes
            // "设备01".
            JSONObject record = record(device, "设备" + device.mac.substring(10));
            standIns.server.devices.get(USER).put(device.mac, record);
            names.add(record.getString("device_name"));
            states.add("离线");
            menus.add(record.getString("device_way"));
            macs.add(device.mac);
            ips.add("127.0.0.1");
            ways.add(record.getString("flag_device_way"));
        }
        // With no devices passed, the user is still stored, but with empty device lists, as after
        // a login that found nothing.
        SaveData saveData = new SaveData();
        saveData.saveStingList(phone, ConstantValue.USER_INFO_ARRAY, new ArrayList<>(Arrays.asList(USER, PASSWORD)));
        saveData.saveStingList(phone, ConstantValue.LIST_DEVICE_NAME, names);
        saveData.saveStingList(phone, ConstantValue.LIST_DEVICE_STATE, states);
        saveData.saveStingList(phone, ConstantValue.LIST_DEVICE_MENU, menus);
        saveData.saveStingList(phone, ConstantValue.LIST_DEVICE_MAC, macs);
        saveData.saveStingList(phone, ConstantValue.LIST_DEVICE_IP, ips);
        saveData.saveStingList(phone, ConstantValue.LIST_DEVICE_WAY, ways);
    }

    protected static void account(String id, String password) {
        standIns.server.passwords.put(id, password);
        // put replaces any earlier map for the id, so calling this again drops every device that
        // account owned on the server.
        standIns.server.devices.put(id, new LinkedHashMap<String, JSONObject>());
    }

    protected ArrayList<String> stored(String key) {
        // The stored list is read through the plain phone activity, so it works while no app
        // screen is open.
        return new PopData().popStringList(phone, key);
    }

    /**
     * extras alternate key and value, so ("A", 0, "B", "x") puts int extra A=0 and String extra
     * B="x". An Integer uses the int overload and any other value is cast to String, so a value of
     * another type throws ClassCastException and an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    protected static <T extends Activity> T start(Class<T> type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        // setup() takes the activity through create, start and resume, so its onStart work has
        // already been triggered when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity that activity starts, waited for, not created. */
    protected static Intent nextStarted(Activity activity) {
        // A one-element array, because the lambda can only capture an effectively final local; it
        // keeps the intent that made the condition true once runUntil returns.
        Intent[] next = new Intent[1];
        AppHost.runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    /**
     * Returns runUntil's result, so a test asserts on it; a false result means the condition never
     * held.
     */
    protected static boolean waitFor(java.util.function.BooleanSupplier done) {
        return AppHost.runUntil(done, 8000);
    }

    /** The text of a view in the dialog shown last, or "" when none is shown. */
    protected static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An absent dialog, a dismissed dialog and a dialog without that view all read as "", so a
        // waitFor on equals keeps polling until the right dialog shows.
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(id) == null) return "";
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static View popupView(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Null when no popup has been shown or when the latest popup has no view with this id.
        return popup == null ? null : popup.getContentView().findViewById(id);
    }

    /** The text of a view in the popup shown last, or "" when none is shown. */
    protected static String popupText(int id) {
        View view = popupView(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        // Expects the view to exist and to be a TextView; otherwise it throws instead of returning
        // "".
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hands a handler of the activity a message, as its thread or the device would. */
    protected static void hand(Object owner, String handlerField, String obj, int arg1) throws Exception {
        Field field = owner.getClass().getDeclaredField(handlerField);
        field.setAccessible(true);
        Handler handler = (Handler) field.get(owner);
        // obtainMessage sets the message's target to this handler, so sendMessage queues it on
        // that handler's looper.
        Message msg = handler.obtainMessage();
        msg.obj = obj;
        msg.arg1 = arg1;
        handler.sendMessage(msg);
        // The condition never holds, so this only runs the looper for a short time; that way the
        // message has been handled by the time the caller asserts on its effects.
        AppHost.runUntil(() -> false, 50);
    }

    /**
     * The live map on the server, so a put or remove here changes what the next device-list
     * request returns.
     */
    protected static Map<String, JSONObject> serverDevices(String id) {
        return standIns.server.devices.get(id);
    }
}

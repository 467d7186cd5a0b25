/*
 * Host-side helpers for running the app under Robolectric. pointAt rewrites ConstantValue's vendor
 * addresses and broker before a run. startApp clears the shared MQTT client and binds MqttService,
 * and stopApp disconnects so that nothing carries into the next test. runUntil is the one wait
 * loop: it advances the main looper in 10 ms steps and sleeps between them, so replies from
 * network threads get delivered. follow and texts build on it to step between screens and read
 * what they show.
 */
package com.example.lee.switchs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lee.switchs.Tools.MQTT.MqttCommunication;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run under Robolectric, which stands in for the phone: it points
 * ConstantValue's addresses at the stand-ins on this machine, hands Robolectric paho's MqttService
 * binder (Robolectric binds no service by itself) and keeps the main looper running while the
 * network answers.
 */
public class AppHost {
    /**
     * Prefix that marks a ConstantValue string as a vendor address; only fields starting with it
     * are moved.
     */
    private static final String VENDOR = "https://www.vendor.example";

    /** Settings: VENDOR_URL, MQTT_HOST and MQTT_PORT (system properties or environment). */
    public static String setting(String name, String loopbackDefault) {
        // A system property wins over the environment variable, and an empty value counts as
        // unset, so VENDOR_URL="" gives loopbackDefault.
        String value = System.getProperty(name, System.getenv(name));
        return value == null || value.isEmpty() ? loopbackDefault : value;
    }

    /** Every vendor address in ConstantValue is moved to vendorBase; the broker to host:port. */
    public static void pointAt(String vendorBase, String mqttHost, String mqttPort) throws Exception {
        for (Field field : ConstantValue.class.getFields()) {
            // Every static String field must hold a non-null value here, since startsWith is
            // called on each one read.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                String value = (String) field.get(null);
                // The path after the prefix is kept, so VENDOR + "/a" becomes vendorBase + "/a".
                if (value.startsWith(VENDOR)) field.set(null, vendorBase + value.substring(VENDOR.length()));
            }
        }
        ConstantValue.TJ_SWITCH_MQTT_URL = mqttHost;
        ConstantValue.TJ_SWITCH_MQTT_PORT = mqttPort;
    }

    /** A new app starts with no MQTT client, MqttService bound, and ESPTOUCH_DEVICE ("MAC,IP") as the device that provisioning finds. */
    public static void startApp() {
        // Drops any client that an earlier run left in the static field.
        MqttCommunication.client = null;
        // An unset ESPTOUCH_DEVICE stores an empty property rather than clearing it.
        System.setProperty("esptouch.device", setting("ESPTOUCH_DEVICE", ""));
        Application app = RuntimeEnvironment.getApplication();
        // When the app binds this component, Robolectric hands it MqttService's own binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                Robolectric.setupService(MqttService.class).onBind(new Intent()));
    }

    /** Lets a connection under way settle, then disconnects, so that nothing of it reaches the next run. */
    public static void stopApp() {
        // Waits up to 3 seconds until there is no client or it is connected, then runs 200 ms more
        // for work still queued.
        runUntil(() -> MqttCommunication.client == null || MqttCommunication.client.isConnected(), 3000);
        runUntil(() -> false, 200);
        MqttCommunication.disconnect();
        // A short final run lets the looper deliver what the disconnect posts before the next test
        // starts.
        runUntil(() -> false, 50);
    }

    /** Runs the main looper, with the clock, until done or timeoutMillis have passed; true if done. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMillis) {
        // Wall-clock deadline; each pass advances the looper 10 ms, checks done, then really
        // sleeps 10 ms so background threads can post.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** The activity that activity started last, created and resumed, or null when it started none. */
    public static Activity follow(Activity activity, long timeoutMillis) {
        // One-element array so the lambda can keep the intent it found.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call to follow moves past
        // one started activity.
        runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, timeoutMillis);
        if (next[0] == null) return null;
        try {
            // The intent must name an explicit component; the class is loaded and then created,
            // started and resumed with that intent.
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a screen shows: each shown text view's text, or its hint when it is empty. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field with hint "Phone" adds "Phone"; a view with neither text nor hint
            // adds nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) texts.add(shown.toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in index order, so texts come out in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}

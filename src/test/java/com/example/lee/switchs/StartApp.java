/*
 * Runs the app once and prints every screen it reaches: first the class name, then each of its
 * texts indented.
 */
package com.example.lee.switchs;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone would: StartActivity, the manifest's launcher, under Robolectric,
 * against the stand-ins that README's command started (settings VENDOR_URL, MQTT_HOST,
 * MQTT_PORT), and follows it from screen to screen, printing each one. Run by README's start
 * command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.pointAt(AppHost.setting("VENDOR_URL", "http://127.0.0.1:8080"),
                AppHost.setting("MQTT_HOST", "127.0.0.1"), AppHost.setting("MQTT_PORT", "1883"));
        AppHost.startApp();
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        while (screen != null) {
            System.out.println("== " + screen.getClass().getSimpleName());
            for (String text : AppHost.texts(screen)) System.out.println("   " + text);
            // The loop stops once follow returns null; 3000 is the wait it is given at each step.
            screen = AppHost.follow(screen, 3000);
        }
    }
}

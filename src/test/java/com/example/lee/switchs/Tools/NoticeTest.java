/*
 * Follows a device warning from start to finish. MainActivity lists the logged-in 8-way device,
 * and the test waits until that device's state is stored as online before the device raises a
 * warning. The notification that results is read through the NotificationManager shadow. Its
 * content intent is used to build Device24Activity. That screen and the one opened from the main
 * list are then both checked to show eight cells for the same device.
 */
package com.example.lee.switchs.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.lee.switchs.AppTest;
import com.example.lee.switchs.MainActivity;
import com.example.lee.switchs.R;
import com.example.lee.switchs.Device.Device24Activity;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.SwitchDevice;

// A warning from a device raises a notification that opens its control screen, Device24Activity.
public class NoticeTest extends AppTest {

    @Test
    public void aWarningOverMqttRaisesANotificationThatOpensTheDevice() throws Exception {
        SwitchDevice device = device("5CCF7F000801", 8, 8);
        loggedIn(device);
        MainActivity main = start(MainActivity.class);
        ListView list = main.findViewById(R.id.main_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // subscribed once the device has answered the status chain
        assertTrue(waitFor(() -> stored(ConstantValue.LIST_DEVICE_STATE).contains("在线")));

        // Triggers the warning on the device; the notification arrives asynchronously, so its
        // count is polled.
        device.raiseWarning(1, '1');
        assertTrue(waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1));
        Notification warning = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("警告", shadowOf(warning).getContentTitle().toString());
        // The saved intent of the pending intent is what a tap would start, so building the
        // activity from it reproduces opening the notification.
        Intent opens = shadowOf(warning.contentIntent).getSavedIntent();
        assertEquals(Device24Activity.class.getName(), opens.getComponent().getClassName());

        Device24Activity shown = Robolectric.buildActivity(Device24Activity.class, opens).setup().get();
        ImageView firstWarning = shown.findViewById(R.id.img_device_state_warn_yuan);
        // the status reply of onStart carries the raised warning
        assertTrue(waitFor(() -> shadowOf(firstWarning.getBackground()).getCreatedFromResId() == R.drawable.img_warn));
        GridView grid = shown.findViewById(R.id.grid_view_device);
        // Eight grid cells match the device's 8 ways.
        assertEquals(8, grid.getAdapter().getCount());

        // the same device opened from the list afterwards
        shadowOf(list).performItemClick(0);
        // Opening the device from the list shows the same eight-cell grid as the screen built from
        // the notification.
        Device24Activity fromList = Robolectric.buildActivity(Device24Activity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(8, ((GridView) fromList.findViewById(R.id.grid_view_device)).getAdapter().getCount());
    }
}

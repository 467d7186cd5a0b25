package com.example.lee.switchs.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.example.lee.switchs.AppTest;
import com.example.lee.switchs.MainActivity;
import com.example.lee.switchs.R;
import com.example.lee.switchs.Device.DeviceActivity;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.SwitchDevice;

// Job 8: a warning from a device raises a notification that opens DeviceActivity.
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

        device.raiseWarning(1, '1');
        assertTrue(waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1));
        Notification warning = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("警告", shadowOf(warning).getContentTitle().toString());
        Intent opens = shadowOf(warning.contentIntent).getSavedIntent();
        assertEquals(DeviceActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(0, opens.getIntExtra("LIST_ITEM_POSITION", -1));

        DeviceActivity shown = Robolectric.buildActivity(DeviceActivity.class, opens).setup().get();
        assertEquals("正常", text(shown, R.id.txt_device_state_warn));
    }
}

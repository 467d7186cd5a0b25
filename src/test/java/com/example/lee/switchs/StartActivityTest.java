/*
 * Checks where StartActivity sends the user: to LoginActivity when no user is stored, otherwise to
 * MainActivity after the stored device list has been filled from the server's devices for that
 * user.
 */
package com.example.lee.switchs;

import static org.junit.Assert.assertEquals;

import com.example.lee.switchs.Tools.Value.ConstantValue;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import standin.SwitchDevice;

// The start.
public class StartActivityTest extends AppTest {

    @Test
    public void withNoSavedUserTheStartOpensLogin() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(start).getComponent().getClassName());
    }

    @Test
    public void withASavedUserTheStartRefreshesTheDeviceListAndOpensMain() throws Exception {
        SwitchDevice device = device("5CCF7F000101", 8, 8);
        loggedIn();
        // The device exists only on the server, named 客厅, so the stored name and mac can come only
        // from the refresh.
        serverDevices(USER).put(device.mac, record(device, "客厅"));
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(start).getComponent().getClassName());
        // The refresh may finish after MainActivity is started, so the stored list is polled
        // before the lists are compared.
        waitFor(() -> stored(ConstantValue.LIST_DEVICE_MAC).size() == 1);
        assertEquals(Arrays.asList("客厅"), stored(ConstantValue.LIST_DEVICE_NAME));
        assertEquals(Arrays.asList(device.mac), stored(ConstantValue.LIST_DEVICE_MAC));
    }
}

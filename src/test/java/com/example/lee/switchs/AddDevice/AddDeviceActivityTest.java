/*
 * Walks AddDeviceActivity through Wi-Fi entry, provisioning and naming, then checks what is stored
 * on the phone and on the server. provisionAndName ends at the MAC check's refusal dialog. The
 * passed-check tests then give phpHandler a success reply directly, so later steps run with the
 * device already provisioned and named. The esptouch.device property ("MAC,IP") sets the device
 * that provisioning finds, and clearing it leaves none.
 */
package com.example.lee.switchs.AddDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.example.lee.switchs.AppHost;
import com.example.lee.switchs.AppTest;
import com.example.lee.switchs.R;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

// Add a device. The MAC check is the vendor's (its stand-in always refuses); what follows a
// passed check is tested behind it, by handing the handler the answer the check would give.
public class AddDeviceActivityTest extends AppTest {
    /**
     * The MAC that provisioning reports, and the key checked in LIST_DEVICE_MAC and among the
     * server's devices.
     */
    private static final String MAC = "5CCF7F000501";

    /** SSID and password, ESP-touch provisioning, the device's name, then the MAC check's refusal. */
    private AddDeviceActivity provisionAndName(String name) throws Exception {
        loggedIn();
        System.setProperty("esptouch.device", MAC + ",127.0.0.1");
        AddDeviceActivity add = start(AddDeviceActivity.class);
        ((EditText) add.findViewById(R.id.edit_ssid)).setText("HomeWiFi");
        ((EditText) add.findViewById(R.id.edit_pwd)).setText("wifi-pass");
        add.findViewById(R.id.btn_next).performClick();
        popupView(R.id.btn_select).performClick();
        popupView(R.id.btn_next_step).performClick();
        // The name dialog appears only after provisioning finishes, so the test waits for its
        // title instead of checking at once.
        assertTrue(waitFor(() -> dialogText(R.id.title_dialog_single_edit).equals("设备名称")));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext_dialog_single_edit)).setText(name);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_single_edit).performClick();
        assertTrue(waitFor(() -> dialogText(R.id.content).startsWith("对不起，您的设备尚未在系统中注册")));
        return add;
    }

    @Test
    public void aDeviceThatFailsTheMacCheckIsRefusedAndNotSaved() throws Exception {
        provisionAndName("客厅");
        assertTrue(stored(ConstantValue.LIST_DEVICE_MAC).isEmpty());
        assertTrue(serverDevices(USER).isEmpty());
    }

    @Test
    public void provisioningTimesOutWhenNoDeviceAnswers() throws Exception {
        loggedIn();
        // With no device property, provisioning finds nothing and ends in the retry error.
        System.clearProperty("esptouch.device");
        AddDeviceActivity add = start(AddDeviceActivity.class);
        ((EditText) add.findViewById(R.id.edit_ssid)).setText("HomeWiFi");
        add.findViewById(R.id.btn_next).performClick();
        popupView(R.id.btn_select).performClick();
        popupView(R.id.btn_next_step).performClick();
        assertTrue(waitFor(() -> dialogText(R.id.content).equals("配网发生错误，请重试！")));
    }

    @Test
    public void aPassedEightWayDeviceIsSavedOnThePhoneAndTheServer() throws Exception {
        AddDeviceActivity add = provisionAndName("客厅");
        // Giving phpHandler the eight-way success reply skips past the refusal and continues to
        // saving.
        hand(add, "phpHandler", "SUCCESS08", 0);
        assertEquals(Arrays.asList(MAC), stored(ConstantValue.LIST_DEVICE_MAC));
        // The two digits after SUCCESS are stored as the device's menu type, "08".
        assertEquals(Arrays.asList("08"), stored(ConstantValue.LIST_DEVICE_MENU));
        assertTrue(waitFor(() -> serverDevices(USER).containsKey(MAC)));
        JSONObject saved = serverDevices(USER).get(MAC);
        assertEquals("客厅", saved.getString("device_name"));
        assertEquals("127.0.0.1", saved.getString("device_ip"));
        // The server gets the same type as flag_device_way, together with the name and the IP
        // found by provisioning.
        assertEquals("08", saved.getString("flag_device_way"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void aPassedTwentyFourTypeAsksTheNumberOfWays() throws Exception {
        AddDeviceActivity add = provisionAndName("车间");
        hand(add, "phpHandler", "SUCCESS24", 0);
        // SUCCESS24 opens a choice dialog instead of saving at once; picking 8 sets device_way.
        AlertDialog ways = (AlertDialog) ShadowDialog.getLatestDialog();
        ways.findViewById(R.id.rb_8).performClick();
        ways.findViewById(R.id.btn_dialog_single_choose).performClick();
        assertTrue(waitFor(() -> serverDevices(USER).containsKey(MAC)));
        assertEquals("8", serverDevices(USER).get(MAC).getString("device_way"));
        assertEquals("24", serverDevices(USER).get(MAC).getString("flag_device_way"));
        // The chosen number, not the type 24, is what LIST_DEVICE_WAY stores.
        assertEquals(Arrays.asList("8"), stored(ConstantValue.LIST_DEVICE_WAY));
        // Finishing follows the server save, so the test runs the looper for up to one second
        // until it happens.
        AppHost.runUntil(add::isFinishing, 1000);
        assertTrue(add.isFinishing());
    }
}

/*
 * Drives the control screen of one device. Some tests go through the broker: a tap or a PWM bar
 * reaches the device, the device's status fills the temperature, humidity and channel grid,
 * firmware is offered or not, and a failed connection recovers. The reply tests hand raw reply
 * strings to the screen's communicationHandler and read the effects back through the grid states,
 * the warning image resources, the toasts and the stored lists. control() returns only after the
 * device has answered the status request, so every test starts from a known state.
 */
package com.example.lee.switchs.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.example.lee.switchs.AppHost;
import com.example.lee.switchs.AppTest;
import com.example.lee.switchs.R;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Map;

import standin.SwitchDevice;

// Device control, and the device's replies as this screen parses them.
public class Device24ActivityTest extends AppTest {

    private Device24Activity control(SwitchDevice device) throws Exception {
        loggedIn(device);
        Device24Activity control = start(Device24Activity.class, "LIST_ITEM_POSITION", 0,
                "MENU_NUM_FLAG", device.ways, "WAY_NUM_FLAG", device.type);
        // the device's answer to the status request of onStart
        assertTrue(waitFor(() -> !stored(ConstantValue.TJ_SWITCH_VERSION).isEmpty()));
        return control;
    }

    /** The states the grid shows, cell by cell. */
    private static String grid(Device24Activity control) {
        // The grid's states are joined into one string, one character per cell, so "关关开关关关关关"
        // means only the third cell is on.
        GridView grid = control.findViewById(R.id.grid_view_device);
        StringBuilder states = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            states.append(((Map<?, ?>) grid.getAdapter().getItem(i)).get("gridViewdeviceState"));
        }
        return states.toString();
    }

    private static int background(Device24Activity control, int id) {
        // Compares drawables by the resource id they were created from, since two drawables loaded
        // from the same resource are different objects.
        return shadowOf(((ImageView) control.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void tappingAChannelSwitchesItOnTheDeviceAndTheGridFollows() throws Exception {
        SwitchDevice device = device("5CCF7F000701", 24, 8);
        Device24Activity control = control(device);
        assertTrue(waitFor(() -> text(control, R.id.txt_temperature).equals("23.5℃")));
        assertEquals("45.6％", text(control, R.id.txt_humidity));
        assertEquals("关关关关关关关关", grid(control));

        GridView grid = control.findViewById(R.id.grid_view_device);
        shadowOf(grid).performItemClick(2);
        assertTrue(waitFor(() -> grid(control).equals("关关开关关关关关")));
        // device.on holds chars, so a channel that is on reads '1' and one that is off reads '0'.
        assertEquals('1', device.on[2]);
        shadowOf(grid).performItemClick(2);
        assertTrue(waitFor(() -> grid(control).equals("关关关关关关关关")));
        assertEquals('0', device.on[2]);
    }

    @Test
    public void aPwmBarIsSentToTheDeviceAndItsValueSavedOnTheServer() throws Exception {
        SwitchDevice device = device("5CCF7F000702", 24, 8);
        Device24Activity control = control(device);
        assertTrue(waitFor(() -> text(control, R.id.txt_temperature).equals("23.5℃")));
        SeekBar bar = control.findViewById(R.id.seekBar);
        bar.setProgress(45);
        // The listener's stop-tracking callback is called by hand, as a finger lift would trigger
        // it; the test expects the send to happen there.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // The value must reach both the device's first PWM slot and the server, stored under the
        // MAC followed by "00".
        assertTrue(waitFor(() -> device.pwm[0] == 45 && Integer.valueOf(45).equals(standIns.server.pwm.get(device.mac + "00"))));
    }

    @Test
    public void warningAndPwmLabelsAreRenamedAndKept() throws Exception {
        SwitchDevice device = device("5CCF7F000703", 24, 8);
        Device24Activity control = control(device);
        // Each rename opens a single-edit dialog; the latest dialog is the one just opened, so it
        // is filled and confirmed before the next label is clicked.
        control.findViewById(R.id.txt_device_state_warn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext_dialog_single_edit)).setText("烟雾");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_single_edit).performClick();
        control.findViewById(R.id.txt_pwm_2).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext_dialog_single_edit)).setText("风速");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_single_edit).performClick();
        // The result of this wait is not asserted; the assertions below check the labels and
        // stored lists themselves.
        waitFor(() -> text(control, R.id.txt_pwm_2).equals("风速"));
        assertEquals("烟雾", text(control, R.id.txt_device_state_warn));
        // Only the renamed entry changes: the warning list keeps its second default and the PWM
        // list its first.
        assertEquals("[烟雾, 正常]", stored(ConstantValue.LIST_DEVICE_WARN_NAME + device.mac).toString());
        assertEquals("[光线, 风速]", stored(ConstantValue.LIST_DEVICE_PWM_NAME + device.mac).toString());
    }

    @Test
    public void theTemperatureAndHumidityShownAreChosenAmongTheSensors() throws Exception {
        SwitchDevice device = device("5CCF7F000704", 24, 8);
        // This sensor string is expected to offer two sensors in the choice list, the first
        // showing 23.5℃.
        device.sensors = "002350456999999999100210080";
        Device24Activity control = control(device);
        assertTrue(waitFor(() -> text(control, R.id.txt_temperature).equals("23.5℃")));
        control.findViewById(R.id.txt_temperature).performClick();
        android.widget.ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Picking entry 1 and confirming switches both readings, to ﹣2.1℃ and 8.0％.
        shadowOf(list).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_single_edit).performClick();
        waitFor(() -> text(control, R.id.txt_temperature).equals("﹣2.1℃"));
        assertEquals("﹣2.1℃", text(control, R.id.txt_temperature));
        assertEquals("8.0％", text(control, R.id.txt_humidity));
        // the chosen sensor gone from a later status, the first is shown and the switches still follow
        hand(control, "communicationHandler", "TATS" + "01000000" + "0".repeat(16) + "00" + "0100A1000000000" + "000000" + "002350456", 0);
        // The reading falls back to 23.5℃, and the same status still updates the channels, turning
        // the second cell on.
        assertEquals("23.5℃", text(control, R.id.txt_temperature));
        assertEquals("关开关关关关关关", grid(control));
    }

    @Test
    public void aNewerFirmwareIsOfferedOnceTheDeviceHasAnsweredAndTheUpgradeRuns() throws Exception {
        SwitchDevice device = device("5CCF7F000705", 24, 8);
        control(device);
        // The upgrade popup is offered only after the device has answered, since control() waits
        // for the stored version.
        assertTrue(waitFor(() -> popupText(R.id.txt_pop_ota).equals("24路固件更新")));
        popupView(R.id.btn_pop_ota_upgrade).performClick();
        assertTrue(waitFor(() -> dialogText(R.id.content).equals("固件已完成升级")));
    }

    @Test
    public void aTwentyTypeDeviceAtTheServedVersionIsOfferedNoFirmware() throws Exception {
        SwitchDevice device = device("5CCF7F000706", 20, 20);
        device.version = "0101";
        control(device);
        // The stored version pair is the device's version and a second value that the test expects
        // to be "A100".
        assertEquals("[0101, A100]", stored(ConstantValue.TJ_SWITCH_VERSION).toString());
        // Expected false: for two seconds no firmware popup appears, because this type at version
        // "0101" is already current.
        assertFalse(AppHost.runUntil(() -> popupView(R.id.txt_pop_ota) != null, 2000));
    }

    @Test
    public void theOlderScreenReadsATwentyTypesVersionAfterItsWarnings() throws Exception {
        SwitchDevice device = device("5CCF7F000707", 20, 20);
        device.version = "0101";
        loggedIn(device);
        // The older DeviceActivity is used here with 20 ways and 20 types, and must still store
        // the same version pair.
        start(DeviceActivity.class, "LIST_ITEM_POSITION", 0, "MENU_NUM_FLAG", 20, "WAY_NUM_FLAG", 20);
        assertTrue(waitFor(() -> !stored(ConstantValue.TJ_SWITCH_VERSION).isEmpty()));
        assertEquals("[0101, A100]", stored(ConstantValue.TJ_SWITCH_VERSION).toString());
    }

    @Test
    public void aCommandAfterAFailedConnectionConnectsAgain() throws Exception {
        SwitchDevice device = device("5CCF7F000708", 24, 8);
        loggedIn(device);
        int closedPort;
        // try-with-resources closes the socket at once, so the port is known to be free and has no
        // listener, and a connection to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppHost.pointAt(standIns.server.base(), "127.0.0.1", String.valueOf(closedPort));
        Device24Activity control = start(Device24Activity.class, "LIST_ITEM_POSITION", 0,
                "MENU_NUM_FLAG", device.ways, "WAY_NUM_FLAG", device.type);
        // The condition never holds, so this just gives the failed connection attempt a second to
        // run its course.
        AppHost.runUntil(() -> false, 1000);
        assertTrue(stored(ConstantValue.TJ_SWITCH_VERSION).isEmpty());
        // the broker reachable again, the next tap goes out
        AppHost.pointAt(standIns.server.base(), "127.0.0.1", String.valueOf(standIns.mqttPort()));
        shadowOf((GridView) control.findViewById(R.id.grid_view_device)).performItemClick(2);
        // After the broker is reachable again, the tap alone must reconnect, with no restart of
        // the screen.
        assertTrue(waitFor(() -> device.on[2] == '1'));
    }

    // The replies, handed to the screen as the device sends them (arg1: the device's index).

    @Test
    public void statusOfAnEightWayDeviceSetsChannelsAndWarningsAndKeepsTheVersion() throws Exception {
        Device24Activity control = control(device("5CCF7F000711", 8, 8));
        // A status reply sets cells 1 and 8 on, raises the second warning image, and stores the
        // two version values it carries.
        hand(control, "communicationHandler", "TATS10000001" + "01" + "0123" + "A123", 0);
        assertEquals("开关关关关关关开", grid(control));
        assertEquals(R.drawable.image_normal_left, background(control, R.id.img_device_state_warn_yuan));
        assertEquals(R.drawable.img_warn, background(control, R.id.img_device_state_unusual_yuan));
        assertEquals("[0123, A123]", stored(ConstantValue.TJ_SWITCH_VERSION).toString());
        // a tap on a raised first warning resets it to its normal image
        hand(control, "communicationHandler", "WARNING11", 0);
        control.findViewById(R.id.img_device_state_warn_yuan).performClick();
        assertEquals(R.drawable.image_normal_left, background(control, R.id.img_device_state_warn_yuan));
    }

    @Test
    public void delayRepliesOpenLockedChannelsTimeJogsAndRefuseAThirdJog() throws Exception {
        Device24Activity control = control(device("5CCF7F000712", 8, 8));
        // One reply opens cell 4 as locked, the next opens cell 6 as a 2.5 s jog, and then a
        // jog-end reply closes cell 6 again.
        hand(control, "communicationHandler", "delayLOC03", 0);
        assertEquals("关关关开关关关关", grid(control));
        assertEquals("打开成功", ShadowToast.getTextOfLatestToast());
        hand(control, "communicationHandler", "delay02505", 0);
        assertEquals("关关关开关开关关", grid(control));
        assertEquals("打开成功，2.5秒后自动关闭", ShadowToast.getTextOfLatestToast());
        hand(control, "communicationHandler", "delayJOG05", 0);
        assertEquals("关关关开关关关关", grid(control));
        // The refusal closes the opened cell 4 and shows a dialog saying that at most two jog
        // switches can be open at once.
        hand(control, "communicationHandler", "delayERR03", 0);
        assertEquals("关关关关关关关关", grid(control));
        assertEquals("同时最多打开两个点动开关", dialogText(R.id.content));
    }

    @Test
    public void theMasterCellRepliesSwitchEveryChannel() throws Exception {
        Device24Activity control = control(device("5CCF7F000713", 8, 8));
        // The master-cell replies act on every channel: the first opens all eight with a 5 s delay
        // notice, the next closes only the second, and the last closes all of them.
        hand(control, "communicationHandler", "NEPOD00507", 0);
        assertEquals("开开开开开开开开", grid(control));
        assertEquals("延时5秒后自动打开", ShadowToast.getTextOfLatestToast());
        hand(control, "communicationHandler", "ESOLCOKK01", 0);
        assertEquals("开关开开开开开开", grid(control));
        hand(control, "communicationHandler", "ESOLC00007", 0);
        assertEquals("关关关关关关关关", grid(control));
        assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void warningRepliesSetTheAlarmIconOfATwentyFourTypeAndMalformedRepliesChangeNothing() throws Exception {
        Device24Activity control = control(device("5CCF7F000714", 24, 8));
        // On a type-24 device the warning replies switch the alarm icon between two images, one
        // image for each reply.
        hand(control, "communicationHandler", "WARNING21", 0);
        assertEquals(R.drawable.img_zhuangtai1, background(control, R.id.img_device_state_unusual));
        hand(control, "communicationHandler", "WARNING20", 0);
        assertEquals(R.drawable.img_zhuangtai2, background(control, R.id.img_device_state_unusual));
        // The stored states are read before the two malformed replies, so the equality shows that
        // neither reply wrote anything.
        ArrayList<String> before = stored(ConstantValue.GRID_SWITCH_STATE + "5CCF7F000714");
        hand(control, "communicationHandler", "TATS1", 0);
        hand(control, "communicationHandler", "delayLOCxx", 0);
        assertEquals(before, stored(ConstantValue.GRID_SWITCH_STATE + "5CCF7F000714"));
    }
}

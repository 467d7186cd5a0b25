/*
 * Drives MenuActivity, the per-device menu, against a device and server set up through AppTest.
 * menuFor logs the device in, opens the menu for list position 0 and waits for the firmware reply
 * to reach the screen. Each test then acts through the menu's buttons and dialogs. Results are
 * checked in two places: what the phone stored under ConstantValue keys, and the server's device
 * records for USER. The server records are polled with waitFor because they change asynchronously.
 */
package com.example.lee.switchs.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.example.lee.switchs.AppHost;
import com.example.lee.switchs.AppTest;
import com.example.lee.switchs.R;
import com.example.lee.switchs.Tools.DataDeal.DeleteData;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.SwitchDevice;

// The device menu.
public class MenuActivityTest extends AppTest {

    /**
     * Returns the controller rather than the activity, so a test can drive lifecycle steps such as
     * pause; callers that need only the activity take get().
     */
    private ActivityController<MenuActivity> menuFor(SwitchDevice device) throws Exception {
        loggedIn(device);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class)
                .putExtra("LIST_ITEM_POSITION", 0).putExtra("MENU_NUM_FLAG", device.type);
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class, intent).setup();
        // Waiting for the version line makes sure the firmware request has been answered before
        // the test acts, so later checks don't race the reply.
        assertTrue(waitFor(() -> text(menu.get(), R.id.txt_version).equals("固件版本：100")));
        return menu;
    }

    @Test
    public void theFirmwareVersionIsAskedAndANameChangedIsSavedOnLeaving() throws Exception {
        SwitchDevice device = device("5CCF7F000601", 8, 8);
        ActivityController<MenuActivity> menu = menuFor(device);
        // The stored version keeps both fields of the reply as they came, while the screen shows
        // only 100.
        assertEquals(Arrays.asList("0100", "A100"), stored(ConstantValue.TJ_SWITCH_VERSION));
        ((EditText) menu.get().findViewById(R.id.edit_modify_name)).setText("卧室");
        // Pausing is what saves the edited name: after it, the phone's name list is checked at
        // once and the server record is polled.
        menu.pause();
        assertEquals(Arrays.asList("卧室"), stored(ConstantValue.LIST_DEVICE_NAME));
        assertTrue(waitFor(() -> serverDevices(USER).get(device.mac).optString("device_name").equals("卧室")));
    }

    @Test
    public void deletingRemovesTheDeviceOnThePhoneAndTheServer() throws Exception {
        SwitchDevice device = device("5CCF7F000602", 8, 8);
        MenuActivity menu = menuFor(device).get();
        menu.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The condition is never true, so this runs queued work for the full 100 before the local
        // lists are checked.
        AppHost.runUntil(() -> false, 100);
        assertTrue(stored(ConstantValue.LIST_DEVICE_MAC).isEmpty());
        assertTrue(stored(ConstantValue.LIST_DEVICE_WAY).isEmpty());
        assertTrue(menu.isFinishing());
        assertTrue(waitFor(() -> serverDevices(USER).isEmpty()));
    }

    @Test
    public void withNoUserStoredDeletingRemovesTheDeviceOnThePhoneOnly() throws Exception {
        SwitchDevice device = device("5CCF7F000605", 8, 8);
        MenuActivity menu = menuFor(device).get();
        // Clearing the stored user after the menu is open makes the delete run with no account, so
        // only the phone's lists change and the server keeps the device.
        new DeleteData().deleteList(phone, ConstantValue.USER_INFO_ARRAY);
        menu.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> false, 100);
        assertTrue(stored(ConstantValue.LIST_DEVICE_MAC).isEmpty());
        assertTrue(menu.isFinishing());
        // Checked once, not polled: the server record must simply still be there after the local
        // delete.
        assertTrue(serverDevices(USER).containsKey(device.mac));
    }

    @Test
    public void aNewerFirmwareIsOfferedAndTheUpgradeRunsOnTheDevice() throws Exception {
        SwitchDevice device = device("5CCF7F000603", 8, 8);
        MenuActivity menu = menuFor(device).get();
        menu.findViewById(R.id.btn_check_upgrade).performClick();
        // The popup text names the 8-way firmware; its upgrade button then leads to the completion
        // dialog checked next.
        assertTrue(waitFor(() -> popupText(R.id.txt_pop_ota).equals("8路固件更新")));
        popupView(R.id.btn_pop_ota_upgrade).performClick();
        assertTrue(waitFor(() -> dialogText(R.id.content).equals("已完成固件升级")));
    }

    @Test
    public void anEqualFirmwareIsReportedAsTheLatest() throws Exception {
        SwitchDevice device = device("5CCF7F000604", 8, 8);
        // The version is changed before loggedIn, and the menu is opened with start rather than
        // menuFor, which would call loggedIn a second time; the screen still reads 100.
        device.version = "0101";
        loggedIn(device);
        MenuActivity menu = start(MenuActivity.class, "LIST_ITEM_POSITION", 0, "MENU_NUM_FLAG", 8);
        assertTrue(waitFor(() -> text(menu, R.id.txt_version).equals("固件版本：100")));
        menu.findViewById(R.id.btn_check_upgrade).performClick();
        assertTrue(waitFor(() -> dialogText(R.id.content).equals("当前版本为最新版本")));
    }

    @Test
    public void bothVersionLayoutsAreReadAndTheirLettersLeftOutOfTheShownVersion() throws Exception {
        MenuActivity menu = menuFor(device("5CCF7F000605", 8, 8)).get();
        // Two reply layouts are checked: "SREV1A105" gives the fields "1" and "A105", and
        // "SREV0207A2A1" gives "0207" and "A2A1". Both fields are stored as they are. The shown
        // version is the last field with its letters dropped, so A105 shows 105 and A2A1 shows 21.
        hand(menu, "communicationHandler", "SREV1A105", 0);
        assertEquals("固件版本：105", text(menu, R.id.txt_version));
        assertEquals(Arrays.asList("1", "A105"), stored(ConstantValue.TJ_SWITCH_VERSION));
        hand(menu, "communicationHandler", "SREV0207A2A1", 0);
        assertEquals("固件版本：21", text(menu, R.id.txt_version));
        assertEquals(Arrays.asList("0207", "A2A1"), stored(ConstantValue.TJ_SWITCH_VERSION));
    }
}

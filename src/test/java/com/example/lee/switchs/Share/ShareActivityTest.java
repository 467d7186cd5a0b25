/*
 * Covers the three share lists reached from MyShareActivity. open clicks one of its three items
 * and builds ShareActivity from the intent that click started: item 0 lists own devices to share,
 * 1 shares received, and 2 shares made. Tests seed accounts and share records on standIns.server,
 * then act through list clicks and the single-edit or confirm dialogs. They poll both the server's
 * shares and the adapter count, because replies arrive asynchronously.
 */
package com.example.lee.switchs.Share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lee.switchs.AppTest;
import com.example.lee.switchs.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.SwitchDevice;

// Sharing devices between accounts.
public class ShareActivityTest extends AppTest {
    /**
     * A second 13-character account id; it exists on the server only in tests that call account
     * with it.
     */
    private static final String FRIEND = "1700000000002";

    private static String row(ListView list, int position) {
        // Builds the row with a null convertView, so a fresh row is inflated and its shown name
        // read without the list being laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txt_share_name)).getText().toString();
    }

    private ShareActivity open(int item) {
        MyShareActivity mine = start(MyShareActivity.class);
        ListView items = mine.findViewById(R.id.list_share);
        assertEquals(3, items.getAdapter().getCount());
        shadowOf(items).performItemClick(item);
        // The started intent is taken from the shadow and used to build ShareActivity, because
        // Robolectric does not start it by itself; its position extra must equal the clicked item.
        Intent opened = shadowOf(mine).getNextStartedActivity();
        assertEquals(item, opened.getIntExtra("SELECT_ITEM_POSITION", -1));
        return Robolectric.buildActivity(ShareActivity.class, opened).setup().get();
    }

    /**
     * Acts on whichever dialog is latest, so it must be called only after the dialog with the
     * single edit field is showing.
     */
    private static void type(String text, int button) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext_dialog_single_edit)).setText(text);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private JSONObject share(SwitchDevice device, String from, String to) throws Exception {
        // Builds a share from the device record named 仓库, adds the sharing and receiving account
        // ids, and places it straight into the server's share list.
        JSONObject share = record(device, "仓库").put("unique_id_share", from).put("unique_id_shared", to);
        standIns.server.shares.add(share);
        return share;
    }

    @Test
    public void myDeviceIsSharedWithAnAccountThatExists() throws Exception {
        SwitchDevice device = device("5CCF7F001201", 8, 8);
        loggedIn(device);
        account(FRIEND, "xyz789");
        ShareActivity share = open(0);
        ListView list = share.findViewById(R.id.list_share);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        shadowOf(list).performItemClick(0);
        // Entering the friend's id and confirming is what creates the share record on the server.
        type(FRIEND, R.id.btn_dialog_single_edit);
        assertTrue(waitFor(() -> standIns.server.shares.size() == 1));
        JSONObject made = standIns.server.shares.get(0);
        assertEquals(USER, made.getString("unique_id_share"));
        assertEquals(FRIEND, made.getString("unique_id_shared"));
        assertEquals(device.mac, made.getString("device_mac"));
    }

    @Test
    public void sharingWithAnUnknownAccountIsRefused() throws Exception {
        loggedIn(device("5CCF7F001202", 8, 8));
        ShareActivity share = open(0);
        ListView list = share.findViewById(R.id.list_share);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        shadowOf(list).performItemClick(0);
        type(FRIEND, R.id.btn_dialog_single_edit);
        // The check fails because FRIEND was never created with account, so no share is made.
        assertTrue(waitFor(() -> dialogText(R.id.content).equals("该账号不存在，请重新输入")));
        assertTrue(standIns.server.shares.isEmpty());
        // an empty verification reply is no answer either
        hand(share, "dialogHandler", "", 0);
        assertTrue(standIns.server.shares.isEmpty());
    }

    @Test
    public void aDeviceSharedWithMeIsAcceptedUnderANameOfMine() throws Exception {
        SwitchDevice device = device("5CCF7F001203", 20, 20);
        loggedIn();
        account(FRIEND, "xyz789");
        // FRIEND shares a 20-way device with USER, who owns no device because loggedIn is called
        // without one.
        share(device, FRIEND, USER);
        ShareActivity share = open(1);
        ListView list = share.findViewById(R.id.list_share);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals("仓库", row(list, 0));
        shadowOf(list).performItemClick(0);
        // The button of the received-share dialog leads to a second dialog that asks for a device
        // name.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        assertTrue(waitFor(() -> dialogText(R.id.title_dialog_single_edit).equals("设备名称")));
        type("我的仓库", R.id.btn_dialog_single_edit);
        assertTrue(waitFor(() -> serverDevices(USER).containsKey(device.mac)));
        assertEquals("我的仓库", serverDevices(USER).get(device.mac).getString("device_name"));
        // The accepted record keeps the shared device's way count of 20, and the accepted share
        // then drops out of the list.
        assertEquals("20", serverDevices(USER).get(device.mac).getString("flag_device_way"));
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 0));
    }

    @Test
    public void aShareIMadeIsCancelled() throws Exception {
        SwitchDevice device = device("5CCF7F001204", 8, 8);
        loggedIn(device);
        share(device, USER, FRIEND);
        ShareActivity share = open(2);
        ListView list = share.findViewById(R.id.list_share);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        // A share made by USER shows the device name, then a second line naming the recipient.
        assertEquals("仓库\n分享给：" + FRIEND, row(list, 0));
        shadowOf(list).performItemClick(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> standIns.server.shares.isEmpty()));
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 0));
    }
}

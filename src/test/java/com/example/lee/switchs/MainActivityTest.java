/*
 * Tests the main device list and what it opens. The list is loaded from the server's records, a
 * device that answers is shown online, and a malformed server reply leaves the stored lists in
 * place. Scanned device codes are added to every stored list, ordinary codes are ignored, pulling
 * the list down reloads it, the app version check offers an upgrade dialog, and the bottom bar and
 * list cells open the right screens with the device's ways and type as extras.
 */
package com.example.lee.switchs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lee.switchs.AddDevice.AddDeviceActivity;
import com.example.lee.switchs.Device.Device24Activity;
import com.example.lee.switchs.Introduce.IntroduceActivity;
import com.example.lee.switchs.Menu.MenuActivity;
import com.example.lee.switchs.Share.MyShareActivity;
import com.example.lee.switchs.Tools.Value.ConstantValue;
import com.example.lee.switchs.Upgrade.UpgradeActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.SwitchDevice;

// The device list; the introduction it opens.
public class MainActivityTest extends AppTest {

    /**
     * Inflates a fresh row for the position and reads one TextView from it by id.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theListComesFromTheServerAndEachDeviceAnsweringIsShownOnline() throws Exception {
        SwitchDevice device = device("5CCF7F000201", 8, 8);
        // Logged in with no local devices; the device exists only on the server, so showing it
        // proves the list came from there.
        loggedIn();
        serverDevices(USER).put(device.mac, record(device, "客厅"));
        MainActivity main = start(MainActivity.class);
        ListView list = main.findViewById(R.id.main_list);
        // Both parts are awaited: the row appears from the server reply, and it turns "在线" only
        // after the device answers.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1 && row(list, 0, R.id.txt_device_state).equals("在线")));
        assertEquals("客厅", row(list, 0, R.id.txt_device_name));

        shadowOf(list).performItemClick(0);
        Intent opened = nextStarted(main);
        assertEquals(Device24Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals(8, opened.getIntExtra("MENU_NUM_FLAG", 0));
        assertEquals(8, opened.getIntExtra("WAY_NUM_FLAG", 0));

        // A click on the state text of a freshly inflated row opens the device menu, not the
        // control screen, and passes the ways too.
        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_device_state).performClick();
        Intent menu = nextStarted(main);
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(8, menu.getIntExtra("MENU_NUM_FLAG", 0));
    }

    @Test
    public void aServerReplyThatIsNoDeviceListKeepsTheStoredList() throws Exception {
        SwitchDevice device = device("5CCF7F000203", 8, 8);
        loggedIn(device);
        // Removing one field makes the reply unusable as a device list, so the stored MAC and "08"
        // must survive unchanged.
        serverDevices(USER).get(device.mac).remove("flag_device_way");
        MainActivity main = start(MainActivity.class);
        ListView list = main.findViewById(R.id.main_list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1 && row(list, 0, R.id.txt_device_state).equals("在线")));
        assertEquals(Arrays.asList(device.mac), stored(ConstantValue.LIST_DEVICE_MAC));
        assertEquals(Arrays.asList("08"), stored(ConstantValue.LIST_DEVICE_WAY));
    }

    /** The camera permission granted, the scanner opens and reads content; a device's code asks its name. */
    private void scan(MainActivity main, String content) {
        // Request code 2 with the camera granted is the path that opens the scanner; the scan
        // result comes back under the codedContent extra.
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scanner = nextStarted(main);
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("codedContent", content));
    }

    @Test
    public void aScannedDeviceJoinsEveryListAndAnOrdinaryCodeIsIgnored() throws Exception {
        SwitchDevice device = device("5CCF7F000204", 8, 8);
        loggedIn(device);
        MainActivity main = start(MainActivity.class);
        ListView list = main.findViewById(R.id.main_list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        // The version dialog is awaited first, so it is already the latest dialog and cannot
        // arrive later and hide the name dialog the scans check.
        assertTrue(waitFor(() -> dialogText(R.id.txt_dialog_title).equals("版本升级")));
        scan(main, "hello");
        // An ordinary code opens no naming dialog.
        assertEquals("", dialogText(R.id.title_dialog_single_edit));
        String[] answers = {"SUCCESS08", "SUCCESS24"};
        for (int i = 0; i < answers.length; i++) {
            // Two MACs are built from the index: "5CCF7F000300" and "5CCF7F000301".
            scan(main, "M:5CCF7F00030" + i + "I:127.0.0.1");
            assertEquals("设备名称", dialogText(R.id.title_dialog_single_edit));
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext_dialog_single_edit)).setText("扫描" + i);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_single_edit).performClick();
            // the vendor's MAC check refuses; what follows a passed check is handed its answer
            assertTrue(waitFor(() -> dialogText(R.id.content).startsWith("对不起，您的设备尚未在系统中注册")));
            // The handed answers decide the type: "SUCCESS08" adds a device with type "08", and
            // "SUCCESS24" one with type "24".
            hand(main, "phpHandler", answers[i], 0);
        }
        // The new devices are appended after the logged-in one, in scan order, and every parallel
        // list grows alike.
        assertEquals(Arrays.asList(device.mac, "5CCF7F000300", "5CCF7F000301"), stored(ConstantValue.LIST_DEVICE_MAC));
        assertEquals(Arrays.asList("08", "08", "24"), stored(ConstantValue.LIST_DEVICE_WAY));
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).performItemClick(2);
        Intent opened = nextStarted(main);
        assertEquals(Device24Activity.class.getName(), opened.getComponent().getClassName());
        // Cell 2 is the second scanned device, so it opens with WAY_NUM_FLAG 24.
        assertEquals(24, opened.getIntExtra("WAY_NUM_FLAG", 0));
    }

    @Test
    public void pullingTheListDownReloadsItFromTheServer() throws Exception {
        loggedIn();
        MainActivity main = start(MainActivity.class);
        ListView list = main.findViewById(R.id.main_list);
        // The device is added to the server only after the screen has loaded its empty list, so
        // only a reload can show it.
        SwitchDevice device = device("5CCF7F000202", 20, 20);
        serverDevices(USER).put(device.mac, record(device, "车库"));
        View refresh = main.findViewById(R.id.main_refresh);
        long now = SystemClock.uptimeMillis();
        // One pull from y=10 down to y=400 and then a release, dispatched with the same downTime
        // so the view reads them as one gesture.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals("车库", row(list, 0, R.id.txt_device_name));
    }

    @Test
    public void onCreationTheAppVersionIsCheckedAndANewerOneOffered() throws Exception {
        loggedIn();
        start(MainActivity.class);
        assertTrue(waitFor(() -> dialogText(R.id.txt_dialog_title).equals("版本升级")));
        // The new version's description from the server is shown in the same dialog.
        assertEquals("新版本：修复已知问题", dialogText(R.id.txt_dialog_description));
    }

    @Test
    public void theBottomBarOpensAddDeviceShareIntroductionAndMine() throws Exception {
        loggedIn();
        MainActivity main = start(MainActivity.class);
        // Tabs and screens are paired by index; the "mine" tab opens UpgradeActivity.
        int[] tabs = {R.id.linear_add_devie, R.id.linear_share, R.id.linear_introduce, R.id.linear_mine};
        Class<?>[] screens = {AddDeviceActivity.class, MyShareActivity.class, IntroduceActivity.class, UpgradeActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void theIntroductionShowsHowToUseTheApp() {
        // Opened without logging in: the introduction text does not depend on an account.
        IntroduceActivity introduce = start(IntroduceActivity.class);
        assertTrue(text(introduce, R.id.txt_introduce).contains("添加设备"));
    }
}

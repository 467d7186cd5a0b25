package com.example.lee.switchs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lee.switchs.AddDevice.AddDeviceActivity;
import com.example.lee.switchs.Device.Device24Activity;
import com.example.lee.switchs.Introduce.IntroduceActivity;
import com.example.lee.switchs.Menu.MenuActivity;
import com.example.lee.switchs.Share.MyShareActivity;
import com.example.lee.switchs.Upgrade.UpgradeActivity;

import org.junit.Test;

import standin.SwitchDevice;

// Job 4: the device list; job 14: the introduction it opens.
public class MainActivityTest extends AppTest {

    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theListComesFromTheServerAndEachDeviceAnsweringIsShownOnline() throws Exception {
        SwitchDevice device = device("5CCF7F000201", 8, 8);
        loggedIn();
        serverDevices(USER).put(device.mac, record(device, "客厅"));
        MainActivity main = start(MainActivity.class);
        ListView list = main.findViewById(R.id.main_list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1 && row(list, 0, R.id.txt_device_state).equals("在线")));
        assertEquals("客厅", row(list, 0, R.id.txt_device_name));

        shadowOf(list).performItemClick(0);
        Intent opened = nextStarted(main);
        assertEquals(Device24Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals(8, opened.getIntExtra("MENU_NUM_FLAG", 0));
        assertEquals(8, opened.getIntExtra("WAY_NUM_FLAG", 0));

        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_device_state).performClick();
        Intent menu = nextStarted(main);
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(8, menu.getIntExtra("MENU_NUM_FLAG", 0));
    }

    @Test
    public void pullingTheListDownReloadsItFromTheServer() throws Exception {
        loggedIn();
        MainActivity main = start(MainActivity.class);
        ListView list = main.findViewById(R.id.main_list);
        SwitchDevice device = device("5CCF7F000202", 20, 20);
        serverDevices(USER).put(device.mac, record(device, "车库"));
        View refresh = main.findViewById(R.id.main_refresh);
        long now = SystemClock.uptimeMillis();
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
        assertEquals("新版本：修复已知问题", dialogText(R.id.txt_dialog_description));
    }

    @Test
    public void theBottomBarOpensAddDeviceShareIntroductionAndMine() throws Exception {
        loggedIn();
        MainActivity main = start(MainActivity.class);
        int[] tabs = {R.id.linear_add_devie, R.id.linear_share, R.id.linear_introduce, R.id.linear_mine};
        Class<?>[] screens = {AddDeviceActivity.class, MyShareActivity.class, IntroduceActivity.class, UpgradeActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void theIntroductionShowsHowToUseTheApp() {
        IntroduceActivity introduce = start(IntroduceActivity.class);
        assertTrue(text(introduce, R.id.txt_introduce).contains("添加设备"));
    }
}

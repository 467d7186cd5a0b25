/*
 * Covers the settings screen of one switch, reached the way a user reaches it: a long press on a
 * grid cell of the control screen, whose started intent is then built into a real ButtonActivity.
 * The tests check that the jog time and mode are read from the device and saved back in tenths of
 * a second with a default and a cap, that the typed name is stored per MAC and cell, and that the
 * screen opens the timer and image screens for the same cell and device.
 */
package com.example.lee.switchs.Button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import com.example.lee.switchs.AppTest;
import com.example.lee.switchs.BtnImg.BtnImgActivity;
import com.example.lee.switchs.Clock.ClockActivity;
import com.example.lee.switchs.Device.Device24Activity;
import com.example.lee.switchs.R;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import standin.SwitchDevice;

// A switch's settings, opened by a long press on its cell.
public class ButtonActivityTest extends AppTest {

    /**
     * Returns a settings screen already created from the exact intent the long press produced, so
     * the extras are the ones the app itself passes.
     */
    private ButtonActivity settingsOf(SwitchDevice device, int cell) throws Exception {
        loggedIn(device);
        Device24Activity control = start(Device24Activity.class, "LIST_ITEM_POSITION", 0,
                "MENU_NUM_FLAG", device.ways, "WAY_NUM_FLAG", device.type);
        GridView grid = control.findViewById(R.id.grid_view_device);
        // The listener is called directly with a null view, using the cell index as both position
        // and id.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, cell, cell);
        // getNextStartedActivity only records the intent and does not create the screen, which is
        // why it is built on the next lines.
        Intent opened = shadowOf(control).getNextStartedActivity();
        assertEquals(ButtonActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ButtonActivity.class, opened).setup().get();
    }

    @Test
    public void theSwitchSettingsAreReadFromTheDeviceAndSavedToIt() throws Exception {
        SwitchDevice device = device("5CCF7F000901", 8, 8);
        ButtonActivity settings = settingsOf(device, 1);
        // The device's jog time is shown in seconds, so waiting for "0.5" means the read from the
        // device has finished before anything is edited.
        assertTrue(waitFor(() -> text(settings, R.id.edit_jog_time).equals("0.5")));
        assertTrue(((RadioButton) settings.findViewById(R.id.radio_button_lock)).isChecked());

        ((EditText) settings.findViewById(R.id.edit_modify_name)).setText("水泵");
        ((EditText) settings.findViewById(R.id.edit_jog_time)).setText("2.5");
        ((RadioButton) settings.findViewById(R.id.radio_button_jog)).setChecked(true);
        shadowOf(settings).clickMenuItem(R.id.save);
        assertEquals("水泵", stored(ConstantValue.GRID_SWITCH_NAME + device.mac).get(1));
        assertTrue(waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
        // Saved in tenths of a second: "2.5" reaches the device as 25. Choosing jog sets the mode
        // to 1.
        assertEquals(25, device.jogTime[1]);
        assertEquals(1, device.mode[1]);

        // a cleared name falls back to the cell's own name
        ((EditText) settings.findViewById(R.id.edit_modify_name)).setText("");
        shadowOf(settings).clickMenuItem(R.id.save);
        // Cell 1 falls back to "通道2": the default name counts channels from 1.
        assertEquals("通道2", stored(ConstantValue.GRID_SWITCH_NAME + device.mac).get(1));
    }

    @Test
    public void anEmptyJogTimeSavesTheDefaultAndTooLongAJogIsCut() throws Exception {
        SwitchDevice device = device("5CCF7F000902", 8, 8);
        ButtonActivity settings = settingsOf(device, 2);
        assertTrue(waitFor(() -> text(settings, R.id.edit_jog_time).equals("0.5")));
        ((EditText) settings.findViewById(R.id.edit_jog_time)).setText("");
        // Zeroed first, so that waiting for 5 can only succeed once the save has written the
        // device.
        device.jogTime[2] = 0;
        shadowOf(settings).clickMenuItem(R.id.save);
        // An empty field saves the default of 5, which is 0.5 s.
        assertTrue(waitFor(() -> device.jogTime[2] == 5));
        ((EditText) settings.findViewById(R.id.edit_jog_time)).setText("150");
        shadowOf(settings).clickMenuItem(R.id.save);
        // "150" would be 1500 tenths, but what reaches the device is capped at 999.
        assertTrue(waitFor(() -> device.jogTime[2] == 999));
    }

    @Test
    public void aJogTimeReadInACommaLocaleIsSavedBackAsItIs() throws Exception {
        Locale phoneLocale = Locale.getDefault();
        // The default locale is switched to one that writes decimals with a comma and restored in
        // finally, so later tests keep the usual locale even if an assert fails.
        Locale.setDefault(Locale.GERMANY);
        try {
            SwitchDevice device = device("5CCF7F000904", 8, 8);
            ButtonActivity settings = settingsOf(device, 1);
            // The field still reads "0.5" in this locale, and the save below must parse it back to
            // 5 rather than fail or write 0.
            assertTrue(waitFor(() -> text(settings, R.id.edit_jog_time).equals("0.5")));
            device.jogTime[1] = 0;
            shadowOf(settings).clickMenuItem(R.id.save);
            assertTrue(waitFor(() -> device.jogTime[1] == 5));
        } finally {
            Locale.setDefault(phoneLocale);
        }
    }

    @Test
    public void theSettingsOpenTheTimersAndTheImageChoice() throws Exception {
        ButtonActivity settings = settingsOf(device("5CCF7F000903", 8, 8), 3);
        settings.findViewById(R.id.btn_clock).performClick();
        Intent clock = shadowOf(settings).getNextStartedActivity();
        assertEquals(ClockActivity.class.getName(), clock.getComponent().getClassName());
        // The timer screen is told which cell it belongs to: the long-pressed cell 3 comes through
        // as Grid_ITEM_POSITION 3.
        assertEquals(3, clock.getIntExtra("Grid_ITEM_POSITION", -1));
        settings.findViewById(R.id.btn_change_img).performClick();
        Intent image = shadowOf(settings).getNextStartedActivity();
        assertEquals(BtnImgActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("5CCF7F000903", image.getStringExtra("DEVICE_MAC"));
    }
}

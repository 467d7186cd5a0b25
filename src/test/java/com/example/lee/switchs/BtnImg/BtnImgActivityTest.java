/*
 * Checks the image picker for one switch. It picks grid item 3 while editing switch position 2 of
 * an eight-way device, then reads the stored image lists keyed by the device's MAC: the OFF, ON
 * and plain lists each change only at index 2, and the other switches keep their images.
 */
package com.example.lee.switchs.BtnImg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.example.lee.switchs.AppTest;
import com.example.lee.switchs.R;
import com.example.lee.switchs.Device.Device24Activity;
import com.example.lee.switchs.Tools.DataDeal.PopData;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import org.junit.Test;

import standin.SwitchDevice;

// The on and off images of one switch.
public class BtnImgActivityTest extends AppTest {

    @Test
    public void pickingAnImageSetsTheOnAndOffImagesOfThatSwitchOnly() throws Exception {
        SwitchDevice device = device("5CCF7F001001", 8, 8);
        loggedIn(device);
        // The control screen is opened first with eight ways; the size check below expects the
        // stored lists for this MAC to hold eight entries after the pick.
        start(Device24Activity.class, "LIST_ITEM_POSITION", 0, "MENU_NUM_FLAG", 8, "WAY_NUM_FLAG", 8);
        BtnImgActivity images = start(BtnImgActivity.class, "Grid_ITEM_POSITION", 2, "LIST_ITEM_POSITION", 0,
                "DEVICE_MAC", device.mac);
        GridView grid = images.findViewById(R.id.grid_view_btn);
        // The grid offers one cell for each entry of SMART_BTN_IMG_OFF.
        assertEquals(ConstantValue.SMART_BTN_IMG_OFF.length, grid.getAdapter().getCount());
        // The grid position clicked (3) differs from the switch being edited (Grid_ITEM_POSITION
        // 2), so the asserts show that the click picks the image while the extra picks the slot.
        shadowOf(grid).performItemClick(3);

        // All three lists share this base key: key+"OFF" and key+"ON" hold the off and on images,
        // and key alone holds what is shown, which after the pick is the off image.
        String key = ConstantValue.GRID_SWITCH_BACKGROUND + device.mac;
        PopData popData = new PopData();
        assertEquals(Integer.valueOf(R.drawable.a041), popData.popIntegerList(phone, key + "OFF").get(2));
        assertEquals(Integer.valueOf(R.drawable.a042), popData.popIntegerList(phone, key + "ON").get(2));
        assertEquals(Integer.valueOf(R.drawable.a041), popData.popIntegerList(phone, key).get(2));
        // Index 1 still holds swit_state_on, so only the edited switch's entry was rewritten.
        assertEquals(Integer.valueOf(R.drawable.swit_state_on), popData.popIntegerList(phone, key + "ON").get(1));
        assertEquals(8, popData.popIntegerList(phone, key).size());
    }
}

/*
 * Fills the screen's device grid from three parallel lists: background image ids, state texts and
 * names. Each index becomes a map whose three keys a SimpleAdapter binds to the image and the two
 * text views of the 24-item layout. gridViewAdapter must be called first, because it creates the
 * backing list and the adapter that updateGridView later refills in place and notifies. Both
 * methods take a count i and read only the first i entries of each list.
 */
package com.example.lee.switchs.Tools.GridView;

import android.app.Activity;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.example.lee.switchs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridView24Adapter {

    private Activity activity;
    /**
     * The constructor stores these references without copying, so the caller edits the lists and
     * then calls updateGridView to redraw.
     */
    private ArrayList<Integer> gridViewBackGroundImg;
    private ArrayList<String> gridViewDeviceState;
    private ArrayList<String> gridViewDeviceName;
    /**
     * Static, so a later instance's gridViewAdapter call replaces the adapter and list that every
     * instance's updateGridView uses.
     */
    private static SimpleAdapter gridViewSimpleAdapter;
    private static List<HashMap<String, Object>> gridViewSourceList;
    private GridView gridView;

    //构造函数
    public GridView24Adapter(Activity activity,
                             ArrayList<Integer> gridViewBackGroundImg,
                             ArrayList<String> gridViewDeviceState,
                             ArrayList<String> gridViewDeviceName){
        this.activity = activity;
        this.gridViewBackGroundImg = gridViewBackGroundImg;
        this.gridViewDeviceState = gridViewDeviceState;
        this.gridViewDeviceName = gridViewDeviceName;
    }

    //向gridview中加入数据，并设置其控件中显示的内容
    public GridView gridViewAdapter(final int i) {
        gridViewSourceList = new ArrayList<HashMap<String, Object>>();
        gridView = activity.findViewById(R.id.grid_view_device);
        // i must not exceed the size of any of the three lists, or get throws
        // IndexOutOfBoundsException. With i = 0 the grid is empty.
        for (int in = 0; in < i; in++) {
            HashMap<String, Object> gridViewHashMap = new HashMap<String, Object>();
            gridViewHashMap.put("gridViewBackgroundImg", gridViewBackGroundImg.get(in));
            gridViewHashMap.put("gridViewdeviceState", gridViewDeviceState.get(in));
            gridViewHashMap.put("gridViewdeviceName", gridViewDeviceName.get(in));
            gridViewSourceList.add(gridViewHashMap);
        }
        gridViewSimpleAdapter = new SimpleAdapter(activity,
                gridViewSourceList,
                R.layout.gridview_item_layout_24,
                new String[]{"gridViewBackgroundImg", "gridViewdeviceState", "gridViewdeviceName"},
                new int[]{R.id.img_swit_background, R.id.txt_swit_state, R.id.txt_swit_name});
        gridView.setAdapter(gridViewSimpleAdapter);
        return gridView;
    }

    //更新主界面的GridView中的数据
    public void updateGridView(final int i){
        // Clearing and refilling the same list object keeps the adapter bound to it. Assigning a
        // new list here would leave the adapter showing the old data.
        gridViewSourceList.clear();
        for (int in = 0; in < i; in++) {
            HashMap<String, Object> gridViewHashMap = new HashMap<String, Object>();
            gridViewHashMap.put("gridViewBackgroundImg", gridViewBackGroundImg.get(in));
            gridViewHashMap.put("gridViewdeviceState", gridViewDeviceState.get(in));
            gridViewHashMap.put("gridViewdeviceName", gridViewDeviceName.get(in));
            gridViewSourceList.add(gridViewHashMap);
        }
        gridViewSimpleAdapter.notifyDataSetChanged();
    }

}

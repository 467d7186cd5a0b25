/*
 * Fills the screen's device grid from three parallel lists: background image ids, state texts and
 * names. Each index becomes a map whose three keys a SimpleAdapter binds to the views of
 * gridview_item_layout. gridViewAdapter must be called first, because it creates the backing list
 * and the adapter that updateGridView later refills in place and notifies. The number of cells
 * always follows the size of the image list.
 */
package com.example.lee.switchs.Tools.GridView;

import android.app.Activity;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.example.lee.switchs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridViewAdapter {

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
    public GridViewAdapter(Activity activity,
                       ArrayList<Integer> gridViewBackGroundImg,
                       ArrayList<String> gridViewDeviceState,
                       ArrayList<String> gridViewDeviceName){
        this.activity = activity;
        this.gridViewBackGroundImg = gridViewBackGroundImg;
        this.gridViewDeviceState = gridViewDeviceState;
        this.gridViewDeviceName = gridViewDeviceName;
    }

    //向gridview中加入数据，并设置其控件中显示的内容
    public GridView gridViewAdapter() {
        gridViewSourceList = new ArrayList<HashMap<String, Object>>();
        gridView = activity.findViewById(R.id.grid_view_device);
        // Only the image list sets the loop length, so the state and name lists must be at least
        // as long. With 3 images and 2 names, get(2) throws IndexOutOfBoundsException.
        for (int i = 0; i < gridViewBackGroundImg.size(); i++) {
            HashMap<String, Object> gridViewHashMap = new HashMap<String, Object>();
            gridViewHashMap.put("gridViewBackgroundImg", gridViewBackGroundImg.get(i));
            gridViewHashMap.put("gridViewdeviceState", gridViewDeviceState.get(i));
            gridViewHashMap.put("gridViewdeviceName", gridViewDeviceName.get(i));
            gridViewSourceList.add(gridViewHashMap);
        }
        gridViewSimpleAdapter = new SimpleAdapter(activity,
                gridViewSourceList,
                R.layout.gridview_item_layout,
                new String[]{"gridViewBackgroundImg", "gridViewdeviceState", "gridViewdeviceName"},
                new int[]{R.id.img_swit_background, R.id.txt_swit_state, R.id.txt_swit_name});
        gridView.setAdapter(gridViewSimpleAdapter);
        return gridView;
    }

    //更新主界面的GridView中的数据
    public void updateGridView(){
        // Refilling the same list object, rather than assigning a new one, keeps the adapter bound
        // to the data it displays.
        gridViewSourceList.clear();
        for (int i = 0; i < gridViewBackGroundImg.size(); i++) {
            HashMap<String, Object> gridViewHashMap = new HashMap<String, Object>();
            gridViewHashMap.put("gridViewBackgroundImg", gridViewBackGroundImg.get(i));
            gridViewHashMap.put("gridViewdeviceState", gridViewDeviceState.get(i));
            gridViewHashMap.put("gridViewdeviceName", gridViewDeviceName.get(i));
            gridViewSourceList.add(gridViewHashMap);
        }
        gridViewSimpleAdapter.notifyDataSetChanged();
    }

}

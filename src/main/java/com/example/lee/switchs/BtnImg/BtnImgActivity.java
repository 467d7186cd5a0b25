/*
 * Lets the user pick a new picture for one switch cell of one device. onCreate reads the cell
 * index, list position and device MAC from the intent. It then fills the grid with either the "on"
 * or the "off" image table, chosen by that cell's stored state. Tapping a picture reloads the
 * three stored background lists for this MAC and replaces the entry at the cell index in each. It
 * then writes all three back, so screens that read the same keys show the new picture. Each stored
 * list must already hold an entry at the index, since it is read and removed there.
 */
package com.example.lee.switchs.BtnImg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.lee.switchs.R;
import com.example.lee.switchs.Tools.ActionBar.CustomActionBar;
import com.example.lee.switchs.Tools.DataDeal.PopData;
import com.example.lee.switchs.Tools.DataDeal.SaveData;
import com.example.lee.switchs.Tools.GridView.GridView24Adapter;
import com.example.lee.switchs.Tools.GridView.GridViewBtnAdapter;
import com.example.lee.switchs.Tools.Value.ConstantValue;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class BtnImgActivity extends AppCompatActivity {
    private RefreshLayout srRefresh;
    private GridView gridBground;
    private ArrayList<Integer> imgBground;
    private GridViewBtnAdapter gridBtnAdapter;
    /**
     * Index of the highlighted picture in the grid; -1 until the user taps one, and passed to the
     * adapter as its first selection.
     */
    private int selectBground = -1;
    private PopData popData;
    private SaveData saveData;
    private ArrayList<Integer> gridSwitchBackground;
    private ArrayList<String> gridSwitchState;
    private GridView24Adapter gridViewAdapter;
    private ArrayList<Integer> gridSwitchBackgroundOff;
    private GridView24Adapter gridViewAdapterOff;
    private ArrayList<Integer> gridSwitchBackgroundOn;
    private GridView24Adapter gridViewAdapterOn;
    /**
     * Grid cell being edited; it picks the entry replaced in every stored list.
     */
    private int index;
    private int listItemPosition;
    private ArrayList<String> switchNameArray;
    private String deviceMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_btn);
        popData=new PopData();
        saveData=new SaveData();
        ActionBar actionBar=getSupportActionBar();
        CustomActionBar customActionBar=new CustomActionBar();
        customActionBar.resetActionBar("NormalActionBar","other",BtnImgActivity.this,actionBar,"设置背景");
        Intent intent=getIntent();
        // A missing extra falls back to 0, which edits the first cell.
        index=intent.getIntExtra("Grid_ITEM_POSITION",0);
        listItemPosition=intent.getIntExtra("LIST_ITEM_POSITION",0);
        deviceMac=intent.getStringExtra("DEVICE_MAC");
        Log.e("index",String.valueOf(index));
        Log.e("listItemPosition",String.valueOf(listItemPosition));
        Log.e("deviceMac",deviceMac);

        gridBground =findViewById(R.id.grid_view_btn);
        GridClickListener gridClickListener=new GridClickListener();
        gridBground.setOnItemClickListener(gridClickListener);
        // Must run after popData and deviceMac are set, because it reads the state list stored
        // under a key built from the MAC.
        setGridView();

        srRefresh=(RefreshLayout)findViewById(R.id.sr_refresh);
        //禁用下拉刷新和上拉加载
        srRefresh.setEnableRefresh(false);
        srRefresh.setEnableLoadMore(false);
        //------仿安卓原生下拉刷新效果设置：
        srRefresh.setEnablePureScrollMode(true) ;
        srRefresh.setEnableOverScrollBounce(true);
        srRefresh.setEnableOverScrollDrag(true);
        srRefresh.setReboundDuration(1500);
    }
    @Override
    protected void onPause(){
        super.onPause();
        Log.e("onPause","onPause");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the tapped picture as the cell's background.
     */
    class GridClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.e("position",""+position);
            selectBground =position;
            // Highlights the tapped picture at once; the stored lists are updated below.
            gridBtnAdapter.setSelectedIndex(selectBground);
            gridBtnAdapter.notifyDataSetChanged();
            // The same position indexes both tables, so the chosen on and off pictures always form
            // a pair.
            int imgOff=ConstantValue.SMART_BTN_IMG_OFF[selectBground];
            int imgOn=ConstantValue.SMART_BTN_IMG_ON[selectBground];
            // The lists are reloaded on every tap rather than kept from onCreate, so changes saved
            // since then are not overwritten.
            gridSwitchBackground=popData.popIntegerList(BtnImgActivity.this,ConstantValue.GRID_SWITCH_BACKGROUND+deviceMac);
            gridSwitchBackgroundOff=popData.popIntegerList(BtnImgActivity.this,ConstantValue.GRID_SWITCH_BACKGROUND+deviceMac+"OFF");
            gridSwitchBackgroundOn=popData.popIntegerList(BtnImgActivity.this,ConstantValue.GRID_SWITCH_BACKGROUND+deviceMac+"ON");
            gridSwitchState=popData.popStringList(BtnImgActivity.this,ConstantValue.GRID_SWITCH_STATE+deviceMac);
            Log.e("state",gridSwitchState.get(index));
            // Removing and then adding at the same index replaces the entry in place and keeps
            // each list's length.
            gridSwitchBackground.remove(index);
            gridSwitchBackgroundOn.remove(index);
            gridSwitchBackgroundOff.remove(index);
            // "开" marks the cell as on. The visible background follows the current state, while
            // the on and off lists always get both pictures. For example, with state "开" and
            // position 2, the lists get background=ON[2], on=ON[2] and off=OFF[2].
            if(gridSwitchState.get(index).equals("开")){
                gridSwitchBackground.add(index,imgOn);
                gridSwitchBackgroundOn.add(index,imgOn);
                gridSwitchBackgroundOff.add(index,imgOff);
            }else {
                gridSwitchBackground.add(index,imgOff);
                gridSwitchBackgroundOn.add(index,imgOn);
                gridSwitchBackgroundOff.add(index,imgOff);
            }
            // All three lists are written back under the keys they were read from.
            saveData.saveIntegerList(BtnImgActivity.this,ConstantValue.GRID_SWITCH_BACKGROUND+deviceMac,gridSwitchBackground);
            saveData.saveIntegerList(BtnImgActivity.this,ConstantValue.GRID_SWITCH_BACKGROUND+deviceMac+"OFF",gridSwitchBackgroundOff);
            saveData.saveIntegerList(BtnImgActivity.this,ConstantValue.GRID_SWITCH_BACKGROUND+deviceMac+"ON",gridSwitchBackgroundOn);
            Log.e("gridswitchbanckgrounddd", String.valueOf(gridSwitchBackground.size()));
            Log.e("gridswitchbanckgdofffff", String.valueOf(gridSwitchBackgroundOff.size()));
            Log.e("gridswitchbanckgrdddonn", String.valueOf(gridSwitchBackgroundOn.size()));
            Log.e("imggggg",String.valueOf(imgOff));
        }
    }

    /**
     * Builds the picker so its previews look the way the cell looks in its current state.
     */
    private void setGridView() {
        imgBground =new ArrayList<>();
        gridSwitchState=popData.popStringList(BtnImgActivity.this,ConstantValue.GRID_SWITCH_STATE+deviceMac);
        if(gridSwitchState.get(index).equals("开")){
            for (int i = 0; i< ConstantValue.SMART_BTN_IMG_ON.length; i++){
                imgBground.add(ConstantValue.SMART_BTN_IMG_ON[i]);
            }
        }else {
            for (int i = 0; i< ConstantValue.SMART_BTN_IMG_OFF.length; i++){
                imgBground.add(ConstantValue.SMART_BTN_IMG_OFF[i]);
            }
        }
        gridBtnAdapter=new GridViewBtnAdapter(this, imgBground,selectBground);
        gridBground.setAdapter(gridBtnAdapter);

    }
    /**
     * Reloads state, names and backgrounds for this MAC and hands them to a new GridView24Adapter,
     * giving it the size of the on-image table.
     */
    private void updateGridView() {
        gridSwitchState=popData.popStringList(BtnImgActivity.this,ConstantValue.GRID_SWITCH_STATE+deviceMac);
        switchNameArray=popData.popStringList(BtnImgActivity.this,ConstantValue.GRID_SWITCH_NAME+deviceMac);
        gridSwitchBackground=popData.popIntegerList(BtnImgActivity.this,ConstantValue.GRID_SWITCH_BACKGROUND+deviceMac);
        gridSwitchBackgroundOff=popData.popIntegerList(BtnImgActivity.this,ConstantValue.GRID_SWITCH_BACKGROUND+deviceMac+"OFF");
        gridSwitchBackgroundOn=popData.popIntegerList(BtnImgActivity.this,ConstantValue.GRID_SWITCH_BACKGROUND+deviceMac+"ON");
        gridViewAdapter=new GridView24Adapter(BtnImgActivity.this,gridSwitchBackground,gridSwitchState,switchNameArray);
        gridViewAdapter.updateGridView(ConstantValue.SMART_BTN_IMG_ON.length);
        Log.e("sizeeeeeemmm5555", String.valueOf(gridSwitchBackground.size()));
    }
}

/*
 * Shows the share menu screen. onCreate inflates the layout, registers the activity with
 * ActivityManager, builds a centered custom action bar with an up arrow, and fills a list with
 * three fixed entries. Tapping an entry opens ShareActivity with the row's position and text as
 * extras. The up arrow finishes the screen, and onDestroy removes the activity from
 * ActivityManager again.
 */
package com.example.lee.switchs.Share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.lee.switchs.R;
import com.example.lee.switchs.Tools.ActionBar.CustomActionBar;
import com.example.lee.switchs.Tools.Adapter.ActivityManager;
import com.example.lee.switchs.Tools.ListView.ListShareAdapter;

import java.util.ArrayList;

public class MyShareActivity extends AppCompatActivity {
    /**
     * Indices match ListView positions, so onItemClick reads the row title from here by position.
     */
    ArrayList<String> itemArray = new ArrayList<>();//动态添加的ITEM数组
    private ListView listShare;
    private ListShareAdapter listAdapter;
    private ActionBar actionBar;//actionBar
    private CustomActionBar customActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Paired with removeActivity in onDestroy, so the shared list drops this instance when it
        // is destroyed.
        ActivityManager.addActivity(this);
        actionBar = getSupportActionBar();//初始化actionBar
        customActionBar = new CustomActionBar();
        // Passing "other" makes CustomActionBar show the up indicator, and its taps arrive in
        // onOptionsItemSelected as android.R.id.home.
        customActionBar.resetActionBar("NormalActionBar", "other", MyShareActivity.this, actionBar, "我的分享");
        listShare = findViewById(R.id.list_share);
        ListClick listClick = new ListClick();
        listShare.setOnItemClickListener(listClick);
        setListView();//填充ListView
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
    }

    /**
     * Appends rather than replaces, so it runs once; positions 0, 1 and 2 map to the three labels
     * in order.
     */
    private void setListView() {
        //设置层级列表项需要的资源
        itemArray.add("可分享的设备");
        itemArray.add("分享给我的新设备");
        itemArray.add("已分享的设备");
        //ListView填充
        listAdapter = new ListShareAdapter(this, itemArray, "");
        listShare.setAdapter(listAdapter);
    }

    class ListClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Tapping position 1, for example, sends SELECT_ITEM_POSITION 1 and TITLE equal to the
            // second label.
            Intent intent = new Intent();
            intent.setClass(MyShareActivity.this, ShareActivity.class);
            //存入选中项位置
            intent.putExtra("SELECT_ITEM_POSITION", position);
            //存入TITLE值
            intent.putExtra("TITLE", itemArray.get(position));
            startActivity(intent);
        }
    }
}

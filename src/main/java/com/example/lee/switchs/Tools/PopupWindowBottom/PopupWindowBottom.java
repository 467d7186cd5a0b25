/*
 * Shows a bottom popup menu over an Activity and reports the chosen row to a Handler. The
 * constructor only stores its arguments. showPopWindowBottom picks the layout from viewFlag and
 * fills the ADD_DEVICE list with three fixed rows through a SimpleAdapter. It dims the Activity
 * window while the popup is up and restores it on dismiss. Both inner listeners close the popup;
 * the row listener first posts the row index so the Activity can act on it.
 */
package com.example.lee.switchs.Tools.PopupWindowBottom;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.lee.switchs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupWindowBottom {

    private Activity activity;
    private Handler handler;
    private View popWindowView;
    private PopupWindow popupWindow;
    private String viewFlag;
    private String time;
    private int itemPosition;

    /**
     * Each map holds one row under the key item, which the adapter binds to the txt_add view.
     */
    private List<Map<String, Object>> listViewDataSource = new ArrayList<Map<String, Object>>();     // 列表数据来源的初始值
    private SimpleAdapter listViewAdapter;                                      // 列表数据来源的适配器

    public PopupWindowBottom(Activity activity, Handler handler, String viewFlag, String time, int itemPosition) {
        this.activity = activity;
        this.handler = handler;
        this.viewFlag = viewFlag;
        this.time = time;
        this.itemPosition = itemPosition;
    }

    // 弹出底部菜单框
    public void showPopWindowBottom() {
        if (viewFlag.equals("CLOCK")) {                                     // 修改时钟界面底部弹框
           
        } else if (viewFlag.equals("ADD_DEVICE")) {                         // 主界面添加设备底部弹框
            // 弹出框形式
            popWindowView = activity.getLayoutInflater().inflate(R.layout.popup_window_bottom_add_device, null);
            ListView listAddDevice = popWindowView.findViewById(R.id.list_add_device);
            TextView textView = popWindowView.findViewById(R.id.text);
            // 列表点击监听
            ListItemClickListener listItemClickListener = new ListItemClickListener();
            listAddDevice.setOnItemClickListener(listItemClickListener);
            // 取消文字点击监听
            TextClickListener textClickListener = new TextClickListener();
            textView.setOnClickListener(textClickListener);

            // 底部列表显示内容
            for (int i = 0; i < 3; i ++) {
                Map<String, Object> map = new HashMap<String, Object>();

                // Row order sets the index sent on click: 0 for the first item, 1 for the second,
                // 2 for the third.
                if (i == 0) {
                    map.put("item", "自动配网");
                } else if(i == 1) {
                    map.put("item", "我的分享");
                } else {
                    map.put("item", "关于");
                }
                listViewDataSource.add(map);
            }
            // The key array and the view ID array pair up by position, so each row's item value is
            // shown in R.id.txt_add of the row layout.
            listViewAdapter = new SimpleAdapter(activity, listViewDataSource, R.layout.list_layout_add_device,
                    new String[]{"item"}, new int[]{R.id.txt_add});
            // 列表内容添加
            listAddDevice.setAdapter(listViewAdapter);
            // 弹框尺寸
            popupWindow = new PopupWindow(popWindowView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
        }

        popupWindow.setContentView(popWindowView);
        popupWindow.setAnimationStyle(R.style.popup_window_bottom_style);       // 显示及隐藏动画效果
        // 透明圆角背景
        PaintDrawable drawable = new PaintDrawable(Color.TRANSPARENT);
        // The background drawable is fully transparent, so only the inflated layout is visible;
        // the corner radius of 200 pixels rounds its drawn bounds.
        drawable.setCornerRadius(200);
        popupWindow.setBackgroundDrawable(drawable);
           
        // 设置对话框背景为半透明
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // This halves the alpha of the whole Activity window. The dismiss listener below is the
        // only place it goes back to 1, so every path that closes the popup must go through
        // dismiss.
        layoutParams.alpha = 0.5f;
        activity.getWindow().setAttributes(layoutParams);
        // 设置对话框消失时背景为不透明 
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                layoutParams.alpha = 1f;
                activity.getWindow().setAttributes(layoutParams);
            } 
        });

        // Together with focusable true in the constructor, a touch outside the popup or the back
        // key dismisses it, which also restores the alpha.
        popupWindow.setOutsideTouchable(true);                                  // 设置弹框以外地方点击取消弹框
        popupWindow.showAtLocation(popWindowView, Gravity.BOTTOM, 0, 0);        // 设置弹出框出现位置
    }

    // 取消按钮点击监听
    class TextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
        }
    }

    // 弹出框列表点击监听
    class ListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // msg.obj carries the clicked row's position as an Integer, e.g. tapping the third row
            // sends 2.
            Message msg = handler.obtainMessage();      // 发送列表点击事件给主活动

            msg.obj = position;
            handler.sendMessage(msg);
            // Dismissed after posting, and the dismiss listener then restores the window alpha.
            popupWindow.dismiss();                      // 取消底部弹框
        }
    }
}

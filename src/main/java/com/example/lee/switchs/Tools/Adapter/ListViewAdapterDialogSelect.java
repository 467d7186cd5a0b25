/*
 * Turns three parallel string lists (mac, temp, humi) into selectable rows. The row at
 * selectedIndex gets a selected image and every other row an unselected one. getCount follows mac,
 * and getView fills a recycled view holder from all three lists at the same position.
 * updateListView replaces the lists and the selection index together.
 */
package com.example.lee.switchs.Tools.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lee.switchs.R;

import java.util.ArrayList;

/**
 * 主要是当绑定的有值的时候需要重新对listview进行赋值
 */
public class ListViewAdapterDialogSelect extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<String> temp;
    private ArrayList<String> mac;
    /**
     * Position of the highlighted row; a value outside 0 to count minus one, such as -1,
     * highlights no row.
     */
    private int selectedIndex;// 选中项
    private ArrayList<String> humi;
    private Activity activity;
    private Context mContext;


    /**
     * Only swaps references and the index; the adapter does not notify its view here.
     */
    public void updateListView(ArrayList<String> mac, ArrayList<String> temp, ArrayList<String> humi, int selectedIndex) {
        this.mac = mac;
        this.temp = temp;
        this.humi = humi;
        this.selectedIndex = selectedIndex;
    }
    /**
     * The inflater comes from the activity, and temp and humi need at least as many entries as
     * mac.
     */
    public ListViewAdapterDialogSelect(Activity activity, ArrayList<String> mac, ArrayList<String> temp,
                                       ArrayList<String> humi, int selectedIndex) {
        super();
        this.activity = activity;
        this.mac = mac;
        this.temp = temp;
        this.humi = humi;
        this.selectedIndex = selectedIndex;

        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return mac.size();
    }

    @Override
    public Object getItem(int i) {
        return mac.get(i);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    private final int TYPE_1 = 0;


    @Override
    public int getItemViewType(int position) {

        return TYPE_1;
    }

    @Override
    public int getViewTypeCount() {
        // 返回Item的布局个数，即类型个数
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder1 holder1 = null;
        final int type = getItemViewType(position);

        // New rows inflate the layout and keep their four views in a holder tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    convertView = inflater.inflate(R.layout.list_layout_dialog_select,
                            parent, false);
                    holder1 = new viewHolder1();
                    holder1. txtMac= convertView.findViewById(R.id.txt_mac);
                    holder1.temperature = convertView.findViewById(R.id.txt_temperature);
                    holder1.img = convertView.findViewById(R.id.layout_img);
                    holder1.humidity = convertView.findViewById(R.id.txt_humidity);
                    convertView.setTag(holder1);

                    break;
            }
        } else {
            switch (type) {
                case TYPE_1:
                    holder1 = (viewHolder1) convertView.getTag();
                    break;
            }

        }

        switch (type) {
            case TYPE_1:
                holder1. txtMac.setText(mac.get(position));
                holder1.humidity.setText(humi.get(position));
                holder1.temperature.setText(temp.get(position));
                Log.e("temp_POSITION", temp.get(position));
                Log.e("temp_POSITION", position + "");
                // Both branches set an image because a recycled row may still show an old
                // selection. With selectedIndex 2, row 2 gets the selected image and rows 0, 1 and
                // 3 get the unselected one.
                if (position == selectedIndex) {
                    holder1.img.setImageResource(R.drawable.img_item_select);
                } else {
                    holder1.img.setImageResource(R.drawable.img_item_unselect);
                }
                // Tags the MAC label with its current row position, refreshed on every bind of a
                // recycled view.
                holder1. txtMac.setTag(position);
                break;
        }


        return convertView;
    }

    class viewHolder1 {
        TextView txtMac;
        TextView temperature;
        ImageView img;
        TextView humidity;
    }


}

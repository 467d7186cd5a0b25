/*
 * Turns four parallel string lists (name, state, menu, way) into device rows that share a single
 * layout. getCount follows name, and getView reads all four lists at the same position to fill a
 * recycled view holder. Each row gets the name text, a state label whose background depends on the
 * state string, and an icon chosen from the numeric menu and way values. Taps on a row's state
 * label go to the supplied Handler as a message whose obj is the row position as text.
 */
package com.example.lee.switchs.Tools.Adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lee.switchs.R;

import java.util.ArrayList;

/**
 * 主要是当绑定的有值的时候需要重新对listview进行赋值
 */
public class ListViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Handler handler;
    private TextView tex;
    private LinearLayout linearLayout = null;
    private Context mContext;

    private ArrayList<String> name;

    /**
     * Swaps in new list references and a new Handler but does not call notifyDataSetChanged
     * itself, and keeps the inflater made from the constructor's context.
     */
    public void updateListView(Context context, Handler handler,
                               ArrayList<String> name, ArrayList<String> state, ArrayList<String> menu, ArrayList<String> way) {
        this.mContext = context;
        this.handler = handler;
        this.name = name;
        this.state = state;
        this.menu = menu;
        this.way = way;


    }


    private ArrayList<String> state;
    private ArrayList<String> menu;
    private ArrayList<String> way;


    /**
     * The four lists are kept by reference, so state, menu and way must each hold at least as many
     * entries as name, or getView throws IndexOutOfBoundsException on their index.
     */
    public ListViewAdapter(Context context, Handler handler,
                           ArrayList<String> name, ArrayList<String> state, ArrayList<String> menu, ArrayList<String> way) {
        super();
        this.mContext = context;
        this.name = name;
        this.handler = handler;
        this.state = state;
        this.menu = menu;
        this.way = way;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // name alone sets the row count.
        return name.size();
    }

    @Override
    public Object getItem(int i) {
        return name.get(i);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    private final int TYPE_1 = 0;

    /**
     * Only one view type exists, so this always returns TYPE_1 and every switch in getView takes
     * that case.
     */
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
        ClickListener clickListener = new ClickListener();

        // A new row inflates the layout and caches its four child views in a holder stored as the
        // tag; a recycled row reads that holder back and skips findViewById.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    convertView = inflater.inflate(R.layout.list_layout_main, parent, false);
                    holder1 = new viewHolder1();

                    holder1.deviceName = convertView.findViewById(R.id.txt_device_name);
                    holder1.deviceState = convertView.findViewById(R.id.txt_device_state);
                    holder1.deviceMenu = convertView.findViewById(R.id.img_device_menu);
                    holder1.deviceMenu1 = convertView.findViewById(R.id.txt_device_menu);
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
                holder1.deviceName.setText(name.get(position));
                // Any state other than this exact label gets the "on" background.
                if (state.get(position).equals("离线")) {
                    holder1.deviceState.setBackgroundResource(R.drawable.img_setup_off);
                } else {
                    holder1.deviceState.setBackgroundResource(R.drawable.img_setup_on);
                }
                holder1.deviceState.setText(state.get(position));
                holder1.deviceMenu1.setText(menu.get(position));
                // menu and way must parse as integers, or parseInt throws NumberFormatException. A
                // menu of 20 picks the ga20 icon whatever way is; otherwise way 8 picks ga8, and
                // way 24 picks a gx icon by menu, so menu "16" with way "24" gives gx16.
                if (Integer.parseInt(menu.get(position)) == 20) {
                    holder1.deviceMenu.setBackgroundResource(R.drawable.img_ga20);
                } else if (Integer.parseInt(way.get(position)) != 24) {
                    if (Integer.parseInt(way.get(position)) == 8) {
                        holder1.deviceMenu.setBackgroundResource(R.drawable.img_ga8);
                    }
                } else {
                    //端口多路设备
                    String menu1 = menu.get(position);
                    if (Integer.parseInt(way.get(position)) == 24) {
                        if (Integer.parseInt(menu1) == 1) {
                            holder1.deviceMenu.setBackgroundResource(R.drawable.img_gx1);
                        }
                        if (Integer.parseInt(menu1) == 4) {
                            holder1.deviceMenu.setBackgroundResource(R.drawable.img_gx4);
                        }
                        if (Integer.parseInt(menu1) == 8) {
                            holder1.deviceMenu.setBackgroundResource(R.drawable.img_gx8);
                        }
                        if (Integer.parseInt(menu1) == 16) {
                            holder1.deviceMenu.setBackgroundResource(R.drawable.img_gx16);
                        }
                        if (Integer.parseInt(menu1) == 24) {
                            holder1.deviceMenu.setBackgroundResource(R.drawable.img_gx24);
                        }
                    }
                }
                // ClickListener sends this position tag, so it is set on every bind, and a
                // recycled label carries its new row's position.
                holder1.deviceState.setOnClickListener(clickListener);
                holder1.deviceState.setTag(position);
                break;
        }


        return convertView;
    }

    /**
     * Cache for a row's child views, stored as the row view's tag.
     */
    class viewHolder1 {


        TextView deviceName;
        TextView deviceState;
        ImageView deviceMenu;
        TextView deviceMenu1;

    }


    //设备状态点击事件，把位置发送给handler
    class ClickListener implements View.OnClickListener {
        @Override
        // 点击实现
        public void onClick(View v) {

            // Converts the Integer tag to a String, so a tap on row 3 reaches the handler as obj
            // "3"; handler must be non-null here.
            Message m = handler.obtainMessage();
            m.obj = (int) v.getTag() + "";
            handler.sendMessage(m);

        }

    }


}

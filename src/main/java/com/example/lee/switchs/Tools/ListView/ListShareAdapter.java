/*
 * Backs a share list whose rows each show one entry from rows beside the same label. getView
 * reuses a recycled row when the list offers one and inflates list_layout_share only otherwise. It
 * then rewrites both texts, so a reused row never keeps an old entry. The adapter keeps the
 * caller's list reference, so after changing that list the caller must call notifyDataSetChanged.
 */
package com.example.lee.switchs.Tools.ListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lee.switchs.R;

import java.util.ArrayList;

/**
 * 分享列表：每行显示内容与其旁边的操作标签
 */
public class ListShareAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<String> rows;
    private String label;

    public ListShareAdapter(Context context, ArrayList<String> rows, String label) {
        this.inflater = LayoutInflater.from(context);
        this.rows = rows;
        this.label = label;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_layout_share, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_share_name)).setText(rows.get(position));
        ((TextView) convertView.findViewById(R.id.txt_share_label)).setText(label);
        return convertView;
    }
}

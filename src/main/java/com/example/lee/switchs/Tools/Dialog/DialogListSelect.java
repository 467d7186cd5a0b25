/*
 * Shows a list dialog of devices and reports the chosen row index to the caller's Handler in
 * msg.arg1. The starting selection is read from stored values under a key made of SELECT_POSITION
 * plus the device MAC, and the adapter receives it so it can mark that row. Tapping a row updates
 * the selectPosition field and pushes it back into the adapter, and the confirm button sends
 * whatever that field holds. The fields are assigned at the top of dialogListSelectFunc because
 * the helper methods and the inner listener read them rather than parameters.
 */
package com.example.lee.switchs.Tools.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lee.switchs.R;
import com.example.lee.switchs.Tools.Adapter.ListViewAdapterDialogSelect;
import com.example.lee.switchs.Tools.DataDeal.PopData;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import java.util.ArrayList;

/**
 * 列表选择对话框
 */
public class DialogListSelect {
    private ListView list;
    private Button button;
    private ListViewAdapterDialogSelect listViewAdapter;
    /**
     * The three lists are always handed to the adapter together, both when it is built and on
     * every update.
     */
    private ArrayList<String> listMacArray;
    private ArrayList<String> listTempArray;
    private ArrayList<String> listHumiArray;
    private String deviceMac;

    /**
     * Index of the marked row, shared by the item listener, the adapter calls and the confirm
     * button.
     */
    private int selectPosition;

    private Activity activity;
    private Context context;
    private Handler handler;

    public void dialogListSelectFunc(final Activity activity, final Handler handler, final String title, final ArrayList<String> listMacArray,
                                     final ArrayList<String> listTempArray, final ArrayList<String> listHumiArray,
                                     final String deviceMac) {
        this.activity = activity;
        this.handler = handler;
        this.listMacArray = listMacArray;
        this.listTempArray = listTempArray;
        this.listHumiArray = listHumiArray;
        this.deviceMac = deviceMac;
        /**
         * 取全局变量
         */
        PopData popData = new PopData();
        // The key is per device: with MAC "AA" the value is read under SELECT_POSITION + "AA", so
        // each device has its own stored selection.
        selectPosition = popData.popIntValue(activity, ConstantValue.SELECT_POSITION +deviceMac);


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);



        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_list_select, null);
        builder.setView(dialogView);

        TextView dialogTitle = dialogView.findViewById(R.id.title_dialog_single_edit);
        list = dialogView.findViewById(R.id.list);
        button = dialogView.findViewById(R.id.btn_dialog_single_edit);
        ListItemClickListener listItemClickListener = new ListItemClickListener();
        list.setOnItemClickListener(listItemClickListener);

        // This must come after the fields above are assigned, because the adapter is built from
        // activity, the three lists and selectPosition.
        setListView();

        dialogTitle.setText(title);

        final AlertDialog dialogError = builder.create();
        Window window = dialogError.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogError.show();
        // Unlike the other input dialogs here, an outside tap closes this one, and no message is
        // sent in that case.
        dialogError.setCanceledOnTouchOutside(true);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (String.valueOf(selectPosition).equals("")){
                    DialogError dialogError = new DialogError();
                    dialogError.dialogErrorFunc(activity,"错误","请重新选择");
                }
                else  {
                    Message msg = handler.obtainMessage();
                    // arg1 is the zero-based position of the last tapped row, or the stored value
                    // if no row was tapped.
                    msg.arg1 = selectPosition;
                    handler.sendMessage(msg);
                    // Like the name and choice dialogs, this one closes only after a message has
                    // been sent.
                    dialogError.dismiss();
                }
            }
        });

    }

    private void setListView() {
        listViewAdapter = new ListViewAdapterDialogSelect(activity, listMacArray, listTempArray, listHumiArray, selectPosition);
        list.setAdapter(listViewAdapter);
    }

    /**
     * Reuses the existing adapter, giving it the same lists and the new position, and then
     * notifyDataSetChanged redraws the rows so the mark moves.
     */
    private void updateListView() {
        listViewAdapter.updateListView(listMacArray, listTempArray, listHumiArray, selectPosition);
        listViewAdapter.notifyDataSetChanged();
    }


    class ListItemClickListener implements AdapterView.OnItemClickListener {


        /**
         * 记录的是Item的id位置，可以看AdapterView.OnItemClickListener的源代码注释
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row index in the adapter, starting at 0.
            selectPosition = position;

            updateListView();
        }

    }


}

/*
 * Shows a two-button prompt with a title, description and button labels chosen by the caller, and
 * reports which button was pressed to the Handler as msg.obj "CANCEL" or "UPDATE". The dialog is
 * kept in a field so disappear() can close it from outside. This works only after dialogOtaFunc
 * has created it. Each button sends its message before dismissing the dialog.
 */
package com.example.lee.switchs.Tools.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.lee.switchs.R;

public class DialogOTA {

    /**
     * Assigned by dialogOtaFunc and replaced by each new call, so disappear() closes only the
     * latest dialog.
     */
    private AlertDialog alertDialog;

    /**
     * OTA提示
     * @param activity
     * @param handler
     * @param title 标题
     * @param description 提示说明
     * @param txtBtnCancel 左按钮文字
     * @param txtBtnUpdate 右按钮文字
     */
    public void dialogOtaFunc(Activity activity, final Handler handler,
                              String title, String description,
                              String txtBtnCancel, String txtBtnUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View dialogWaitView = LayoutInflater.from(activity).inflate(R.layout.dialog_ota, null);
        builder.setView(dialogWaitView);

        TextView dialogTitle = dialogWaitView.findViewById(R.id.txt_dialog_title);
        dialogTitle.setText(title);

        TextView dialogContent = dialogWaitView.findViewById(R.id.txt_dialog_description);
        // Only this exact right-button label switches the description to centred text. Any other
        // label keeps the layout's own gravity.
        if (txtBtnUpdate.equals("去设置")){
            dialogContent.setGravity(Gravity.CENTER);
        }
        dialogContent.setText(description);

        Button btnCancel = dialogWaitView.findViewById(R.id.btn_dialog_cancel);
        Button btnUpdate = dialogWaitView.findViewById(R.id.btn_dialog_update);
        btnCancel.setText(txtBtnCancel);
        btnUpdate.setText(txtBtnUpdate);

        alertDialog = builder.create();
        Window window=alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage();
                // The receiver tells the two buttons apart only by these fixed strings.
                msg.obj = "CANCEL";
                handler.sendMessage(msg);
                alertDialog.dismiss();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage();
                msg.obj = "UPDATE";
                handler.sendMessage(msg);
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Closes the dialog from code without sending a message. It needs a prior dialogOtaFunc call,
     * since alertDialog is assigned only there.
     */
    public void disappear(){
        alertDialog.dismiss();
    }
}

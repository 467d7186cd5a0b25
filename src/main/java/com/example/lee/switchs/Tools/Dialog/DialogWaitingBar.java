/*
 * Shows a progress dialog with a message on a transparent window and keeps it in a field so
 * disappear can close it later. It has no button and ignores both outside touches and the back
 * key, so disappear is the only way the shown code closes it.
 */
package com.example.lee.switchs.Tools.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.lee.switchs.R;

/**
 *  等待进度条
 */
public class DialogWaitingBar {

    private AlertDialog alertDialog;

    public void dialogWaitFunc(Activity activity, String content) {
        //添加等待界面
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View dialogWaitView = LayoutInflater.from(activity).inflate(R.layout.dialog_wait_bar, null);
        builder.setView(dialogWaitView);

        //初始化dialog中的控件
        TextView dialogContent = dialogWaitView.findViewById(R.id.txt_dialog_wait);
        dialogContent.setText(content);

        //创建一个alertDialog对象
        alertDialog = builder.create();

        //设置背景透明
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //弹出等待dialog
        alertDialog.show();

        //对话框外禁止操作
        alertDialog.setCanceledOnTouchOutside(false);
        // This also blocks the back key, so the dialog stays up until disappear is called.
        alertDialog.setCancelable(false);   //无法取消

    }//dialogWaitFunc

    //提前使等待dialog消失
    public void disappear() {
        alertDialog.dismiss();
    }
}

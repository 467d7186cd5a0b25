/*
 * Builds and shows a wait dialog with a message and a cancel button, inflated from a layout onto a
 * transparent window. dialogWaitFunc must run before disappear, because disappear dismisses the
 * dialog that dialogWaitFunc stores in the field. The cancel button first sends the caller's
 * Handler a message whose obj is the string "CANCEL_SMART", then closes the dialog.
 */
package com.example.lee.switchs.Tools.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.lee.switchs.R;

/**
 *  等待对话框
 */
public class DialogWait {

    /**
     * Replaced on each dialogWaitFunc call, so disappear reaches only the latest dialog.
     */
    private AlertDialog alertDialog;

    public void dialogWaitFunc(Activity activity, final Handler handler, String content){

        //添加等待界面
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View dialogWaitView = LayoutInflater.from(activity).inflate(R.layout.dialog_wait,null);
        builder.setView(dialogWaitView);

        //初始化dialog中的控件
        TextView dialogContent = dialogWaitView.findViewById(R.id.txt_dialog_wait);
        dialogContent.setText(content);

        //dialog中的取消按钮
        Button btn = dialogWaitView.findViewById(R.id.btn_dialog_wait);

        //创建一个alertDialog对象
        alertDialog = builder.create();

        //设置背景透明
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //弹出等待dialog
        alertDialog.show();

        //对话框外禁止操作
        alertDialog.setCanceledOnTouchOutside(false);

        //取消
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage();
                msg.obj = "CANCEL_SMART";
                handler.sendMessage(msg);
                alertDialog.dismiss();
            }
        });

    }//dialogWaitFunc

    //提前使等待dialog消失
    public void disappear(){
        // The field stays null until dialogWaitFunc has run, so calling this first throws
        // NullPointerException.
        alertDialog.dismiss();
    }
}

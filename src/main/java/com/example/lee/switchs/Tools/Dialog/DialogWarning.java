/*
 * Shows a confirmation dialog whose custom title holds an image and a title, and whose body holds
 * two lines of text. Cancel just closes it. Confirm closes it and sends the caller's Handler a
 * message whose obj is the string "DELATE". Nothing is stored in fields, so each call builds an
 * independent dialog.
 */
package com.example.lee.switchs.Tools.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lee.switchs.R;

/**
 *  警告对话框
 */
public class DialogWarning {

    public void dialogWarningFunc(Activity activity, final Handler handler, final int image, String title, String contentFirst, String contentSecond) {

        AlertDialog.Builder warningDialogBuilder = new AlertDialog.Builder(activity);

        //添加对话框的标题
        View warningDialogTitleView = activity.getLayoutInflater().inflate(R.layout.dialog_warning_title, null);
        final ImageView warningDialogImage = warningDialogTitleView.findViewById(R.id.dialog_warning_img);
        // image must be a drawable resource id, and it is set as the view's background rather than
        // its source image.
        warningDialogImage.setBackgroundResource(image);
        TextView warningDialogTitle = warningDialogTitleView.findViewById(R.id.dialog_warning_txt);
        warningDialogTitle.setText(title);
        warningDialogBuilder.setCustomTitle(warningDialogTitleView);

        //添加对话框的内容
        View warningDialogContentView = activity.getLayoutInflater().inflate(R.layout.dialog_warning_content, null);
        TextView warningDialogContentTextFirst = warningDialogContentView.findViewById(R.id.dialog_warning_text_first);
        warningDialogContentTextFirst.setText(contentFirst);
        TextView warningDialogContentTextSecond = warningDialogContentView.findViewById(R.id.dialog_warning_text_second);
        warningDialogContentTextSecond.setText(contentSecond);
        warningDialogBuilder.setView(warningDialogContentView);

        //添加取消和确定
        warningDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // A null listener here only creates the button. Its real click handler is attached after
        // show(), because getButton returns null before the dialog is shown.
        warningDialogBuilder.setPositiveButton("确定", null);
        final AlertDialog warningDialog = warningDialogBuilder.show();
        //对话框以外禁止操作
        warningDialog.setCanceledOnTouchOutside(false);

        //确定按钮的监听在对话框显示后再设置：点击确定时关闭对话框，并通知handler
        warningDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting the button's own OnClickListener replaces AlertDialog's automatic
                // dismiss, so this explicit call is needed.
                warningDialog.dismiss();     //让对话框消失
                Message msg = handler.obtainMessage();
                msg.obj = "DELATE";
                handler.sendMessage(msg);

            }

        });

    }//dialogWarningFunc

}//EndClass

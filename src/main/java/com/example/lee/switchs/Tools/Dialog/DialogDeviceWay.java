/*
 * Shows a modal dialog with a radio group and a confirm button, then sends the chosen button's
 * label, parsed as an integer, to the caller's Handler in msg.arg1. The change listener stores the
 * checked RadioButton in a field, and the click listener later reads that field, so the two
 * listeners share it. Pressing confirm before any choice shows an error dialog and leaves this one
 * open.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.lee.switchs.R;

public class DialogDeviceWay {
    private Handler handler;
    private Button btn;
    private RadioGroup nRg1;
    /**
     * Null until the user checks a button; after that it holds whichever button was checked last.
     */
    private RadioButton radioButton;

    public void dialogDeviceWayFunc(final Activity activity, final Handler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View dialogSingleView = LayoutInflater.from(activity).inflate(R.layout.dialog_device_way, null);
        builder.setView(dialogSingleView);

        btn = dialogSingleView.findViewById(R.id.btn_dialog_single_choose);
        nRg1 = dialogSingleView.findViewById(R.id.rg_1);

        nRg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group,
                                         int checkedId) {
                // checkedId is the id of the newly checked button, looked up inside the group
                // itself.
                radioButton = group.findViewById(checkedId);
            }
        });

        final AlertDialog wayDialog = builder.create();
        Window window = wayDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wayDialog.show();
        wayDialog.setCanceledOnTouchOutside(false);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null test covers the case where nothing has been checked yet; a button with
                // an empty label is rejected the same way.
                if (radioButton == null || radioButton.getText().toString().equals("")){
                    DialogError dialogError = new DialogError();
                    dialogError.dialogErrorFunc(activity,"错误","请选择开关个数");
                }
                else  {
                    Message msg = handler.obtainMessage();
                    // The label must be an integer string: "3" gives arg1 = 3, and any other text
                    // makes parseInt throw NumberFormatException.
                    msg.arg1 = Integer.parseInt(radioButton.getText().toString());
                    handler.sendMessage(msg);
                    // Only a choice closes this dialog; the error leaves it open for one.
                    wayDialog.dismiss();
                }
            }
        });

    }

}

/*
 * Shows a modal dialog with a title and one text field, and passes a non-empty entry to the
 * caller's Handler as one Message whose obj is the title followed by the typed text. An empty
 * entry opens a separate error dialog and sends nothing. The click listener reads the EditText
 * through a field, so each call rebinds that field to the newly inflated view.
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
import android.widget.EditText;
import android.widget.TextView;

import com.example.lee.switchs.R;

public class DialogDevicName {
    private AlertDialog editTextInputDialog;
    private EditText editTextInputDialogEditText;
    private Button btn;
    private Handler handler;

    public void dialogSingleEditFunc(final Activity activity, final Handler handler, final String title, String editTextFirst) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View dialogSingleView = LayoutInflater.from(activity).inflate(R.layout.dialog_single_edit, null);
        builder.setView(dialogSingleView);

        TextView dialogTitle = dialogSingleView.findViewById(R.id.title_dialog_single_edit);
        editTextInputDialogEditText = dialogSingleView.findViewById(R.id.edittext_dialog_single_edit);
        btn = dialogSingleView.findViewById(R.id.btn_dialog_single_edit);
        dialogTitle.setText(title);
        // The caller's text is only a hint, so it is never part of the result, and pressing the
        // button without typing counts as empty.
        editTextInputDialogEditText.setHint(editTextFirst);

        final AlertDialog dialogError = builder.create();
        Window window = dialogError.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogError.show();
        // Called after show(). Taps outside are ignored, so the button's check is the usual way
        // out.
        dialogError.setCanceledOnTouchOutside(false);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editTextInputDialogEditText.getText().toString().equals("")){
                    DialogError dialogError = new DialogError();
                    dialogError.dialogErrorFunc(activity,"设备名称错误","设备名称不能为空");
                }
                else  {
                    Message msg = handler.obtainMessage();
                    // Title and input are joined with no separator: title "Name:" and input "Lamp"
                    // give obj "Name:Lamp".
                    msg.obj = title + editTextInputDialogEditText.getText().toString();
                    handler.sendMessage(msg);
                    // Only a sent name closes this dialog; an empty one leaves it open to retry.
                    dialogError.dismiss();
                }
            }
        });

    }

}

/*
 * Shows a single-field naming dialog and sends the typed text, without the title, to the caller's
 * Handler as msg.obj. An empty field opens an error dialog and keeps this one open. Outside taps
 * are ignored, so the dialog normally ends only with a non-empty name. Whitespace-only text is not
 * empty and is sent as typed.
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

/**
 * 单个编辑框对话框
 */

public class DialogSingleEdit {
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
        // The caller's text appears only as a hint, so pressing the button without typing counts
        // as empty.
        editTextInputDialogEditText.setHint(editTextFirst);

        final AlertDialog dialogError = builder.create();
        Window window = dialogError.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogError.show();
        // Outside taps are ignored, so the dialog stays until the button accepts a name.
        dialogError.setCanceledOnTouchOutside(false);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editTextInputDialogEditText.getText().toString().equals("")){
                    DialogError dialogError = new DialogError();
                    dialogError.dialogErrorFunc(activity,"名称错误","名称不能为空");
                }
                else  {
                    Message msg = handler.obtainMessage();
                    // Only the typed text is sent; the title is used for display alone.
                    msg.obj = editTextInputDialogEditText.getText().toString();
                    handler.sendMessage(msg);
                    // Only a sent name closes this dialog; an empty one leaves it open to retry.
                    dialogError.dismiss();
                }
            }
        });

    }

}

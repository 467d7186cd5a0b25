/*
 * Shows a single-field dialog for entering an account. It sends the title plus the text to the
 * Handler only when the text is exactly 13 characters long. Unlike the name dialogs, the button
 * closes this dialog in every case, so a wrong length shows an error dialog and the user has to
 * reopen this one to try again. An outside tap also closes it without sending.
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

public class DialogShareEdit {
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
        // The caller's text appears only as a hint and is not counted in the length check.
        editTextInputDialogEditText.setHint(editTextFirst);

        final AlertDialog dialogError = builder.create();
        Window window = dialogError.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogError.show();
        dialogError.setCanceledOnTouchOutside(true);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This checks length only: any 13 characters pass, digits or not, while 12 or 14
                // characters or an empty field fail.
                if (editTextInputDialogEditText.getText().toString().length() != 13) {
                    DialogError dialogError = new DialogError();
                    dialogError.dialogErrorFunc(activity, "账号错误", "请重新输入有效账号");
                } else {
                    Message msg = handler.obtainMessage();
                    // Title and input are joined with no separator: title "ID:" with
                    // "1234567890123" gives "ID:1234567890123".
                    msg.obj = title + editTextInputDialogEditText.getText().toString();
                    handler.sendMessage(msg);
                }
                // This line is outside both branches, so the dialog closes after an error as well
                // as after a send.
                dialogError.dismiss();
            }
        });

    }

}

/*
 * Shows a dialog that asks for a name and a choice from a radio group, and sends both together
 * once both are given. The text goes in msg.obj and the chosen label, parsed as an integer, goes
 * in msg.arg1. The radio listener stores the checked button in a field and shows its label in a
 * short toast, and the confirm listener reads that field later. The name is checked first, so an
 * empty name is reported even when no choice has been made.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lee.switchs.R;

/**
 * 单个编辑框对话框
 */

public class DialogSingleEdit1 {
    private AlertDialog editTextInputDialog;
    private EditText editTextInputDialogEditText;
    private Button btn;
    private RadioGroup nRg1;
    /**
     * Null until a radio button is checked; the confirm listener reads it later.
     */
    private RadioButton radioButton;
    private Handler handler;

    public void dialogSingleEditFunc(final Activity activity, final Handler handler, final String title, String editTextFirst) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View dialogSingleView = LayoutInflater.from(activity).inflate(R.layout.dialog_single_edit1, null);
        builder.setView(dialogSingleView);

        TextView dialogTitle = dialogSingleView.findViewById(R.id.title_dialog_single_edit);
        editTextInputDialogEditText = dialogSingleView.findViewById(R.id.edittext_dialog_single_edit);
        btn = dialogSingleView.findViewById(R.id.btn_dialog_single_edit);

        nRg1 = dialogSingleView.findViewById(R.id.rg_1);

        /**
         * 设置监听器
         */
        nRg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group,
                                         int checkedId) {
                // Found within the group by the checked id; the toast on the next line reads its
                // label.
                radioButton = group.findViewById(checkedId);
                // Shows the choice to the user in a brief toast each time the selection changes.
                Toast.makeText(activity, radioButton.getText() , Toast.LENGTH_SHORT).show();
            }
        });

        dialogTitle.setText(title);
        // The caller's text is only a hint, so an untouched field fails the empty-name check.
        editTextInputDialogEditText.setHint(editTextFirst);

        final AlertDialog dialogError = builder.create();
        Window window = dialogError.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogError.show();
        // Outside taps are ignored, so the button's checks decide when the dialog closes.
        dialogError.setCanceledOnTouchOutside(false);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name or no radio choice shows an error and keeps this dialog open.
                if (editTextInputDialogEditText.getText().toString().equals("")){
                    DialogError dialogError = new DialogError();
                    dialogError.dialogErrorFunc(activity,"设备名称错误","设备名称不能为空");
                }
                else if (radioButton == null) {
                    DialogError dialogError = new DialogError();
                    dialogError.dialogErrorFunc(activity,"错误","请选择开关个数");
                }
                else  {
                    Message msg = handler.obtainMessage();
                    // The name goes in obj and the count in arg1 of the same message, so the
                    // receiver gets both at once.
                    msg.obj = editTextInputDialogEditText.getText().toString();
                    // The checked label must parse as an integer, e.g. "2" gives arg1 = 2.
                    msg.arg1 = Integer.parseInt(radioButton.getText().toString());
                    handler.sendMessage(msg);
                    dialogError.dismiss();
                }
            }
        });

    }

}

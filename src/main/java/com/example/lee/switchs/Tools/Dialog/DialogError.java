/*
 * Shows a one-button modal dialog with a caller-supplied title and message. The other dialogs in
 * this package use it to report invalid input. It sends nothing back, and the button only
 * dismisses it. Each call inflates a fresh layout and overwrites the view fields, so one instance
 * can be reused, but only the newest dialog's views stay referenced.
 */
package com.example.lee.switchs.Tools.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lee.switchs.R;

public class DialogError {
    private TextView txtTitle;
    private TextView txtContent;
    private ImageView imgLogo;
    private Button btn;

    public void dialogErrorFunc(Context context, String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edge_layout, null);
        builder.setView(view);
        txtTitle = view.findViewById(R.id.title);
        txtContent = view.findViewById(R.id.content);
        btn = view.findViewById(R.id.btn);
        txtTitle.setText(title);
        txtContent.setText(content);

        final AlertDialog dialogError = builder.create();
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        Window window = dialogError.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogError.show();
        // Set after show(). Outside taps are ignored, so the message has to be acknowledged with
        // the button.
        dialogError.setCanceledOnTouchOutside(false);


        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogError.dismiss();
            }
        });
    }
}

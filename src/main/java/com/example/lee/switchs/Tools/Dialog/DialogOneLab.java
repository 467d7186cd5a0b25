/*
 * Shows a one-button notice with a title and message. When the button is pressed, it sends the
 * title back to the caller's Handler as msg.obj and then closes. It uses the same layout as the
 * error dialog but relabels the button, and the receiver identifies the acknowledged notice by its
 * title. An outside tap closes it without sending anything.
 */
package com.example.lee.switchs.Tools.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lee.switchs.R;

public class DialogOneLab {
    private TextView txtTitle;
    private TextView txtContent;
    private ImageView imgLogo;
    private Button btn;

    public void dialogOneLabFunc(Context context, final Handler handler, final String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edge_layout, null);
        builder.setView(view);
        txtTitle = view.findViewById(R.id.title);
        txtContent = view.findViewById(R.id.content);
        btn = view.findViewById(R.id.btn);
        txtTitle.setText(title);
        txtContent.setText(content);
        // Replaces whatever label the shared layout gives the button.
        btn.setText("确定");

        final AlertDialog dialogError = builder.create();
        Window window = dialogError.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogError.show();
        dialogError.setCanceledOnTouchOutside(true);


        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage();
                // The title itself is the reply, so the receiver cannot tell apart two notices
                // that share a title.
                msg.obj = title;
                handler.sendMessage(msg);
                dialogError.dismiss();
            }
        });
    }
}

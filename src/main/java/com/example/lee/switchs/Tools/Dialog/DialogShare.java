/*
 * Shows a modal dialog that displays a caller-supplied bitmap with a single close button, and
 * sends nothing back. The bitmap is set on the ImageView before the dialog is created and shown.
 */
package com.example.lee.switchs.Tools.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.example.lee.switchs.R;

public class DialogShare {

    public void dialogShareFunc(final Activity activity, final Bitmap bitmap) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View dialogSingleView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_edge, null);
        builder.setView(dialogSingleView);

        /**
         * 二维码显示
         */
        ImageView imgQrcode = dialogSingleView.findViewById(R.id.img_dialog_share);
        imgQrcode.setImageBitmap(bitmap);

        Button btn = dialogSingleView.findViewById(R.id.btn_dialog_share);

        final AlertDialog dialogError = builder.create();
        Window window = dialogError.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogError.show();
        // Outside taps are ignored, so the button is the way to close the dialog.
        dialogError.setCanceledOnTouchOutside(false);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; the bitmap is left with the caller.
                dialogError.dismiss();
            }
        });

    }

}

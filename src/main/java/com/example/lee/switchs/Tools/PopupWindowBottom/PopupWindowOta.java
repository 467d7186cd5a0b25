/*
 * Shows a bottom prompt with a message and two buttons whose labels the caller chooses, and tells
 * a Handler which one was pressed. showPopupWindowOta inflates the layout and fills in the texts.
 * It then dims the Activity and shows the popup full width at the bottom. BtnClick posts the
 * pressed button's label and closes the popup.
 */
package com.example.lee.switchs.Tools.PopupWindowBottom;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lee.switchs.R;

// 底部弹出窗口——OTA是否升级
public class PopupWindowOta {

    private Button btnCancel;                           // 取消按钮
    private Button btnUpgrade;                          // 升级按钮
    private View popWindowView;
    private PopupWindow popupWindow;                    // 消息弹框
    private Handler handler;

    private boolean btn_select_flag = false;

    // 底部弹出框显示
    public void showPopupWindowOta(Activity activity, Handler handler, String txt, String btnLeft, String btnRight) {
        this.handler = handler;

        popWindowView = activity.getLayoutInflater().inflate(R.layout.pop_window_ota,null);

        TextView textView = popWindowView.findViewById(R.id.txt_pop_ota);
        textView.setText(txt);

        btnCancel = popWindowView.findViewById(R.id.btn_pop_ota_cnacel);
        btnUpgrade = popWindowView.findViewById(R.id.btn_pop_ota_upgrade);

        btnCancel.setText(btnLeft);                  // 设置左侧按钮
        btnUpgrade.setText(btnRight);                // 设置右侧按钮

        BtnClick btnClick = new BtnClick();
        btnCancel.setOnClickListener(btnClick);
        btnUpgrade.setOnClickListener(btnClick);

        // The constructor makes the popup focusable, but setFocusable(false) below overrides that
        // before it is shown.
        popupWindow = new PopupWindow(popWindowView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(popWindowView);
        popupWindow.setAnimationStyle(R.style.popup_window_bottom_style);    // 弹入和弹出动画效果

        // 设置对话框背景为半透明
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        activity.getWindow().setAttributes(layoutParams);
        // 设置对话框消失时背景为不透明
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                layoutParams.alpha = 1f;
                activity.getWindow().setAttributes(layoutParams);
            }
        });
        // Outside touches don't close it, so the popup goes away only through a button press,
        // which is also when the alpha is restored.
        popupWindow.setOutsideTouchable(false);            // 不设置弹框以外地方点击取消弹框
        // Without focus the popup takes no key events, so the back key goes to the Activity
        // instead of dismissing it.
        popupWindow.setFocusable(false);                   // 不设置获取焦点（获取焦点后继续下方地方无法点击）
        popupWindow.setTouchable(true);                    // 设置其他控件可点击
        popupWindow.showAtLocation(popWindowView, Gravity.BOTTOM, 0, 0); // 精确显示弹框位置
    }

    // 窗口按钮点击监听
    class BtnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Message msg = handler.obtainMessage();
            // The label itself is the message, so the Handler tells the buttons apart by comparing
            // it with the btnLeft and btnRight strings it passed in; identical labels can't be
            // told apart.
            msg.obj = ((Button) v).getText().toString();
            handler.sendMessage(msg);

            popupWindow.dismiss();
        }
    }
}

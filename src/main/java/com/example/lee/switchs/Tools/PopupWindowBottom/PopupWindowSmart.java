/*
 * Shows a full-screen bottom popup where the user must toggle a selection button on before
 * continuing. BtnSelectClick flips btn_select_flag and swaps the button background between the
 * online and offline drawables. BtnNextStepClick posts SURE to the Handler and closes the popup,
 * but only while the flag is set. The Activity is dimmed while the popup is up and restored on
 * dismiss.
 */
package com.example.lee.switchs.Tools.PopupWindowBottom;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.lee.switchs.R;

// 底部弹出窗口——如何配置智能开关
public class PopupWindowSmart {

    private Activity activity;
    private Button btnSelect;                           // 方式选择按钮
    private Button btnNextStep;                         // 继续下一步按钮
    private View popWindowView;
    private PopupWindow popupWindow;                    // 消息弹框
    private Handler handler;

    /**
     * Starts false and is not reset by showPopupWindowSmart, so showing the same instance again
     * keeps the last choice.
     */
    private boolean btn_select_flag = false;            // 智能开关选择状态

    // 底部弹出框显示
    public void showPopupWindowSmart(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;

        popWindowView = activity.getLayoutInflater().inflate(R.layout.popup_window_bottom_smart,null);

        btnSelect = popWindowView.findViewById(R.id.btn_select);
        btnNextStep = popWindowView.findViewById(R.id.btn_next_step);

        BtnSelectClick btnSelectClick = new BtnSelectClick();
        btnSelect.setOnClickListener(btnSelectClick);
        BtnNextStepClick btnNextStepClick = new BtnNextStepClick();
        btnNextStep.setOnClickListener(btnNextStepClick);

        // MATCH_PARENT in both directions covers the whole screen, and focusable true lets the
        // back key dismiss the popup.
        popupWindow = new PopupWindow(popWindowView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(popWindowView);
        popupWindow.setAnimationStyle(R.style.popup_window_bottom_style);    // 弹入和弹出动画效果
        // 透明圆角背景
        PaintDrawable drawable = new PaintDrawable(Color.TRANSPARENT);
        drawable.setCornerRadius(200);
        popupWindow.setBackgroundDrawable(drawable);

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
        // Closing the popup without Next step sends no message, so the Handler receives only SURE.
        popupWindow.setOutsideTouchable(true);           // 设置弹框以外地方点击取消弹框
        popupWindow.showAtLocation(popWindowView, Gravity.BOTTOM, 0, 0); // 精确显示弹框位置
    }

    // 继续下一步按钮点击监听
    class BtnNextStepClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A press while the selection is off does nothing and leaves the popup open.
            if (btn_select_flag) {
                Message msg = handler.obtainMessage();
                msg.obj = "SURE";
                handler.sendMessage(msg);

                popupWindow.dismiss();
            }
        }
    }

    // 选择方式按钮点击监听
    class BtnSelectClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each press toggles the flag, so two presses return to the unselected state; the
            // background always shows the current state.
            btn_select_flag = !btn_select_flag;
            if (btn_select_flag) {
                btnSelect.setBackgroundResource(R.drawable.device_state_online_flag);
            } else {
                btnSelect.setBackgroundResource(R.drawable.device_state_offline_flag);
            }
        }
    }
}

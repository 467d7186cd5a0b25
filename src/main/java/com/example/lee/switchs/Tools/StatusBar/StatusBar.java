/*
 * Static helpers that change the status bar of an activity's window; each does nothing on system
 * versions too old for its call.
 */
package com.example.lee.switchs.Tools.StatusBar;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * 设置状态栏背景色与字体颜色
 */
public class StatusBar {
    public static void setStatusBarBgroundColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor needs API 21; colorRes is a color resource id, resolved to a color
            // value first.
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    // 状态栏图标与文字为深色
    public static void setStatusBarDarkMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // ORing keeps the system UI flags already set; the light-status-bar flag exists from
            // API 23 on.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}

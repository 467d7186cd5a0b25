/*
 * Replaces an activity's support action bar with a centered custom view that carries a title.
 * resetActionBar sets the background color and switches the bar to custom-view-only display. It
 * then hands off by flag1 to normalActionBar or updateActionBar, which differ only in the layout
 * they inflate. A flag of "other" also turns on the up button with the back drawable.
 */
package com.example.lee.switchs.Tools.ActionBar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lee.switchs.R;

/**
 * Holds no state, so one instance can be reused or a new one made per activity.
 */
public class CustomActionBar {


    /**
     * 重置ActionBar方法
     *
     * @param flag1    ActionBar状态
     * @param flag2    出现ActionBar的Activity
     * @param context  出现ActionBar的Activity.this
     * @param actionBar ActionBar
     * @param title     要显示的ActionBar标题
     */
    public void resetActionBar(String flag1, String flag2, Context context, ActionBar actionBar, String title) {
        //隐藏默认ActionBar
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1E90FF")));//设置actionbar背景色
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);//ActionBar的新样式；
        // Any flag1 other than the two names leaves the bar with only the color and custom-display
        // option set and no custom view; a null flag1 throws NullPointerException.
        if (flag1.equals("NormalActionBar")) {
            normalActionBar(context, flag2, actionBar, title);
        } else if (flag1.equals("UpdateActionBar")) {
            updateActionBar(context, flag2, actionBar, title);
        }

    }

    /**
     * 更新ActionBar
     *
     * @param context  出现ActionBar的Activity.this
     * @param actionBar ActionBar
     * @param title     ActionBar标题
     */
    public void updateActionBar(Context context, String flag, ActionBar actionBar, String title) {
        // Gravity.CENTER in these params centers the custom view inside the bar rather than
        // aligning it to the start.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);//控制ActionBar居中

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);//动态生成actionbar

        // Inflated with no parent, so the layout parameters come from the ones passed to
        // setCustomView below.
        View v = mInflater.inflate(R.layout.actionbar_update, null);

        TextView actionBarTitle = v.findViewById(R.id.title);
        actionBarTitle.setText(title);//ActionBar上的标题

        actionBar.setCustomView(v, layoutParams);

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // The setDisplayOptions call in resetActionBar has already cleared the other display
        // options, so when reached through it with any other flag no up button is shown.
        if (flag.equals("other")) {
            actionBar.setDisplayHomeAsUpEnabled(true);//显示向上的按钮
            actionBar.setHomeAsUpIndicator(R.drawable.back);
        }

    }

    /**
     * 普通ActionBar
     *
     * @param context  出现ActionBar的Activity.this
     * @param actionBar ActionBar
     * @param title     ActionBar标题
     */
    public void normalActionBar(Context context, String flag, ActionBar actionBar, String title) {
        // Same steps as updateActionBar, but using the actionbar_normal layout.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);//控制ActionBar居中

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);//动态生成actionbar

        View v = mInflater.inflate(R.layout.actionbar_normal, null);


        TextView actionBarTitle = v.findViewById(R.id.title);
        actionBarTitle.setText(title);//ActionBar上的标题

        actionBar.setCustomView(v, layoutParams);

        actionBar.setDisplayShowHomeEnabled(false);

        actionBar.setDisplayShowTitleEnabled(false);

        if (flag.equals("other")) {
            actionBar.setDisplayHomeAsUpEnabled(true);//显示向上的按钮
            actionBar.setHomeAsUpIndicator(R.drawable.back);
        }

    }

}

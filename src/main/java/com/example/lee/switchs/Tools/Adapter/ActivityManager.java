/*
 * Keeps a static, process-wide list of activities. Screens register themselves on creation and
 * unregister on destruction, and they can be finished one at a time or all together.
 */
package com.example.lee.switchs.Tools.Adapter;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 创建一个Activity管理器类，用于集中管理Activity实现动态的添加和销毁Activity
 * 扩展： 不过有一点需要注意一下，这种从内存角度上销毁全部Activity的方式并不是标准的退出程序的正确方式，
 * 因为它没有结束应用程序所在的进程。
 */
public class ActivityManager {
    //这个ArrayList集合将用来装载所有产生的Activity
    public static ArrayList<Activity> ActivityList = new ArrayList<Activity>();

    //下面申明的四个静态方法用来实现动态的添加或者删除activity
    //添加activity
    public static void addActivity(Activity activity) {
        // The contains check keeps each activity in the list at most once, so the single remove in
        // removeActivity clears it.
        if (!ActivityList.contains(activity)) {
            ActivityList.add(activity);
        }
    }

    //移除activity
    public static void removeActivity(Activity activity) {
        ActivityList.remove(activity);
    }

    //关闭activity
    public static void destroyActivity(Activity activity) {
        //将activity从列表中移除
        ActivityList.remove(activity);
        // Skips finish when the activity is already finishing, so it is not asked twice.
        if (!activity.isFinishing()) {
            //不管当前activity有没有被别的activity引用，都将其finish掉
            activity.finish();
        }
    }


    //关闭全部activity
    public static void destroyAllActivity() {
        //遍历列表中的成员，取出一个activity便进行finish操作
        for (Activity activity : ActivityList) {
            if (!activity.isFinishing()) {
                //不管当前activity有没有被别的activity引用，都将其finish掉
                activity.finish();
            }
        }
    }
}

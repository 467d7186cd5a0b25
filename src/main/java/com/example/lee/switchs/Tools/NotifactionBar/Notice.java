/*
 * Builds and shows a warning notification that opens the device screen for one list row when
 * tapped. noticeFunc reads that row's menu and way numbers from the lists stored through PopData
 * and puts them, with the row index, into an Intent for Device24Activity. That Intent is wrapped
 * in a PendingIntent. createNotificationChannel supplies the channel ID the builder needs on
 * Android 8.0 and later. Every warning uses notification ID 1, so a new one replaces the one still
 * shown.
 */
package com.example.lee.switchs.Tools.NotifactionBar;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import com.example.lee.switchs.Device.Device24Activity;
import com.example.lee.switchs.R;
import com.example.lee.switchs.Tools.DataDeal.PopData;
import com.example.lee.switchs.Tools.Value.ConstantValue;

// 用于建立APP通知信息
public class Notice {

    public static void noticeFunc(Activity activity, int listItemPosition) {
        // 打开设备界面的Intent，与点击设备列表时相同
        Intent notifyIntent = new Intent(activity, Device24Activity.class);
        // listItemPosition must index the stored device lists; the same index picks the menu and
        // way values below.
        notifyIntent.putExtra("LIST_ITEM_POSITION", listItemPosition);      // 设置列表选项
        PopData popData = new PopData();
        // The stored strings go through Integer.parseInt, so each must hold a decimal integer or a
        // NumberFormatException is thrown.
        notifyIntent.putExtra("MENU_NUM_FLAG", Integer.parseInt(popData.popStringList(activity, ConstantValue.LIST_DEVICE_MENU).get(listItemPosition)));
        notifyIntent.putExtra("WAY_NUM_FLAG", Integer.parseInt(popData.popStringList(activity, ConstantValue.LIST_DEVICE_WAY).get(listItemPosition)));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap opens the row of the latest warning.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(activity.getApplicationContext(),
                createNotificationChannel(activity))
                .setContentTitle("警告")                                                                       // 设置通知标题
                .setContentText("点击查看详细内容")                                                                // 设置通知内容
                .setSmallIcon(R.mipmap.ic_launcher)                                                               // 设置通知图标
                .setTicker("智能开关警告信息")                                                                    // 设置拉动通知栏显示内容
                .setAutoCancel(true)                                                                               // 设置点击通知信息后取消通知信息
                .setContentIntent(pendingIntent)                                                                   // 设置点击通知信息后跳转页面
                .setDefaults(Notification.DEFAULT_ALL)                                                             // 使用默认通知声音、振动和灯光
                .setColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.colorPrimary))          // 设置通知颜色
                .setCategory(Notification.CATEGORY_REMINDER)                                                       // 分类
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(activity.getApplicationContext());
        // With the fixed ID 1, posting again updates the existing notification instead of adding
        // another.
        notificationManager.notify(1, notification);                                                               // 显示通知信息
    }

    // Android O之后版本需要创建信道Id（Android 8.0）
    public static String createNotificationChannel(Context context) {
        // 新建信道ID
        String ChannelId = "channelId";
        // Channels exist only from API 26; below that null is returned and NotificationCompat
        // ignores the channel ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            String channelName = "警告";
            String channelDescription = "点击查看详细内容";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(ChannelId, channelName, importance);

            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableVibration(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists with this ID keeps the existing one, so
            // calling this for every warning does not make duplicates.
            notificationManager.createNotificationChannel(notificationChannel);
            return ChannelId;
        }
        return null;
    }
}

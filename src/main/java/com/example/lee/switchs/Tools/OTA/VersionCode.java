/*
 * Reads the installed package's integer versionCode, widened to long, and returns 0 when the
 * package manager cannot find this app's own package.
 */
package com.example.lee.switchs.Tools.OTA;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 获取App的版本号
 */
public class VersionCode {
    public long getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

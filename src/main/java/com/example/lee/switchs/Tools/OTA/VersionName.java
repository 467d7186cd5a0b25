/*
 * Returns the installed package's versionName, or an empty string when the package manager cannot
 * find this app's own package.
 */
package com.example.lee.switchs.Tools.OTA;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 获取App的版本名称
 */
public class VersionName {
    public String getAVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

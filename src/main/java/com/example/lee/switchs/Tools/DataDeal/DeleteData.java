/*
 * Deletes every entry in the private SharedPreferences file named by key and commits
 * synchronously, emptying whatever SaveData stored there.
 */
package com.example.lee.switchs.Tools.DataDeal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class DeleteData {

    public void deleteList(Activity thisactivity,String key){
        SharedPreferences sharedPreferences = thisactivity.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }
}

/*
 * Writes values into SharedPreferences, one private file per key, in the layout PopData reads
 * back. Scalar methods store the value under the key itself. List methods store the size as "NUM"
 * and each element under its index written as text ("0", "1", ...). Every method opens its own
 * editor and ends with commit(), which writes synchronously, so each call is persisted before it
 * returns.
 */
package com.example.lee.switchs.Tools.DataDeal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

//这是一个保存数据的工具：用于将数据保存到sharedPreferences中
public class SaveData {

    public void saveIntegerValue(Activity thisactivity,String key,int IntegerValue){
        SharedPreferences sharedPreferences = thisactivity.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The entry name equals the file name; it only collides with list entries if key is "NUM"
        // or a bare index.
        editor.putInt(key,IntegerValue);
        editor.commit();
    }
    public void saveIntegerList(Activity thisactivity,String key,ArrayList<Integer> IntegerList){
        SharedPreferences sharedPreferences = thisactivity.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Old entries are not cleared: saving three items and then two leaves entry "2" in the
        // file, but readers stop at the new NUM, so it is never read.
        editor.putInt("NUM", IntegerList.size());
        for (int SP_count = 0; SP_count < IntegerList.size(); SP_count++) {
            // Unboxing a null element throws NullPointerException here, before commit, so nothing
            // from this call is saved.
            editor.putInt("" + SP_count, IntegerList.get(SP_count));
        }
        editor.commit();
    }
    public void saveLongList(Activity thisactivity,String key,ArrayList<Long> LongList){
        SharedPreferences sharedPreferences = thisactivity.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("NUM", LongList.size());
        for (int SP_count = 0; SP_count < LongList.size(); SP_count++) {
            editor.putLong("" + SP_count, LongList.get(SP_count));
        }
        editor.commit();
    }
    public void saveStringValue(Activity thisactivity,String key,String StringValue){
        SharedPreferences sharedPreferences = thisactivity.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,StringValue);
        editor.commit();
    }
    public void saveStingList(Activity thisactivity,String key,ArrayList<String> stringList){
        SharedPreferences sharedPreferences = thisactivity.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("NUM", stringList.size());
        for (int SP_count = 0; SP_count < stringList.size(); SP_count++) {
            editor.putString("" + SP_count, stringList.get(SP_count));
        }
        editor.commit();
    }
    public void saveBoolValue(Activity thisactivity,String key,boolean boolValue){
        SharedPreferences sharedPreferences = thisactivity.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key,boolValue);
        editor.commit();
    }
    public void saveBoolList(Activity thisactivity,String key,ArrayList<Boolean> boolList){
        SharedPreferences sharedPreferences = thisactivity.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("NUM", boolList.size());
        for (int SP_count = 0; SP_count < boolList.size(); SP_count++) {
            editor.putBoolean("" + SP_count, boolList.get(SP_count));
        }
        editor.commit();
    }
    /**
     * Flattens a list of boolean arrays: element j of array i is stored as "iBOOLj", and only the
     * first boolArrayNum elements of each array are written; a shorter array throws
     * ArrayIndexOutOfBoundsException. Example: two arrays with boolArrayNum 3 write NUM=2, then
     * 0BOOL0 to 0BOOL2 and 1BOOL0 to 1BOOL2.
     */
    public void saveBoolArray(Activity thisactivity,String key,ArrayList<boolean[]> boolArray,int boolArrayNum){
        SharedPreferences sharedPreferences = thisactivity.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("NUM", boolArray.size());
        for (int SP_count = 0; SP_count < boolArray.size(); SP_count++) {
            for(int SP_count0=0;SP_count0<boolArrayNum;SP_count0++)
                editor.putBoolean(SP_count+"BOOL"+SP_count0, boolArray.get(SP_count)[SP_count0]);
        }
        editor.commit();
    }
}
